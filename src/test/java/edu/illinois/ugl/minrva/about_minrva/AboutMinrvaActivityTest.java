/*
 * Opens the info item of the home action bar and checks the About screen. It asserts the screen's
 * title, that the site link text carries a URLSpan to the expected address, and that the info text
 * mentions the privacy policy.
 */
package edu.illinois.ugl.minrva.about_minrva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;

import edu.illinois.ugl.minrva.AppTest;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.springboard.SpringboardActivity;

public class AboutMinrvaActivityTest extends AppTest {

    @Test
    public void aboutScreenShowsItsTextWithLinks() throws Exception {
        SpringboardActivity home = launch();
        shadowOf(home).clickMenuItem(R.id.action_bar_info);
        AboutMinrvaActivity about = next(home);
        assertEquals("About Minrva", about.getSupportActionBar().getTitle().toString());
        TextView site = (TextView) about.findViewById(R.id.siteLink);
        // getSpans over the whole text collects its link spans; links[0] throws if there are none,
        // which fails the test.
        URLSpan[] links = ((Spanned) site.getText()).getSpans(0, site.length(), URLSpan.class);
        assertEquals("http://project-site.example", links[0].getURL());
        assertTrue(((TextView) about.findViewById(R.id.infoPage)).getText().toString().contains("privacy policy"));
    }
}
