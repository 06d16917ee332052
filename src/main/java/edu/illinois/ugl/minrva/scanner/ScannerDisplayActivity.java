package edu.illinois.ugl.minrva.scanner;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.display.DisplayActivity;

/** A record opened from the Scanner, under the module's own bar as every module's record screen is. */
public class ScannerDisplayActivity extends DisplayActivity {

    @Override
    protected void onResume() {
        super.onResume();
        MinrvaApp.applyActivityTheme(getResources().getString(R.string.scanner_title), this);
    }
}
