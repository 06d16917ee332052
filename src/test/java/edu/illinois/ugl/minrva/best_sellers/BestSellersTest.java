/*
 * Opens the Best Sellers tile at location uc, waits for the download, and checks the listed titles
 * in order. It then taps a row and checks that its record opens.
 */
package edu.illinois.ugl.minrva.best_sellers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.catalog.DiscoveryTest;

public class BestSellersTest extends DiscoveryTest {

    @Test
    public void theLocationsBestSellersOpenTheirRecord() throws Exception {
        // Position 10 of the home grid is taken as the Best Sellers tile.
        BestSellers bestSellers = tile("uc", 10);
        loaded();
        ListView list = (ListView) bestSellers.findViewById(R.id.best_sellers_list);
        assertEquals(Arrays.asList("Pride and Prejudice", "Dracula", "Frankenstein", "The Adventures of Sherlock Holmes",
                "The Origin of Species"), shown(list, R.id.title));

        // The click stores the record's id in MinrvaApp.id, here uiu_1003, and the record screen
        // keeps the Best Sellers title.
        shadowOf(list).performItemClick(4);
        BestSellersDisplayActivity record = next(bestSellers);
        assertEquals("Best Sellers", record.getSupportActionBar().getTitle().toString());
        assertEquals("uiu_1003", MinrvaApp.id);
    }
}
