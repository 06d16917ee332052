package edu.illinois.ugl.minrva.new_titles;

import android.support.v7.app.AppCompatActivity;

// SCAFFOLD: replaced by the screen of its area.
public class NewTitles extends AppCompatActivity {
}
