/*
 * Reuses the general display screen for a reserve and, on every resume, reapplies the theme with
 * the Reserves title.
 */
package edu.illinois.ugl.minrva.reserves;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.display.DisplayActivity;

/**
 * The Reserves display activity which calls the DisplayActivity
 * 
 */
public class ReservesDisplayActivity extends DisplayActivity {
	
	@Override
	protected void onResume() {
		super.onResume();
		MinrvaApp.applyActivityTheme(getResources().getString(R.string.reserves_title),this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
