/*
 * Tests the new titles screen. open reaches it from a tile and checks the libraries listed;
 * tapping a library toggles its check box, and show lists the new titles of the checked libraries.
 * NewTitles.libs is static and keeps each library's checked state, which the tests read next to
 * the rendered boxes. A tapped title opens NewTitlesDisplayActivity, which records the item in
 * history together with the library it came from.
 */
package edu.illinois.ugl.minrva.new_titles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.catalog.DiscoveryTest;

public class NewTitlesTest extends DiscoveryTest {

    private static NewTitles open() throws Exception {
        NewTitles newTitles = tile("uc", 9);
        loaded();
        assertEquals(Arrays.asList("Main Library", "Undergraduate Library"),
                shown((ListView) newTitles.findViewById(R.id.libs_list), R.id.libName));
        return newTitles;
    }

    private static void show(NewTitles newTitles) throws InterruptedException {
        newTitles.findViewById(R.id.show_titles).performClick();
        loaded();
    }

    private static boolean boxChecked(ListView libs, int position) {
        // A fresh row is built from the adapter each time, so the box reflects the adapter's
        // current state rather than a recycled view.
        return ((CheckBox) libs.getAdapter().getView(position, null, libs).findViewById(R.id.checkBox1)).isChecked();
    }

    @Test
    public void theCheckedLibrarysNewTitlesOpenTheirRecord() throws Exception {
        NewTitles newTitles = open();
        // Only library 0 is checked, and its titles appear in this order.
        shadowOf((ListView) newTitles.findViewById(R.id.libs_list)).performItemClick(0);
        show(newTitles);
        ListView titles = (ListView) newTitles.findViewById(R.id.show_titles_list);
        assertEquals(Arrays.asList("Great Expectations", "The Adventures of Sherlock Holmes", "Frankenstein"),
                shown(titles, R.id.title));

        shadowOf(titles).performItemClick(0);
        NewTitlesDisplayActivity display = next(newTitles);
        waitFor(() -> !MinrvaApp.history.isEmpty());
        // The opened record heads history, carrying the label of the library it was listed under.
        assertEquals("uiu_1005", MinrvaApp.history.get(0).id);
        assertEquals("Main Library", MinrvaApp.history.get(0).location.label);
        assertEquals("New Titles", display.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aTapTogglesALibraryAndOnlyCheckedOnesAreListed() throws Exception {
        NewTitles newTitles = open();
        ListView libs = (ListView) newTitles.findViewById(R.id.libs_list);
        // Tapping library 0 twice leaves it unchecked, so only library 2 stays checked.
        shadowOf(libs).performItemClick(0);
        shadowOf(libs).performItemClick(2);
        shadowOf(libs).performItemClick(0);
        assertFalse(NewTitles.libs.get(0).isChecked());
        assertFalse(boxChecked(libs, 0));
        assertTrue(boxChecked(libs, 2));
        show(newTitles);
        assertEquals(Arrays.asList("Principia Mathematica", "Dracula", "Pride and Prejudice", "Frankenstein"),
                shown((ListView) newTitles.findViewById(R.id.show_titles_list), R.id.title));

        // Unchecking the last checked library leaves nothing to list: the list empties and a toast
        // says so.
        shadowOf(libs).performItemClick(2);
        show(newTitles);
        assertEquals(0, ((ListView) newTitles.findViewById(R.id.show_titles_list)).getAdapter().getCount());
        assertEquals("No new titles in the checked libraries.", ShadowToast.getTextOfLatestToast());
    }
}
