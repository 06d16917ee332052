/*
 * Covers the events feature, from the loading screen through the list and detail page, plus the
 * two helpers behind it. openEvents signs in, opens the loading screen and returns the list screen
 * it starts. The UI test then narrows that list with two spinners and the search box and opens a
 * row. Other tests check that a second visit is served with the server stopped, how
 * CacheManager.checktocache answers for missing, empty and aged cache files, and that DateParser
 * counts a start–end range once it overlaps its window.
 */
package edu.illinois.ugl.minrva.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.catalog.DiscoveryTest;
import edu.illinois.ugl.minrva.events.util.CacheManager;
import edu.illinois.ugl.minrva.events.util.DateParser;

public class EventsTest extends DiscoveryTest {

    /** Taps the Events tile, lets the loading screen hand its list on and the login gate pass. */
    private static EventsActivity openEvents() throws Exception {
        logIn("ada", "analytical");
        EventsLoadingActivity loading = tile("uc", 12);
        // The loading screen passes its list on by starting the next activity, so the test waits
        // for that start before screen takes it up.
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        return screen(loading);
    }

    private static void waitForRows(ListView list, int count) throws InterruptedException {
        // The count is waited for rather than read at once, because filtering does not finish
        // within the call that triggers it.
        waitFor(() -> list.getAdapter().getCount() == count);
    }

    @Test
    public void theEventsNarrowByDateTypeAndTitleAndOpenTheirPage() throws Exception {
        EventsActivity events = openEvents();
        ListView list = (ListView) events.findViewById(R.id.eventListView);
        // Eight events load before any filter applies.
        assertEquals(8, list.getAdapter().getCount());

        // Spinner item-selected callbacks are delivered on a layout pass, so layOut runs both
        // before and after the two selections.
        layOut();
        ((Spinner) events.findViewById(R.id.selectdate)).setSelection(4, false);
        ((Spinner) events.findViewById(R.id.selecttype)).setSelection(2, false);
        layOut();
        // Date choice 4 combined with type choice 2 leaves three rows, in this order.
        waitForRows(list, 3);
        assertEquals(Arrays.asList("Intro to Citation Managers", "Data Visualization with R",
                "Digital Humanities Workshop"), shown(list, R.id.title));

        ((EditText) events.findViewById(R.id.inputSearch)).setText("DATA");
        // The search ignores case, so "DATA" leaves only the row whose title holds "Data".
        waitForRows(list, 1);
        shadowOf(list).performItemClick(0);
        SingleItemActivity page = next(events);
        // The page receives title and info as intent extras, with the info labels written as HTML
        // bold tags.
        assertEquals("Data Visualization with R", page.getIntent().getStringExtra("title"));
        assertTrue(page.getIntent().getStringExtra("info").contains("<b> Location: </b>Main Library, Room 106"));
    }

    @Test
    public void aSecondVisitWithinTheCacheLifeNeedsNoServer() throws Exception {
        openEvents();
        // The server is stopped only for this check and restarted in the finally block, so later
        // tests still reach it.
        stopServer();
        try {
            // the tile starts the loading screen again, with no extras
            EventsLoadingActivity loading = Robolectric.buildActivity(EventsLoadingActivity.class).setup().get();
            // Built with no extras and with no server running, the loading screen still passes on
            // all eight events, taken from what the first visit cached.
            waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
            Intent handedOn = shadowOf(loading).getNextStartedActivity();
            assertEquals(8, handedOn.getParcelableArrayListExtra("Data").size());
        } finally {
            startServer();
        }
    }

    @Test
    public void theCacheIsFreshOnlyWhileYoungAndReadable() throws Exception {
        // The date file and the data file are separate files, and each case below changes one of
        // them; the argument is null throughout.
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File date = new File(dir, "date"), data = new File(dir, "data");
        CacheManager cache = new CacheManager(date, data);
        // With neither file present, checktocache gives -1 and readObject gives null instead of
        // throwing.
        assertEquals(-1, cache.checktocache(null));
        assertNull(cache.readObject(null));
        // A young stamp with no data file gives 1.
        writeLong(date, System.currentTimeMillis());
        assertEquals(1, cache.checktocache(null));
        // An empty data file exists but holds no object: checktocache now gives 0 while readObject
        // still returns null.
        new FileOutputStream(data).close();
        assertEquals(0, cache.checktocache(null));
        assertNull(cache.readObject(null));
        // A stamp 1000001 ms in the past turns the answer back to 1, even though the data file
        // exists.
        writeLong(date, System.currentTimeMillis() - 1000001);
        assertEquals(1, cache.checktocache(null));
    }

    private static void writeLong(File file, long value) throws Exception {
        // The stamp is a single long written through ObjectOutputStream; try-with-resources closes
        // the file before CacheManager reads it.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeLong(value);
        }
    }

    /** The date a number of days from now, as the events give it. */
    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over month and year ends, so day(30) or day(-9) stays a
        // valid date.
        c.add(Calendar.DAY_OF_MONTH, days);
        // The pattern uses the default locale for the month abbreviation, matching the parser's
        // df, which each check passes back in.
        return new SimpleDateFormat("MMM dd, yyyy").format(c.getTime());
    }

    @Test
    public void aRangeCountsWhenItOverlapsTheWindow() {
        // The second argument picks the window; with 2, a range that starts 3 days ago counts
        // whether it ends in 30 days or in 2, and a range of only day 5 counts.
        DateParser week = new DateParser("", 2);
        assertTrue(week.isDateWithinRange(day(-3), day(30), week.df));
        assertTrue(week.isDateWithinRange(day(-3), day(2), week.df));
        assertTrue(week.isDateWithinRange(day(5), day(5), week.df));
        // A range that ended 2 days ago, or one that starts 9 days ahead, falls outside this
        // window.
        assertFalse(week.isDateWithinRange(day(-9), day(-2), week.df));
        assertFalse(week.isDateWithinRange(day(9), day(12), week.df));
        // Text that does not parse as a date gives false rather than an exception.
        assertFalse(week.isDateWithinRange("soon", "later", week.df));
        DateParser today = new DateParser("", 1);
        // With 1, a range of today alone counts.
        assertTrue(today.isDateWithinRange(day(0), day(0), today.df));
        DateParser none = new DateParser("", 0);
        // With 0, any range counts, even one eighty days in the past.
        assertTrue(none.isDateWithinRange(day(-90), day(-80), none.df));
    }
}
