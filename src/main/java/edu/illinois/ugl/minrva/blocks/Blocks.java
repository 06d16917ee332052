/*
 * Once AuthActivity hands over credentials, builds a themed screen, percent-encodes the username
 * and password, and POSTs them to the blocks service in a background task. When the answer
 * arrives, an empty array shows only the no-blocks text; otherwise the list is shown and bindData
 * fills it. The theme colours are read once, when the activity object is built, and are reused for
 * the text box, its border and the dividers.
 */
package edu.illinois.ugl.minrva.blocks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.auth.AuthActivity;
import edu.illinois.ugl.minrva.auth.models.AccCreds;
import edu.illinois.ugl.minrva.blocks.models.Block;
import edu.illinois.ugl.minrva.core.adapter.DivColor;
import edu.illinois.ugl.minrva.core.adapter.ItemView;
import edu.illinois.ugl.minrva.core.adapter.ListItem;
import edu.illinois.ugl.minrva.core.adapter.MinrvaAdapter;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;
import edu.illinois.ugl.minrva.help.HelpActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Lists the blocks on the account, one box per block with dividers between, or the no-blocks
 * text. Runs once credentials are found.
 */
public class Blocks extends AuthActivity {
    /**
     * Read when the activity object is constructed, before onCredsFound runs.
     */
    private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
    private final int WHITE_COLOR = MinrvaApp.getThemeColor(MinrvaApp.WHITE_COLOR);
    private final int BLACK_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BLACK_COLOR);
    private Activity activity = this;
    private ArrayList<ListItem> lis = new ArrayList<>();
    private MinrvaAdapter ma;
    private ListView lv;
    private TextView noBlocks;

    @Override
    protected void onCredsFound(Bundle savedInstanceState, AccCreds creds) {
        setContentView(R.layout.blocks_main);
        noBlocks = (TextView) findViewById(R.id.noBlocks);
        Drawable rect = ShapeBuilder.buildSimpleRect(WHITE_COLOR, BORDER_COLOR, 2,
                getResources().getDisplayMetrics());
        MinrvaApp.setBackground(rect, noBlocks);
        noBlocks.setTextColor(BLACK_COLOR);
        ma = new MinrvaAdapter(this, lis);
        lv = (ListView) findViewById(R.id.blocks_list);
        lv.setAdapter(ma);
        MinrvaApp.applyActivityTheme(getString(R.string.blocks_title), this);

        // URLEncoder writes a space as "+", which is then turned into "%20": "a b" becomes "a+b",
        // then "a%20b". A literal "+" in the input is already "%2B" by then, so it is untouched.
        // postRequestStream sends values as given, so this is their only encoding.
        try {
            new DownloadBlocks().execute(URLEncoder.encode(creds.username, "UTF-8").replace("+", "%20"),
                    URLEncoder.encode(creds.password, "UTF-8").replace("+", "%20"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A box per block (institution; reason and date below), with a divider between boxes. */
    public void bindData(Block[] blocks) {
        // For n blocks this adds n boxes and n−1 dividers: three blocks give five rows.
        for (int i = 0; i < blocks.length; i++) {
            // Boxes are built disabled, with the Block as their data.
            ListItem box = new ListItem(blocks[i], R.layout.blocks_li, false);
            box.add(new ItemView(blocks[i].getInstitution(), R.id.title));
            box.add(new ItemView(Html.fromHtml("<b>Reason:</b> " + blocks[i].getReason()
                    + "<br/><b>Date:</b> " + blocks[i].getDate()), R.id.info));
            lis.add(box);
            // No divider follows the last block.
            if (i != blocks.length - 1) {
                ListItem div = new ListItem(null, R.layout.blocks_div, false);
                div.add(new ItemView(new DivColor(BORDER_COLOR), R.id.div));
                lis.add(div);
            }
        }
    }

    private class DownloadBlocks extends AsyncTask<String, Void, Block[]> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(activity, "", "Loading...");
        }

        @Override
        protected Block[] doInBackground(String... params) {
            // The values arrive already percent-encoded from onCredsFound.
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("username", params[0]));
            nameValuePairs.add(new BasicNameValuePair("password", params[1]));
            return HTTP.downloadObjects(nameValuePairs, getString(R.string.blocks_list), Block[].class);
        }

        @Override
        protected void onPostExecute(Block[] blocks) {
            // Dismissed first, so the dialog closes on the failure return too.
            progressDialog.dismiss();
            if (blocks == null) {
                Toast.makeText(activity, "Network Not Available", Toast.LENGTH_SHORT).show();
                return;
            }
            // An empty array shows the no-blocks text and hides the list; any blocks do the
            // reverse.
            noBlocks.setVisibility(blocks.length == 0 ? View.VISIBLE : View.GONE);
            lv.setVisibility(blocks.length == 0 ? View.GONE : View.VISIBLE);
            // Appends to lis; the adapter sees the new rows only after the notify below.
            bindData(blocks);
            ma.notifyDataSetChanged();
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
        if (item.getItemId() == R.id.action_bar_help) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("help_uri", getString(R.string.blocks_help));
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
