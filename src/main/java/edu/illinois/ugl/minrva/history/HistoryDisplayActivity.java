/*
 * Reuses DisplayActivity to show a record opened from history, turning off history recording
 * before the parent resumes and then retitling the screen.
 */
package edu.illinois.ugl.minrva.history;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.display.DisplayActivity;

public class HistoryDisplayActivity extends DisplayActivity {
    @Override
    protected void onResume() {
        // Set before super.onResume so the flag is already in place while the parent resumes.
        super.setRecordHistory(false);
        super.onResume();

        MinrvaApp.applyActivityTheme(getResources().getString(R.string.history_title), this);
    }

    @Override
    public void onStop(){
        super.onStop();
    }
}
