/*
 * Checks ada's checked-out list and renewal. Ticked rows are renewed through the submit button,
 * after which a toast reports the outcome and the rows show the reloaded due dates.
 */
package edu.illinois.ugl.minrva.checked_out;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import edu.illinois.ugl.minrva.AccountTest;
import edu.illinois.ugl.minrva.R;

public class CheckedOutTest extends AccountTest {

    private static ListView list(CheckedOut checkedOut) {
        return (ListView) checkedOut.findViewById(R.id.checked_out_list);
    }

    private static String info(CheckedOut checkedOut, int position) {
        return text(row(list(checkedOut), position), R.id.info);
    }

    /** Ticks the rows at these positions, taps Renew and waits for the reloaded list. */
    private static void renew(CheckedOut checkedOut, int... positions) throws Exception {
        // Each row is built fresh by the adapter, so ticking relies on the check view's click
        // reaching the screen's own selection state.
        for (int position : positions) row(list(checkedOut), position).findViewById(R.id.check).performClick();
        // Clearing toasts first makes the wait below see only the toast from this renewal, not one
        // left over from loading.
        ShadowToast.reset();
        checkedOut.findViewById(R.id.submit).performClick();
        // The toast marks that the renewal answer has come back, so the rows are read only after
        // it.
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void listsTheItemsAndRenewsTheTickedOnes() throws Exception {
        CheckedOut checkedOut = openForAda(CheckedOut.class, R.id.checked_out_list);
        assertEquals(5, list(checkedOut).getCount());
        assertEquals("Moby-Dick; or, The Whale", text(row(list(checkedOut), 0), R.id.title));
        assertEquals("Due Date: 2027-01-07\nInstitution: University of Illinois\nStatus: Charged", info(checkedOut, 0));

        renew(checkedOut, 0);
        assertEquals("Renewed", ShadowToast.getTextOfLatestToast());
        // A successful renewal moves the due date from 2027-01-07 to 2027-01-28, three weeks
        // later.
        assertEquals("Due Date: 2027-01-28\nInstitution: University of Illinois\nStatus: Charged", info(checkedOut, 0));
    }

    @Test
    public void anItemTheServerWillNotRenewKeepsItsDateAndSaysSo() throws Exception {
        CheckedOut checkedOut = openForAda(CheckedOut.class, R.id.checked_out_list);
        // Row 2 is one the server refuses to renew; its due date and Recalled status stay
        // unchanged.
        renew(checkedOut, 2);
        assertEquals("Unable to Renew the Selected Item(s)", ShadowToast.getTextOfLatestToast());
        assertEquals("Due Date: 2027-01-14\nInstitution: Illinois State University\nStatus: Recalled", info(checkedOut, 2));
    }
}
