/*
 * Loads startup state in the background and then hands control to the springboard screen. onCreate
 * starts LoadPreferences. Its onPreExecute gets the location and history preference files and the
 * menu URI on the UI thread. doInBackground then reads the saved location and history, downloads
 * the module list that filters the menu for the location's code, and downloads a theme pack for
 * that code. onPostExecute publishes menu, location and history to static MinrvaApp fields and
 * applies the theme. It then starts SpringboardActivity with a "startup" extra and finishes
 * itself. The outer fields unavailable and locAvailable are written during the background work and
 * read afterwards to decide on the network toast.
 */
package edu.illinois.ugl.minrva.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.core.theme.SimpleThemeColors;
import edu.illinois.ugl.minrva.core.theme.ThemePack;
import edu.illinois.ugl.minrva.history.models.History;
import edu.illinois.ugl.minrva.history.models.HistoryItem;
import edu.illinois.ugl.minrva.location.models.Location;
import edu.illinois.ugl.minrva.springboard.Springboard;
import edu.illinois.ugl.minrva.springboard.SpringboardActivity;
import edu.illinois.ugl.minrva.springboard.models.ModuleName;

import java.util.ArrayList;
import java.util.HashMap;

public class Splash extends AppCompatActivity {

	private Activity activity = this;
    private AppCompatActivity appCompatActivity = this;
	/**
	 * Set to 1 by downloadMenu when the module list could not be downloaded, and back to 0 once
	 * the toast has been shown.
	 */
	private int unavailable = 0;
	/**
	 * Assigned by loadLocation during doInBackground, so it already holds a value when
	 * onPostExecute unboxes it.
	 */
	private Boolean locAvailable = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		Log.d("", "Splash page");
		new LoadPreferences().execute();
	}

	private class LoadPreferences extends AsyncTask<Void, Void, Void> {
		private SharedPreferences loc_prefs;
        private SharedPreferences history_prefs;
        private Location loc;
		private Springboard menu;
        private History history;
		private String menu_filter_uri;
        private ThemePack themePack;
		
		@Override
		protected void onPreExecute() {
			// Only the preference handles are obtained here; the values are read later on the
			// background thread.
			loc_prefs = MinrvaApp.app.getSharedPreferences("location", MODE_PRIVATE);
            history_prefs = MinrvaApp.app.getSharedPreferences("history", MODE_PRIVATE);

			// Base URI from resources; doInBackground appends the location code to it.
			menu_filter_uri = getString(R.string.menu_items_list);
		}
		
		@Override
		protected Void doInBackground(Void ... params){
			// The location must be loaded first because its code selects both the menu filter and
			// the theme download.
			loc = loadLocation(loc_prefs);
            history = loadHistory(history_prefs);


			// For a base URI "B" and code "C", the request goes to "B/C".
			menu_filter_uri += ("/" + loc.code);
			menu = downloadMenu(menu_filter_uri);

            // downloadColors belongs to the outer activity, which the inner task can call
            // directly.
            themePack = downloadColors(loc.code);

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result){
			// The toast appears only when the menu download failed and a location had been saved.
			// With no saved location the default location is used and the failure passes without a
			// toast.
			if(Splash.this.unavailable == 1 && Splash.this.locAvailable){
				Toast.makeText(getApplicationContext(), "Network Not Available", Toast.LENGTH_LONG).show();
				unavailable = 0;
			}

			MinrvaApp.menu = menu;
			MinrvaApp.loc = loc;
            MinrvaApp.history = history;

            // This is the outer one-argument ThemePack overload, not the platform's setTheme(int).
            // It falls back to default colors when the theme download returned null.
            setTheme(themePack);

			Intent homeIntent = new Intent(Splash.this.activity, SpringboardActivity.class);
			// The "startup" extra tells SpringboardActivity to show its start dialog. finish
			// removes the splash from the back stack.
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			homeIntent.putExtra("startup", "startup");
			Splash.this.activity.startActivity(homeIntent);
			Splash.this.activity.finish();
		}
		
		private Location loadLocation(SharedPreferences prefs) {
			Location location = new Location();
			String label = prefs.getString("label", "");
			String code = prefs.getString("code", "");
			// An empty code, which is also the default when nothing was saved, counts as no saved
			// location.
			locAvailable = code.compareTo("") != 0;
			location.label = label;
			location.code = code;

			if(!locAvailable){
				// The label and code read above are discarded in favour of the app default.
				location = MinrvaApp.getDefaultLocation();
			}

			return location;
		}

        private History loadHistory(SharedPreferences prefs){
            History history = new History();

            // Slots are read from 19 down to 0, so slot 19 is added first. Every one of the 20
            // slots yields an item, even one never saved, which gets an empty id, a "stub"
            // thumbnail and the title "No Title".
            for(int i = 19; i >= 0; i--){
                String id = prefs.getString("id" + i,"");
                String thumbnail = prefs.getString("thumbnail" + i, "stub");
                String title = prefs.getString("title" + i, "No Title");
                String label = prefs.getString("loc_label" + i, "");
                String code = prefs.getString("loc_code" + i, "");

                Location location = new Location();
                location.label = label;
                location.code = code;

                HistoryItem hi = new HistoryItem();
                hi.id = id;
                hi.thumbnail = thumbnail;
                hi.title = title;
                hi.location = location;

                history.add(hi);
            }

            return history;
        }
		
		private Springboard downloadMenu(String uri){
			Springboard menu =  new Springboard(getResources());
			// A null result is treated as a failed download.
			ModuleName[] available_items = HTTP.downloadObjects(uri, ModuleName[].class);

			if(available_items == null){
				// The fallback list holds one module named by the news_feed_name resource.
				// refreshMenu then keeps only the tiles whose name matches that string.
				unavailable = 1; // Not able to retrieve data from servers
				ModuleName defaultModule = new ModuleName();
				defaultModule.setName(getString(R.string.news_feed_name));
				available_items = new ModuleName[]{defaultModule};
			}
			
			menu.refreshMenu(available_items);
			return menu;
		}
	}

    private ThemePack downloadColors(String loc){
        // The colors_list resource is a format string, and the location code is substituted into
        // it.
        String colorUri = String.format(activity.getString(R.string.colors_list), loc);
        Log.d("", "Color Uri: " + colorUri);
        ThemePack themePack = HTTP.downloadObject(colorUri, ThemePack.class);

        return themePack;
    }

    private void setTheme(ThemePack themePack){
        if(themePack != null){
            ArrayList<SimpleThemeColors> simpleThemeColors = themePack.getSimple_theme_colors();
            HashMap<Integer, String> colors = new HashMap<>();
            String displayName = themePack.getDisplay_name();
            String logo = themePack.getLogo();

            // Builds a map from color id to hex. If two entries share an id, the later one
            // overwrites the earlier.
            for(int i = 0; i < simpleThemeColors.size(); i++){
                colors.put(simpleThemeColors.get(i).getColor_id(),
                        simpleThemeColors.get(i).getHex());
            }
            Log.d("", "This is the logo from splash..." + logo);

            // Title and logo change only when a theme pack arrived; otherwise they keep their
            // previous values and only the colors are reset.
            MinrvaApp.colors = colors;
            MinrvaApp.title = displayName;
            MinrvaApp.logo = logo;
        }else{
            MinrvaApp.colors = MinrvaApp.getDefaultColors();
            Log.d("", "Wait themepack is null?");
        }
    }
}
