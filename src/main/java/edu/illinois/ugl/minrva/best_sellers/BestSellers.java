package edu.illinois.ugl.minrva.best_sellers;

import android.support.v7.app.AppCompatActivity;

// SCAFFOLD: replaced by the screen of its area.
public class BestSellers extends AppCompatActivity {
}
