/*
 * Lists books related to one title, named by the "bibId" and "Title" Intent extras, which
 * DownloadBooks fetches as RecModel objects from the recommendations service. The fetch runs off
 * the UI thread. onPreExecute clears the list and shows a progress dialog, and onPostExecute sets
 * the header text, fills the list through bindData and refreshes the adapter. Each book becomes a
 * content row followed by a divider row. Tapping a book stores its bib id in MinrvaApp.id and
 * opens RecommendDisplayActivity.
 */
package edu.illinois.ugl.minrva.recommendations;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.adapter.DivColor;
import edu.illinois.ugl.minrva.core.adapter.ItemView;
import edu.illinois.ugl.minrva.core.adapter.ListItem;
import edu.illinois.ugl.minrva.core.adapter.MinrvaAdapter;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;
import edu.illinois.ugl.minrva.help.HelpActivity;
import edu.illinois.ugl.minrva.recommendations.models.RecModel;

import java.util.ArrayList;

public class RecommendMore extends AppCompatActivity implements AdapterView.OnItemClickListener{

	/**
	 * Kept so the inner task and initRecMore can use the activity as a context.
	 */
	private Activity activity;
	private MinrvaAdapter ma;
	/**
	 * Backing list of the adapter; after bindData appends to it, the adapter has to be notified.
	 */
	private ArrayList<ListItem> lis;
	private ListView lv;
	/**
	 * Holds the bib id from the Intent until doInBackground overwrites it with the full request
	 * URL.
	 */
	private String url;
	private String bookName = "";
	/**
	 * Set only when the network was available as the download started, so it may stay null.
	 */
	ProgressDialog progressDialog;

