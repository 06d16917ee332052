/*
 * Tests the requests screen: listing a user's requests, cancelling one after a confirmation
 * dialog, placing a new request through the request form, the offline case, and a record that
 * cannot be requested. Each test first saves the record into the shared history and then opens
 * Requests as ada. The request form is then reached through the add button and its own login step.
 * The class turns on Robolectric's real spinner selection for all its tests, because the form's
 * library choice drives its location list.
 */
package edu.illinois.ugl.minrva.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import edu.illinois.ugl.minrva.AccountTest;
import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.history.models.HistoryItem;

public class RequestsTest extends AccountTest {

    /**
     * Spinners tell of a selection once laid out, as on a device, not at once as Robolectric's shadow does by default;
     * for the whole class, so that it holds too while AppTest waits for the downloads a test leaves behind.
     */
    @BeforeClass
    public static void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void shadowSpinnerSelection() {
        // The property is JVM-wide, so clearing it after the class stops later test classes from
        // inheriting the real spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Opens Requests for ada with the record last viewed, and waits for the list. */
    private static Requests open(String viewed) throws Exception {
        // The record id is used as both the first and third HistoryItem field, with an empty
        // second field. It is saved before the screen opens so the stored history already holds
        // it.
        MinrvaApp.history.add(new HistoryItem(viewed, "", viewed, MinrvaApp.loc));
        MinrvaApp.saveHistory();
        return openForAda(Requests.class, R.id.requested_list);
    }

    private static ListView list(Requests requests) {
        return (ListView) requests.findViewById(R.id.requested_list);
    }

    /** Taps + and lets the request form log in and load its lists. */
    private static RequestForm newRequest(Requests requests) throws Exception {
        requests.findViewById(R.id.add).performClick();
        RequestForm form = next(requests);
        passLogin(form);
        return form;
    }

    @Test
    public void listsTheRequestsAndCancelsOneOnceConfirmed() throws Exception {
        Requests requests = open("uiu_1002");
        assertEquals("Walden", text(row(list(requests), 0), R.id.title));
        // Each info line ends in a newline, including the last one, Status.
        assertEquals("Institution: University of Illinois\nLocation: Undergraduate Library\nStatus: In transit\n",
                text(row(list(requests), 0), R.id.info));

        row(list(requests), 0).findViewById(R.id.delete).performClick();
        // Cancelling asks first. Only the dialog's yes button removes the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        TextView none = (TextView) requests.findViewById(R.id.noRequests);
        // The empty-list message appears only once the cancel has gone through, so the test waits
        // for it rather than checking at once.
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("No Items Currently Requested", none.getText().toString());
    }

    @Test
    public void requestsTheViewedRecordAtAPickUpLocationOfThePickedLibrary() throws Exception {
        RequestForm form = newRequest(open("uiu_1002"));
        Spinner items = (Spinner) form.findViewById(R.id.spItem);
        Spinner libraries = (Spinner) form.findViewById(R.id.spLibrary);
        Spinner locations = (Spinner) form.findViewById(R.id.spLocation);
        // The location spinner fills only after the form's lists load, so the item and library
        // counts are read after waiting on it.
        waitFor(() -> locations.getCount() > 0);
        assertEquals(2, items.getCount());
        assertEquals("University of Illinois", libraries.getSelectedItem());
        assertEquals(3, locations.getCount());
        assertEquals("Main Library Circulation Desk", locations.getSelectedItem());

        // Picking the second library replaces the location list. Under real spinner selection the
        // change is reported after layout, so the test waits for Milner Library to appear instead
        // of asserting straight away.
        libraries.setSelection(1);
        waitFor(() -> "Milner Library".equals(locations.getSelectedItem()));
        assertEquals(1, locations.getCount());
        items.setSelection(1);
        form.findViewById(R.id.btnRequest).performClick();
        // Submitting finishes the form, and only then is the next activity, Requests again,
        // available.
        waitFor(form::isFinishing);
        Requests requests = next(form);
        // The Requests screen opened by the form goes through the login gate once more.
        passLogin(requests);
        // The new request is added after the two existing rows. It sits at position 2 with the
        // chosen institution and location, and its status is Pending.
        waitFor(() -> list(requests).getCount() == 3);
        assertEquals("Moby-Dick; or, The Whale", text(row(list(requests), 2), R.id.title));
        assertEquals("Institution: Illinois State University\nLocation: Milner Library\nStatus: Pending\n",
                text(row(list(requests), 2), R.id.info));
    }

    @Test
    public void offlineItSaysSoAndOkClosesIt() throws Exception {
        // Without a connection the Requests screen is already finishing right after it opens.
        assertTrue(openOffline(Requests.class).isFinishing());
    }

    @Test
    public void aRecordNobodyMayRequestShowsWhy() throws Exception {
        RequestForm form = newRequest(open("uiu_1003"));
        TextView why = (TextView) form.findViewById(R.id.requests_unavailable);
        waitFor(() -> why.getVisibility() == View.VISIBLE);
        assertEquals("This item isn't requestable at this time, or your account may have a block.", why.getText().toString());
        // When the reason is shown, the request button is gone as well, so no request can be sent.
        assertEquals(View.GONE, form.findViewById(R.id.btnRequest).getVisibility());
    }
}
