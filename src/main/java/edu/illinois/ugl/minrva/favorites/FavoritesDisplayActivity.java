/*
 * Displays a favorite's record through DisplayActivity, switching off history recording and
 * applying the Favorites theme every time it resumes.
 */
package edu.illinois.ugl.minrva.favorites;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.display.DisplayActivity;

public class FavoritesDisplayActivity extends DisplayActivity {

    @Override
    protected void onResume() {
    	super.setRecordHistory(false);
        super.onResume();
        
        //Apply "Favorites" theming
        MinrvaApp.applyActivityTheme(getResources().getString(R.string.favorites_title), this);
    }

    @Override
    public void onStop(){
        super.onStop();
    }
}
