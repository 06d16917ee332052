/*
 * Loads the event list behind a progress dialog, then hands it to EventsActivity and closes
 * itself. onCreate sets up a CacheManager over two files in the app cache directory, a timestamp
 * file and a data file, and starts LoadViewTask. On a background thread the task asks checktocache
 * for a decision: 0 reads the cached list, and any other value fetches JSON from the server
 * through getFromServer and saves the result. onPostExecute runs on the UI thread and reads the
 * titles, header and NO_INTERNET fields that the background work wrote. It either finishes with an
 * optional toast, or starts EventsActivity and finishes.
 */
package edu.illinois.ugl.minrva.events;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.events.models.CalEvent;
import edu.illinois.ugl.minrva.events.util.CacheManager;
import edu.illinois.ugl.minrva.events.util.JSONManager;
import edu.illinois.ugl.minrva.help.HelpActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsLoadingActivity extends AppCompatActivity {

    /**
     * Server address, loaded from resources in onCreate before the task starts.
     */
    String url;

    /**
     * Starts as an empty list because getFromServer appends parsed events to the list it is given.
     */
    ArrayList<CalEvent> titles = new ArrayList<>();
    private Activity activity;
    /**
     * Set only when events are fetched from the server, from array element 0; on the cache path it
     * stays null.
     */
    JSONObject header = null;

    private static final String TAG_TITLE = "title";
    private static final String TAG_LINK = "link";
    private static final String TAG_DESC = "details";
    private static final String TAG_DATE  = "date";
    private static final String TAG_COST = "cost";
    private static final String TAG_LOC = "location";
    private static final String TAG_SPONS = "sponsor";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_PHNO = "ph_no";
    private static final String TAG_TYPE = "type";
    private static final String TAG_VIEWS = "views";
    private static final String TAG_ORIGCAL = "origcal";

    /**
     * Set only by the connectivity check. It lets onPostExecute tell a missing connection apart
     * from other null results.
     */
    private boolean NO_INTERNET = false;

    private ProgressDialog progressDialog;
    CacheManager cacheman = null;
    File cachedate, cacheloc;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        url = getResources().getString(R.string.events_rssparse);
        // The "cachedate" file holds the time of the last fetch and "cachedata" holds the saved
        // event list.
        cachedate = new File(getApplicationContext().getCacheDir(), "cachedate");
        cacheloc = new File(getApplicationContext().getCacheDir(), "cachedata");
        cacheman = new CacheManager(cachedate, cacheloc);
        setContentView(R.layout.events_loadingscreen);
        activity = this;
        MinrvaApp.applyActivityTheme(getResources().getString(R.string.events_title), this);
        // The task starts last, once the layout it shows its dialog over is in place.
        new LoadViewTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_menu, menu);
        MinrvaApp.applyMenuOptionsTheme(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        int id = item.getItemId();

        switch (id) {
            case R.id.action_bar_help:

                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("help_uri", getString(R.string.events_help));
                startActivity(intent);

                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private class LoadViewTask extends AsyncTask<Void, Integer, Void>{


        public boolean isConnectedToInternet()
            {
            ConnectivityManager conMgr =  (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // True only when there is an active network that is both available and connected;
            // getActiveNetworkInfo returns null when there is none.
            boolean isFound = (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected());
            return isFound;
            }

        public ArrayList<CalEvent> getFromServer(ArrayList<CalEvent> titles, File cachecheck) {
            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            try {
                // With no connection the method returns null at once, before the timestamp file is
                // touched.
                if (!isConnectedToInternet()){
                    Log.d("DEBUG", "No internet connection present, terminating application");
                    NO_INTERNET = true;
                    titles = null;
                    return titles;
                }
            } catch(Exception e) {
                    e.printStackTrace();
                }
                //If internet connectivity present, proceed

                //Overwrite the cache date file with the current time
                long currtime = System.currentTimeMillis();
                try {
                    fos = new FileOutputStream(cachecheck);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                // The long is written through an ObjectOutputStream, which adds its own stream
                // header in front of it.
                oos = new ObjectOutputStream(fos);

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                oos.writeLong(currtime);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Creating JSON Parser instance
            JSONManager jparse = new JSONManager();
            // getting JSON array from URL
            JSONArray json = jparse.getJSON(url);

                try {
                    System.out.println("");
                    // Element 0 is a header object and events start at index 1. For example, an
                    // array of length 4 yields three events, at indices 1 to 3.
                    header = json.getJSONObject( 0 );

                    for (int i = 1; i < json.length(); i++) {
                        JSONObject jObj = json.getJSONObject(i);
                        // getString throws JSONException for a missing key. Because the catch sits
                        // outside the loop, parsing stops at the first bad entry, and the events
                        // already added stay in the list.
                        String title = jObj.getString(TAG_TITLE);
                        String link = jObj.getString(TAG_LINK);
                        String details = jObj.getString(TAG_DESC);
                        String date = jObj.getString(TAG_DATE);
                        String cost = jObj.getString(TAG_COST);
                        String loc = jObj.getString(TAG_LOC);
                        String spons = jObj.getString(TAG_SPONS);
                        String email = jObj.getString(TAG_EMAIL);
                        String ph_no = jObj.getString(TAG_PHNO);
                        String type = jObj.getString(TAG_TYPE);
                        int views = jObj.getInt(TAG_VIEWS);
                        String origcal = jObj.getString(TAG_ORIGCAL);

                        System.out.println(title);
                        System.out.println(details);
                        // The event is appended to the passed-in list, which is the titles field
                        // itself.
                        titles.add(new CalEvent(title, link, details, date, cost, loc, spons, email, ph_no, type, views, origcal));
                        System.out.println("DONE with Get From Server");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            try {
                // Closing the object stream flushes the timestamp and closes the underlying file
                // stream.
                oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return titles;
        }


        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(EventsLoadingActivity.this, "Loading...", "Loading Application Components, please wait...", false, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The decision code comes from CacheManager: 0 means use the cache, 1 means refresh
            // from the server, and anything else is handled as a missing or unreadable timestamp.
            int cachedecision = cacheman.checktocache(getApplicationContext());
            System.out.println("About to do this");
            if(cachedecision == 0){
                System.out.println("Cache decision = 0");
                System.out.println("Cachedate does exist");
                // The cached list replaces the empty starting list.
                titles = cacheman.readObject(getApplicationContext());
                if(titles == null){
                    System.out.println("The cacheloc file is incorrect -> It probably wont reach here");
                }
            }
            else if(cachedecision == 1){
                System.out.println("Cache decision = 1");
                System.out.println("Getting cache data again from Server");
                // The result is null when there is no connection, and in that case nothing is
                // saved.
                titles = getFromServer(titles, cachedate);
                if(titles == null)
                    Log.d("DEBUG", "Titles == NULL");
                else{
                    cacheman.saveObject(titles, getApplicationContext());
                    System.out.println( getApplicationContext().getCacheDir());
                }
            }
            else{
                //Cachedate is missing/corrupted
                System.out.println("Cachedate does not exist");
                // This branch saves whatever getFromServer returned, with no null check.
                titles = getFromServer(titles, cachedate);
                cacheman.saveObject(titles, getApplicationContext());
                System.out.println( getApplicationContext().getCacheDir());
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only the first value is used as the dialog's progress.
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            // After all entries are loaded, close the progressDialog and hand the data to EventsActivity
            progressDialog.dismiss();
            // A null list ends the activity; the toast appears only when the cause was a missing
            // connection.
            if(titles == null){
                if(NO_INTERNET)
                    Toast.makeText(getApplicationContext(),
                            "No internet connection present", Toast.LENGTH_SHORT).show();
                Log.d("DEBUG", "Terminating application");
                finish();
            }
            else{
                Intent in = new Intent(activity, EventsActivity.class);
                // Read back by EventsActivity under the same "Data" key.
                in.putExtra("Data", titles);
                if(header==null) {
                    // "naw" is passed when no header was read, as on the cache path.
                    in.putExtra("Header", "naw");
                }
                else{
                    in.putExtra("Header", header.toString());
                }
                startActivity(in);
                // Finishing here means Back from EventsActivity does not return to this loading
                // screen.
                finish();
            }
        }
    }
}
