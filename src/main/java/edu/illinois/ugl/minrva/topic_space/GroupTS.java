/*
 * Shows books related to the record passed in the intent as an expandable list grouped by group
 * number, with one group open at a time. onCreate reads the bibId and callNumber extras, themes
 * the list and starts relatedBooks, which downloads an array of NewTopicSpaceModel off the UI
 * thread. Its onPostExecute hands the array to prepareListData, which fills listDataHeader and
 * listDataChild, and then builds the adapter from those two fields. If nothing comes back, a toast
 * tells whether the network or the search was the cause. Tapping a child puts its bib id in
 * MinrvaApp.id and opens TSDisplayActivity, and progressDialog is shared between the task and
 * onDestroy.
 */
package edu.illinois.ugl.minrva.topic_space;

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
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.help.HelpActivity;
import edu.illinois.ugl.minrva.topic_space.adapter.ExpandableListAdapter;
import edu.illinois.ugl.minrva.topic_space.models.NewTopicSpaceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupTS extends AppCompatActivity implements ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    Activity activity;

    ExpandableListView expListView;
    ExpandableListAdapter listAdapter;
    HashMap<String, ArrayList<NewTopicSpaceModel>> listDataChild;
    List<String> listDataHeader = new ArrayList<>();

    /**
     * Resolved once when the activity object is constructed, before onCreate runs.
     */
    private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
    private final int SELECTOR_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
    /**
     * Position of the group expanded last, or -1 before any group has been expanded; onGroupExpand
     * uses it to close the earlier group.
     */
    int previousItem = -1;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_ts_main);

        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        expListView.setOnGroupExpandListener(this);
        expListView.setOnGroupClickListener(this);
        expListView.setOnChildClickListener(this);

        Intent bookInfo = getIntent();
        String bibId = bookInfo.getStringExtra("bibId");
        String callNumber = bookInfo.getStringExtra("callNumber");

        // Must be set before initExpListView, because createDrawable loads the arrow drawables
        // through this field.
        activity = this;
        initExpListView();
        MinrvaApp.applyActivityTheme(getResources().getString(R.string.topic_space_title), this);

        // Started last, after the listeners and the theme are in place; the list gets its adapter
        // only when the download finishes.
        new relatedBooks().execute(bibId, callNumber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A download still running when the screen closes or turns must not leave its dialog behind.
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * Initialize Expandable Listview attributes for Theme
     */
    private void initExpListView() {
        expListView = (ExpandableListView) findViewById(R.id.lvExp);

        //Apply Theme
        expListView.setDivider(new ColorDrawable(BORDER_COLOR));
        // Two dp become pixels for the current screen, for example 4 px at density 2.0.
        expListView.setDividerHeight(convertToPx(2));
        expListView.setOnGroupExpandListener(this);
        expListView.setOnGroupClickListener(this);

        //Apply custom arrows
        StateListDrawable indicator = createDrawable();
        expListView.setGroupIndicator(indicator);
    }

    /**
     * Converts dp to pixels with the display metrics and rounds to the nearest whole pixel, for
     * example 3 dp at density 1.5 gives 4.5, rounded to 5.
     */
    public int convertToPx(int value) {
        Resources r = getResources();
        float pxs = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, r.getDisplayMetrics());
        return Math.round(pxs);
    }

