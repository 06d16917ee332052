/*
 * Home screen that shows a location banner and a grid of the modules in MinrvaApp.menu. If that
 * static menu is missing, it sends the user back through Splash. Tapping a tile starts the tile's
 * activity class. The options menu opens history, location or about screens, or toggles the login
 * state. The login state is read from the "VuFind" preferences each time it is needed. Login goes
 * through AuthFormActivity for a result, and logout clears those preferences. Both end in refresh,
 * which restarts this activity without the "startup" extra, so the start dialog is not shown
 * again.
 */
package edu.illinois.ugl.minrva.springboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.about_minrva.AboutMinrvaActivity;
import edu.illinois.ugl.minrva.auth.AuthFormActivity;
import edu.illinois.ugl.minrva.auth.models.AccCreds;
import edu.illinois.ugl.minrva.core.start_dialog.StartDialog;
import edu.illinois.ugl.minrva.history.HistoryActivity;
import edu.illinois.ugl.minrva.location.LocationActivity;
import edu.illinois.ugl.minrva.splash.Splash;
import edu.illinois.ugl.minrva.springboard.adapter.MinrvaGridAdapter;
import edu.illinois.ugl.minrva.springboard.models.Item;

public class SpringboardActivity extends AppCompatActivity 
								 implements AdapterView.OnItemClickListener {

	/**
	 * Read once when the activity object is constructed, so a later theme change only affects new
	 * instances.
	 */
	private final int LOC_BANNER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.SP_BACKGROUND_COLOR);
	private final int LOC_BANNER_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.SP_TEXT_COLOR);
	private final int LOC_BANNER_BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spring_board);
		
		// Only Splash sets this extra, and refresh removes it. The dialog is shown before the menu
		// check below.
		if(getIntent().getStringExtra("startup") != null){
			StartDialog sd = new StartDialog();
			sd.showDialog(this);
		}

		// Without a static menu there is nothing to show, so Splash reloads state and this
		// activity closes without building its views.
		if(MinrvaApp.menu == null){
			Intent intent = new Intent(this, Splash.class);
			startActivity(intent);
			finish();
		}else{
			MinrvaApp.setMenuLogo(this);
			initLocBannner();
			initGridView();
			MinrvaApp.applyActivityTheme(MinrvaApp.title, this);
		}
	}
	
	private void initLocBannner(){
		TextView tv = (TextView) findViewById(R.id.menuLocation);
		tv.setBackgroundColor(LOC_BANNER_COLOR);
        tv.setTextColor(LOC_BANNER_TEXT_COLOR);

		// The label comes from the location Splash stored in MinrvaApp.loc.
		String currentLocation = MinrvaApp.loc.label;
        tv.setText(currentLocation);
        View div = findViewById(R.id.div);
        div.setBackgroundColor(LOC_BANNER_BORDER_COLOR);
	}
	
	private void initGridView(){
		GridView gridview = (GridView) findViewById(R.id.GridView01);
        // The adapter and onItemClick both index MinrvaApp.menu, so a grid position maps to the
        // same Item in both.
        MinrvaGridAdapter mga = new MinrvaGridAdapter(this, MinrvaApp.menu);
        gridview.setAdapter(mga);
        gridview.setOnItemClickListener(this);
	}
        
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Item item = MinrvaApp.menu.get(position);
        Intent intent = new Intent(this, item.getCls());
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        // The title is re-evaluated whenever the menu is created. refresh restarts the activity so
        // a changed login state shows here.
        String s = isLoggedIn() ? "Logout" : "Login";
        MenuItem authItem = menu.findItem(R.id.action_bar_auth);
        authItem.setTitle(s);

        MinrvaApp.applyMenuOptionsTheme(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean handled;
        switch (item.getItemId()) {

            case R.id.action_bar_history:
                handled = true;
                Intent hintent = new Intent(this, HistoryActivity.class);
                startActivity(hintent);
                break;

            case R.id.action_bar_location:
                handled = true;
                Intent intent = new Intent(this, LocationActivity.class);
                startActivity(intent);
                break;

            case R.id.action_bar_info:
                handled = true;
                Intent info_intent = new Intent(this, AboutMinrvaActivity.class);
                startActivity(info_intent);
                break;

            case R.id.action_bar_auth:
                handled = true;
                // The same item logs in or out depending on the stored credentials.
                if (isLoggedIn()) logout(); else login();
                break;

            default:
                // Unhandled items go to the superclass, and its result is returned.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any returning activity result goes through this check.
        super.onActivityResult(requestCode, resultCode, data);
        AccCreds creds = new AccCreds();
        // A null intent leaves all three fields empty. The activity restarts only when isValid
        // accepts the credentials.
        creds.type = data == null ? "":data.getStringExtra("type");
        creds.username = data == null ? "":data.getStringExtra("username");
        creds.password = data == null ? "":data.getStringExtra("password");

        if (creds.isValid()) {
            refresh();
        }
    }

    // -- AUTH -- //

    public boolean isLoggedIn() {
        SharedPreferences prefs = getSharedPreferences("VuFind", MODE_PRIVATE);
        AccCreds creds = new AccCreds();
        creds.type = "VuFind";
        // Missing keys default to empty strings, and isValid then decides the result.
        creds.username = prefs == null ? "":prefs.getString("username", "");
        creds.password = prefs == null ? "":prefs.getString("password", "");
        return creds.isValid();
    }

    private void login() {
        Intent intent = new Intent(this, AuthFormActivity.class);
        // Request code 1. onActivityResult does not distinguish it from other codes.
        startActivityForResult(intent, 1);
    }
    private void logout() {
        SharedPreferences preferences = getSharedPreferences("VuFind", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // clear removes every key in the "VuFind" file, and commit writes synchronously, so the
        // restarted activity's isLoggedIn sees no credentials.
        editor.clear();
        editor.commit();
        refresh();
    }

    private void refresh() {
        finish();
        // The extra is removed before restarting with the same intent so the start dialog does not
        // reappear.
        getIntent().removeExtra("startup");
        startActivity(getIntent());
    }
}
