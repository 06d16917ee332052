/*
 * Drives the Wayfinder screens under Robolectric: a user logs in, views catalog records so that
 * they enter MinrvaApp.history, and opens the Wayfinder tile, which shows the viewed item's floor
 * map; beacons placed in the static BeaconManager.IN_RANGE list are then turned into a user
 * position on the LibraryMap. The helpers build this state in a fixed order: log in and launch,
 * view records, add beacons, and only then open Wayfinder. Further tests cover the items-near-me
 * list, recreating that screen while it loads, and the metres-to-pixels scale of the map.
 */
package edu.illinois.ugl.minrva.wayfinder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import edu.illinois.ugl.minrva.AppTest;
import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.auth.AuthFormActivity;
import edu.illinois.ugl.minrva.display.DisplayActivity;
import edu.illinois.ugl.minrva.springboard.SpringboardActivity;
import edu.illinois.ugl.minrva.wayfinder.models.BeaconDict;
import edu.illinois.ugl.minrva.wayfinder.view.LibraryMap;

public class WayfinderTest extends AppTest {

    /** Measured power of the test beacons: their rssi at 1 m. */
    private static final int POWER = -59;

    @After
    public void clearBeacons() {
        // IN_RANGE is static, so beacons left in it by one test would still be heard in the next.
        BeaconManager.IN_RANGE.clear();
    }

