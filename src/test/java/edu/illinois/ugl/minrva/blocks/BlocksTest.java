/*
 * Checks the account blocks screen. For ada, the first row shows the institution plus the reason
 * and date, and the empty notice is hidden. For grace at gvl, only the empty notice shows and the
 * list is gone.
 */
package edu.illinois.ugl.minrva.blocks;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import edu.illinois.ugl.minrva.AccountTest;
import edu.illinois.ugl.minrva.R;

public class BlocksTest extends AccountTest {

    @Test
    public void listsTheAccountsBlocks() throws Exception {
        Blocks blocks = openForAda(Blocks.class, R.id.blocks_list);
        View block = row((ListView) blocks.findViewById(R.id.blocks_list), 0);
        assertEquals("University of Illinois", text(block, R.id.title));
        assertEquals("Reason: Lost item not returned\nDate: 2026-11-20", text(block, R.id.info));
        assertEquals(View.GONE, blocks.findViewById(R.id.noBlocks).getVisibility());
    }

    @Test
    public void anAccountWithoutBlocksIsToldSo() throws Exception {
        Blocks blocks = open("grace", "cobol59", "gvl", Blocks.class);
        // The notice is waited for because it appears only once the download ends with no blocks.
        waitFor(() -> blocks.findViewById(R.id.noBlocks).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, blocks.findViewById(R.id.blocks_list).getVisibility());
    }
}
