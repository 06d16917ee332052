package edu.illinois.ugl.minrva.room_reserves;

import android.support.v7.app.AppCompatActivity;

// SCAFFOLD: replaced by the screen of its area.
public class RoomReserves extends AppCompatActivity {
}