    /** Opens the Wayfinder tile of the home screen, through the login gate as ada. */
    private Wayfinder openWayfinder(SpringboardActivity home) throws Exception {
        // Looks up the tile by its activity class rather than by a fixed position in
        // MinrvaApp.menu.
        int tile = 0;
        while (MinrvaApp.menu.get(tile).getCls() != Wayfinder.class) tile++;
        ((GridView) home.findViewById(R.id.GridView01)).performItemClick(null, tile, tile);
        Wayfinder wayfinder = next(home);
        // The login form that Wayfinder started is captured before the form runs, so that its
        // intent can be paired with the form's result below.
        ShadowActivity.IntentForResult login = shadowOf(wayfinder).peekNextStartedActivityForResult();
        AuthFormActivity form = next(wayfinder);
        // Waiting until the form is finishing means its result code and result intent are final
        // before they are handed back.
        waitFor(form::isFinishing);
        // Robolectric does not pass one activity's result to another by itself, so the form's
        // result is delivered to Wayfinder by hand, as if it had come back from
        // startActivityForResult.
        shadowOf(wayfinder).receiveResult(login.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // Runs the main-looper tasks that the result posted, so Wayfinder has reacted to the login
        // before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return wayfinder;
    }

    /** Views the records in a display screen, as the catalog does, so that they enter the history. */
    private void view(String... ids) throws Exception {
        for (String id : ids) {
            int before = MinrvaApp.history.size();
            MinrvaApp.id = id;
            Robolectric.buildActivity(DisplayActivity.class).setup();
            // Waiting for the history to grow before the next id keeps the records in the order
            // given, which the spinner order in mapShowsWhereTheViewedItemStands depends on.
            waitFor(() -> MinrvaApp.history.size() > before);
        }
    }

    /** A beacon of the library, heard with the rssi of the given distance. */
    private static Beacon beacon(int minor, double metres) {
        // Inverts the log-distance model with exponent 2: rssi = power - 20 log10(m), rounded to a
        // whole dB. For 7.5 m that gives -59 - 17.5 = -76.5, which rounds to -76, and reading -76
        // back gives 10^(17/20), about 7.08 m.
        return new Beacon(BeaconDict.MINRVA_UUID, 1, minor, POWER, (int) Math.round(POWER - 20 * Math.log10(metres)));
    }

    /** The user stands at (20, 27.5) of the aisle; beacons 5, 4, 2, 1 hang 7.5, 15, 23.7 and 27 m away. */
    private Wayfinder locatedAtAisle() throws Exception {
        logIn("ada", "analytical");
        SpringboardActivity home = launch();
        // uiu_1005 is Great Expectations, on shelf 5, so its floor map is the one Wayfinder shows.
        view("uiu_1005");
        BeaconManager.IN_RANGE.add(beacon(5, 7.5));
        BeaconManager.IN_RANGE.add(beacon(4, 15));
        BeaconManager.IN_RANGE.add(beacon(2, Math.hypot(7.5, 22.5)));
        BeaconManager.IN_RANGE.add(beacon(1, Math.hypot(15, 22.5)));
        // A beacon with a different UUID but the same minor as beacon 5, heard at 1 m because its
        // rssi equals its measured power; the position asserted later stays near (20, 27.5) only
        // if this beacon is left out.
        BeaconManager.IN_RANGE.add(new Beacon(UUID.randomUUID(), 1, 5, POWER, POWER));
        Wayfinder wayfinder = openWayfinder(home);
        LibraryMap map = (LibraryMap) wayfinder.findViewById(R.id.displayCanvas);
        // the item's map, then the next scan of the radio draws the user on it
        waitFor(() -> map.getDrawable() != null);
        layOut();
        return wayfinder;
    }

    /** The list position of the near-me row of the record. */
    private static int position(ListView list, String id) throws Exception {
        // Only the even positions are read as record rows; an id that is not found fails with an
        // AssertionError that names it.
        for (int i = 0; i < list.getAdapter().getCount(); i += 2) {
            if (((JSONObject) list.getAdapter().getItem(i)).getString("bibId").equals(id)) return i;
        }
        throw new AssertionError(id + " not near");
    }

    @Test
    public void mapShowsWhereTheViewedItemStands() throws Exception {
        logIn("ada", "analytical");
        SpringboardActivity home = launch();
        Wayfinder empty = openWayfinder(home);
        // With nothing viewed yet, opening Wayfinder shows the search prompt, disables the history
        // spinner and hides the zoom controls; no_button closes the prompt before the screen is
        // finished.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString()
                .startsWith("Please first search"));
        assertFalse(empty.findViewById(R.id.historySpinner).isEnabled());
        assertEquals(View.GONE, empty.findViewById(R.id.zoomInBtn).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.no_button).performClick();
        empty.finish();

        // Viewed in this order, the spinner puts the last record viewed first: uiu_1005, Great
        // Expectations, is shown first, and uiu_1003, Frankenstein, is at index 1.
        view("uiu_1003", "uiu_1005");
        Wayfinder wayfinder = openWayfinder(home);
        Spinner spinner = (Spinner) wayfinder.findViewById(R.id.historySpinner);
        assertEquals(2, spinner.getCount());
        LibraryMap map = (LibraryMap) wayfinder.findViewById(R.id.displayCanvas);
        // The item's text and the map drawable arrive separately, so the test waits for both.
        waitFor(() -> text(wayfinder, R.id.itemTitle).equals("Title: Great Expectations") && map.getDrawable() != null);
        assertEquals("Call Number: PR4560 .A1 1861", text(wayfinder, R.id.itemCallNum));
        assertEquals("Shelf Number: 5", text(wayfinder, R.id.itemShelfNum));
        // The 550 px width matches the scale that floorMetresMapToPixelsOfThe550PixelMap checks.
        assertEquals(550, map.getDrawable().getIntrinsicWidth());

        spinner.setSelection(1);
        waitFor(() -> text(wayfinder, R.id.itemTitle).equals("Title: Frankenstein"));
        assertEquals("Shelf Number: 3", text(wayfinder, R.id.itemShelfNum));

        wayfinder.findViewById(R.id.zoomInBtn).performClick();
        // Zooming in from 1 gives 1.1, and zooming out again gives 1.
        assertEquals(1.1f, map.getCurrentZoom(), 1e-4);
        wayfinder.findViewById(R.id.zoomOutBtn).performClick();
        assertEquals(1f, map.getCurrentZoom(), 1e-4);
    }

