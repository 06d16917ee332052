package edu.illinois.ugl.minrva.tech;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.display.DisplayActivity;

public class TechDisplayActivity extends DisplayActivity {

	/**
	 * onResume()
	 * 
	 * Repeats tasks to be run when this activity is shown to user
	 */
	@Override
	protected void onResume() {
		// The theme is reapplied after super on every resume, so the title is set whenever the
		// screen returns.
		super.onResume();

		// Applies Theme
		MinrvaApp.applyActivityTheme(getResources().getString(R.string.tech_title), this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
