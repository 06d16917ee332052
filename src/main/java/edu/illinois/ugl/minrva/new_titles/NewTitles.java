/*
 * Lists newly added titles for the libraries the user picks. On create, DownloadLibs fetches the
 * host libraries for MinrvaApp.loc, and bindLibs stores them in the static libs list and as
 * check-box rows. A tap on a library row flips its checked flag. showTitles joins the checked
 * codes, and DownloadTitles fetches their books and binds them into the second list, where a tap
 * opens the book through CatalogActivity. Both downloads run off the main thread behind a progress
 * dialog.
 */
package edu.illinois.ugl.minrva.new_titles;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.catalog.CatalogActivity;
import edu.illinois.ugl.minrva.catalog.models.Book;
import edu.illinois.ugl.minrva.core.adapter.DivColor;
import edu.illinois.ugl.minrva.core.adapter.ItemView;
import edu.illinois.ugl.minrva.core.adapter.ListItem;
import edu.illinois.ugl.minrva.core.adapter.MinrvaAdapter;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.help.HelpActivity;
import edu.illinois.ugl.minrva.new_titles.adapter.LibsAdapter;
import edu.illinois.ugl.minrva.new_titles.models.Library;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * New titles: the host libraries of the current location with check boxes (a tap toggles one),
 * and the new titles of the checked ones, listed by the show button; a title tap opens it.
 */
public class NewTitles extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * The host libraries; LibsAdapter reads entry position / 2 for its check boxes.
     */
    public static ArrayList<Library> libs = new ArrayList<Library>();

    private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
    private final int BUTTON_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
    private final int BUTTON_COLOR_TEXT = MinrvaApp.getThemeColor(MinrvaApp.TITLE_BAR_TEXT_COLOR);
    private LibsAdapter la;
    private ArrayList<ListItem> libsLis;
    private MinrvaAdapter ma;
    private ArrayList<ListItem> lis;
    /**
     * Kept so the inner tasks can use the activity as the context for their dialogs and toasts.
     */
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_titles_main);

        libsLis = new ArrayList<ListItem>();
        la = new LibsAdapter(this, libsLis);
        ListView libsList = (ListView) findViewById(R.id.libs_list);
        libsList.setAdapter(la);
        libsList.setOnItemClickListener(this);

        lis = new ArrayList<ListItem>();
        ma = new MinrvaAdapter(this, lis);
        ListView titlesList = (ListView) findViewById(R.id.show_titles_list);
        titlesList.setAdapter(ma);
        titlesList.setOnItemClickListener(this);

        Button show = (Button) findViewById(R.id.show_titles);
        show.setTextColor(BUTTON_COLOR_TEXT);
        show.setBackgroundColor(BUTTON_COLOR);

        MinrvaApp.applyActivityTheme(getString(R.string.new_titles_title), this);

        new DownloadLibs().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both lists, told apart by the id of the list that was tapped.
        if (parent.getId() == R.id.libs_list) {
            Library lib = (Library) la.getItem(position);
            // Flipping the flag and notifying redraws the row's check box. showTitles later reads
            // the same flag through the libs list.
            lib.setChecked(!lib.isChecked());
            la.notifyDataSetChanged();
        } else {
            // Book rows are laid out by CatalogActivity.bindBooks, so the tapped item is opened as
            // a Book in NewTitlesDisplayActivity.
            CatalogActivity.openBook(this, (Book) ma.getItem(position), NewTitlesDisplayActivity.class);
        }
    }

    /**
     * Lists the new titles of the checked libraries.
     */
    public void showTitles(View v) {
        // Codes are comma-joined in libs order: with A and C checked out of A, B and C, the string
        // is "A,C". With none checked it stays empty, and the request still goes out with an empty
        // libs value.
        String codes = "";
        for (Library lib : libs) {
            if (lib.isChecked())
                codes += (codes.equals("") ? "" : ",") + lib.getCode();
        }
        new DownloadTitles().execute(codes);
    }

    private void bindLibs(Library[] libraries) {
        // The static list is replaced, not appended to. It holds the same Library objects as the
        // rows below, which keeps the checked flags in one place for the adapter and for
        // showTitles.
        libs = new ArrayList<Library>(Arrays.asList(libraries));
        for (Library lib : libraries) {
            ListItem li1 = new ListItem(lib, R.layout.new_titles_li, true);
            li1.add(new ItemView(null, R.id.checkBox1));
            li1.add(new ItemView(lib.getName(), R.id.libName));

            ListItem li2 = new ListItem(null, R.layout.catalog_div, false);
            li2.add(new ItemView(new DivColor(BORDER_COLOR), R.id.div));

            // Each library adds a row and then a divider, so library i sits at list position 2i;
            // LibsAdapter undoes this pairing with position / 2.
            libsLis.add(li1);
            libsLis.add(li2);
        }
    }

    private class DownloadLibs extends AsyncTask<Void, Void, Library[]> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(activity, "", "Loading...");
        }

        @Override
        protected Library[] doInBackground(Void... params) {
            // The location code is appended as a path segment, so the host libraries depend on the
            // current MinrvaApp.loc.
            return HTTP.downloadObjects(getString(R.string.new_titles_libs) + "/" + MinrvaApp.loc.code, Library[].class);
        }

        @Override
        protected void onPostExecute(Library[] libraries) {
            // On failure the library list stays empty and only a toast reports it; the dialog is
            // dismissed either way.
            if (libraries != null) {
                bindLibs(libraries);
                la.notifyDataSetChanged();
            } else {
                Toast.makeText(activity, "Network Not Available", Toast.LENGTH_LONG).show();
            }
            progressDialog.dismiss();
        }
    }

    private class DownloadTitles extends AsyncTask<String, Void, Book[]> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(activity, "", "Loading...");
        }

        @Override
        protected Book[] doInBackground(String... params) {
            // The joined codes go into the query exactly as built, with no further encoding.
            return HTTP.downloadObjects(getString(R.string.new_titles_list) + "?libs=" + params[0], Book[].class);
        }

        @Override
        protected void onPostExecute(Book[] books) {
            // Clearing first means a failed or empty request also removes the titles shown before.
            lis.clear();
            if (books == null) {
                Toast.makeText(activity, "Network Not Available", Toast.LENGTH_LONG).show();
            } else if (books.length == 0) {
                Toast.makeText(activity, "No new titles in the checked libraries.", Toast.LENGTH_LONG).show();
            } else {
                CatalogActivity.bindBooks(books, lis);
            }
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
            intent.putExtra(MinrvaApp.HELP_URI_EXTRA, getString(R.string.new_titles_help));
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
