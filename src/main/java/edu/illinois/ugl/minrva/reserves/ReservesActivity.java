/*
 * Lets a user search course reserves by course, department and instructor, then open a chosen
 * result. Once credentials arrive, the screen is built and a background check tests the network;
 * if the check fails, the three filter buttons are hidden. selectOptions launches the Spinner
 * activity for the pressed button. Its result updates the stored names and values and starts a
 * download of matching reserves. The download clears the shared list and fetches results for the
 * selected values and the app's location code, and bindData then refills the list as title rows
 * separated by divider rows.
 */
package edu.illinois.ugl.minrva.reserves;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.auth.AuthActivity;
import edu.illinois.ugl.minrva.auth.models.AccCreds;
import edu.illinois.ugl.minrva.core.adapter.DivColor;
import edu.illinois.ugl.minrva.core.adapter.ItemView;
import edu.illinois.ugl.minrva.core.adapter.ListItem;
import edu.illinois.ugl.minrva.core.adapter.MinrvaAdapter;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.core.connections.models.Check;
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;
import edu.illinois.ugl.minrva.help.HelpActivity;
import edu.illinois.ugl.minrva.reserves.models.Reserve;

import java.util.ArrayList;

/**
 * The main Reserves search menu
 * 
 */
public class ReservesActivity extends AuthActivity implements
        AdapterView.OnItemClickListener {

    private Button btnCourses, btnDepts, btnInsts;
    private String user, pass;
    /**
     * Each filter keeps a display name for its button and a value sent to the server; an empty
     * value leaves that parameter blank in the query.
     */
    private String cname, cvalue, dname, dvalue;
    private String iname, ivalue;
    private ListView lv;
    private ArrayList<ListItem> lis;
    private MinrvaAdapter ma;
    private View div;
    private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
    private final int BUTTON_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
    private final int BUTTON_COLOR_TEXT = MinrvaApp.getThemeColor(MinrvaApp.TITLE_BAR_TEXT_COLOR);
    private final int SP_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.SP_TEXT_COLOR);
    private final int SP_BACKGROUND_COLOR = MinrvaApp
            .getThemeColor(MinrvaApp.SP_BACKGROUND_COLOR);
    private Activity activity = this;
    private String type;

    @Override
    public void onCredsFound(Bundle savedInstanceState, AccCreds creds) {
        this.user = creds.username;
        this.pass = creds.password;
        this.type = creds.type;

        setContentView(R.layout.reserves_main);
        initReservesInfo();
        initBtnCourses();
        initBtnDepts();
        initBtnInsts();
        initDiv();
        initReservesList();
        MinrvaApp.applyActivityTheme(getResources().getString(
                R.string.reserves_title), this);
        new checkConnection().execute();

    }

    private void initReservesInfo() {
        TextView reservesInfo = (TextView) this
                .findViewById(R.id.reservesDescription);
        Drawable rect = ShapeBuilder.buildSimpleSpRect(SP_BACKGROUND_COLOR);
        MinrvaApp.setBackground(rect, reservesInfo);
        reservesInfo.setTextColor(SP_TEXT_COLOR);
        View div = findViewById(R.id.reserves_info_div);
        div.setBackgroundColor(BORDER_COLOR);

    }

    private void initDiv() {
        div = findViewById(R.id.div);
        div.setBackgroundColor(BORDER_COLOR);
    }

    /**
     * Like the department and course buttons, this starts with a placeholder name and an empty
     * value, so a search made before any selection sends no filter for it.
     */
    private void initBtnInsts() {
        this.iname = "No Instructor";
        this.ivalue = "";
        btnInsts = (Button) this.findViewById(R.id.btnInsts);
        btnInsts.setText(iname);
        themeDropDownButton(btnInsts);
    }

    private void initBtnDepts() {
        this.dname = "No Department";
        this.dvalue = "";
        btnDepts = (Button) this.findViewById(R.id.btnDepts);
        btnDepts.setText(dname);
        themeDropDownButton(btnDepts);
    }

    private void initBtnCourses() {
        this.cname = "No Course";
        this.cvalue = "";
        btnCourses = (Button) this.findViewById(R.id.btnCourses);
        btnCourses.setText(cname);
        themeDropDownButton(btnCourses);
    }

    /**
     * The arrow is first set as the right compound drawable only to get its intrinsic bounds. It
     * is then replaced by a separately loaded copy, tinted to the button text color and given
     * those same bounds, because setCompoundDrawables uses the bounds as they are set.
     */
    private void themeDropDownButton(Button button) {
        button.setTextColor(BUTTON_COLOR_TEXT);
        button.setBackgroundColor(BUTTON_COLOR);
        final int dropDownArrowId = R.drawable.ic_arrow_drop_down_black_36dp;
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, dropDownArrowId, 0);
        final Drawable rightCompoundDrawable = button
                .getCompoundDrawables()[2];
        final Drawable dropDownArrow = ContextCompat.getDrawable(activity,
                dropDownArrowId);
        dropDownArrow.setColorFilter(BUTTON_COLOR_TEXT, PorterDuff.Mode.SRC_ATOP);
        dropDownArrow.setBounds(rightCompoundDrawable.getBounds());
        button.setCompoundDrawables(null, null, dropDownArrow, null);
    }

    /**
     * lis is the list the adapter reads from; later downloads clear and refill this same list
     * object rather than replacing it, so the adapter stays bound to it.
     */
    private void initReservesList() {
        this.lis = new ArrayList<ListItem>();
        this.ma = new MinrvaAdapter(this, lis);
        this.lv = (ListView) this.findViewById(R.id.reserves_list);
        lv.setAdapter(this.ma);
        lv.setOnItemClickListener(this);
    }

    public void selectOptions(View v) {
        // Button ids map to request codes 0, 1 and 2 and to the matching list URI string; any
        // other view keeps -1 and an empty uri.
        int requestCode = -1;
        String uri = "";
        if (v.getId() == R.id.btnCourses) {
            requestCode = 0;
            uri = getString(R.string.reserves_courses);
        } else if (v.getId() == R.id.btnDepts) {
            requestCode = 1;
            uri = getString(R.string.reserves_depts);
        } else if (v.getId() == R.id.btnInsts) {
            requestCode = 2;
            uri = getString(R.string.reserves_insts);
        }
        // The Spinner activity receives the credentials and every current selection, not only the
        // one being changed; the request code also travels as a string extra.
        Intent intent = new Intent(this.activity, Spinner.class);
        intent.putExtra("type", type);
        intent.putExtra("username", user);
        intent.putExtra("password", pass);
        intent.putExtra("uri", uri);
        intent.putExtra("cname", cname);
        intent.putExtra("cvalue", cvalue);
        intent.putExtra("dname", dname);
        intent.putExtra("dvalue", dvalue);
        intent.putExtra("iname", iname);
        intent.putExtra("ivalue", ivalue);
        intent.putExtra("requestcode", "" + requestCode);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 888 are ignored here, as are results that carry no data, so the
        // current filters and list stay unchanged.
        if (requestCode != 888) {
            if (data != null) {
                // Each extra falls back when it is missing or blank after trimming: names become
                // NO COURSE, NO DEPARTMENT or NO INSTRUCTOR, and values become empty. For example,
                // a cname of three spaces shows NO COURSE on the button, while a dvalue of 2 is
                // kept as it is.
                this.cname = data.getStringExtra("cname") != null
                        && data.getStringExtra("cname").trim().compareTo("") != 0 ? data
                        .getStringExtra("cname") : "NO COURSE";
                this.cvalue = data.getStringExtra("cvalue") != null
                        && data.getStringExtra("cvalue").trim().compareTo("") != 0 ? data
                        .getStringExtra("cvalue") : "";
                this.dname = data.getStringExtra("dname") != null
                        && data.getStringExtra("dname").trim().compareTo("") != 0 ? data
                        .getStringExtra("dname") : "NO DEPARTMENT";
                this.dvalue = data.getStringExtra("dvalue") != null
                        && data.getStringExtra("dvalue").trim().compareTo("") != 0 ? data
                        .getStringExtra("dvalue") : "";
                this.iname = data.getStringExtra("iname") != null
                        && data.getStringExtra("iname").trim().compareTo("") != 0 ? data
                        .getStringExtra("iname") : "NO INSTRUCTOR";
                this.ivalue = data.getStringExtra("ivalue") != null
                        && data.getStringExtra("ivalue").trim().compareTo("") != 0 ? data
                        .getStringExtra("ivalue") : "";
                this.btnCourses.setText(cname);
                this.btnDepts.setText(dname);
                this.btnInsts.setText(iname);
                // Every accepted result starts a new download, even when no selection changed.
                new DownloadReserves().execute();
            }
        }
    }

    private void bindData(Reserve[] rs) {
        // A null array counts as zero results, so the failed-download path still reaches the
        // visibility update below.
        int length = rs == null ? 0 : rs.length;
        Log.d("", "The length of this is: " + rs);
        for (int i = 0; i < length; ++i) {

            Reserve r = rs[i];

            // Get the title and location
            String title = r.getTitle();
            String author = r.getAuthor();
            String course = r.getCourse();
            String instructor = r.getInstructor();

            // Author, course and instructor are each added as a bold label plus a line break only
            // when non-empty; with only a course set, the info text is a single Course line.
            String html = "";

            html += author
                    .equalsIgnoreCase("") ? "" : "<b>Author:</b> " + author
                    + "<br/>";
            html += course
                    .equalsIgnoreCase("") ? "" : "<b>Course:</b> " + course
                    + "<br/>";
            html += instructor
                    .equalsIgnoreCase("") ? "" : "<b>Instructor:</b> "
                    + instructor + "<br/>";
            Spanned htmlSpan = Html.fromHtml(html);
            ItemView listTitle = new ItemView(title, R.id.title);
            ItemView listInfo = new ItemView(htmlSpan, R.id.info);

            // Reserve rows are enabled and carry the Reserve as payload, while divider rows have
            // no payload and are disabled.
            ListItem li = new ListItem(rs[i], R.layout.reserves_li, true);
            li.add(listTitle);
            li.add(listInfo);

            ItemView divStyle = new ItemView(new DivColor(BORDER_COLOR),
                    R.id.div);
            ListItem divider = new ListItem(null, R.layout.reserves_div, false);
            divider.add(divStyle);
            lis.add(li);
            // A divider goes between rows but not after the last one, so three reserves give five
            // list entries: row, divider, row, divider, row.
            if (i != rs.length - 1) {
                lis.add(divider);
            }
        }
        // The div view set up in initDiv is hidden when there are no results and shown otherwise.
        if (length == 0)
            div.setVisibility(View.GONE);
        else
            div.setVisibility(View.VISIBLE);
    }

    private class checkConnection extends
            AsyncTask<Void, Void, Boolean> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(activity, "", "Loading...");
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // connectionTest ends as the check value of the last element; an empty array leaves it
            // null, which onPostExecute treats like false.
            Boolean connectionTest = null;
            String uri = getString(R.string.connection_test);
            Check[] check = HTTP.downloadObject(uri, Check[].class);
            if (check != null & HTTP.isNetworkAvailable()) {
                for (int i = 0; i < check.length; i++) {
                    connectionTest = check[i].getCheck();
                }
            } else {
                connectionTest = false;
            }
            return connectionTest;
        }

        @Override
        protected void onPostExecute(Boolean connected) {
            // When offline, or with no result, the filter buttons are hidden so no search can be started.
            if (!Boolean.TRUE.equals(connected)) {
                btnCourses.setVisibility(View.GONE);
                btnDepts.setVisibility(View.GONE);
                btnInsts.setVisibility(View.GONE);
                Toast toast = Toast.makeText(getApplicationContext(),
                        "Network Not Available", Toast.LENGTH_LONG);
                toast.show();
            }
            progressDialog.dismiss();
        }
    }

    private class DownloadReserves extends
            AsyncTask<Void, Void, Reserve[]> {

        @Override
        protected void onPreExecute() {
            // Clearing runs on the UI thread before the background fetch, so the list is empty
            // while results load and bindData appends to an empty list.
            lis.clear();
            ma.notifyDataSetChanged();
        }

        @Override
        protected Reserve[] doInBackground(Void... voids) {
            String theLoc = MinrvaApp.loc.code;
            // Removes everything from the first underscore to the end, provided at least one
            // character follows it. For example, a code of main_2 becomes main, while a code with
            // no underscore passes unchanged.
            theLoc = theLoc.replaceAll("(_.+$)", "");
            String uri = getString(R.string.reserves_list);
            // Filter values are URL-encoded, so spaces or ampersands in a selection cannot split
            // the query; the location code is appended without encoding.
            uri += "?course=" + Uri.encode(cvalue) + "&inst=" + Uri.encode(ivalue)
                    + "&dept=" + Uri.encode(dvalue) + "&loc=" + theLoc;
            Log.d("Uri", uri);
            Reserve[] rs = HTTP.downloadObjects(uri,
                    Reserve[].class);
            return rs;
        }

        @Override
        protected void onPostExecute(Reserve[] reserves) {
            // A null result shows the toast and then still goes through bindData, which treats it
            // as empty.
            if (reserves == null) {
                Toast toast = Toast.makeText(activity,
                        "No matches are available.",
                        Toast.LENGTH_LONG);
                toast.show();
            }
            bindData(reserves);
            // The adapter is notified again once lis has been refilled.
            ma.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        Reserve r = (Reserve) ma.getItem(position);
        // The clicked reserve's bib id goes into the shared MinrvaApp.id field; the started
        // activity receives no extras.
        MinrvaApp.id = r.getBibId();
        Intent intent = new Intent(this, ReservesDisplayActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.help_menu, menu);
        MinrvaApp.applyMenuOptionsTheme(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        int id = item.getItemId();

        switch (id) {
        case R.id.action_bar_help:
            Intent help = new Intent(this, HelpActivity.class);
            // The help screen receives the reserves help URI from string resources; any other item
            // is left to the superclass.
            help.putExtra("help_uri", getString(R.string.reserves_help));
            startActivity(help);
            break;
        default:
            retVal = super.onOptionsItemSelected(item);
        }

        return retVal;
    }
}
