/*
 * Checks the start-up message dialog shown after launch. Choice messages come first and must be
 * agreed to, information messages page with next and previous and can be closed, and messages
 * already seen stay hidden on a later launch. A block message added to the server's list is shown
 * first and offers no way out.
 */
package edu.illinois.ugl.minrva.core.start_dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import edu.illinois.ugl.minrva.AppTest;
import edu.illinois.ugl.minrva.R;
import stubserver.CoreRoutes;

public class StartDialogTest extends AppTest {

    /** Launches the app and returns the start-up dialog, or null when its download showed none. */
    private static Dialog startDialog() throws Exception {
        launch();
        // Stops waiting either when the loading dialog has gone without a message box or when the
        // message box is showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() || box() != null);
        return box();
    }

    private static Dialog box() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing dialog that contains start_box counts; any other dialog gives null.
        return d.isShowing() && d.findViewById(R.id.start_box) != null ? d : null;
    }

    private static String title(Dialog d) {
        return ((TextView) d.findViewById(R.id.start_box_title)).getText().toString();
    }

    @Test
    public void choiceMessagesNeedAgreeThenInfoMessagesPageAndSeenOnesStayHidden() throws Exception {
        Dialog d = startDialog();
        assertEquals("Terms of use", title(d));
        // While a choice message is up, the close button is hidden, so it cannot be dismissed
        // without agreeing.
        assertEquals(View.GONE, d.findViewById(R.id.start_box_close).getVisibility());
        d.findViewById(R.id.start_box_ybtn).performClick();
        assertEquals("Privacy", title(d));
        d.findViewById(R.id.start_box_ybtn).performClick();

        assertEquals("Welcome", title(d));
        assertEquals(View.GONE, d.findViewById(R.id.start_box_ybtn).getVisibility());
        // The first information page hides previous and the last hides next, with INVISIBLE
        // keeping their space in the layout.
        assertEquals(View.INVISIBLE, d.findViewById(R.id.start_box_previous).getVisibility());
        d.findViewById(R.id.start_box_next).performClick();
        assertEquals("New: Topic Space", title(d));
        assertEquals(View.INVISIBLE, d.findViewById(R.id.start_box_next).getVisibility());
        d.findViewById(R.id.start_box_previous).performClick();
        assertEquals("Welcome", title(d));
        d.findViewById(R.id.start_box_close).performClick();
        assertFalse(d.isShowing());

        // A second launch within the same test shows no message box, since every message has now
        // been seen.
        assertEquals(null, startDialog());
    }

    @Test
    public void aBlockMessageComesFirstAndCannotBeLeft() throws Exception {
        // A message of type 0 that is active, which the test expects to be shown first with every
        // button hidden.
        Map<String, Object> block = Map.of("id_num", 99, "message_type", 0, "title", "Closed",
                "body", "The service is closed.", "lower_version", "3.0", "upper_version", "3.3.0",
                "start_date", "2020-01-01", "end_date", "2099-12-31", "active", true);
        CoreRoutes.MESSAGES.add(block);
        try {
            Dialog d = startDialog();
            assertEquals("Closed", title(d));
            for (int id : new int[] {R.id.start_box_ybtn, R.id.start_box_close, R.id.start_box_next, R.id.start_box_previous}) {
                assertEquals(View.GONE, d.findViewById(id).getVisibility());
            }
            assertTrue(d.isShowing());
        } finally {
            // Removed in finally, so the block does not carry over to other tests that share the
            // server's message list.
            CoreRoutes.MESSAGES.remove(block);
        }
    }
}
