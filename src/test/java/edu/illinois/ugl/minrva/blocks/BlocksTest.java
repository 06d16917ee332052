package edu.illinois.ugl.minrva.blocks;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import edu.illinois.ugl.minrva.AccountTest;
import edu.illinois.ugl.minrva.R;

public class BlocksTest extends AccountTest {

    @Test
    public void listsTheAccountsBlocks() throws Exception {
        Blocks blocks = open("ada", "analytical", "uc", Blocks.class);
        ListView list = (ListView) blocks.findViewById(R.id.blocks_list);
        waitFor(() -> list.getCount() > 0);
        View block = row(list, 0);
        assertEquals("University of Illinois", ((TextView) block.findViewById(R.id.title)).getText().toString());
        assertEquals("Reason: Lost item not returned\nDate: 2026-11-20", ((TextView) block.findViewById(R.id.info)).getText().toString());
        assertEquals(View.GONE, blocks.findViewById(R.id.noBlocks).getVisibility());
    }
}
