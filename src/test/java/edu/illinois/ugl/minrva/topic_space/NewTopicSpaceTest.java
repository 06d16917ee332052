/*
 * Checks the flat related-books screen opened with a bib id and call number: it lists 18 adapter
 * rows, and a tap opens the record.
 */
package edu.illinois.ugl.minrva.topic_space;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import edu.illinois.ugl.minrva.AppTest;
import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;

public class NewTopicSpaceTest extends AppTest {

    @Test
    public void flatListShowsTheRelatedBooksAndATapOpensTheRecord() throws Exception {
        Intent intent = new Intent(MinrvaApp.app, NewTopicSpace.class).putExtra("bibId", "1001").putExtra("callNumber", "PR4034 .P7 1813");
        // setup runs the lifecycle to resume, which starts the download of related books.
        NewTopicSpace screen = Robolectric.buildActivity(NewTopicSpace.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.catalog_list);
        // Rows appear only after the download, so the test waits for all eighteen.
        waitFor(() -> list.getAdapter().getCount() == 18);

        // With a null convertView, getView builds a new row, so no layout is needed to read its
        // title.
        assertEquals("Pride and Prejudice", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
        // Position 1's row has a div view whose background is a ColorDrawable of the expected
        // colour.
        assertEquals(0xffa5803d, ((ColorDrawable) list.getAdapter().getView(1, null, list).findViewById(R.id.div).getBackground()).getColor());
        list.performItemClick(null, 2, 0);
        assertEquals("uiu_1005", MinrvaApp.id);
        // The tap at position 2 opens TSDisplayActivity and leaves uiu_1005 in MinrvaApp.id.
        assertEquals(TSDisplayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
