/*
 * Downloads the module list and theme pack for the location in MinrvaApp.loc and applies them to
 * the app's global state. onPreExecute builds both request URIs on the UI thread from resource
 * strings and the location code. doInBackground fetches the two in turn and wraps them in a
 * SimpleLocationSettings. onPostExecute stores the theme's colors, title and logo in MinrvaApp,
 * then rebuilds the menu, goes home and finishes the calling activity when modules arrived.
 */
package edu.illinois.ugl.minrva.location;

import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.core.theme.SimpleThemeColors;
import edu.illinois.ugl.minrva.core.theme.ThemePack;
import edu.illinois.ugl.minrva.location.models.SimpleLocationSettings;
import edu.illinois.ugl.minrva.springboard.models.ModuleName;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateLocationTheme extends AsyncTask<Void, Void, SimpleLocationSettings> {

    public AppCompatActivity activity;

    private String modulesUri;
    private String colorUri;

    public UpdateLocationTheme(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // The modules URI gets the code as an added path segment, while the colors resource string
        // is itself the format, so the code lands wherever that string puts its placeholder.
        modulesUri = String.format(activity.getString(R.string.menu_items_list) + "/%s", MinrvaApp.loc.code);
        colorUri = String.format(activity.getString(R.string.colors_list), MinrvaApp.loc.code);
    }

    @Override
    protected SimpleLocationSettings doInBackground(Void... v) {
        ModuleName[] modules = HTTP.downloadObjects(modulesUri, ModuleName[].class);
        ThemePack tp = HTTP.downloadObject(colorUri, ThemePack.class);

        return new SimpleLocationSettings(modules, tp);
    }

    @Override
    protected void onPostExecute(SimpleLocationSettings sls) {

        // Only when both parts are missing is the whole update treated as a network failure; a
        // single missing part is handled in the branches below.
        if (sls == null || (sls.getThemePack() == null &&
                sls.getAvailModules() == null)) {
            // No internet. Set the current context, which is the Locations Activity.
            Toast.makeText(activity, "Network Not Available", Toast.LENGTH_LONG).show();
        } else {
            if (sls.getThemePack() != null) {
                ThemePack tp = sls.getThemePack();
                ArrayList<SimpleThemeColors> stci = tp.getSimple_theme_colors();

                HashMap<Integer, String> colors = new HashMap<>();
                String title = tp.getDisplay_name();
                String logo = tp.getLogo();

                // Each color id maps to its hex string, so a duplicate id keeps the last hex
                // listed; the new map then replaces MinrvaApp.colors as a whole.
                for (int i = 0; i < stci.size(); i++)
                    colors.put(stci.get(i).getColor_id(), stci.get(i).getHex());

                MinrvaApp.colors = colors;
                MinrvaApp.title = title;
                MinrvaApp.logo = logo;
            }

            if (sls.getAvailModules() != null) {
                ModuleName[] names = sls.getAvailModules();

                // The menu is refreshed before going home so the home screen shows the new
                // location's modules, and finishing the activity takes the location picker off the
                // back stack.
                MinrvaApp.menu.refreshMenu(names);

                MinrvaApp.home(this.activity);
                activity.finish();
            } else {
                // A theme that did arrive has already been applied at this point, but the activity
                // stays open.
                Toast.makeText(activity, "Network Not Available", Toast.LENGTH_LONG).show();
            }
        }
    }
}
