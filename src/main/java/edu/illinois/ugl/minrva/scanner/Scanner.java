package edu.illinois.ugl.minrva.scanner;

import android.support.v7.app.AppCompatActivity;

// SCAFFOLD: replaced by the screen of its area.
public class Scanner extends AppCompatActivity {
}
