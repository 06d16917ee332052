/*
 * Tests the journals search. The first test searches, opens the single hit in Display, and checks
 * the title, authors, info and abstract. It then checks that the email button starts an activity
 * whose wrapped intent carries the mail subject and text. The second test recreates Display while
 * its article download is held and checks that the progress dialog is taken down.
 */
package edu.illinois.ugl.minrva.journals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.catalog.DiscoveryTest;

public class JournalsTest extends DiscoveryTest {

    @Test
    public void aFoundArticleShowsWholeAndGoesToMail() throws Exception {
        logIn("ada", "analytical");
        Journals journals = tile("uc", 13);
        search((EditText) journals.findViewById(R.id.journalsSearch), "natural selection");
        ListView list = (ListView) journals.findViewById(R.id.journals_list);
        // One hit for the query, shown by its title.
        assertEquals(Arrays.asList("Natural Selection after Darwin: A Century of Evidence"), shown(list, R.id.title));

        shadowOf(list).performItemClick(0);
        Display display = screen(journals);
        loaded();
        assertEquals("Natural Selection after Darwin: A Century of Evidence", text(display, R.id.tvTitle));
        assertEquals("by Lindqvist, Maja", text(display, R.id.tvAuthors));
        // The info field holds source, subjects, DOI, ISSN and article path together, so each is
        // checked as a substring.
        String info = text(display, R.id.tvInfo);
        assertTrue(info.contains("Evolutionary Biology Review; 2021, Vol. 44 Issue 1, p1-27"));
        assertTrue(info.contains("Evolution; Natural selection"));
        assertTrue(info.contains("10.5555/ebr.2021.0001"));
        assertTrue(info.contains("1012-5566"));
        assertTrue(info.contains("articles/an0002"));
        assertTrue(text(display, R.id.tvAbstract).startsWith("Surveys field and laboratory studies"));

        display.findViewById(R.id.email).performClick();
        // The started intent wraps the mail intent under EXTRA_INTENT, as a chooser does.
        Intent mail = shadowOf(display).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Minrva Article", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Lindqvist, Maja"));
    }

    @Test
    public void turningTheScreenWhileTheArticleLoadsTakesItsDialogDown() throws Exception {
        logIn("ada", "analytical");
        Journals journals = tile("uc", 13);
        search((EditText) journals.findViewById(R.id.journalsSearch), "natural selection");
        shadowOf((ListView) journals.findViewById(R.id.journals_list)).performItemClick(0);
        // Display is built by hand from the intent that the list click started, so the test holds
        // its controller and can recreate it later.
        ActivityController<Display> display = Robolectric.buildActivity(Display.class, shadowOf(journals).getNextStartedActivity()).setup();
        // Display first starts another screen, here called form; once form finishes, downloads are
        // held and its result is handed back, which starts the article load under a showing
        // dialog.
        Activity form = next(display.get());
        waitFor(form::isFinishing);
        holdDownloads();
        returnResult(form, display.get());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // recreate destroys the old instance, and the dialog must go with it.
        display.recreate();
        assertFalse(loading.isShowing());
    }
}
