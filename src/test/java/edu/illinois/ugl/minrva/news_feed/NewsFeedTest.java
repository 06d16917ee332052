/*
 * Checks that the news feed screen lists its latest posts newest first and shows a post's date and
 * summary together in its info field.
 */
package edu.illinois.ugl.minrva.news_feed;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.catalog.DiscoveryTest;

public class NewsFeedTest extends DiscoveryTest {

    @Test
    public void theLatestPostsComeNewestFirst() throws Exception {
        NewsFeed news = tile("uc", 20);
        ListView list = (ListView) news.findViewById(R.id.news_feed_list);
        // The feed fills in only after its download, so the test waits until the nine rows are in
        // place before reading any of them.
        waitFor(() -> list.getCount() == 9);
        List<String> titles = new ArrayList<>();
        // Stepping by two reads positions 0, 2, 4, 6 and 8 of the nine rows, which are the five
        // posts whose titles are checked below.
        for (int i = 0; i < list.getCount(); i += 2) {
            titles.add(text(row(list, i), R.id.title));
        }
        assertEquals(Arrays.asList("Topic Space", "Room reservations", "Course reserves", "Events calendar",
                "Loanable tech"), titles);
        // The info field puts the date on the first line and the summary after a newline.
        assertEquals("2026-11-30\nScan a book to browse what sits beside it on the shelf.", text(row(list, 0), R.id.info));
    }
}
