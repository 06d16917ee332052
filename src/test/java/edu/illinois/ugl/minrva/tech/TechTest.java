package edu.illinois.ugl.minrva.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.catalog.DiscoveryTest;

public class TechTest extends DiscoveryTest {

    @Test
    public void theItemsOfEachCategoryShowWhatIsAvailableAndNarrowByName() throws Exception {
        logIn("ada", "analytical");
        TechActivity tech = tile("uc", 5);
        Spinner categories = (Spinner) tech.findViewById(R.id.spTech);
        waitFor(() -> categories.getCount() == 4);
        layOut();
        loaded();
        ListView list = (ListView) tech.findViewById(R.id.tech_list);
        // six items with a divider between each two, downloaded once
        assertEquals(11, list.getCount());
        assertEquals("0", text(row(list, 2), R.id.num_red));
        assertNull(row(list, 0).findViewById(R.id.num_red));
        assertEquals("4", text(row(list, 0), R.id.num_green));

        // the two-argument form, as a user's pick: Robolectric's one-argument form also reports the pick at once,
        // before the layout reports it again, and two downloads can then both add their rows
        categories.setSelection(2, false);
        layOut();
        loaded();
        assertEquals(Arrays.asList("Digital SLR Camera", "HD Video Camera"), shown(list, R.id.title));

        EditText search = (EditText) tech.findViewById(R.id.techSearch);
        search.setText(".");
        assertEquals(0, list.getCount());
        search.setText("hd");
        assertEquals(Arrays.asList("HD Video Camera"), shown(list, R.id.title));
        shadowOf(list).performItemClick(0);
        TechDisplayActivity record = next(tech);
        // the tapped item's own record, with a holding for each of its two copies, both out
        waitFor(() -> text(record, R.id.title).equals("HD Video Camera"));
        assertEquals("Format: Equipment", text(record, R.id.format));
        assertEquals("Status: Checked out", ((TextView) ((LinearLayout) record.findViewById(R.id.holdings)).getChildAt(6)).getText().toString());
    }
}
