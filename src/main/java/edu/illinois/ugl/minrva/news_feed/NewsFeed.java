/*
 * Shows the Minrva update posts. onCreate binds an empty list to the adapter and starts
 * DownloadNews, whose result bindData turns into post rows with a divider between neighbours.
 * Posts keep the order in which the service returns them, and the list gets no click listener, so
 * rows do nothing when tapped.
 */
package edu.illinois.ugl.minrva.news_feed;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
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
import edu.illinois.ugl.minrva.news_feed.models.NewsPost;

import java.util.ArrayList;

/**
 * The "Minrva Updates" screen: the latest update posts, newest first.
 */
public class NewsFeed extends AppCompatActivity {

	private ArrayList<ListItem> lis = new ArrayList<ListItem>();
	private MinrvaAdapter ma;
	private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_feed_main);
		ma = new MinrvaAdapter(this, lis);
		ListView lv = (ListView) findViewById(R.id.news_feed_list);
		lv.setAdapter(ma);
		MinrvaApp.applyActivityTheme(getResources().getString(R.string.news_feed_title), this);
		new DownloadNews().execute();
	}

	private void bindData(NewsPost[] posts) {
		for (int i = 0; i < posts.length; i++) {
			NewsPost post = posts[i];
			ListItem li = new ListItem(post, R.layout.reserves_li, false);
			li.add(new ItemView(post.getTitle(), R.id.title));
			// The info text is the date in bold, a line break, then the post text, all parsed as
			// HTML, so markup inside the post text is rendered too.
			li.add(new ItemView(Html.fromHtml("<b>" + post.getDate() + "</b><br/>" + post.getText()), R.id.info));
			lis.add(li);
			// No divider follows the last post: three posts give five rows, in the order post,
			// divider, post, divider, post.
			if (i != posts.length - 1) {
				ListItem divider = new ListItem(null, R.layout.reserves_div, false);
				divider.add(new ItemView(new DivColor(BORDER_COLOR), R.id.div));
				lis.add(divider);
			}
		}
	}

	private class DownloadNews extends AsyncTask<Void, Void, NewsPost[]> {

		@Override
		protected NewsPost[] doInBackground(Void... params) {
			return HTTP.downloadObjects(getString(R.string.news_feed_list), NewsPost[].class);
		}

		@Override
		protected void onPostExecute(NewsPost[] posts) {
			// On failure a toast is shown and the list stays empty. An empty array binds nothing
			// and shows no message.
			if (posts == null) {
				Toast.makeText(NewsFeed.this, "Network Not Available", Toast.LENGTH_LONG).show();
				return;
			}
			bindData(posts);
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
		// Any item but help falls through to the superclass. Help opens HelpActivity with the news
		// feed help address under the "help_uri" key.
		if (item.getItemId() != R.id.action_bar_help)
			return super.onOptionsItemSelected(item);
		Intent intent = new Intent(this, HelpActivity.class);
		intent.putExtra("help_uri", getString(R.string.news_feed_help));
		startActivity(intent);
		return true;
	}
}
