/*
 * Shows books related to the record passed in the intent as a flat list, using the same download
 * and query as GroupTS. onCreate builds a MinrvaAdapter over the list lis and starts relatedBooks.
 * When the download returns, bindData appends a book row and a divider row to lis for each book,
 * and onPostExecute then notifies the adapter. Tapping a book row puts its bib id in MinrvaApp.id
 * and opens TSDisplayActivity.
 */
package edu.illinois.ugl.minrva.topic_space;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.adapter.DivColor;
import edu.illinois.ugl.minrva.core.adapter.ItemView;
import edu.illinois.ugl.minrva.core.adapter.ListItem;
import edu.illinois.ugl.minrva.core.adapter.MinrvaAdapter;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.help.HelpActivity;
import edu.illinois.ugl.minrva.topic_space.models.NewTopicSpaceModel;

import java.util.ArrayList;

public class NewTopicSpace extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private MinrvaAdapter ma;
    private ArrayList<ListItem> lis;
    private ListView lv;
    private View div;
    private Activity activity;
    Boolean initialSearch = false;
    ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catalog_main);

        Intent bookInfo = getIntent();
        String bibId = bookInfo.getStringExtra("bibId");
        String callNumber = bookInfo.getStringExtra("callNumber");

        activity = this;
        div = findViewById(R.id.div);
        // The adapter keeps this list, so rows that bindData adds later appear once
        // notifyDataSetChanged is called.
        lis = new ArrayList<ListItem>();
        ma = new MinrvaAdapter(this, lis);
        lv = (ListView) findViewById(R.id.catalog_list);
        lv.setAdapter(ma);
        lv.setOnItemClickListener(this);

        new relatedBooks().execute(bibId, callNumber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A download still running when the screen closes or turns must not leave its dialog behind.
        if (progressDialog != null) progressDialog.dismiss();
    }


    /**
     * Each book adds two rows, a book row and a divider, so n books give 2n rows, with book rows
     * at positions 0, 2, 4 and so on.
     */
    public void bindData(NewTopicSpaceModel[] books) {
        for (int i = 0; i < books.length; i++) {
            NewTopicSpaceModel book = books[i];
            String title = book.getTitle();
            String thumbnail = books[i].getThumbnail();
            String author = books[i].getAuthor();
            books[i].getPub_year();
            // The location is fixed, so the Location line is added for every book.
            String location = "Undergrad";
            String format = books[i].getFormat();
            String html = "";
            // Each non-empty field adds a bold label and its value, followed by a line break, to
            // the HTML that Html.fromHtml turns into styled text.
            if (!(location.equalsIgnoreCase(""))) {
                html += "<b>Location:</b> " + location + "<br/>";
            }
            if (!(author.equalsIgnoreCase(""))) {
                html += "<b>Author:</b> " + author + "<br/>";
            }
            if (!(format.equalsIgnoreCase(""))) {
                html += "<b>Format:</b> " + format + "<br/>";
            }

            Spanned info = Html.fromHtml(html);

            ItemView ivThumbnail = new ItemView(thumbnail, R.id.thumbnail);
            ItemView ivTitle = new ItemView(title, R.id.title);
            ItemView ivInfo = new ItemView(info, R.id.info);

            // The book row carries the model so that onItemClick can read it back through
            // ma.getItem.
            ListItem li1 = new ListItem(book, R.layout.catalog_li, true);
            li1.add(ivThumbnail);
            li1.add(ivTitle);
            li1.add(ivInfo);

            // Divider rows hold no book and are drawn in the theme5 color resource.
            ItemView ivDiv = new ItemView(new DivColor(getResources().getColor(R.color.theme5)), R.id.div);

            ListItem li2 = new ListItem(null, R.layout.catalog_div, false);
            li2.add(ivDiv);

            lis.add(li1);
            lis.add(li2);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes lis, so the item is the model stored in the ListItem built by
        // bindData.
        NewTopicSpaceModel book = (NewTopicSpaceModel) ma.getItem(position);
        MinrvaApp.id = "uiu_" + book.getBib_id();
        Intent intent = new Intent(this, TSDisplayActivity.class);
        startActivity(intent);
    }

    public class relatedBooks extends AsyncTask<String, Void, NewTopicSpaceModel[]> {
        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(NewTopicSpace.this.activity, "", "Loading...");
        }

        @Override
        protected NewTopicSpaceModel[] doInBackground(String... params) {
            String bibID = params[0];
            // As in GroupTS, only the first character of the call number is sent, for example
            // "PS3545" gives "P".
            String startCallNumber = params[1].substring(0, 1);
            Log.d("", "bibID " + bibID + startCallNumber);
            String uri = getString(R.string.new_ts_related);
            uri += "?bib=" + bibID + "&location=uiu_undergrad&startLetter=" + startCallNumber;

            Log.d("uri", uri);
            NewTopicSpaceModel[] details = HTTP.downloadObject(uri, NewTopicSpaceModel[].class);
            return details;
        }

        @Override
        protected void onPostExecute(NewTopicSpaceModel[] details) {
            // The download yields null when it fails
            if (details != null) {
                bindData(details);
            }
            // Called even when nothing was added, so the list redraws in either case before the
            // dialog closes.
            ma.notifyDataSetChanged();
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
