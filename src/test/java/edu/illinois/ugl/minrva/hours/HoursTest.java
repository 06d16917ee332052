/*
 * Tests the hours screen in two ways. Through the UI, it signs in, opens the screen from a tile,
 * and checks the library headers, each day's lines and that expanding one group collapses the
 * other. Through prepareListData, fed an AllTimes parsed by Gson, it checks how each day's time
 * string is rendered. prepareListData fills listDataHeader, listDataChild and treeMap, and the
 * tests read these fields directly.
 */
package edu.illinois.ugl.minrva.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Locale;

import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.catalog.DiscoveryTest;
import edu.illinois.ugl.minrva.hours.models.AllTimes;

public class HoursTest extends DiscoveryTest {

    @Test
    public void eachLibraryShowsItsWeekOneGroupOpenAtATime() throws Exception {
        logIn("ada", "analytical");
        HoursActivity hours = tile("uc", 6);
        loaded();
        ExpandableListView list = (ExpandableListView) hours.findViewById(R.id.lvExp);
        assertEquals(Arrays.asList("Law Library", "Main Library", "Undergraduate Library"), hours.listDataHeader);

        // Group 0 is the first flat position when nothing is expanded, so position 0 expands it.
        list.performItemClick(null, 0, 0);
        assertTrue(list.isGroupExpanded(0));
        // the Law Library opens 08:00-12:00 and 13:00-17:00 on weekdays and closes at weekends
        for (int k = 0; k < 8; k++) {
            LocalDate day = LocalDate.now().plusDays(k);
            String name = k == 0 ? "Today:" : day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + ":";
            boolean weekend = day.getDayOfWeek().getValue() > 5;
            TextView line = (TextView) list.getExpandableListAdapter().getChildView(0, k, false, null, list).findViewById(R.id.info);
            assertEquals(name + (weekend ? " Closed" : "\n08:00 AM - 12:00 PM\n01:00 PM - 05:00 PM"), line.getText().toString());
        }

        // Group 1's flat position is looked up because group 0's open children shift it down.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
        assertTrue(list.isGroupExpanded(1));
        // Expanding one group collapses the one that was open.
        assertFalse(list.isGroupExpanded(0));
    }

    @Test
    public void closedAllDayAndSplitDaysReadAsTheyAre() {
        // The first entry, which has no days, gives no header; the second entry's padded name is
        // trimmed to Law Library.
        AllTimes times = new Gson().fromJson("{timeAndLocArray: [{library_name: 'Ask a Librarian', currentTime: '2026-12-07T09:00',"
                + " eightDays: []}, {library_name: ' Law Library ', currentTime: '2026-12-14T09:00', open: true, eightDays:"
                + " ['0000-0000', 'closed', '0800-1200,1300-1700', '0930-2100', '', '0000-0000,1900-2200', '1300-0100', '0800-1700']}]}",
                AllTimes.class);
        // The activity is built without setup, so onCreate does not run and only prepareListData
        // fills the lists.
        HoursActivity hours = Robolectric.buildActivity(HoursActivity.class).get();
        hours.prepareListData(times);
        assertEquals(Arrays.asList("Law Library"), hours.listDataHeader);
        // Labels start from today's weekday; 0000-0000 alone reads Open 24 Hours, both "closed"
        // and an empty string read Closed, and comma-separated spans go on separate lines. A span
        // past midnight such as 1300-0100 stays a single span, and 0000-0000 inside a split day
        // prints as 12:00 AM - 12:00 AM.
        assertEquals(Arrays.asList("<b>Today:</b> Open 24 Hours", "Tuesday: Closed",
                "Wednesday:<br>08:00 AM - 12:00 PM<br>01:00 PM - 05:00 PM", "Thursday: 09:30 AM - 09:00 PM",
                "Friday: Closed", "Saturday:<br>12:00 AM - 12:00 AM<br>07:00 PM - 10:00 PM",
                "Sunday: 01:00 PM - 01:00 AM", "Monday: 08:00 AM - 05:00 PM"), hours.listDataChild.get("Law Library"));
        // treeMap holds each library's open flag, true here as given in the JSON.
        assertTrue(hours.treeMap.get("Law Library"));
    }
}
