/*
 * Shows a signed-in user's library fines. Once credentials are available it sets up the message
 * box, the no-fines box and a list, then downloads fines in the background. DownloadFines clears
 * the list and shows a progress dialog, posts the username and password as form pairs to the fines
 * URI, and on completion switches between the list and the no-fines box before bindData fills the
 * list. bindData turns each billed item into a fine box separated by dividers and writes the total
 * owed into the message box. A help menu item opens the help page for fines.
 */
package edu.illinois.ugl.minrva.fines;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.auth.AuthActivity;
import edu.illinois.ugl.minrva.auth.models.AccCreds;
import edu.illinois.ugl.minrva.core.adapter.DivColor;
import edu.illinois.ugl.minrva.core.adapter.ItemView;
import edu.illinois.ugl.minrva.core.adapter.ListItem;
import edu.illinois.ugl.minrva.core.adapter.MinrvaAdapter;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;
import edu.illinois.ugl.minrva.fines.models.Fine;
import edu.illinois.ugl.minrva.help.HelpActivity;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FinesActivity extends AuthActivity {
    private TextView tv;
    private TextView finesTV;
    private ListView lv;
    private MinrvaAdapter ma;
    private ArrayList<ListItem> lis;
    private Activity activity = FinesActivity.this;
    private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
    private final int RED_COLOR = MinrvaApp.getThemeColor(MinrvaApp.RED_COLOR);
    private final int WHITE_COLOR = MinrvaApp.getThemeColor(MinrvaApp.WHITE_COLOR);
    private final int BLACK_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BLACK_COLOR);

    @Override
    public void onCredsFound(Bundle savedInstanceState, AccCreds creds) {
        // Views must be set up before the download starts, because onPostExecute and bindData
        // write into tv, finesTV, lv and the list entries.
        setContentView(R.layout.fines_main);
        initMessageTv();
        initNoFinesTv();
        initFinesList();
        MinrvaApp.applyActivityTheme(getResources().getString(
                R.string.fines_title), this);

        String username = creds.username;
        String password = creds.password;
        // Credentials are passed as the task's parameters; doInBackground reads them as params[0]
        // and params[1] in that order.
        new DownloadFines().execute(username, password);
    }

    private void initMessageTv() {
        tv = (TextView) findViewById(R.id.message);
        Drawable rect = ShapeBuilder.buildSimpleSpRect(RED_COLOR);
        MinrvaApp.setBackground(rect, tv);
        tv.setTextColor(WHITE_COLOR);
    }

    private void initNoFinesTv() {
        finesTV = (TextView) findViewById(R.id.noFines);
        Drawable rect = ShapeBuilder.buildSimpleRect(WHITE_COLOR, BORDER_COLOR, 2,
                activity.getResources().getDisplayMetrics());
        MinrvaApp.setBackground(rect, finesTV);
        finesTV.setTextColor(BLACK_COLOR);
    }

    private void initFinesList() {
        lis = new ArrayList<>();
        ma = new MinrvaAdapter(this, lis);
        lv = (ListView) findViewById(R.id.fines_list);
        lv.setAdapter(ma);
    }

    public void bindData(Fine[] fines) {
        double total = 0.0;
        // Each Fine groups one institution's bills in parallel arrays indexed by j; dates, titles
        // and amounts must be at least as long as types, or an ArrayIndexOutOfBoundsException is
        // thrown.
        for (int i = 0; i < fines.length; i++) {
            Fine fine = fines[i];

            String inst = fine.getInstitution();
            String[] dates = fine.getDates();
            String[] titles = fine.getTitles();
            String[] types = fine.getTypes();
            String[] amounts = fine.getAmounts();

            // One institution may have multiple bills
            for (int j = 0; j < types.length; j++) {
                // Skip fines with an empty amount
                boolean zero = amounts[j].compareToIgnoreCase("") == 0;
                if (!zero) {
                    if (amounts[j].equalsIgnoreCase("") == false)
                        try {
                            // An amount that does not parse as a number adds nothing to the total,
                            // yet its box is still listed with the raw text.
                            total += Double.parseDouble(amounts[j]);
                        } catch (NumberFormatException e) {
                        }

                    // Populate the <TextView> in the middle of the fine box:
                    // <b>Type:</b> type<br />
                    // <b>Date:</b> date<br />
                    // <b>Location:</b> loc<br />

                    String txt = "";
                    txt += "<b>Type:</b> " + types[j] + "<br/>";
                    txt += "<b>Date:</b> " + dates[j] + "<br/>";
                    // Html.fromHtml turns the bold labels into styled spans; the institution fills
                    // the location line.
                    Spanned s = Html.fromHtml(txt + "<b>Location:</b> " + inst
                            + "<br/>");

                    // Populate the <TextView> at the bottom of the fine box:
                    // $value
                    String amt = "$" + amounts[j];

                    // Build the <ListItem> for each fine
                    ItemView ivTitle = new ItemView(titles[j], R.id.title);
                    ItemView ivInfo = new ItemView(s, R.id.info);
                    // The amount is shown as received, prefixed with a dollar sign, with no
                    // reformatting.
                    ItemView ivAmount = new ItemView(amt, R.id.amount);
                    ListItem li1 = new ListItem(null, R.layout.fines_li, false);
                    li1.add(ivTitle);
                    li1.add(ivInfo);
                    li1.add(ivAmount);

                    // Build the <View> to delimit between fine boxes
                    ItemView ivDiv = new ItemView(new DivColor(BORDER_COLOR), R.id.div);
                    ListItem li2 = new ListItem(null, R.layout.fines_div, false);
                    li2.add(ivDiv);

                    // Add the <View> which separates the boxes before every fine box but the
                    // first, so no divider trails the last box shown:
                    if (!lis.isEmpty())
                        lis.add(li2);
                    lis.add(li1);
                }
            }
        }
        // Set the total amount due
        String txt = "You owe: ";
        // A total of zero or less prints that nothing is owed. Example: amounts 12.5 and 3 give
        // 15.5, shown as $15.50; a lone 0.75 shows as $.75 because the pattern has no required
        // integer digit.
        if (total > 0) {
            DecimalFormat df = new DecimalFormat("#.00");
            txt += "$" + df.format(total);
        } else
            txt += "nothing!";
        tv.setText(txt);
    }

    private class DownloadFines extends AsyncTask<String, Void, Fine[]> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Clearing before the dialog appears removes boxes from an earlier load so new results
            // are not appended to them.
            lis.clear();
            ma.notifyDataSetChanged();
            progressDialog = ProgressDialog.show(activity, "", "Loading...");
        }

        @Override
        protected Fine[] doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("username", params[0]));
            nameValuePairs.add(new BasicNameValuePair("password", params[1]));

            String uri = getString(R.string.fines_list);
            // The request runs off the main thread; its result is handed to onPostExecute.
            Fine[] fines = HTTP.downloadObjects(nameValuePairs, uri, Fine[].class);
            return fines;
        }

        @Override
        protected void onPostExecute(Fine[] fines) {
            // Show the top and main listview with all the info, or
            // Show the 'no fines' box
            if (fines.length == 0) {
                finesTV.setVisibility(View.VISIBLE);
                lv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                lv.setVisibility(View.VISIBLE);
            }
            bindData(fines);
            // Notifying after bindData makes the list pick up the boxes just added.
            ma.notifyDataSetChanged();
            // The dialog is dismissed last, after the views are updated.
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.help_menu, menu);
        MinrvaApp.applyMenuOptionsTheme(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_bar_help:
                Intent intent = new Intent(this, HelpActivity.class);
                // HelpActivity receives the fines help address under the help_uri key.
                intent.putExtra("help_uri", getString(R.string.fines_help));
                startActivity(intent);
                result = true;
                break;
            default:
                // Any other item falls through to the parent's handling.
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public String encodeCred(String cred) {
        try {
            // URLEncoder writes spaces as '+' and a literal '+' as %2B, so this replacement turns
            // only spaces into %20.
            cred = URLEncoder.encode(cred, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            // On an encoding failure the input is returned unencoded.
            e.printStackTrace();
        }
        return cred;
    }
}
