package edu.illinois.ugl.minrva.journals;

import android.support.v7.app.AppCompatActivity;

// SCAFFOLD: replaced by the screen of its area.
public class Journals extends AppCompatActivity {
}
