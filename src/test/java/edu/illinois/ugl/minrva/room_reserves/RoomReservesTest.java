package edu.illinois.ugl.minrva.room_reserves;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.catalog.DiscoveryTest;

public class RoomReservesTest extends DiscoveryTest {

    @Test
    public void theLocationsRoomsShowTheirFreeAndBookedTimes() throws Exception {
        RoomReserves rooms = tile("uc", 7);
        ListView list = (ListView) rooms.findViewById(R.id.room_reserves_list);
        waitFor(() -> list.getCount() == 5);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Room 101 (4 seats)", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("Free: 08:00 AM - 10:00 AM, 12:00 PM - 03:00 PM, 04:00 PM - 10:00 PM",
                ((TextView) first.findViewById(R.id.time_available)).getText().toString());
        assertEquals("Booked: 10:00 AM - 12:00 PM, 03:00 PM - 04:00 PM",
                ((TextView) first.findViewById(R.id.time_reserved)).getText().toString());
        View free = list.getAdapter().getView(2, null, list);
        assertEquals("Room 214 (8 seats)", ((TextView) free.findViewById(R.id.title)).getText().toString());
        assertEquals("Booked: none", ((TextView) free.findViewById(R.id.time_reserved)).getText().toString());
    }
}
