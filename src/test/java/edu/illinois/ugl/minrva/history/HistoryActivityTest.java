/*
 * Covers view history from two ends. The screen test views two records through DisplayActivity,
 * opens history from the menu, checks the order and the row text, opens an entry, and clears
 * everything. The second test drives the History model directly to check its cap of twenty, how
 * repeats are placed and what it refuses.
 */
package edu.illinois.ugl.minrva.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import edu.illinois.ugl.minrva.AppTest;
import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.display.DisplayActivity;
import edu.illinois.ugl.minrva.history.models.History;
import edu.illinois.ugl.minrva.history.models.HistoryItem;
import edu.illinois.ugl.minrva.location.models.Location;
import edu.illinois.ugl.minrva.springboard.SpringboardActivity;

public class HistoryActivityTest extends AppTest {

    private static void view(String id) throws Exception {
        MinrvaApp.id = id;
        Robolectric.buildActivity(DisplayActivity.class).setup();
        // view returns only once this id heads history, so successive calls leave the last viewed
        // id first.
        waitFor(() -> MinrvaApp.history.size() > 0 && MinrvaApp.history.get(0).id.equals(id));
    }

    @Test
    public void viewedRecordsShowNewestFirstOpenOnTapAndClear() throws Exception {
        SpringboardActivity home = launch();
        view("uiu_1001");
        view("uiu_1002");
        shadowOf(home).clickMenuItem(R.id.action_bar_history);
        HistoryActivity screen = next(home);
        ListView list = (ListView) screen.findViewById(R.id.history_list);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Moby-Dick; or, The Whale", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Location: All I-Share libraries", ((TextView) row.findViewById(R.id.info)).getText().toString());
        // The thumbnail stored with an entry is built from the record id.
        assertEquals("http://localhost:8765/thumbnail/uiu_1002", MinrvaApp.history.get(0).thumbnail);

        // Opening the third entry from history shows its record but leaves the front entry as it
        // was.
        shadowOf(list).performItemClick(2);
        HistoryDisplayActivity shown = next(screen);
        waitFor(() -> ((TextView) shown.findViewById(R.id.title)).getText().toString().equals("Pride and Prejudice"));
        assertEquals("uiu_1002", MinrvaApp.history.get(0).id);

        // Clearing empties the adapter and the history shared preferences.
        screen.findViewById(R.id.submit).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("history", 0).getAll().isEmpty());
    }

    @Test
    public void historyKeepsTwentyNewestAndMovesARepeatToTheFront() {
        History history = new History();
        // Twenty-two distinct ids exceed the cap, so the list keeps ids 22 down to 3, newest
        // first.
        for (int i = 1; i <= 22; i++) history.add(new HistoryItem("uiu_" + i, "", "", new Location("Main", "uc")));
        // An upper-case id and location code count as a repeat of uiu_10 at uc: that entry moves
        // to the front, and its id reads back in lower case.
        history.add(new HistoryItem("UIU_10", "", "", new Location("Main", "UC")));
        // The same id at another location is a separate entry; it goes in front and pushes uiu_3
        // off the end.
        history.add(new HistoryItem("uiu_10", "", "", new Location("Greenville", "gvl")));
        // A blank id is not added, so the size stays twenty and uiu_4 stays last.
        history.add(new HistoryItem(" ", "", "", new Location()));
        assertEquals(20, history.size());
        assertEquals("uiu_10", history.get(0).id);
        assertEquals("gvl", history.get(0).location.code);
        assertEquals("uiu_10", history.get(1).id);
        assertEquals("uiu_22", history.get(2).id);
        assertEquals("uiu_4", history.get(19).id);
    }
}
