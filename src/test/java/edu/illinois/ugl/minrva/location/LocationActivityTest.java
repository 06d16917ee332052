/*
 * Checks the location picker opened from the springboard menu. The search box filters the three
 * locations. Picking one stores the choice in MinrvaApp and in shared preferences, loads that
 * location's title, colours and menu, and starts the springboard again.
 */
package edu.illinois.ugl.minrva.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import edu.illinois.ugl.minrva.AppTest;
import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.springboard.SpringboardActivity;

public class LocationActivityTest extends AppTest {

    @Test
    public void searchNarrowsTheListAndAPickReloadsTilesAndColours() throws Exception {
        SpringboardActivity home = launch();
        shadowOf(home).clickMenuItem(R.id.action_bar_location);
        LocationActivity picker = next(home);
        ListView list = (ListView) picker.findViewById(R.id.locations_list);
        // The locations arrive after the picker opens, so the test waits for all three.
        waitFor(() -> list.getAdapter().getCount() == 3);

        EditText search = (EditText) picker.findViewById(R.id.locSearch);
        // Matching ignores case, so "GREEN" keeps one entry.
        search.setText("GREEN");
        assertEquals(1, list.getAdapter().getCount());
        // A search holding an unbalanced parenthesis finds nothing instead of throwing.
        search.setText("library (");
        assertEquals(0, list.getAdapter().getCount());
        // An empty search restores all three entries.
        search.setText("");
        assertEquals(3, list.getAdapter().getCount());

        shadowOf(list).performItemClick(2);
        // The picker finishes only after the new location's settings have loaded, so the test
        // waits for that before reading them.
        waitFor(picker::isFinishing);
        assertEquals("gvl", MinrvaApp.loc.code);
        assertEquals("gvl", RuntimeEnvironment.getApplication().getSharedPreferences("location", 0).getString("code", ""));
        assertEquals("Greenville Public Library", MinrvaApp.title);
        assertEquals("#ff13402d", MinrvaApp.colors.get(MinrvaApp.PRIMARY_COLOR));
        assertEquals(9, MinrvaApp.menu.size());
        assertEquals(SpringboardActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }
}
