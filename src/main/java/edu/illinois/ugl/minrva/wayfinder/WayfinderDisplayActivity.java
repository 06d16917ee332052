/*
 * Shows a single item through the inherited display screen, reapplying the wayfinder title and
 * theme on every resume; RecsActivity sets MinrvaApp.id before opening it.
 */
package edu.illinois.ugl.minrva.wayfinder;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.display.DisplayActivity;

public class WayfinderDisplayActivity extends DisplayActivity {


    @Override
    protected void onResume() {
        super.onResume();
        MinrvaApp.applyActivityTheme(getResources().getString(R.string.wayfinder_title), this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
