/*
 * Shows library opening hours as an expandable list, one group per library with eight day lines.
 * Once AuthActivity reports credentials, onCredsFound sets the layout and configures the list,
 * then starts DownloadHours. DownloadHours fetches AllTimes off the main thread and passes the
 * result to prepareListData. prepareListData fills listDataHeader, listDataChild and treeMap, and
 * onPostExecute hands these to ExpandableListAdapter. The group listeners keep at most one library
 * expanded, and the options menu opens help.
 */
package edu.illinois.ugl.minrva.hours;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.auth.AuthActivity;
import edu.illinois.ugl.minrva.auth.models.AccCreds;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.help.HelpActivity;
import edu.illinois.ugl.minrva.hours.adapter.ExpandableListAdapter;
import edu.illinois.ugl.minrva.hours.models.AllTimes;
import edu.illinois.ugl.minrva.hours.models.TimesLocationsModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class HoursActivity extends AuthActivity implements ExpandableListView.OnGroupExpandListener,
        ExpandableListView.OnGroupClickListener {

    private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
    private final int SELECTOR_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
    Activity activity = this;
    ExpandableListView expListView;
    ExpandableListAdapter listAdapter;
    HashMap<String, List<String>> listDataChild;
    /**
     * Filled only by prepareListData and never cleared, so it must start empty for headers to
     * match their hours.
     */
    List<String> listDataHeader = new ArrayList<String>();
    /**
     * Open flag per library name. Its key order is the same as the sorted headers.
     */
    Map<String, Boolean> treeMap;
    /**
     * Index of the last expanded group; -1 means none has been expanded yet.
     */
    int previousItem = -1;

    @Override
    public void onCredsFound(Bundle savedInstanceState, AccCreds creds) {
        setContentView(R.layout.times_locations_main);

        initExpListView();
        MinrvaApp.applyActivityTheme(getResources().getString(R.string.times_locations_title), this);

        // The list view is set up before the download starts, so onPostExecute can attach the
        // adapter to it.
        new DownloadHours().execute();
    }

    private void initExpListView(){
        expListView = (ExpandableListView) findViewById(R.id.lvExp);

        expListView.setDivider(new ColorDrawable(BORDER_COLOR));
        // The divider is 2 dp thick, converted to pixels for the current screen.
        expListView.setDividerHeight(convertToPx(2));

        //Only one library group is kept expanded at a time
        expListView.setOnGroupExpandListener(this);
        expListView.setOnGroupClickListener(this);

        StateListDrawable indicator = createDrawable();
        expListView.setGroupIndicator(indicator);
    }

    private StateListDrawable createDrawable(){
        //State list for the up and down carets that indicate if a library is expanded.
        //The carets are tinted with the theme color.
        Drawable upArrow = ContextCompat.getDrawable(activity, R.drawable.up_arrow);
        // SRC_ATOP paints the theme color only over the arrow's opaque pixels, which keeps its
        // shape.
        upArrow.setColorFilter(SELECTOR_COLOR, PorterDuff.Mode.SRC_ATOP);

        Drawable downArrow = ContextCompat.getDrawable(activity, R.drawable.down_arrow);
        downArrow.setColorFilter(SELECTOR_COLOR, PorterDuff.Mode.SRC_ATOP);

        // StateListDrawable uses the first entry that matches, and the empty set matches every
        // state, so the expanded entry must come first.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_expanded}, // expanded
                new int[]{} // default
        };

        StateListDrawable sld = new StateListDrawable();
        sld.addState(states[0], upArrow);
        sld.addState(states[1], downArrow);

        return sld;
    }

    /**
     * Converts density-independent pixels to rounded whole pixels; for example, 2 dp at density
     * 2.0 gives 4.
     */
    public int convertToPx(int v){
        Resources r = this.getResources();
        float pxs = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, v, r.getDisplayMetrics());

        return Math.round(pxs);
    }

    /**
     * Builds eight display lines per library, keyed by library name, then sorts the headers
     * alphabetically. Because listDataChild is keyed by name, sorting the headers does not break
     * the lookup. The open flags are copied into a TreeMap, so they follow the same alphabetical
     * order.
     */
    public void prepareListData(AllTimes timeLocation) {
        listDataChild = new HashMap<String, List<String>>();

        Map<String, Boolean> unsortMap = new HashMap<String, Boolean>();

        //Input date is format '24 hours in military time'
        SimpleDateFormat readFormat = new SimpleDateFormat("HHmm", Locale.ENGLISH); //1300

        //Output desired is standard time 'hh:mm' plus 'AM' or 'PM' suffix
        SimpleDateFormat writeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH); //01:00 PM

        //Current date and time as sent by the server
        SimpleDateFormat easyDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH);
        SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);

        Calendar cal = Calendar.getInstance();
        Date todaysDate = cal.getTime();

        List<TimesLocationsModel> times = timeLocation.getTimeAndLocArray();

        //The "Ask a Librarian" entry is not shown as a library
        for(int l = 0; l < times.size(); l++){
            // Only the first matching entry is removed.
            if(times.get(l).getLibrary_name().trim().compareTo("Ask a Librarian") == 0){
                times.remove(l);
                break;
            }
        }

        // The reference day comes from the server time of the first remaining entry. If it fails
        // to parse, todaysDate keeps the device's current time.
        String todaysDateString = times.get(0).getCurrentTime();

        //Convert string into a date object
        try {
            todaysDate = easyDateFormat.parse(todaysDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        for(int i = 0; i < times.size(); i++) {

            Date date = null;
            // Reset for each library so every library's day names start from the same reference
            // day.
            cal.setTime(todaysDate);
            List<String> hoursList = new ArrayList();
            Boolean bValue = times.get(i).getOpen();
            String library = times.get(i).getLibrary_name().trim();
            String[] eightDays = times.get(i).getEightDays();
            unsortMap.put(library, bValue);

            listDataHeader.add(library);

            // k = 0 is labelled Today. The calendar moves forward one day after each label is
            // chosen, so k = 1 gets the name of the following day, and so on.
            for (int k = 0; k < eightDays.length; k++) {
                //Prepare day of the week or the word 'today' for display
                String dayOfWeek = "<b>Today:</b>";
                if (k != 0) {
                    dayOfWeek = dayNameFormat.format(cal.getTime()) + ":";
                }
                cal.add(Calendar.DATE, 1);
                String todaysTime = eightDays[k];
                String formattedDate = "";
                String openingTime = "";
                String closingTime = "";
                ArrayList<String> list = new ArrayList();
                Boolean singleOpen;

                //A day of the week with multiple opening and closing times
                if (todaysTime.contains(",")) {
                    String[] multiTimes = todaysTime.split(",");
                    singleOpen = false;

                    for (int l = 0; l < multiTimes.length; l++) {
                        String[] startStop = multiTimes[l].split("-");
                        // A range without a dash, or with a time that does not parse, adds
                        // nothing to the output.
                        if (startStop.length > 1) {
                            for (int z = 0; z < startStop.length; z++) {
                                // If the opening time fails to parse, break leaves the range
                                // before its closing time is read, so nothing is added for it.
                                if (z == 0) {
                                    try {
                                        date = readFormat.parse(startStop[z].trim());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        date = null;
                                    }

                                    if (date != null) {
                                        openingTime = writeFormat.format(date).trim();
                                        list.add(openingTime);
                                    } else break;
                                }
                                // If the closing time fails, the opening time just added is
                                // removed. This keeps list in strict pairs, which the loop that
                                // reads entries p and p+1 depends on.
                                if (z == 1) {
                                    try {
                                        date = readFormat.parse(startStop[z].trim());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        date = null;
                                    }
                                    if (date != null) {
                                        closingTime = writeFormat.format(date).trim();
                                        list.add(closingTime);
                                    } else list.remove(list.size() - 1);
                                }
                            }
                        }
                    }
                }
                else {

                    singleOpen = true;

                    String[] startStop = todaysTime.split("-");
                    // Needs exactly one dash. Any other text leaves both times empty, so the day
                    // is shown as Closed.
                    if (startStop.length == 2) {
                        for (int z = 0; z < startStop.length; z++) {
                            if (z == 0) {
                                try {
                                    date = readFormat.parse(startStop[z].trim());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    date = null;
                                }
                                if (date != null) {
                                    openingTime = writeFormat.format(date).trim();
                                }
                            }
                            if (z == 1) {
                                try {
                                    date = readFormat.parse(startStop[z].trim());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    date = null;
                                }
                                if (date != null) {
                                    closingTime = writeFormat.format(date).trim();
                                }
                            }
                        }
                    }
                }
                //Single time branch
                if (singleOpen) {
                    if (openingTime.compareTo("") != 0 && closingTime.compareTo("") != 0) {

                        //12:00 AM is representative of 24 hours
                        if (openingTime.compareTo("12:00 AM") == 0 && closingTime.compareTo("12:00 AM") == 0) {
                            formattedDate = dayOfWeek + " Open 24 Hours";
                        } else {
                            formattedDate = dayOfWeek + " " + openingTime.trim() + " - " + closingTime.trim();
                        }
                    } else {
                        // Also reached when either time failed to parse.
                        formattedDate = dayOfWeek + " Closed";
                    }
                }
                //Multiple times branch
                else{
                    // Steps two entries at a time, reading each opening time with its closing
                    // time.
                    for(int p = 0; p < list.size(); p+= 2){
                        formattedDate += "<br>" + list.get(p).trim() + " - " + list.get(p+1).trim();
                    }

                    formattedDate = dayOfWeek + formattedDate;
                }
                hoursList.add(formattedDate);
            }
            listDataChild.put(listDataHeader.get(i), hoursList);
        }
        Collections.sort(listDataHeader);
        treeMap = new TreeMap<String, Boolean>(unsortMap);
    }

    @Override
    public void onGroupExpand(int groupPosition) {

        // Expanding the group that is already recorded changes nothing. Otherwise the previous
        // group is collapsed and the new one is recorded, so only one library stays open.
        if (groupPosition != previousItem ){
            expListView.collapseGroup(previousItem);
            previousItem = groupPosition;
        }

    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {

        // The click is handled here, toggling the group directly. Expanding also fires
        // onGroupExpand, which collapses the previous group, and returning true stops the list
        // from toggling the group a second time.
        parent.smoothScrollToPosition(groupPosition);

        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            parent.expandGroup(groupPosition);
        }
        return true;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_menu, menu);

        MinrvaApp.applyMenuOptionsTheme(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // Opens HelpActivity with the hours help address as the help_uri extra. Other items go
            // to the parent class.
            case R.id.action_bar_help: {
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("help_uri", getString(R.string.hours_help));
                this.startActivity(intent);
                handled = true;
                break;
            }
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * doInBackground runs off the main thread. onPreExecute and onPostExecute run on it, so the
     * dialog shown before the download is dismissed in both result branches.
     */
    private class DownloadHours extends AsyncTask<String, Void, AllTimes> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(activity, "", "Loading...");
        }

        @Override
        protected AllTimes doInBackground(String... params) {
            String uri = getString(R.string.times_download);
            AllTimes times = HTTP.downloadObject(uri, AllTimes.class);
            return times;
        }

        @Override
        protected void onPostExecute(AllTimes times) {
            // A null result or an empty array is reported as Network Not Available, and the list
            // is left without an adapter.
            if(times != null && !times.getTimeAndLocArray().isEmpty()) {
                prepareListData(times);

                listAdapter = new ExpandableListAdapter(activity, listDataHeader, listDataChild, treeMap);

                expListView.setAdapter(listAdapter);
                progressDialog.dismiss();
            }
            else {
                Toast.makeText(getApplicationContext(), "Network Not Available", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }
    }
}
