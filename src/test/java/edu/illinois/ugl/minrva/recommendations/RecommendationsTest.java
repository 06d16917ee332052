/*
 * Checks the recommendations screen for a logged-in user. It lists four titles, and a tapped row
 * opens its record with MinrvaApp.id set. A row's more button opens the related books, and a
 * related book opens its own record in the same way.
 */
package edu.illinois.ugl.minrva.recommendations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.catalog.DiscoveryTest;

public class RecommendationsTest extends DiscoveryTest {

    @Test
    public void theFirstVisitJoinsThenRecordsAndRelatedOnesOpen() throws Exception {
        logIn("ada", "analytical");
        Recommendations recommendations = tile("uc", 3);
        ListView list = (ListView) recommendations.findViewById(R.id.recommendations_list);
        // Waits for the adapter to hold rows before loaded, so the titles are not read from an
        // empty list.
        waitFor(() -> list.getAdapter().getCount() > 0);
        loaded();
        assertEquals(Arrays.asList("Frankenstein", "Great Expectations", "The Adventures of Sherlock Holmes",
                "Alice's Adventures in Wonderland"), shown(list, R.id.title));

        shadowOf(list).performItemClick(2);
        assertEquals(RecommendDisplayActivity.class, next(recommendations).getClass());
        // The shared MinrvaApp.id is what the test uses to tell which record the tap chose.
        assertEquals("uiu_1005", MinrvaApp.id);

        // A ListView creates child views only when it is measured and laid out. Without these two
        // calls, getChildAt(0) would return null and the more button could not be found.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View more = list.getChildAt(0).findViewById(R.id.rec_more);
        more.performClick();
        RecommendMore related = next(recommendations);
        loaded();
        // The related screen reports how many books it found and names the title it was opened
        // from.
        assertEquals("1 related books found for \"Frankenstein.\"",
                ((TextView) related.findViewById(R.id.tv_rec_more)).getText().toString());
        ListView relatedList = (ListView) related.findViewById(R.id.show_titles_list);
        assertEquals(Arrays.asList("Dracula"), shown(relatedList, R.id.title));
        shadowOf(relatedList).performItemClick(0);
        assertEquals(RecommendDisplayActivity.class, next(related).getClass());
        assertEquals("uiu_1011", MinrvaApp.id);
    }
}
