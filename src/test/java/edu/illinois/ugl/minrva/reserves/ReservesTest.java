/*
 * Tests the course reserves screen: choosing a department and then one of its instructors narrows
 * the reserve list. A listed item opens its record. When the connection check gets no answer, the
 * course filter button is hidden. Each choice goes through a separate picker screen, and its
 * result is handed back to the reserves screen.
 */
package edu.illinois.ugl.minrva.reserves;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.catalog.DiscoveryTest;
import stubserver.CoreRoutes;

public class ReservesTest extends DiscoveryTest {

    /** Taps the button, picks the option at this position in the picker and hands the pick back. */
    private static ListView pick(ReservesActivity reserves, int button, int position) throws Exception {
        reserves.findViewById(button).performClick();
        // The button starts a picker screen, which next returns.
        Spinner picker = next(reserves);
        ListView options = (ListView) picker.findViewById(R.id.reserves_options);
        // The options arrive asynchronously, so the tap waits until the list has rows.
        waitFor(() -> options.getCount() > 0);
        shadowOf(options).performItemClick(position);
        // Handing the result back is what makes the reserves screen update its button text and
        // start a new search.
        returnResult(picker, reserves);
        // The options list is returned so that callers can check what the picker offered.
        return options;
    }

    @Test
    public void theDepartmentAndInstructorPickedListTheirReserves() throws Exception {
        logIn("ada", "analytical");
        ReservesActivity reserves = tile("uc", 11);
        loaded();
        // Position 1 of the four departments is English, which is also the new button text.
        ListView options = pick(reserves, R.id.btnDepts, 1);
        assertEquals(Arrays.asList("Economics", "English", "Integrative Biology", "Mathematics"), shown(options, android.R.id.text1));
        assertEquals("English", ((Button) reserves.findViewById(R.id.btnDepts)).getText().toString());
        ListView list = (ListView) reserves.findViewById(R.id.reserves_list);
        waitFor(() -> list.getCount() == 5);

        options = pick(reserves, R.id.btnInsts, 1);
        // laid out while the new search is under way
        list.layout(0, 0, list.getWidth(), list.getHeight() + 1);
        // only the instructors of the picked department are offered
        assertEquals(Arrays.asList("Brooks, Tamar", "Hughes, Daniel"), shown(options, android.R.id.text1));
        // After the instructor is chosen, the list shrinks from five rows to three.
        waitFor(() -> list.getCount() == 3);
        assertEquals(Arrays.asList("Pride and Prejudice", "Frankenstein"), shown(list, R.id.title));
        shadowOf(list).performItemClick(2);
        assertEquals(ReservesDisplayActivity.class, next(reserves).getClass());
        // The tap at position 2 opens ReservesDisplayActivity, and the chosen record id is left in
        // MinrvaApp.id.
        assertEquals("uiu_1003", MinrvaApp.id);
    }

    @Test
    public void aConnectionTestWithNoAnswerHidesTheFilters() throws Exception {
        logIn("ada", "analytical");
        // Removes the first canned connection check from the stub server. The finally block puts
        // it back even if an assertion fails, so later tests still find it.
        Map<String, Object> check = CoreRoutes.CHECKS.remove(0);
        try {
            ReservesActivity reserves = tile("uc", 11);
            loaded();
            assertEquals(View.GONE, reserves.findViewById(R.id.btnCourses).getVisibility());
        } finally {
            CoreRoutes.CHECKS.add(check);
        }
    }
}
