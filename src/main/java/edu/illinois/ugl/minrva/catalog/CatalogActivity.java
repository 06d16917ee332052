package edu.illinois.ugl.minrva.catalog;

import android.support.v7.app.AppCompatActivity;

// SCAFFOLD: replaced by the screen of its area.
public class CatalogActivity extends AppCompatActivity {
}
