/*
 * Tests the grouped related-shelves screen. Scanning a book opens it, it lists four shelf groups,
 * and only one group is expanded at a time. A child opens its record, and a group's map button
 * opens the shelf map. Further tests check that recreating the screen while it loads dismisses its
 * loading dialog, and that prepareListData groups books on a bare instance.
 */
package edu.illinois.ugl.minrva.topic_space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import edu.illinois.ugl.minrva.AppTest;
import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.views.TouchImageView;
import edu.illinois.ugl.minrva.topic_space.models.NewTopicSpaceModel;
import edu.illinois.ugl.minrva.topic_space.scanner.TSScanner;
import edu.illinois.ugl.minrva.topic_space.scanner.TSScannerTest;

public class GroupTSTest extends AppTest {

    @Test
    public void relatedShelvesOpenOneAtATimeAndLeadToTheRecordAndTheShelfMap() throws Exception {
        TSScanner scanner = TSScannerTest.openModule(TSScanner.class);
        shadowOf(scanner.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scanner.findViewById(R.id.begin_scan).performClick();
        // The scan flow uses the TSScannerTest helpers; the camera permission is granted before
        // the tap so no request is made.
        TSScannerTest.scan(scanner, "A30112000001001B");
        waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        GroupTS groups = next(scanner);
        ExpandableListView list = (ExpandableListView) groups.findViewById(R.id.lvExp);
        // The adapter is set only after the shelves download, so the test waits for it.
        waitFor(() -> list.getExpandableListAdapter() != null);

        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(4, adapter.getGroupCount());
        // With a null convertView, getGroupView builds a fresh header view for group 0.
        View header = adapter.getGroupView(0, false, null, list);
        assertEquals("Range: PR 3991 - PR 5990: English literature, 1770-1890\nIncludes: Pride and Prejudice... (more)",
                text(header, R.id.lblListHeader));
        // The optionsList field shows how many books are in the group: four in group 0 and one in
        // group 1.
        assertEquals("4", text(header, R.id.optionsList));
        assertEquals("1", text(adapter.getGroupView(1, false, null, list), R.id.optionsList));

        // Flat positions: expanding group 0 at position 0 puts its four children at 1 to 4, so
        // position 5 is group 1. Expanding group 1 collapses group 0, which leaves group 0 at 0,
        // group 1 at 1 and group 1's one child at 2.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 5, 0);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));
        list.performItemClick(null, 2, 0);
        // Position 2 is therefore group 1's only child, and its record id is uiu_1011.
        assertEquals("uiu_1011", MinrvaApp.id);
        assertEquals(TSDisplayActivity.class.getName(), shadowOf(groups).getNextStartedActivity().getComponent().getClassName());

        // The map button on the header built above still has its listener, so clicking it opens
        // TSMap for group 0's range.
        header.findViewById(R.id.mapIt).performClick();
        TSMap map = next(groups);
        // The map image loads asynchronously.
        waitFor(() -> ((TouchImageView) map.findViewById(R.id.imageview)).getDrawable() != null);
        assertEquals("Call Number Range: PR 3991 - PR 5990: English literature, 1770-1890 \nStart Shelf: 1",
                text(map.findViewById(android.R.id.content), R.id.maptitleBar));
        // The width confirms that a real bitmap was decoded.
        assertEquals(550, ((BitmapDrawable) ((TouchImageView) map.findViewById(R.id.imageview)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void turningTheScreenWhileTheShelvesLoadTakesTheirDialogDown() {
        // With downloads held, the shelves never arrive, so the loading dialog is still up when
        // the screen is recreated.
        holdDownloads();
        Intent intent = new Intent(MinrvaApp.app, GroupTS.class).putExtra("bibId", "1001").putExtra("callNumber", "PR4034 .P7 1813");
        // setup runs create, start and resume, which shows the loading dialog.
        ActivityController<GroupTS> groups = Robolectric.buildActivity(GroupTS.class, intent).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Recreating the screen, as on rotation, destroys the first instance, and its dialog must
        // close with it rather than stay showing.
        groups.recreate();
        assertFalse(loading.isShowing());
    }

    private static NewTopicSpaceModel book(String bib, String group) {
        // Only the bib id and the group number are set; the other eight fields are empty.
        return new NewTopicSpaceModel(bib, "", "", "", "", "", "", "", "", group);
    }

    @Test
    public void booksAreGroupedByGroupNumberInTheOrderTheNumbersFirstAppear() {
        // The screen is built with new rather than through Robolectric, so prepareListData is run
        // with no lifecycle.
        GroupTS groups = new GroupTS();
        // The group numbers come in as 3, 1, 3, 2, which gives the headers 3, 1, 2. Group 3 holds
        // bib 1 and then bib 3, and groups 1 and 2 hold one book each.
        groups.prepareListData(new NewTopicSpaceModel[]{book("1", "3"), book("2", "1"), book("3", "3"), book("4", "2")});
        assertEquals(Arrays.asList("3", "1", "2"), groups.listDataHeader);
        assertEquals("1", groups.listDataChild.get("3").get(0).getBib_id());
        assertEquals("3", groups.listDataChild.get("3").get(1).getBib_id());
        assertEquals(1, groups.listDataChild.get("1").size());
    }
}
