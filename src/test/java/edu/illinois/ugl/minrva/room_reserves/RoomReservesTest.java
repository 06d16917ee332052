/*
 * Checks that the room reservation screen shows each room with its seat count and its free and
 * booked times.
 */
package edu.illinois.ugl.minrva.room_reserves;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.catalog.DiscoveryTest;

public class RoomReservesTest extends DiscoveryTest {

    @Test
    public void theLocationsRoomsShowTheirFreeAndBookedTimes() throws Exception {
        RoomReserves rooms = tile("uc", 7);
        ListView list = (ListView) rooms.findViewById(R.id.room_reserves_list);
        waitFor(() -> list.getCount() == 5);
        View first = row(list, 0);
        assertEquals("Room 101 (4 seats)", text(first, R.id.title));
        // Times are 12-hour with AM/PM, and ranges are separated by commas. For room 101, the free
        // and booked ranges interleave: free 8 to 10 AM, booked 10 to 12, free 12 to 3 PM, booked
        // 3 to 4, and free 4 to 10 PM.
        assertEquals("Free: 08:00 AM - 10:00 AM, 12:00 PM - 03:00 PM, 04:00 PM - 10:00 PM", text(first, R.id.time_available));
        assertEquals("Booked: 10:00 AM - 12:00 PM, 03:00 PM - 04:00 PM", text(first, R.id.time_reserved));
        View free = row(list, 2);
        assertEquals("Room 214 (8 seats)", text(free, R.id.title));
        // A room with no bookings shows the word none instead of an empty list.
        assertEquals("Booked: none", text(free, R.id.time_reserved));
    }
}