/**
    * Method is called to create the Selector Drawable with Java.
    * This is used for group indicator custom arrows.
    */
    private StateListDrawable createDrawable() {
        //This fetches drawable resources and then applies theme color for drawing the up arrow.
        Drawable upArrow = ContextCompat.getDrawable(activity, R.drawable.up_arrow);
        // SRC_ATOP paints the theme color only over the arrow's opaque pixels, so the arrow keeps
        // its shape and takes the new color.
        upArrow.setColorFilter(SELECTOR_COLOR, PorterDuff.Mode.SRC_ATOP);

        //This fetches drawable resources and then applies theme color for drawing the down arrow.
        Drawable downArrow = ContextCompat.getDrawable(activity, R.drawable.down_arrow);
        downArrow.setColorFilter(SELECTOR_COLOR, PorterDuff.Mode.SRC_ATOP);

        //Lists both down and up arrow

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_expanded}, // expanded
                new int[]{}, // collapsed
        };

        StateListDrawable sld = new StateListDrawable();

        sld.addState(states[0], upArrow);
        sld.addState(states[1], downArrow);
        return sld;
    }

    /**
     * Groups books by group number in the order each number first appears, which keyList records
     * because the HashMap keeps no order. For example, books with group numbers 2, 1, 2 give
     * headers [2, 1], with group 2 holding the first and third book. The headers are appended to
     * listDataHeader, while listDataChild is replaced with a new map on each call.
     */
    public void prepareListData(NewTopicSpaceModel[] books) {

        listDataChild = new HashMap<String, ArrayList<NewTopicSpaceModel>>();
        ArrayList<String> keyList = new ArrayList<>();
        HashMap<String, ArrayList<NewTopicSpaceModel>> groups = new HashMap<>();
        for (int i = 0; i < books.length; i++) {
            NewTopicSpaceModel book = books[i];

            if(groups.containsKey(book.getGroup_number())) {
                ArrayList<NewTopicSpaceModel> bookGroup = groups.get(book.getGroup_number());
                bookGroup.add(book);
                groups.put(book.getGroup_number(), bookGroup);
            } else {
                ArrayList<NewTopicSpaceModel> bookGroup = new ArrayList<>();
                bookGroup.add(book);
                groups.put(book.getGroup_number(), bookGroup);
                keyList.add(book.getGroup_number());
            }
        }

        for(int z = 0; z < keyList.size(); z++) {
            String key = keyList.get(z);
            ArrayList<NewTopicSpaceModel> bookList = groups.get(key);
            listDataHeader.add(key);
            listDataChild.put(key, bookList);
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Closing the previously expanded group when a different one opens keeps only one group
        // expanded.
        if (groupPosition != previousItem)
            expListView.collapseGroup(previousItem);
        previousItem = groupPosition;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // Returning true marks the click as handled, so this scroll and toggle replace the list's
        // own expand and collapse handling.
        parent.smoothScrollToPosition(groupPosition);
        if (parent.isGroupExpanded(groupPosition))
            parent.collapseGroup(groupPosition);
        else
            parent.expandGroup(groupPosition);
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // The child is read back through the adapter, which exists only after a download has
        // returned books.
        NewTopicSpaceModel childInfo = (NewTopicSpaceModel) listAdapter.getChild(groupPosition, childPosition);
        // The selected record reaches the detail screen through this shared static field, prefixed
        // with "uiu_", not through intent extras.
        MinrvaApp.id = "uiu_"+childInfo.getBib_id();
        Intent intent = new Intent(this, TSDisplayActivity.class);
        startActivity(intent);
        return false;
    }


    public class relatedBooks extends AsyncTask<String, Void, NewTopicSpaceModel[]> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the download, so the dialog is up while doInBackground
            // works.
            progressDialog = ProgressDialog.show(GroupTS.this.activity, "", "Loading...");
        }

        @Override
        protected NewTopicSpaceModel[] doInBackground(String... params) {
            String bibID = params[0];
            // Only the first character of the call number is sent as the start letter, for example
            // "QA76.73" gives "Q".
            String startCallNumber = params[1].substring(0, 1);
            String uri = getString(R.string.new_ts_related);
            // For example, bib "123" and call number "QA76" add
            // "?bib=123&location=uiu_undergrad&startLetter=Q" to the base address.
            uri += "?bib=" + bibID + "&location=uiu_undergrad&startLetter=" + startCallNumber;

            Log.d("uri", uri);
            NewTopicSpaceModel[] details = HTTP.downloadObject(uri, NewTopicSpaceModel[].class);
            return details;
        }

        @Override
        protected void onPostExecute(NewTopicSpaceModel[] details) {
            // A null array covers both a failed download and no data; the network check below
            // chooses which message to show.
            if(details != null) {
                prepareListData(details);
                Log.d("", "" + listDataChild);
                listAdapter = new ExpandableListAdapter(activity, listDataHeader, listDataChild);
                expListView.setAdapter(listAdapter);
            } else if(details == null && !HTTP.isNetworkAvailable()) {
                Toast.makeText(getApplicationContext(), "Network Not Available", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "No related matches found.", Toast.LENGTH_LONG).show();
            }
            // Dismissed on every branch, so the dialog closes whether or not books arrived.
            progressDialog.dismiss();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_menu, menu);
        MinrvaApp.applyMenuOptionsTheme(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help item opens HelpActivity with the topic space help address; every other item
        // goes to the superclass.
        int itemId = item.getItemId();
        boolean result;
        switch (itemId) {
            case R.id.action_bar_help: {
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("help_uri", getString(R.string.ts_help));
                startActivity(intent);
                result = true;
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
