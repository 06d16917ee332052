/*
 * Downloads the best-seller list for the location in MinrvaApp.loc as soon as the screen is
 * created, and shows each record as a row followed by a divider. Rows are built by
 * CatalogActivity.bindBooks, so this list looks and behaves like a catalog search. A tapped record
 * opens in BestSellersDisplayActivity, and the help menu opens HelpActivity with this module's
 * help address.
 */
package edu.illinois.ugl.minrva.best_sellers;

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
import android.widget.ListView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.catalog.CatalogActivity;
import edu.illinois.ugl.minrva.catalog.models.Book;
import edu.illinois.ugl.minrva.core.adapter.ListItem;
import edu.illinois.ugl.minrva.core.adapter.MinrvaAdapter;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.help.HelpActivity;

import java.util.ArrayList;

/**
 * The best sellers of the current location, most wanted first; a tap opens the record.
 */
public class BestSellers extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * The adapter wraps lis itself, so rows added to lis later appear only after
     * notifyDataSetChanged.
     */
    private MinrvaAdapter ma;
    private ArrayList<ListItem> lis;
    /**
     * Kept so the inner download task can show its dialog and toast on this activity.
     */
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_sellers_main);

        lis = new ArrayList<ListItem>();
        ma = new MinrvaAdapter(this, lis);
        ListView lv = (ListView) findViewById(R.id.best_sellers_list);
        lv.setAdapter(ma);
        lv.setOnItemClickListener(this);

        MinrvaApp.applyActivityTheme(getString(R.string.best_sellers_title), this);

        // Started only after the adapter is attached, so onPostExecute always has a list to fill.
        new DownloadBestSellers().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // bindBooks makes each book row enabled with its Book as the row's data; divider rows are
        // disabled and carry no data.
        CatalogActivity.openBook(this, (Book) ma.getItem(position), BestSellersDisplayActivity.class);
    }

    private class DownloadBestSellers extends AsyncTask<Void, Void, Book[]> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(activity, "", "Loading...");
        }

        @Override
        protected Book[] doInBackground(Void... params) {
            // The address is the list path, a slash, then the location code; HTTP returns null on
            // any failure.
            return HTTP.downloadObjects(getString(R.string.best_sellers_list) + "/" + MinrvaApp.loc.code, Book[].class);
        }

        @Override
        protected void onPostExecute(Book[] books) {
            // A null result means the request or parse failed; an empty array just leaves the list
            // empty.
            if (books != null) {
                CatalogActivity.bindBooks(books, lis);
                ma.notifyDataSetChanged();
            } else {
                Toast.makeText(activity, "Network Not Available", Toast.LENGTH_LONG).show();
            }
            // Dismissed on both paths, so a failure does not leave the dialog showing.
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
            intent.putExtra(MinrvaApp.HELP_URI_EXTRA, getString(R.string.best_sellers_help));
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
