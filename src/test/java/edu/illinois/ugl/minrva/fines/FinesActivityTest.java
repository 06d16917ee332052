/*
 * Checks the fines screen for two accounts. For the first, each bill of its two institutions is a
 * list row with title, details and amount, and a total line sits outside the list. For the second,
 * which has no bills, the no-fines view and a nothing-owed line appear.
 */
package edu.illinois.ugl.minrva.fines;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import edu.illinois.ugl.minrva.AccountTest;
import edu.illinois.ugl.minrva.R;

public class FinesActivityTest extends AccountTest {

    @Test
    public void listsEachFineAndTotalsWhatIsOwed() throws Exception {
        FinesActivity fines = openForAda(FinesActivity.class, R.id.fines_list);
        ListView list = (ListView) fines.findViewById(R.id.fines_list);
        // Three bills of the first institution, one empty and so left out, then the second's one bill.
        assertEquals(5, list.getCount());
        // Row 2 is the lost-item bill; its info has three labelled lines, each ending in a
        // newline.
        View lost = row(list, 2);
        assertEquals("Walden", text(lost, R.id.title));
        assertEquals("Type: Lost item processing\nDate: 2026-11-20\nLocation: University of Illinois\n", text(lost, R.id.info));
        assertEquals("$10.00", text(lost, R.id.amount));
        assertEquals("$0.75", text(row(list, 4), R.id.amount));
        // The message view lies outside the list, so it is looked up from the window content.
        assertEquals("You owe: $13.25", text(fines.findViewById(android.R.id.content), R.id.message));
    }

    @Test
    public void anAccountWithoutFinesOwesNothing() throws Exception {
        FinesActivity fines = open("grace", "cobol59", "gvl", FinesActivity.class);
        // The empty state appears only after loading, so the test waits for it before reading the
        // message.
        waitFor(() -> fines.findViewById(R.id.noFines).getVisibility() == View.VISIBLE);
        assertEquals("You owe: nothing!", text(fines.findViewById(android.R.id.content), R.id.message));
        assertEquals(View.VISIBLE, fines.findViewById(R.id.message).getVisibility());
    }
}
