/*
 * Journal article search. Screen setup happens in onCredsFound, which AuthActivity calls with the
 * account credentials, rather than in onCreate. Submitting the search box runs Search off the main
 * thread; it queries the article service with the configured database and the encoded words. Its
 * onPostExecute then rebuilds the shared item list as article rows, each followed by a divider
 * row. Tapping a row sends that article's database and ui to Display.
 */
package edu.illinois.ugl.minrva.journals;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import edu.illinois.ugl.minrva.auth.AuthActivity;
import edu.illinois.ugl.minrva.auth.models.AccCreds;
import edu.illinois.ugl.minrva.core.adapter.DivColor;
import edu.illinois.ugl.minrva.core.adapter.ItemView;
import edu.illinois.ugl.minrva.core.adapter.ListItem;
import edu.illinois.ugl.minrva.core.adapter.MinrvaAdapter;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.help.HelpActivity;
import edu.illinois.ugl.minrva.journals.models.Article;

import java.util.ArrayList;

/**
 * Journal search: the typed words are searched in the article database, and a tap opens the
 * article in Display.
 */
public class Journals extends AuthActivity implements AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener {

    private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
    private MinrvaAdapter ma;
    private ArrayList<ListItem> lis;
    private EditText journalsSearch;
    /**
     * Kept so the inner task can use the activity as the context for its dialog and toasts.
     */
    private Activity activity = this;

    @Override
    public void onCredsFound(Bundle savedInstanceState, AccCreds creds) {
        setContentView(R.layout.journals_main);

        journalsSearch = (EditText) findViewById(R.id.journalsSearch);
        journalsSearch.setOnEditorActionListener(this);
        findViewById(R.id.div).setBackgroundColor(BORDER_COLOR);

        lis = new ArrayList<ListItem>();
        ma = new MinrvaAdapter(this, lis);
        ListView lv = (ListView) findViewById(R.id.journals_list);
        lv.setAdapter(ma);
        lv.setOnItemClickListener(this);

        MinrvaApp.applyActivityTheme(getString(R.string.journals_title), this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware Enter reports both its down and its up; only one search is started.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            // The text is trimmed before searching, so "  cells " is sent as "cells".
            new Search().execute(journalsSearch.getText().toString().trim());
        }
        // Returning true marks every action as handled, including the key-up that starts no
        // search.
        return true;
    }

    private void bindData(Article[] articles) {
        for (Article article : articles) {
            // For authors {"Smith", "Lee"} and journal "Cell", the info text becomes "by Smith;
            // Lee<br/><i>Cell</i>". With no authors it is just the italic journal title.
            String html = "";
            if (article.getAuthors() != null && article.getAuthors().length > 0)
                html += "by " + TextUtils.join("; ", article.getAuthors()) + "<br/>";
            html += "<i>" + article.getJtitle() + "</i>";

            ListItem li1 = new ListItem(article, R.layout.journals_li, true);
            li1.add(new ItemView(article.getTitle(), R.id.title));
            li1.add(new ItemView(Html.fromHtml(html), R.id.info));

            // Each article adds two rows, the article and then a divider, so the list holds twice
            // as many entries as there are articles.
            ListItem li2 = new ListItem(null, R.layout.catalog_div, false);
            li2.add(new ItemView(new DivColor(BORDER_COLOR), R.id.div));

            lis.add(li1);
            lis.add(li2);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's item is cast to Article; the article rows built in bindData hold their
        // Article as that item.
        Article article = (Article) ma.getItem(position);
        Intent intent = new Intent(this, Display.class);
        intent.putExtra("db", getString(R.string.journals_db));
        intent.putExtra("ui", article.getUi());
        startActivity(intent);
    }

    private class Search extends AsyncTask<String, Void, Article[]> {
        ProgressDialog progressDialog;
        /**
         * Saved in doInBackground so that onPostExecute can quote the words in the no-results
         * message.
         */
        String words;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(activity, "", "Loading...");
        }

        @Override
        protected Article[] doInBackground(String... params) {
            words = params[0];
            // Uri.encode escapes the words, so "heart rate" goes out as q=heart%20rate.
            String uri = getString(R.string.journals_search) + "?db=" + getString(R.string.journals_db)
                    + "&q=" + Uri.encode(words);
            return HTTP.downloadObjects(uri, Article[].class);
        }

        @Override
        protected void onPostExecute(Article[] articles) {
            // Clearing first means a failed or empty search also removes the previous results,
            // instead of leaving them under the message.
            lis.clear();
            if (articles == null) {
                Toast.makeText(activity, "Network Not Available", Toast.LENGTH_LONG).show();
            } else if (articles.length == 0) {
                Toast.makeText(activity, "No articles found for \"" + words + "\".", Toast.LENGTH_LONG).show();
            } else {
                bindData(articles);
            }
            // The notify and the dismiss run after all three branches, so the list redraws and the
            // dialog closes whatever the outcome.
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
        // Only the help item is handled here; any other menu item goes to the superclass.
        if (item.getItemId() == R.id.action_bar_help) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra(MinrvaApp.HELP_URI_EXTRA, getString(R.string.journals_help));
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
