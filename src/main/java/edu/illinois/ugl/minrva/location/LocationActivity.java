package edu.illinois.ugl.minrva.location;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.adapter.DivColor;
import edu.illinois.ugl.minrva.core.adapter.ItemView;
import edu.illinois.ugl.minrva.core.adapter.ListItem;
import edu.illinois.ugl.minrva.core.adapter.MinrvaAdapter;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.location.models.Location;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class LocationActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private AppCompatActivity activity;
    private EditText locSearch;
    private ListView lv;
    private MinrvaAdapter ma;
    private ArrayList<ListItem> lis;
    private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
    private ArrayList<String> nameArray = new ArrayList<String>();
    private Location[] locGlobal;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.locations_main);

        activity = this;

        lis = new ArrayList<ListItem>();
        ma = new MinrvaAdapter(this, lis);

        lv = (ListView) findViewById(R.id.locations_list);
        lv.setAdapter(ma);
        lv.setOnItemClickListener(this);
        lv.setFastScrollEnabled(true);

        new DownloadLocations().execute();

        locSearch = (EditText) findViewById(R.id.locSearch);
        locSearch.addTextChangedListener(new TextWatcherImpl());

        MinrvaApp.applyActivityTheme(getResources().getString(R.string.location_title), this);
    }

    public void bindData(Location[] locations, boolean fromSearchBox) {

        String label;

        // If network not found or if no data exists
        if ((locations == null) | !HTTP.isNetworkAvailable()) {
            nameArray.clear();
            Toast.makeText(getApplicationContext(), "Network Not Available", Toast.LENGTH_LONG).show();
            return;
        } else if (!fromSearchBox) {
            locGlobal = locations;
            nameArray.clear();
        }

        // For each location found, create a new ListItem obj and add to list items
        for (int i = 0; i < locations.length; i++) {
            Location location = locations[i];
            label = location.label;
            // Add label to nameArray only if not from search box
            if (!fromSearchBox) {
                nameArray.add(label);
            }

            ItemView ivLabel = new ItemView(label, R.id.title);
            // Store the location object with the list item
            ListItem li1 = new ListItem(location, R.layout.locations_li, true);

            li1.add(ivLabel);

            ItemView ivDiv = new ItemView(new DivColor(BORDER_COLOR), R.id.div);
            ListItem li2 = new ListItem(null, R.layout.locations_div, false);

            li2.add(ivDiv);

            // Combine to lists to display
            lis.add(li1);
            if (i != locations.length - 1) {
                lis.add(li2);
            }
        }
    }

    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

        // Get the location stored in the clicked list item
        Location location = (Location) ma.getItem(pos);

        MinrvaApp.loc = location;

        MinrvaApp.saveLocation();

        new UpdateLocationTheme(this).execute();
    }

    private class DownloadLocations extends AsyncTask<Void, Void, Location[]> {

        private ProgressDialog progressDialog;
        private String locations_uri;

        @Override
        protected void onPreExecute() {

            // Clear adapter and notify the list view that the underlying data has changed
            lis.clear();
            ma.notifyDataSetChanged();

            locations_uri = getString(R.string.locations_list);
            progressDialog = ProgressDialog.show(activity, "", "Loading...");
        }

        @Override
        protected Location[] doInBackground(Void... v) {
            return HTTP.downloadObjects(locations_uri, Location[].class);
        }

        @Override
        protected void onPostExecute(Location[] locations) {

            bindData(locations, false);

            String code = MinrvaApp.loc.code;
            int pos = -1;

            if (locations == null | !HTTP.isNetworkAvailable()) {
                // No data to display so just work with default pos (-1)
            } else {
                int size = locations.length;
                for (int i = 0; i < size; i++) {

                    if (code.equalsIgnoreCase(locations[i].code)) {
                        pos = i;
                        break;
                    }
                }
            }

            // Changes the position, otherwise user default of the top of the listview
            // Positions are doubled b/c of the dividers
            if (pos != -1) {
                lv.setSelection(pos * 2);
            }

            ma.notifyDataSetChanged();

            progressDialog.dismiss();
        }
    }

    private class TextWatcherImpl implements TextWatcher {

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String temp, filter;
            ArrayList<String> listClone = new ArrayList<String>();

            // Filtering out locations within nameArray and add to listClone
            for (int index = 0; index < nameArray.size(); ++index) {
                temp = nameArray.get(index);
                // Search text is matched literally, case-insensitive
                filter = "(?i)(.*" + Pattern.quote(locSearch.getText().toString()) + ".*)";
                if (temp.matches(filter)) {
                    listClone.add("" + index);
                }
            }

            // Instantiate locLocal size to how many matches found
            Location[] locLocal = new Location[listClone.size()];

            // Get corresponding location name and update its object
            for (int i = 0; i < listClone.size(); i++) {
                locLocal[i] = locGlobal[Integer.parseInt(listClone.get(i))];
            }

            // Clear list and add locations which match search
            // Notify that the data has been changed
            lis.clear();
            bindData(locLocal, true);
            ma.notifyDataSetChanged();

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }
    }
}