    @Test
    public void beaconsInRangePlaceTheUserOnTheMap() throws Exception {
        Wayfinder wayfinder = locatedAtAisle();
        LibraryMap map = (LibraryMap) wayfinder.findViewById(R.id.displayCanvas);
        float[] user = map.getUserCoords();
        // within a cell of the floor grid: the radio gives whole dB, a tenth of the distance
        assertEquals(20, user[0], 2.5);
        assertEquals(27.5, user[1], 2.5);

        Button recenter = (Button) wayfinder.findViewById(R.id.zoomResetBtn);
        assertEquals(View.VISIBLE, recenter.getVisibility());
        // The first press turns auto-centre on and sets the zoom to 1.5; the second press turns it
        // off again.
        recenter.performClick();
        assertEquals("Auto Center: ON", ShadowToast.getTextOfLatestToast());
        assertEquals(1.5f, map.getCurrentZoom(), 1e-4);
        recenter.performClick();
        assertEquals("Auto Center: OFF", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itemsNearMeOpenTheRecordOrTheEbookPage() throws Exception {
        Wayfinder wayfinder = locatedAtAisle();
        wayfinder.findViewById(R.id.itemRecsBtn).performClick();
        RecsActivity recs = next(wayfinder);
        ListView list = (ListView) recs.findViewById(R.id.RecsList);
        // The list is complete once it has 8 rows for this position.
        waitFor(() -> list.getAdapter().getCount() == 8);
        // uiu_1003 opens a web page rather than the record display, as the second click below
        // shows.
        int book = position(list, "uiu_1005"), ebook = position(list, "uiu_1003");
        View row = list.getAdapter().getView(book, null, list);
        assertEquals("Great Expectations", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.info)).getText().toString().contains("Shelf 5"));

        list.performItemClick(null, book, book);
        // Clicking a record row stores its bibId in the shared MinrvaApp.id before the display
        // screen opens.
        assertEquals("uiu_1005", MinrvaApp.id);
        WayfinderDisplayActivity display = next(recs);
        waitFor(() -> text(display, R.id.title).equals("Great Expectations"));

        list.performItemClick(null, ebook, ebook);
        WebActivity web = next(recs);
        WebView page = (WebView) web.findViewById(R.id.webView);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The web page loads the online_access route of the local library service for that id.
        assertEquals("http://localhost:8765/online_access/uiu_1003", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void turningTheNearMeScreenWhileItLoadsTakesTheDialogDownAndKeepsTheCoordinates() throws Exception {
        // Holds the background downloads so that the loading dialog is still up when the activity
        // is recreated.
        PausedExecutorService held = holdDownloads();
        Intent intent = new Intent(MinrvaApp.app, RecsActivity.class).putExtra("userCoords", new float[]{20, 27.5f});
        ActivityController<RecsActivity> recs = Robolectric.buildActivity(RecsActivity.class, intent).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Recreating the activity, as a screen rotation does, has to take the old dialog down, or
        // its window would outlive the destroyed activity.
        recs.recreate();
        assertFalse(loading.isShowing());

        // The held downloads are released only after recreation, so filling all 8 rows shows that
        // the new activity still has the userCoords extra.
        held.runAll();
        ListView list = (ListView) recs.get().findViewById(R.id.RecsList);
        waitFor(() -> list.getAdapter().getCount() == 8);
    }

    @Test
    public void floorMetresMapToPixelsOfThe550PixelMap() {
        LibraryMap map = new LibraryMap(RuntimeEnvironment.getApplication(), null);
        // The scale is 10 px per floor metre: 27.5 m becomes 275 px, 16.25 m becomes 162.5 px, and
        // a 55 m floor fills the whole 550 px map.
        assertArrayEquals(new float[]{275, 162.5f}, map.translateCoords(new double[]{27.5, 16.25}), 0);
        assertArrayEquals(new float[]{550, 550}, map.translateCoords(new double[]{55, 55}), 0);
    }
}
