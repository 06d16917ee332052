/*
 * Reuses the shared display screen for new titles, reapplying the app theme with the new-titles
 * title each time the activity resumes.
 */
package edu.illinois.ugl.minrva.new_titles;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.display.DisplayActivity;

/**
 * Display when viewing new titles.
 *
 */
public class NewTitlesDisplayActivity extends DisplayActivity {

	@Override
	protected void onResume() {

		super.onResume();
		
		// Runs after super.onResume() so the theme is reapplied on every return.
		MinrvaApp.applyActivityTheme(getResources().getString(R.string.new_titles_title), this);
		
		return;
	}

	@Override
	public void onStop() {

		super.onStop();
		return;
	}
}
