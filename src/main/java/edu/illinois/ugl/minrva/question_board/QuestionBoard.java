/*
 * Shows the question board for the current location. onCreate wires an empty list to the adapter
 * and starts DownloadQuestions, which fetches the entries for MinrvaApp.loc. bindData then adds
 * each entry as a row of rendered HTML followed by a divider row. A tap hands the tapped entry's
 * raw qa text to QuestionBoardDisplay, which receives the string, not the model.
 */
package edu.illinois.ugl.minrva.question_board;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.adapter.DivColor;
import edu.illinois.ugl.minrva.core.adapter.ItemView;
import edu.illinois.ugl.minrva.core.adapter.ListItem;
import edu.illinois.ugl.minrva.core.adapter.MinrvaAdapter;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.help.HelpActivity;
import edu.illinois.ugl.minrva.question_board.models.QuestionBoardModel;

import java.util.ArrayList;

/**
 * The questions asked at the current location with their answers; a row shows the start of one,
 * and a tap shows it whole in QuestionBoardDisplay.
 */
public class QuestionBoard extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
    private MinrvaAdapter ma;
    private ArrayList<ListItem> lis;
    /**
     * Kept so the inner task can use the activity as the context for its dialog and toast.
     */
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_board_main);

        lis = new ArrayList<ListItem>();
        ma = new MinrvaAdapter(this, lis);
        ListView lv = (ListView) findViewById(R.id.qb_list);
        lv.setAdapter(ma);
        lv.setOnItemClickListener(this);

        MinrvaApp.applyActivityTheme(getString(R.string.question_board_title), this);

        new DownloadQuestions().execute();
    }

    private void bindData(QuestionBoardModel[] questions) {
        for (QuestionBoardModel question : questions) {
            ListItem li1 = new ListItem(question, R.layout.question_board_li, true);
            // The qa string is rendered as HTML here, so its tags become formatting rather than
            // visible text.
            li1.add(new ItemView(Html.fromHtml(question.getQa()), R.id.info));

            ListItem li2 = new ListItem(null, R.layout.catalog_div, false);
            li2.add(new ItemView(new DivColor(BORDER_COLOR), R.id.div));

            // Rows are added in pairs, entry then divider, so entry i sits at list position 2i.
            lis.add(li1);
            lis.add(li2);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QuestionBoardModel question = (QuestionBoardModel) ma.getItem(position);
        Intent intent = new Intent(this, QuestionBoardDisplay.class);
        // The unrendered qa string is passed, so any HTML formatting is left to
        // QuestionBoardDisplay.
        intent.putExtra("question", question.getQa());
        startActivity(intent);
    }

    private class DownloadQuestions extends AsyncTask<Void, Void, QuestionBoardModel[]> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(activity, "", "Loading...");
        }

        @Override
        protected QuestionBoardModel[] doInBackground(Void... params) {
            // The location code is a path segment, so the questions shown depend on MinrvaApp.loc
            // at download time.
            return HTTP.downloadObjects(getString(R.string.question_board_list) + "/" + MinrvaApp.loc.code,
                    QuestionBoardModel[].class);
        }

        @Override
        protected void onPostExecute(QuestionBoardModel[] questions) {
            // On failure only a toast is shown. The download runs once per onCreate, so the list
            // then stays empty unless the activity is created again.
            if (questions != null) {
                bindData(questions);
                ma.notifyDataSetChanged();
            } else {
                Toast.makeText(activity, "Network Not Available", Toast.LENGTH_LONG).show();
            }
            // Dismissing after either branch keeps the dialog from staying up when the network
            // fails.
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
        // Only the help item is handled here; it opens HelpActivity with the question board help
        // address.
        if (item.getItemId() == R.id.action_bar_help) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra(MinrvaApp.HELP_URI_EXTRA, getString(R.string.qb_help));
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
