/*
 * Lists items recommended near the user's position and opens the one the user picks. onCreate
 * reads a two-value coordinate array from the launching intent or from saved state, then starts
 * DownloadRecsAsyncTask, which queries the recommendation URL off the main thread. Its
 * onPostExecute passes the returned JSON array to bindData, which appends a row and a divider for
 * each record to the list the adapter was given in onCreate, then refreshes the adapter. A tap
 * sends eBooks to WebActivity with the bib id, and other items to WayfinderDisplayActivity through
 * MinrvaApp.id. The progress dialog lives in an activity field so that either the task or
 * onDestroy can close it.
 */
package edu.illinois.ugl.minrva.wayfinder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.adapter.DivColor;
import edu.illinois.ugl.minrva.core.adapter.ItemView;
import edu.illinois.ugl.minrva.core.adapter.ListItem;
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;
import edu.illinois.ugl.minrva.help.HelpActivity;
import edu.illinois.ugl.minrva.wayfinder.adapter.MinrvaAdapterExtraImg;
import edu.illinois.ugl.minrva.wayfinder.network.UrlDownloader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private Activity activity;
    /**
     * Either null or the coordinate pair sent to the server as x then y; anything other than two
     * values skips the download.
     */
    private float[] userCoords;
    /**
     * Backing list shared with ma: bindData appends to it, and the adapter shows additions only
     * after notifyDataSetChanged.
     */
    private ArrayList<ListItem> lis;
    private MinrvaAdapterExtraImg ma;
    private ListView lv;
    private ProgressDialog progressDialog;

    /**
     * Theme colors are resolved once per activity instance, when its fields initialize.
     */
    private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
    private final int SP_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.SP_TEXT_COLOR);
    private final int SP_BACKGROUND_COLOR = MinrvaApp.getThemeColor(MinrvaApp.SP_BACKGROUND_COLOR);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh launch takes coordinates from the intent, while a recreated activity takes the
        // copy onSaveInstanceState stored, so a rotation keeps them without rereading the intent.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                userCoords = null;
            } else {
                userCoords = extras.getFloatArray("userCoords");
            }
        } else {
            userCoords = (float[]) savedInstanceState.getSerializable("userCoords");
        }
        setContentView(R.layout.activity_recs);
        this.activity = this;

        // The adapter is bound to the empty list before any download starts, so the task only has
        // to fill the list and notify.
        lis = new ArrayList<ListItem>();
        ma = new MinrvaAdapterExtraImg(this, lis);
        lv = (ListView) findViewById(R.id.RecsList);
        lv.setAdapter(ma);
        lv.setOnItemClickListener(this);
        initHintBar();
        MinrvaApp.applyActivityTheme(getResources().getString(R.string.wayfinder_title), this);

        // Without a valid pair the list stays empty and only a toast explains why.
        if(userCoords == null || userCoords.length != 2){
            Toast.makeText(this, "Cannot fetch user coordinates.", Toast.LENGTH_SHORT).show();
        }else {
            new DownloadRecsAsyncTask(userCoords ).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A download still running when the screen closes or turns must not leave its dialog behind.
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // float[] is Serializable, which lets onCreate read it back with getSerializable and a
        // cast.
        outState.putSerializable("userCoords", userCoords);
    }

    /**
     * Colors the recommendations header label and the divider under it from the theme.
     */
    private void initHintBar(){
        TextView bookRecs = (TextView) findViewById(R.id.bookRecs);
        Drawable rect = ShapeBuilder.buildSimpleSpRect(SP_BACKGROUND_COLOR);
        MinrvaApp.setBackground(rect, bookRecs);
        bookRecs.setTextColor(SP_TEXT_COLOR);

        View div = this.findViewById(R.id.way_rec_div);
        div.setBackgroundColor(BORDER_COLOR);
    }


    //called when data is downloaded
    public void bindData(JSONArray popularItems){
        // These hold values across loop turns; each is reassigned for every record that parses,
        // and a record that throws is skipped before they are read.
        String format = "";
        String title =  "";
        String author = "";
        String pubYear = "";
        String location = "";
        String thumbnail = "";

        //create a list item from one popularItem in the Json Array
        for( int i = 0; i < popularItems.length(); i++){
            JSONObject popularItem = null;
            // A record that is not an object or lacks a field is logged and left out, so no row
            // shows another record's values.
            try {

                popularItem  = popularItems.getJSONObject(i);

                if( popularItem != null) {
                    format = popularItem.getString("format");
                    location = popularItem.getString("location");
                    title = popularItem.getString("title");
                    pubYear = popularItem.getString("pubYear");
                    author = popularItem.getString("author");
                    thumbnail = popularItem.getString("thumbnail");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            // Only non-empty fields get a bold label line; for location Stacks, empty author,
            // pubYear 1999 and format Book, the text has three lines: Location, Pub. Date and
            // Format.
            String html = "";
            if(!location.equalsIgnoreCase("")) html += "<b>Location:</b> " + location + "<br/>";
            if(!author.equalsIgnoreCase("")) html += "<b>Author:</b> " + author + "<br/>";
            if(!pubYear.equalsIgnoreCase("")) html += "<b>Pub. Date:</b> " + pubYear  + "<br/>";
            if(!format.equalsIgnoreCase("")) html += "<b>Format:</b> " + format + "<br/>";
            Spanned info = Html.fromHtml(html);

            ItemView ivThumbnail = new ItemView(thumbnail + "~~~~~~~" + format, R.id.thumbnail);
            ItemView ivTitle = new ItemView (title, R.id.title);
            ItemView ivInfo = new ItemView(info, R.id.info);
            // The row keeps its JSON record, which onItemClick casts back from the adapter to read
            // bibId and format; the divider carries null instead.
            ListItem li1 = new ListItem(popularItem, R.layout.catalog_li, true);
            li1.add(ivThumbnail);
            li1.add(ivTitle);
            li1.add(ivInfo);

            ItemView ivDiv = new ItemView(new DivColor(BORDER_COLOR), R.id.div);
            ListItem li2 = new ListItem(null, R.layout.catalog_div, false);
            li2.add(ivDiv);

            // Each record shown adds two entries, its row then a divider, so the k-th record shown
            // sits at position 2k; the third takes positions 4 and 5.
            lis.add(li1);
            lis.add(li2);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads both keys first; a missing key throws JSONException, which is swallowed, so the
        // tap does nothing.
        JSONObject book = (JSONObject) ma.getItem(position);
        try {
            String format  = book.getString("format");
            String bib = book.getString("bibId");
            // An empty bib id opens nothing, because every target screen needs it.
            if( bib == null || bib.compareTo("") == 0) return ;
            // Only an exact, case-sensitive eBook format goes to the web viewer, with the bib id
            // as an extra; an empty or any other format stores the id in the shared MinrvaApp.id
            // field and opens WayfinderDisplayActivity.
            if( format == null ||  format.compareTo("") == 0) {
                MinrvaApp.id = bib;
                Intent intent = new Intent(this, WayfinderDisplayActivity.class);
                startActivity(intent);
            } else if( format.compareTo("eBook") == 0){ //this means the book is online book
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("bibID", bib);
                startActivity(intent);
            } else{
                MinrvaApp.id = bib;
                Intent intent = new Intent(this, WayfinderDisplayActivity.class);
                startActivity(intent);
            }
        } catch (JSONException e) { }
    }

    /*
        Action Bar Help
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.help_menu, menu);
        MinrvaApp.applyMenuOptionsTheme(menu);
        return true;
    }

    /**
     * The help item opens HelpActivity with the wayfinder help address; other items fall through
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_bar_help:
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("help_uri", getString(R.string.wayfinder_help));
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /*
        Downloads recommended item data
    */
    public class DownloadRecsAsyncTask extends AsyncTask<Void, Void, JSONArray> {

        /**
         * Resolved through the outer activity when the task is constructed, which onCreate does on
         * the main thread.
         */
        String recApiUrl = getString(R.string.wayfinder_near_me);
        private float[] userCoords;

        public DownloadRecsAsyncTask(float[] userCoords) {
            this.userCoords = userCoords;
        }

        @Override
        protected void onPreExecute(){
            // Stored in the activity's field rather than in the task, so that onDestroy can reach
            // it too.
            progressDialog= ProgressDialog.show(activity,"",
                    "Loading...");
        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            UrlDownloader json = new UrlDownloader();
            // Floats print in Java's decimal form, so {12.5, 40.25} gives the base URL followed by
            // ?x=12.5&y=40.25.
            String url = recApiUrl + "?x=" + userCoords[0] + "&y=" + userCoords[1];
            JSONArray popularItems = json.getArray(url);
            return popularItems;
        }

        @Override
        protected void onPostExecute(JSONArray popularItems) {
            // A null or empty result leaves the list as it was, but the dialog is closed in either
            // case.
            if( popularItems != null && popularItems.length() != 0 ){
                bindData(popularItems);
                ma.notifyDataSetChanged();
            }
            progressDialog.dismiss();
        }
    }
}
