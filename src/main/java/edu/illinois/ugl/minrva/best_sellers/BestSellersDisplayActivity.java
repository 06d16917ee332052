package edu.illinois.ugl.minrva.best_sellers;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.display.DisplayActivity;

/** A record opened from Best Sellers, under the module's own bar as every module's record screen is. */
public class BestSellersDisplayActivity extends DisplayActivity {

    @Override
    protected void onResume() {
        super.onResume();
        MinrvaApp.applyActivityTheme(getResources().getString(R.string.best_sellers_title), this);
    }
}
