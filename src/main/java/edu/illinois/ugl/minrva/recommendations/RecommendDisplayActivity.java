/*
 * Recommendation item screen that, after the parent's resume work, reapplies the recommendations
 * title and theme each time it resumes.
 */
package edu.illinois.ugl.minrva.recommendations;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.display.DisplayActivity;

public class RecommendDisplayActivity extends DisplayActivity {
	
	@Override
	protected void onResume() {
		
		super.onResume();

		MinrvaApp.applyActivityTheme(getResources().getString(R.string.recommendations_title), this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
