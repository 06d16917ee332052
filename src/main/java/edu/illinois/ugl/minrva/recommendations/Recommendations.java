/*
 * Shows personal book recommendations for the signed-in account. Once AuthActivity supplies
 * credentials, onCredsFound builds the list. onSuccessfulLogin then URL-encodes the username and
 * password and starts a chain of background tasks. CheckAuth asks the service whether the account
 * is authorized; if it is not, JoinRec posts a join request with "authorizing" set to true. Either
 * path ends in DownloadBooks, which fetches RecModel entries for bindData. Each entry gets a
 * content row with a related-titles button and a divider; tapping the row opens
 * RecommendDisplayActivity through MinrvaApp.id.
 */
package edu.illinois.ugl.minrva.recommendations;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;
import edu.illinois.ugl.minrva.help.HelpActivity;
import edu.illinois.ugl.minrva.recommendations.models.RecAuth;
import edu.illinois.ugl.minrva.recommendations.models.RecModel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Recommendations extends AuthActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * Static, so every instance shares it; each onCredsFound call replaces it with a new list tied
	 * to a new adapter.
	 */
	public static ArrayList<ListItem> lis;
	private Activity activity;
	private MinrvaAdapter ma;
	private ListView lv;
	private Dialog dialog;
	/**
	 * URL-encoded credentials set by onSuccessfulLogin. CheckAuth and JoinRec read them again when
	 * they start the next task, so they must be set before the chain begins.
	 */
	String user, pass;

	private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
	private final int SP_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.SP_TEXT_COLOR);
	private final int SP_BACKGROUND_COLOR = MinrvaApp.getThemeColor(MinrvaApp.SP_BACKGROUND_COLOR);

    /**
     * Runs with the account credentials in place of ordinary onCreate setup; the layout must be
     * set before initHintBar and the list look up their views.
     */
    @Override
    public void onCredsFound(Bundle savedInstanceState, AccCreds creds) {
        
    	this.setContentView(R.layout.recommendations_main);
        
        this.activity = this;

        initHintBar();
        
        lis = new ArrayList<ListItem>();
        ma= new MinrvaAdapter(this, lis);
        lv = (ListView)findViewById(R.id.recommendations_list);
        lv.setAdapter(ma);
        lv.setOnItemClickListener(this);
        lv.setFastScrollEnabled(true);
        
        // apply theme
		MinrvaApp.applyActivityTheme(getResources().getString(R.string.recommendations_title), this);

        // The network chain starts last, once the list and adapter exist for DownloadBooks to
        // fill.
        this.onSuccessfulLogin(creds.username, creds.password);
        
    }

    
    /**
     * Styles the explanatory hint bar with the special background and text colors, and paints the
     * divider below it in the border color.
     */
    private void initHintBar() {

		TextView recHint = (TextView) findViewById(R.id.rec_hint_bar);
		Drawable rect = ShapeBuilder.buildSimpleSpRect(SP_BACKGROUND_COLOR);
		MinrvaApp.setBackground(rect, recHint);
		recHint.setTextColor(SP_TEXT_COLOR);
		recHint.setText("The recommendations module generates suggestions based off of checked out items and favorites. For more personalized suggestions, add items to your favorites list.");

		View div = findViewById(R.id.rec_hint_div);
		div.setBackgroundColor(BORDER_COLOR);
	}
    

    /**
     * For each recommendation, appends a clickable row holding the RecModel, then a divider row.
     * When the network is down or the array is null, nothing is appended and a toast is shown.
     */
    public void bindData(RecModel[] recommendations){
        
        if(HTTP.isNetworkAvailable() && recommendations != null){	            
            for (int i=0; i<recommendations.length; i++){
                
                RecModel bookRec= recommendations[i];
                
                String title = bookRec.getTitle();
                String thumbnail = bookRec.getThumbnail();
                String author = bookRec.getAuthor();
                String pubYear = bookRec.getPubYear();
                String location = bookRec.getLocation();
                String format = bookRec.getFormat();
                
                // Lines appear in the order location, author, publication date, format, and each
                // is skipped when empty. Location "Stacks" with only format "Book" gives
                // "<b>Location:</b> Stacks<br/><b>Format:</b> Book<br/>".
                String html = "";
			    
			    if(!location.equalsIgnoreCase(""))
			    	html += "<b>Location:</b> "+location+"<br/>";
			    if(!author.equalsIgnoreCase(""))
			    	html += "<b>Author:</b> "+author+"<br/>";
			    if(!pubYear.equalsIgnoreCase(""))
			    	html += "<b>Pub. Date:</b> "+pubYear+"<br/>";
			    if(!format.equalsIgnoreCase(""))
			    	html += "<b>Format:</b> "+format+"<br/>";
			    
			    Spanned info = Html.fromHtml(html);
                
	            ItemView ivThumbnail = new ItemView(thumbnail, R.id.thumbnail);
	            ItemView ivTitle = new ItemView(title, R.id.title);
	            ItemView ivInfo = new ItemView(info, R.id.info);
	            // The rec_more view gets no value; recMore below takes a view inside a row and
	            // finds that row's book.
	            ItemView ivButton = new ItemView(null, R.id.rec_more);
	            ListItem li1 = new ListItem(bookRec,R.layout.recommendations_lis, true);
	            li1.add(ivThumbnail);
	            li1.add(ivTitle);
	            li1.add(ivInfo);
	            li1.add(ivButton);
	            
	            ItemView ivDiv = new ItemView(new DivColor(BORDER_COLOR), R.id.div);
	            ListItem li2 = new ListItem(null,R.layout.catalog_div, false);
	            li2.add(ivDiv);
	            
	            lis.add(li1);
	            lis.add(li2);
            }
        }else
        	Toast.makeText(getApplicationContext(), "Network Not Available", Toast.LENGTH_LONG).show();
    }

    /**
     * Finds the list row that contains the given view with getPositionForView and takes that row's
     * RecModel. It then opens RecommendMore with the "bibId" and "Title" extras that RecommendMore
     * reads.
     */
    public void recMore(View v){

    	ListView listView = (ListView) findViewById(R.id.recommendations_list);
    	final int position = listView.getPositionForView(v);
    	
    	RecModel book = (RecModel) ma.getItem(position);
    	String bib = book.getBibId();
        Intent intent = new Intent(this, RecommendMore.class);
        intent.putExtra("bibId", bib);
        intent.putExtra("Title", book.getTitle());
        startActivity(intent);
    }
    
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// As in RecommendMore, the tapped row's RecModel supplies the bib id, which is passed on
		// through the static MinrvaApp.id.
		RecModel book = (RecModel) ma.getItem(position);
		MinrvaApp.id = book.getBibId();
		Intent intent = new Intent(this, RecommendDisplayActivity.class);
		startActivity(intent);
	}
	

	public void onSuccessfulLogin (String username, String password) {
		
		// The encoded values are kept in fields because later tasks in the chain reuse them.
		user = encodeCred(username);
		pass = encodeCred(password);
		
		new CheckAuth().execute(new String[]{user,pass});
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
	

    /**
     * URLEncoder writes spaces as "+", and the replace turns them into "%20". For example, "a b+c"
     * encodes to "a+b%2Bc" and then becomes "a%20b%2Bc"; a literal plus is already "%2B", so it is
     * untouched. If encoding throws, the stack trace is printed and the input comes back
     * unencoded.
     */
    public String encodeCred(String cred) {
			
		try {
		    cred = URLEncoder.encode(cred, "UTF-8").replace("+", "%20");
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return cred;
    }
    

    /**
     * Posts username, password and the "authorizing" flag to the update URL, so params must hold
     * three entries. The response is ignored and an empty string returned; onPostExecute then
     * starts DownloadBooks.
     */
    private class JoinRec extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(String... params) {
            
        	List<NameValuePair> credentials = new ArrayList<NameValuePair>();
            credentials.add(new BasicNameValuePair("username", params[0]));
            credentials.add(new BasicNameValuePair("password", params[1]));
            credentials.add(new BasicNameValuePair("authorizing", params[2]));
            String recUri = getString(R.string.recommendations_update);

        	HTTP.postRequestStream(credentials, recUri);

        	return "";
        }

        @Override
        protected void onPostExecute(String response) {
        	
        	new DownloadBooks().execute(new String[]{user,pass});
        }
    }
    
    
    /**
     * Posts the encoded credentials to the auth URL and parses the reply as a RecAuth.
     */
    private class CheckAuth extends AsyncTask<String, Void, RecAuth> {

        @Override
        protected void onPreExecute() {
        	
        }

        @Override
        protected RecAuth doInBackground(String... params) {
            
        	List<NameValuePair> credentials = new ArrayList<NameValuePair>();
            credentials.add(new BasicNameValuePair("username", params[0]));
            credentials.add(new BasicNameValuePair("password", params[1]));
            String recUri = getString(R.string.recommendations_auth);
            
            RecAuth auths = HTTP.downloadObject(credentials, recUri, RecAuth.class);
            return auths;
        }

        @Override
        protected void onPostExecute(RecAuth auths) {

        	Boolean authorized = false;

        	// Only a non-null reply whose message equals "Authorized" exactly, case included,
        	// counts as authorized.
        	if(auths != null && auths.getMessage().compareTo("Authorized")==0)
    			authorized = true;

        	// With network, an unauthorized account is joined through JoinRec first, and an
        	// authorized one goes straight to DownloadBooks. Without network neither task starts
        	// and a toast is shown.
        	if(HTTP.isNetworkAvailable()){
        		if(!authorized)
        			new JoinRec().execute(new String[]{user,pass,"true"});
        		else
        			new DownloadBooks().execute(new String[]{user,pass});
        	}
        	else
        		Toast.makeText(getApplicationContext(), "Network Not Available", Toast.LENGTH_LONG).show();
        }
    }
    
    
    private class DownloadBooks extends AsyncTask<String, Void, RecModel[]> {
        
    	/**
    	 * Each run of the task has its own dialog, which stays null when onPreExecute found no
    	 * network.
    	 */
    	ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
        	
            if(HTTP.isNetworkAvailable()){
            	progressDialog = ProgressDialog.show(activity, "", "Loading...");
                // Clearing lis here stops a repeated download from appending to the old rows.
                lis.clear();
                ma.notifyDataSetChanged();
            }else
            	HTTP.alertFinish(activity);            	
        }

        @Override
        protected RecModel[] doInBackground(String... params) {
            
        	List<NameValuePair> credentials = new ArrayList<NameValuePair>();
            credentials.add(new BasicNameValuePair("username", params[0]));
            credentials.add(new BasicNameValuePair("password", params[1]));
            String recUri = getString(R.string.recommendations_list);
            
            // May return null, which bindData turns into a toast instead of rows.
            RecModel[] recommendations = HTTP.downloadObjects(credentials, recUri, RecModel[].class);
            return recommendations;
        }

        @Override
        protected void onPostExecute(RecModel[] recommendations) {
        	        	
            bindData(recommendations);
            ma.notifyDataSetChanged();
            if (progressDialog != null) {
       			progressDialog.dismiss();
       		}
        }
    }
}
