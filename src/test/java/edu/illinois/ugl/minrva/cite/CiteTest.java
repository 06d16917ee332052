/*
 * Tests the citation generator opened from tile 17, where the last history entry decides which
 * record is cited. Done formats the record in the checked style and starts the display screen,
 * which copies the citation to the clipboard and offers it by mail. A record without a citation
 * gives a toast and starts no screen. Removing the first connection check the server answers makes
 * the screen treat the network as unavailable.
 */
package edu.illinois.ugl.minrva.cite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.catalog.DiscoveryTest;
import edu.illinois.ugl.minrva.history.models.HistoryItem;
import edu.illinois.ugl.minrva.location.models.Location;
import stubserver.CoreRoutes;

public class CiteTest extends DiscoveryTest {

    /** Opens the citation generator with this record the last one viewed. */
    private static Cite open(String viewed) throws Exception {
        logIn("ada", "analytical");
        // The history is filled and saved before launching, so the generator reads this record as
        // the last one viewed.
        MinrvaApp.history.add(new HistoryItem(viewed, "", viewed, new Location("Main Library", "uc")));
        MinrvaApp.saveHistory();
        Cite cite = tile("uc", 17);
        loaded();
        return cite;
    }

    /**
     * Resets toasts, presses Done, waits for the download, and returns the citation extra of the
     * screen started, or null when none was.
     */
    private static String done(Cite cite) throws InterruptedException {
        ShadowToast.reset();
        cite.findViewById(R.id.btnDone).performClick();
        loaded();
        Intent shown = shadowOf(cite).getNextStartedActivity();
        // getNextStartedActivity pops the intent, so each call sees only what this click started.
        return shown == null ? null : shown.getStringExtra("citation");
    }

    @Test
    public void theCitationShowsAndGoesToMailAndClipboard() throws Exception {
        Cite cite = open("uiu_1003");
        cite.findViewById(R.id.btnDone).performClick();
        loaded();
        // The first Done with nothing picked starts the display screen that shows the plain-text
        // citation.
        Display display = next(cite);
        String citation = "Shelley, Mary Wollstonecraft. Frankenstein. London: Lackington, 1818. Web.";
        assertEquals(citation, ((TextView) display.findViewById(R.id.tvCitation)).getText().toString());

        display.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) display.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(citation, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard.", ShadowToast.getTextOfLatestToast());

        display.findViewById(R.id.email).performClick();
        // The email button starts a chooser, so the mail intent is read from inside its
        // EXTRA_INTENT.
        Intent mail = shadowOf(display).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Minrva Citation", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(citation, mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void thePickedStyleIsTheOneFormatted() throws Exception {
        Cite cite = open("uiu_1007");
        String mla = "Doyle, Arthur Conan. <i>The Adventures of Sherlock Holmes</i>. London: George Newnes, 1892. Print.";
        String apa = "Doyle, A. C. (1892). <i>The Adventures of Sherlock Holmes</i>. London: George Newnes.";
        // With no style picked yet, the citation comes out in MLA.
        assertEquals(mla, done(cite));
        cite.findViewById(R.id.apa).performClick();
        assertEquals(apa, done(cite));
        cite.findViewById(R.id.mla).performClick();
        assertEquals(mla, done(cite));
        ((RadioGroup) cite.findViewById(R.id.rgStyle)).clearCheck();
        assertEquals(apa, done(cite));
    }

    @Test
    public void aRecordWithoutACitationSaysSo() throws Exception {
        Cite cite = open("uiu_9999");
        cite.findViewById(R.id.apa).performClick();
        // A record with no APA citation starts no display screen, and a toast names the missing
        // style instead.
        assertNull(done(cite));
        assertEquals("Sorry, no APA citation is available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aConnectionCheckWithNoAnswerCountsAsOffline() throws Exception {
        // Removes the first connection-check entry from the server's list so the app's check gets
        // no answer; the finally block adds it back for the rest of the class.
        Map<String, Object> check = CoreRoutes.CHECKS.remove(0);
        try {
            Cite cite = open("uiu_1003");
            // When the network counts as unavailable, Done is hidden and a toast says so.
            assertEquals(View.GONE, cite.findViewById(R.id.btnDone).getVisibility());
            assertEquals("Network Not Available", ShadowToast.getTextOfLatestToast());
        } finally {
            CoreRoutes.CHECKS.add(check);
        }
    }
}
