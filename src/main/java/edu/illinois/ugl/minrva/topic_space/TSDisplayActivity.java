/*
 * Reuses DisplayActivity to show a single record and applies the topic space title and theme again
 * each time the screen resumes.
 */
package edu.illinois.ugl.minrva.topic_space;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.display.DisplayActivity;

public class TSDisplayActivity extends DisplayActivity {
    @Override
    protected void onResume() {
        super.onResume();

        MinrvaApp.applyActivityTheme(getResources().getString(R.string.topic_space_title), this);
    }

    @Override
    public void onStop(){
        super.onStop();
    }
}
