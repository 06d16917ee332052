package edu.illinois.ugl.minrva.catalog;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.display.DisplayActivity;

/** A record opened from Catalog Search, under the module's own bar as every module's record screen is. */
public class CatalogDisplayActivity extends DisplayActivity {

    @Override
    protected void onResume() {
        super.onResume();
        MinrvaApp.applyActivityTheme(getResources().getString(R.string.catalog_title), this);
    }
}