	private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
	private final int BLACK_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BLACK_COLOR);
	private final int WHITE_COLOR = MinrvaApp.getThemeColor(MinrvaApp.WHITE_COLOR);

	public void onCreate(Bundle savedInstanceState) {
		
    	// Assigned before initRecMore, which reads activity for the display metrics.
    	activity=this;
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.recommend_more);
        
        initRecMore();
        
        initListView();
        
        // The extras are read after the views exist but before the download, whose request URL and
        // header messages use them.
        this.url = getIntent().getStringExtra("bibId");
        this.bookName = getIntent().getStringExtra("Title");
        
        // apply theme
		MinrvaApp.applyActivityTheme(getResources().getString(R.string.recommendations_title), this);
		
        // Started last, once the list, adapter and extras are all in place.
        new DownloadBooks().execute();
    }
	
	
	private void initListView() {
		lis = new ArrayList<ListItem>();
	    lv = (ListView)findViewById(R.id.show_titles_list);
	    ma = new MinrvaAdapter(this, lis);
	    // The adapter is bound to lis, so later changes to lis appear once notifyDataSetChanged is
	    // called.
	    lv.setAdapter(ma);
	    lv.setOnItemClickListener(this);
	    lv.setFastScrollEnabled(true);
	}
	
	
	private void initRecMore() {
		
		TextView recMore = (TextView) findViewById(R.id.tv_rec_more);
		Drawable rect = ShapeBuilder.buildSimpleRect(WHITE_COLOR,
				BORDER_COLOR, 2, activity.getResources().getDisplayMetrics());
		MinrvaApp.setBackground(rect, recMore);
		recMore.setTextColor(BLACK_COLOR);
	}
	
	
    /**
     * For each book, appends a catalog row that holds the RecModel as its data and shows
     * thumbnail, title and an info block, then a divider row in the border color with no data.
     * When the network is down or the array is null, nothing is appended and a toast is shown
     * instead.
     */
    public void bindData(RecModel[] ntBooks){
    	
        if(HTTP.isNetworkAvailable() && ntBooks != null){        
        	for (int i=0; i<ntBooks.length; i++){	
        		RecModel recBook= ntBooks[i];
	            
	            String image = recBook.getThumbnail();
	            String author = recBook.getAuthor();
	            String title = recBook.getTitle();
	            String location = recBook.getLocation();
	            
	            // Empty fields are left out of the info block: author "Smith" with an empty
	            // location gives only "<b>Author:</b> Smith<br/>".
	            String html = "";
			    
			    if(!author.equalsIgnoreCase(""))
			    	html += "<b>Author:</b> "+author+"<br/>";
			    
			    if(!location.equalsIgnoreCase(""))
			    	html += "<b>Location:</b> "+location+"<br/>";
			    
			    Spanned info = Html.fromHtml(html);
			    
			    ItemView ivThumbnail = new ItemView(image, R.id.thumbnail);
	            ItemView ivTitle = new ItemView(title, R.id.title);
	            ItemView ivInfo = new ItemView(info, R.id.info);
	            ListItem li1 = new ListItem(recBook,R.layout.catalog_li, true);
	            li1.add(ivThumbnail);
	            li1.add(ivTitle);
	            li1.add(ivInfo);
	            
	            ItemView ivDiv = new ItemView(new DivColor(BORDER_COLOR), R.id.div);
	            ListItem li2 = new ListItem(null,R.layout.catalog_div, false);
	            li2.add(ivDiv);
	            
	            lis.add(li1);
	            lis.add(li2);
        	}
        }else
        	Toast.makeText(getApplicationContext(), "Network Not Available", Toast.LENGTH_LONG).show();
    }
    
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		
		// The tapped row's data object is the RecModel that bindData stored for it.
		RecModel book = (RecModel) ma.getItem(pos);
		// The bib id is handed over through the shared static field, not through the Intent.
		MinrvaApp.id = book.getBibId();
		Intent intent = new Intent(activity, RecommendDisplayActivity.class);
		startActivity(intent);
	}
    
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.help_menu, menu);

		// apply theme to help menu button
		MinrvaApp.applyMenuOptionsTheme(menu);

		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean consumed;

		switch (item.getItemId()) {

		case R.id.action_bar_help:
			Intent intent = new Intent(this, HelpActivity.class);
			intent.putExtra("help_uri", getString(R.string.rec_help));
			startActivity(intent);

			consumed = true;
			return consumed;

		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}

		return consumed;
	}
    
    private class DownloadBooks extends AsyncTask<Void, Void, RecModel[]> {

        @Override
        protected void onPreExecute() {
        	
            // With no network the list is left as it is, HTTP.alertFinish is called with this
            // activity, and no dialog is shown.
            if(HTTP.isNetworkAvailable()){
            	progressDialog = ProgressDialog.show(activity, "", "Loading...");
                lis.clear();
                ma.notifyDataSetChanged();
            }else
            	HTTP.alertFinish(activity);            	
        }

        @Override
        protected RecModel[] doInBackground(Void... params) {
        	
    		// The request URL is the configured base URL, then "?bib=", then the id taken from the
    		// "bibId" extra.
    		url = getString(R.string.recommendations_ats)+"?bib="+url;
        	
            Log.d(null, "fetching data from "+url);
            RecModel[] ntBooks = HTTP.downloadObjects(url, RecModel[].class);
            return ntBooks;
        }

        @Override
        protected void onPostExecute(RecModel[] ntBooks) {
        	
        	TextView tv1 = (TextView)findViewById(R.id.tv_rec_more);
        	
        	// A null result and a lost connection both show the same "no related books" message
        	// and leave the list untouched.
        	if(!HTTP.isNetworkAvailable() || ntBooks == null){
        		tv1.setText("No related books were found for \""+bookName+".\"");
        	}else{
        		// An empty result hides the list, and the header then reads "0 related books found
        		// for ...".
        		if(ntBooks.length==0)
        			lv.setVisibility(View.GONE);
        		else
        			lv.setVisibility(View.VISIBLE);
        		// For example, three results for title X give: 3 related books found for "X."
        		tv1.setText(ntBooks.length+" related books found for \""+bookName+".\"");
                
                bindData(ntBooks);
                ma.notifyDataSetChanged();
        	}
            // The null check covers the no-network path, where onPreExecute never opened a dialog.
            if (progressDialog != null) {
       			progressDialog.dismiss();
       		}
        }
    }
}
