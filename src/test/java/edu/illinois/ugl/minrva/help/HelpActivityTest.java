/*
 * Follows the help menu item from the screen opened by the first springboard tile to HelpActivity.
 * It checks the action bar title and that the WebView loads the help page named for the calling
 * screen. It then fetches that page itself to check the served heading.
 */
package edu.illinois.ugl.minrva.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.GridView;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import java.net.URL;

import edu.illinois.ugl.minrva.AppTest;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.springboard.SpringboardActivity;

public class HelpActivityTest extends AppTest {

    @Test
    public void theHelpMenuOpensTheScreensHelpPage() throws Exception {
        SpringboardActivity home = launch();
        // Grid item 0 opens the screen whose help is requested; the page loaded must be the
        // catalog help.
        shadowOf((GridView) home.findViewById(R.id.GridView01)).performItemClick(0);
        Activity catalog = next(home);
        shadowOf(catalog).clickMenuItem(R.id.action_bar_help);
        HelpActivity help = next(catalog);
        assertEquals("Help", help.getSupportActionBar().getTitle().toString());
        String page = shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("http://localhost:8765/catalog_help", page);
        // The page is fetched directly with IOUtils, so this step needs the test server to be
        // serving it.
        assertTrue(IOUtils.toString(new URL(page), "UTF-8").contains("<h1>Help: catalog</h1>"));
    }
}
