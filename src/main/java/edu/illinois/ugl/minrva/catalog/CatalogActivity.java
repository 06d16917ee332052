/*
 * Runs a catalog search when the keyboard action or Enter fires in the search box. The trimmed
 * text and the current location code go to the search service in a background task. The results
 * replace the row list shared with the adapter. bindBooks and openBook are static, so other
 * modules such as Best Sellers build and open records the same way. A tapped record's id is passed
 * to the display screen through MinrvaApp.id, and its holding library through the intent.
 */
package edu.illinois.ugl.minrva.catalog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.catalog.models.Book;
import edu.illinois.ugl.minrva.core.adapter.DivColor;
import edu.illinois.ugl.minrva.core.adapter.ItemView;
import edu.illinois.ugl.minrva.core.adapter.ListItem;
import edu.illinois.ugl.minrva.core.adapter.MinrvaAdapter;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.display.DisplayActivity;
import edu.illinois.ugl.minrva.help.HelpActivity;

import java.util.ArrayList;

/**
 * Catalog search: the typed words are searched in the catalog of the current location, each
 * matching record is a row followed by a divider, and a tap opens the record.
 */
public class CatalogActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener {

    /**
     * Read once, when the activity object is built; it colours the line under the search box.
     */
    private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
    private MinrvaAdapter ma;
    private ArrayList<ListItem> lis;
    private EditText catalogSearch;
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catalog_main);

        catalogSearch = (EditText) findViewById(R.id.catalogSearch);
        catalogSearch.setOnEditorActionListener(this);
        findViewById(R.id.div).setBackgroundColor(BORDER_COLOR);

        lis = new ArrayList<ListItem>();
        ma = new MinrvaAdapter(this, lis);
        ListView lv = (ListView) findViewById(R.id.catalog_list);
        lv.setAdapter(ma);
        lv.setOnItemClickListener(this);

        MinrvaApp.applyActivityTheme(getString(R.string.catalog_title), this);
    }

    /**
     * Returns true so the action is always consumed, whatever actionId is.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware Enter reports both its down and its up; only one search is started.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            // Keyboard actions may pass a null event, so they search too.
            new Search().execute(catalogSearch.getText().toString().trim());
        }
        return true;
    }

    /**
     * Appends two rows per book, the book then a divider, so books stand on even positions.
     */
    public static void bindBooks(Book[] books, ArrayList<ListItem> lis) {
        // Location, author and format are each added, with a bold label and a line break, only
        // when they are not the empty string. For example, location "Main", author "" and format
        // "Book" give "<b>Location:</b> Main<br/><b>Format:</b> Book<br/>".
        for (Book book : books) {
            String html = "";
            if (!book.getLocLabel().equals(""))
                html += "<b>Location:</b> " + book.getLocLabel() + "<br/>";
            if (!book.getAuthor().equals(""))
                html += "<b>Author:</b> " + book.getAuthor() + "<br/>";
            if (!book.getFormat().equals(""))
                html += "<b>Format:</b> " + book.getFormat() + "<br/>";

            // Enabled, with the Book as its data; onItemClick and the best-seller list read it
            // back from there.
            ListItem li1 = new ListItem(book, R.layout.catalog_li, true);
            li1.add(new ItemView(book.getThumbnail(), R.id.thumbnail));
            li1.add(new ItemView(book.getTitle(), R.id.title));
            li1.add(new ItemView(Html.fromHtml(html), R.id.info));

            // Disabled, with no data.
            ListItem li2 = new ListItem(null, R.layout.catalog_div, false);
            li2.add(new ItemView(new DivColor(MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR)), R.id.div));

            lis.add(li1);
            lis.add(li2);
        }
    }

    /**
     * Opens the book's record in the given display, which records it in the history under the
     * library that holds it.
     */
    public static void openBook(Activity activity, Book book, Class<? extends DisplayActivity> display) {
        // The record id goes through the static MinrvaApp.id, not the intent, so it must be set
        // before the display starts.
        MinrvaApp.id = book.getBibId();
        Intent intent = new Intent(activity, display);
        intent.putExtra("setLocLabel", book.getLocLabel());
        intent.putExtra("setLocCode", book.getLocCode());
        activity.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openBook(this, (Book) ma.getItem(position), CatalogDisplayActivity.class);
    }

    /**
     * words is kept from doInBackground so the no-results toast can quote what was searched.
     */
    private class Search extends AsyncTask<String, Void, Book[]> {
        ProgressDialog progressDialog;
        String words;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(activity, "", "Loading...");
        }

        @Override
        protected Book[] doInBackground(String... params) {
            words = params[0];
            // Uri.encode percent-encodes the words: "moby dick" is sent as q=moby%20dick.
            String uri = getString(R.string.catalog_search) + "?loc=" + MinrvaApp.loc.code
                    + "&q=" + Uri.encode(words);
            return HTTP.downloadObjects(uri, Book[].class);
        }

        @Override
        protected void onPostExecute(Book[] books) {
            // The old results are cleared in every case, so a failed or empty search leaves an
            // empty list.
            lis.clear();
            if (books == null) {
                Toast.makeText(activity, "Network Not Available", Toast.LENGTH_LONG).show();
            } else if (books.length == 0) {
                Toast.makeText(activity, "No items found for \"" + words + "\".", Toast.LENGTH_LONG).show();
            } else {
                bindBooks(books, lis);
            }
            // Called after clearing, even when nothing was bound, so the cleared rows disappear.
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
        if (item.getItemId() == R.id.action_bar_help) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra(MinrvaApp.HELP_URI_EXTRA, getString(R.string.catalog_help));
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
