/*
 * Searches the catalog screen opened from tile 0 and checks the titles listed. Every word must
 * match and matching ignores case, results depend on the chosen location, and an empty result
 * gives a toast. Opening a found record adds it to the viewing history with the location's label
 * and code.
 */
package edu.illinois.ugl.minrva.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;

public class CatalogActivityTest extends DiscoveryTest {

    /**
     * Runs a search and returns the titles of the enabled rows only, since shown skips disabled
     * rows.
     */
    private static List<String> titlesFound(CatalogActivity catalog, String words) throws Exception {
        search((EditText) catalog.findViewById(R.id.catalogSearch), words);
        return shown((ListView) catalog.findViewById(R.id.catalog_list), R.id.title);
    }

    @Test
    public void aFoundRecordOpensAndStandsInTheHistory() throws Exception {
        CatalogActivity catalog = tile("uc", 0);
        assertEquals(Arrays.asList("Pride and Prejudice", "Great Expectations"), titlesFound(catalog, "England social"));
        ListView list = (ListView) catalog.findViewById(R.id.catalog_list);
        // The first result's info text combines several labelled lines; contains checks two of
        // them without fixing their order or the other lines.
        assertTrue(shown(list, R.id.info).get(0).contains("Location: Main Library"));
        assertTrue(shown(list, R.id.info).get(0).contains("Author: Austen, Jane"));

        // Position 2 counts disabled rows too, so it is an adapter position rather than an index
        // into the titles above; the record it opens is uiu_1005.
        shadowOf(list).performItemClick(2);
        CatalogDisplayActivity record = next(catalog);
        assertEquals("Catalog Search", record.getSupportActionBar().getTitle().toString());
        // The history entry is written after the record screen starts, so the test waits for it.
        waitFor(() -> !MinrvaApp.history.isEmpty());
        assertEquals("uiu_1005", MinrvaApp.history.get(0).id);
        assertEquals("Main Library", MinrvaApp.history.get(0).location.label);
        assertEquals("uc", MinrvaApp.history.get(0).location.code);
    }

    @Test
    public void noMatchSaysSo() throws Exception {
        CatalogActivity catalog = tile("uc", 0);
        assertEquals(Arrays.asList(), titlesFound(catalog, "zebra"));
        assertEquals("No items found for \"zebra\".", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyWordMustMatchARecordOfTheLocation() throws Exception {
        CatalogActivity uc = tile("uc", 0);
        // The capitalised word still matches three records at uc, showing that matching ignores
        // case.
        assertEquals(Arrays.asList("Pride and Prejudice", "Great Expectations", "The Adventures of Sherlock Holmes"),
                titlesFound(uc, "ENGLAND"));
        // Adding a second word narrows the result to the one record that matches both.
        assertEquals(Arrays.asList("The Adventures of Sherlock Holmes"), titlesFound(uc, "england doyle"));
        CatalogActivity gvl = tile("gvl", 0);
        // At gvl the same word matches only two records, so search covers only the location's
        // records.
        assertEquals(Arrays.asList("Pride and Prejudice", "Great Expectations"), titlesFound(gvl, "england"));
    }
}
