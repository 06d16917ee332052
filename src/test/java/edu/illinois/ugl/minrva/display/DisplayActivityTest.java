/*
 * Drives the record screen under Robolectric, with no intent extras. Each test sets the shared
 * static MinrvaApp.id before building DisplayActivity, which is how the record to show is chosen.
 * The first test reads every rendered field and the holdings block, checks the history entry, and
 * then follows the online-access link into EBookActivity. The second checks the toast given for an
 * id the server has no record for. The third tears the activity down while its download is held
 * and checks that no dialog is left showing.
 */
package edu.illinois.ugl.minrva.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import edu.illinois.ugl.minrva.AppTest;
import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;

public class DisplayActivityTest extends AppTest {

    @Test
    public void recordShowsEveryFieldAndHoldingAndOpensItsOnlineCopy() throws Exception {
        MinrvaApp.id = "uiu_1003";
        DisplayActivity display = Robolectric.buildActivity(DisplayActivity.class).setup().get();
        // The record arrives after setup returns, so the test waits for the title before it reads
        // any other field.
        waitFor(() -> text(display, R.id.title).equals("Frankenstein"));
        assertEquals("Author: Shelley, Mary Wollstonecraft", text(display, R.id.author));
        assertEquals("Location: Main Library", text(display, R.id.library));
        assertEquals("Published: London : Lackington, 1818", text(display, R.id.publisher));
        assertEquals("Format: eBook", text(display, R.id.format));
        assertEquals("A young scientist gives life to a creature and flees from it.", text(display, R.id.summary));
        LinearLayout holdings = (LinearLayout) display.findViewById(R.id.holdings);
        // The assertions below read child 5 as a library line and child 7 as a call-number line,
        // so changing the order in which the activity adds holding rows breaks these indices.
        assertEquals(8, holdings.getChildCount());
        assertEquals("Library: Undergraduate Library, Undergrad Stacks", ((TextView) holdings.getChildAt(5)).getText().toString());
        assertEquals("Call No.: PR5397 .F7 1818", ((TextView) holdings.getChildAt(7)).getText().toString());
        // Showing a record puts its id at the front of history.
        assertEquals("uiu_1003", MinrvaApp.history.get(0).id);

        // The online copy is reached through the first ClickableSpan in this text rather than a
        // click listener on the view, so the test fires that span directly.
        TextView ebook = (TextView) display.findViewById(R.id.ebook);
        assertEquals(View.VISIBLE, ebook.getVisibility());
        ((Spanned) ebook.getText()).getSpans(0, ebook.length(), ClickableSpan.class)[0].onClick(ebook);
        // The WebView of the screen the span started must have last loaded a URL that ends with
        // the record id.
        EBookActivity online = next(display);
        assertEquals("http://localhost:8765/online_access/uiu_1003",
                shadowOf((WebView) online.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void unknownRecordGivesNetworkNotAvailable() throws Exception {
        MinrvaApp.id = "uiu_9999";
        Robolectric.buildActivity(DisplayActivity.class).setup();
        // An unknown id ends in the same toast as a lost connection, and nothing is added to
        // history.
        waitFor(() -> "Network Not Available".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, MinrvaApp.history.size());
    }

    @Test
    public void closingTheRecordBeforeItArrivesTakesItsProgressDialogAlong() throws Exception {
        MinrvaApp.id = "uiu_1003";
        // Downloads are held in a paused executor, so the activity is destroyed while its request
        // is still pending and its progress dialog is up.
        PausedExecutorService downloads = holdDownloads();
        Robolectric.buildActivity(DisplayActivity.class).setup().pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The held download runs and the main looper drains only after teardown, so the late
        // result meets an already destroyed activity; the test passes if that delivery throws
        // nothing.
        downloads.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
