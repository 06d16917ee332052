/*
 * Tests the home screen. It checks the title, banner, colour and tiles for a saved location, the
 * fallback when the server is down, and that saved history comes back after a restart. The
 * location is written to the shared preferences before launch, so the home screen reads it on
 * startup.
 */
package edu.illinois.ugl.minrva.springboard;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import edu.illinois.ugl.minrva.AppTest;
import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.history.models.HistoryItem;
import edu.illinois.ugl.minrva.location.models.Location;
import edu.illinois.ugl.minrva.springboard.models.Item;

public class HomeTest extends AppTest {

    private static void saveLocation(String label, String code) {
        // commit writes synchronously, so the preferences are on disk before launch reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("location", 0).edit()
                .putString("label", label).putString("code", code).commit();
    }

    private static List<String> tiles(SpringboardActivity home) {
        GridView grid = (GridView) home.findViewById(R.id.GridView01);
        List<String> names = new ArrayList<>();
        // The tile names come from the adapter, not from laid-out views, so no layout pass is
        // needed.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) names.add(((Item) grid.getAdapter().getItem(i)).getName());
        return names;
    }

    @Test
    public void homeShowsTheSavedLocationWithItsTilesAndTheme() throws Exception {
        saveLocation("Greenville Public Library", "gvl");
        SpringboardActivity home = launch();

        assertEquals("Greenville Public Library", home.getSupportActionBar().getTitle().toString());
        TextView banner = (TextView) home.findViewById(R.id.menuLocation);
        assertEquals("Greenville Public Library", banner.getText().toString());
        // The banner background must be a ColorDrawable of the location's theme colour.
        assertEquals(0xffeef8f0, ((ColorDrawable) banner.getBackground()).getColor());
        assertEquals(Arrays.asList("Catalog Search", "Requested Items", "Checked Out", "Times and Locations",
                "New Titles", "Events", "Fines", "Blocks", "Minrva Updates"), tiles(home));
        // The logo address ends with the saved location code.
        assertEquals("http://localhost:8765/logo/gvl", MinrvaApp.logo);
        // The logo image loads asynchronously, so the test waits until it is set.
        waitFor(() -> MinrvaApp.getLogo() != null);
    }

    @Test
    public void serverDownGivesNetworkNotAvailableAndTheUpdatesTile() throws Exception {
        saveLocation("Greenville Public Library", "gvl");
        // The server is stopped before launch and always restarted in finally, so later tests
        // still have it.
        stopServer();
        try {
            SpringboardActivity home = launch();
            assertEquals("Network Not Available", ShadowToast.getTextOfLatestToast());
            // With nothing downloaded, the only tile left is Minrva Updates, and the colours are
            // the defaults.
            assertEquals(Arrays.asList("Minrva Updates"), tiles(home));
            assertEquals(MinrvaApp.getDefaultColors(), MinrvaApp.colors);
        } finally {
            startServer();
        }
    }

    @Test
    public void historyKeepsItsOrderAcrossStarts() throws Exception {
        // Items are added in the order 1001, 1002, 1003. After a new launch, 1003 is first and
        // 1001 is third, and the size is still three.
        for (String id : new String[] {"uiu_1001", "uiu_1002", "uiu_1003"}) {
            MinrvaApp.history.add(new HistoryItem(id, "", id, new Location("Main", "uc")));
        }
        MinrvaApp.saveHistory();
        launch();
        assertEquals("uiu_1003", MinrvaApp.history.get(0).id);
        assertEquals("uiu_1001", MinrvaApp.history.get(2).id);
        assertEquals(3, MinrvaApp.history.size());
    }
}
