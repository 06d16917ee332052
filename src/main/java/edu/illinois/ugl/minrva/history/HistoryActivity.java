/*
 * Lists the app-wide MinrvaApp.history as tappable rows, with a themed clear button. onCreate sets
 * the layout, styles the button and applies the theme, then calls loadHistory, which hands one
 * listItems list to the adapter and fills it through bindData. Tapping a row stores the adapter's
 * value for that row in MinrvaApp.id and starts HistoryDisplayActivity. clearHistory empties both
 * the shared history and the shown rows, then saves.
 */
package edu.illinois.ugl.minrva.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.adapter.DivColor;
import edu.illinois.ugl.minrva.core.adapter.ItemView;
import edu.illinois.ugl.minrva.core.adapter.ListItem;
import edu.illinois.ugl.minrva.core.adapter.MinrvaAdapter;
import edu.illinois.ugl.minrva.history.models.History;
import edu.illinois.ugl.minrva.history.models.HistoryItem;

import java.util.ArrayList;

public class HistoryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ArrayList<ListItem> listItems;
    private MinrvaAdapter adapter;
    private final int BUTTON_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
    private final int BUTTON_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.TITLE_BAR_TEXT_COLOR);
    private final int DIV_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_main);

        initClearHistoryBtn();
        MinrvaApp.applyActivityTheme(getResources().getString(R.string.history_title), this);

        loadHistory();
    }

    private void initClearHistoryBtn(){
        Button btn = (Button) findViewById(R.id.submit);
        btn.setBackgroundColor(BUTTON_COLOR);
        btn.setTextColor(BUTTON_TEXT_COLOR);
    }

    /**
     * Needs setContentView to have run first, since it looks up history_list. The adapter holds
     * listItems, so the rows bindData appends appear once notifyDataSetChanged is called.
     */
    private void loadHistory() {
        listItems = new ArrayList<>();
        adapter = new MinrvaAdapter(this, listItems);
        listView = (ListView) findViewById(R.id.history_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        bindData(MinrvaApp.history);

        adapter.notifyDataSetChanged();

    }

    /**
     * Appends to listItems without clearing it, so a second call would repeat rows. Each entry
     * becomes a row keyed by its id, and every entry but the last is followed by a divider row
     * with a null key; three entries give row, divider, row, divider, row, five items.
     */
    public void bindData(History history){
        String html;
        for(int i = 0; i < history.size(); i++){
            HistoryItem hi = history.get(i);
            String title = hi.title;
            //URL
            String thumbnail = hi.thumbnail;
            String id = hi.id;

            String loc_label = hi.location.label;
            html = "";
            // An empty label leaves info blank instead of showing a bare Location: heading.
            html += loc_label.equalsIgnoreCase("") ? "" : "<b>Location:</b> " + loc_label;

            Spanned info = Html.fromHtml(html);

            ItemView ivThumbnail = new ItemView(thumbnail, R.id.thumbnail);
            ItemView ivTitle = new ItemView(title, R.id.title);
            ItemView ivInfo = new ItemView(info, R.id.info);

            ListItem li1 = new ListItem(id, R.layout.history_li, true);
            li1.add(ivThumbnail);
            li1.add(ivTitle);
            li1.add(ivInfo);

            ItemView ivDiv = new ItemView(new DivColor(DIV_COLOR), R.id.div);
            ListItem li2 = new ListItem(null, R.layout.history_div, false);
            li2.add(ivDiv);

            listItems.add(li1);
            // No divider follows the last entry, so the list does not end in a line.
            if(i != history.size() - 1)
                listItems.add(li2);
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It clears the app-wide history, not only
     * the screen, and saves it before refreshing the adapter.
     */
    public void clearHistory(View view){
        MinrvaApp.history.clear();
        listItems.clear();
        MinrvaApp.saveHistory();

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        MinrvaApp.id = (String) adapter.getItem(position);
        Intent intent = new Intent(this, HistoryDisplayActivity.class);
        startActivity(intent);
    }
}
