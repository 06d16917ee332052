package edu.illinois.ugl.minrva.blocks;

import android.support.v7.app.AppCompatActivity;

// SCAFFOLD: replaced by the screen of its area.
public class Blocks extends AppCompatActivity {
}
