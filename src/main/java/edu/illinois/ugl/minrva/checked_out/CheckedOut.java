/*
 * Shows the signed-in user's checked-out books and renews the ones the user ticks. Once
 * credentials arrive, it styles the views and runs a background task that posts the URL-encoded
 * username and password, plus one renew_val per ticked row, to a server endpoint, then binds the
 * returned books into list rows. The adapter reports each checkbox change through
 * updateBackground, which keeps the ticked row positions in a set. postSubmit reruns the same
 * task, which turns those positions into renew values before clearing the list. A renewal counts
 * as successful when at least one ticked book's due date differs after the reload.
 */
package edu.illinois.ugl.minrva.checked_out;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.auth.AuthActivity;
import edu.illinois.ugl.minrva.auth.models.AccCreds;
import edu.illinois.ugl.minrva.checked_out.adapter.CheckedOutAdapter;
import edu.illinois.ugl.minrva.core.adapter.ItemView;
import edu.illinois.ugl.minrva.core.adapter.ListItem;
import edu.illinois.ugl.minrva.checked_out.models.Book;
import edu.illinois.ugl.minrva.core.adapter.DivColor;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;
import edu.illinois.ugl.minrva.help.HelpActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CheckedOut extends AuthActivity {
	/**
	 * Theme colours are read once, when the activity object is constructed.
	 */
	private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
	private final int BUTTON_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
	private final int BUTTON_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.TITLE_BAR_TEXT_COLOR);
	private final int BLACK_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BLACK_COLOR);
	private final int WHITE_COLOR = MinrvaApp.getThemeColor(MinrvaApp.WHITE_COLOR);
	/**
	 * Outer-instance reference used by the inner task to anchor its ProgressDialog.
	 */
	private Activity activity = this;
	private AccCreds creds;
	private ListView lv;
	private ArrayList<ListItem> lis;
	private CheckedOutAdapter ca;
	/**
	 * Adapter positions of ticked rows, stored as decimal strings; positions count divider rows
	 * too, and onPreExecute reads and then clears the set.
	 */
	private HashSet<String> checked = new HashSet<String>();
	private Button btn;

	@Override
	public void onCredsFound(Bundle savedInstanceState, AccCreds credentials) {
		// The layout must be set before the init methods look up views, and the list must exist
		// before the task runs, because onPreExecute clears lis and notifies ca.
		setContentView(R.layout.checked_out_main);
		initNoCheckedOut();
		initSubmitBtn();
		initCheckedOutList();
		creds = credentials;
		// Credentials are percent-encoded before sending, so "a b" becomes "a%20b".
		String username = encodeCred(creds.username);
		String password = encodeCred(creds.password);
		new DownloadCheckedOut().execute(username, password);
    	MinrvaApp.applyActivityTheme(getResources().getString(R.string.checked_out_title), this);
	}
	
	private void initNoCheckedOut() {
		TextView tv = (TextView)findViewById(R.id.noCheckedOut);
		Drawable rect = ShapeBuilder.buildSimpleRect(WHITE_COLOR, BORDER_COLOR, 2, getResources().getDisplayMetrics());
		MinrvaApp.setBackground(rect, tv);
		tv.setTextColor(BLACK_COLOR);
	}

	private void initCheckedOutList() {
		lis = new ArrayList<ListItem>();
		ca = new CheckedOutAdapter(this, lis);
		lv = (ListView)findViewById(R.id.checked_out_list);
		lv.setAdapter(ca);
	}
	
	private void initSubmitBtn() {
		btn = (Button)findViewById(R.id.submit);
		btn.setBackgroundColor(BUTTON_COLOR);
		btn.setTextColor(BUTTON_TEXT_COLOR);
	}

	/**
	 * Appends rows to lis without clearing it, relying on onPreExecute having done so; each book
	 * row is followed by a divider except the last, so 3 books give 5 rows: book, div, book, div,
	 * book. An empty array only reveals the noCheckedOut text, which nothing here hides again.
	 */
	public void bindData(Book[] books) {
		if (books.length == 0) {
			TextView noCheckOuts = (TextView)findViewById(R.id.noCheckedOut);
			noCheckOuts.setVisibility(View.VISIBLE);
		} else {
			for (int i = 0; i < books.length; ++i) {
				Book book = books[i];
				
				String title = book.getTitle_field();
				String due_date = book.getDue_date();
				String institution = book.getInstitution();
				String status = book.getStatus();
				
				String html = "";
				html += "<b>Due Date:</b> " + due_date + 
						"<br/>";
				html += "<b>Institution:</b> " + institution + 
						"<br/>"; 
				html += "<b>Status:</b> " + status;
				Spanned label = Html.fromHtml(html);
				
				ItemView ivTitle = new ItemView(title, R.id.title);
				ItemView ivInfo = new ItemView(label, R.id.info);
				// Every rebuilt row starts unticked.
				ItemView ivChecked = new ItemView(false, R.id.check);
				// The Book is the row's payload, so adapter getItem(position) returns it when
				// renew values are collected.
				ListItem li1 = new ListItem(books[i], R.layout.checked_out_li, false);
				li1.add(ivChecked);
				li1.add(ivTitle);
				li1.add(ivInfo);
				
				ItemView ivDiv = new ItemView(new DivColor(BORDER_COLOR), R.id.div);
				// Divider rows carry null data and no checkbox, so they never enter the checked
				// set.
				ListItem li2 = new ListItem(null, R.layout.checked_out_div, false);
				li2.add(ivDiv);

				lis.add(li1);
				if (i != (books.length - 1)) {
					lis.add(li2);
				}
			}
		}
	}
	
	/**
	 * Ticking adds the position and unticking removes it; a repeated tick collapses in the set,
	 * and removing an unrecorded position does nothing.
	 */
	public void updateBackground(View rowView, boolean isChecked, int position) {
		if (isChecked) {
			checked.add("" + position);
		} else {
			checked.remove("" + position);
		}
	}
	
	/**
	 * Reruns the download with the stored credentials; renewals come from whatever rows are ticked
	 * when the task starts.
	 */
	public void postSubmit(View v) {
		String username = encodeCred(creds.username);
		String password = encodeCred(creds.password);
		new DownloadCheckedOut().execute(username, password);
	}
	
	/**
	 * A new instance per run; its fields carry state from onPreExecute on the UI thread to
	 * doInBackground and onPostExecute.
	 */
	private class DownloadCheckedOut extends AsyncTask<String, Void, Book[]> {
	    ProgressDialog progressDialog;
	    /**
	     * Becomes true only when at least one row was ticked at start, which switches on the date
	     * comparison afterward.
	     */
	    Boolean renewed = false;
	    List<NameValuePair> nameValuePairs;
	    List<String> renew_vals;
	    List<String> renew_dates;
	    
		@Override
	    protected void onPreExecute() {
			// Dismissed at the end of onPostExecute.
			progressDialog = ProgressDialog.show(activity, "", "Loading...");
			
			// Renew the checked items.
			renew_vals = new ArrayList<String>();
			renew_dates = new ArrayList<String>();
			if (checked != null && !checked.isEmpty()) {
				// Create a list for storing currently selected positions
				// which are used to retrieve renew_vals for each CheckedOutListItem.
				List<String> list = new ArrayList<String>(checked);
		        for (int i = 0; i < list.size(); ++i) {
		    		int position = Integer.parseInt(list.get(i));
		    		// Books must be read through the adapter before lis.clear() below, because the
		    		// stored positions index the rows currently shown.
		    		Book checkedbook = (Book)lv.getAdapter().getItem(position);
		    		String renewVal = checkedbook.getRenew_val();
		    		// The pre-renewal due date is kept so the reload can be compared against it.
		    		String renewDate = checkedbook.getDue_date();
		    		renew_dates.add(renewDate);
		    		renew_vals.add(renewVal);
		        }
		        renewed = true;
				// The rebuilt rows all start unticked, so positions from the old list must not
				// carry over.
				checked.clear();
			}
	        // Clear current list, set to nothing.
	        lis.clear();
	        ca.notifyDataSetChanged();
	        nameValuePairs = new ArrayList<NameValuePair>();
	        int count = renew_vals.size();
	        // One "renew_val" pair per ticked book, with the key repeated, e.g. two ticked books
	        // give two pairs.
	        for (int i = 0; i < count; ++i) {
	        	nameValuePairs.add(new BasicNameValuePair("renew_val", renew_vals.get(i)));
	        }
	    }
	    
	    @Override
	    protected Book[] doInBackground(String... params) {
	        // Credentials go after any renew values; the whole list is sent to the
	        // checked_out_list URI.
	        nameValuePairs.add(new BasicNameValuePair("username", params[0]));
	        nameValuePairs.add(new BasicNameValuePair("password", params[1]));

	        // Try to get all the information from the server.
	        String uri = getString(R.string.checked_out_list);
	        // Runs off the UI thread; the result is handed to onPostExecute.
	        Book[] books = HTTP.downloadObjects(nameValuePairs, uri, Book[].class);

	        return books;
	    }

	    @Override
	    protected void onPostExecute(Book[] books) {
	    	// bindData refills lis, and the notify call makes the ListView redraw from it.
	    	bindData(books);
	        ca.notifyDataSetChanged();
	        
	        // Dissappear if the checked out items are empty.
	        if (books.length == 0) {
	        	lv.setVisibility(View.GONE);
	        	btn.setVisibility(View.GONE);
	        } else {
	        	lv.setVisibility(View.VISIBLE);
	        	btn.setVisibility(View.VISIBLE);
	        	// Renew the items.
	        	if(renewed){
	        		// Compare the dates before and after renewed, finding each ticked book again by its
	        		// renew value, since the reloaded list may hold other books at those positions; a
	        		// book no longer listed keeps its old date.
	        		List<String> renew_dates2 = new ArrayList<String>();
	        		// Example: ticked books A (due D1) and B (due D2) reload as A due D3 and B due
	        		// D2, giving [D3, D2] against [D1, D2]; the lists differ, so "Renewed" is
	        		// shown even though B kept its date.
	        		for (int i = 0; i < renew_vals.size(); ++i){
	        			String renewDate = renew_dates.get(i);
	        			for (Book checkedbook : books) {
	        				if (checkedbook.getRenew_val().equals(renew_vals.get(i))) renewDate = checkedbook.getDue_date();
	        			}
	        			renew_dates2.add(renewDate);
	        		}
	        		// Alert that the renew is unsucessful if the dates are the same.
	        		if (renew_dates.equals(renew_dates2)){
    					Toast.makeText(getApplicationContext(), "Unable to Renew the Selected Item(s)", Toast.LENGTH_LONG).show();
	        		}
	        		// Alert that the renew is sucessful if the dates are different.
	        		else{
    					Toast.makeText(getApplicationContext(), "Renewed", Toast.LENGTH_LONG).show();	        			
	        		}
	        		// Make sure it doesn't change when update view.
	        		renewed = false;
	        	}
	        }
	    	// Reached on both the empty and non-empty paths, so the dialog always closes after
	    	// binding.
	    	progressDialog.dismiss();
	    }
	}
	
	//This hooks up the menu R.Menu.whatever to the menubutton
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.help_menu, menu);
        // Returning true makes the menu visible.
        MinrvaApp.applyMenuOptionsTheme(menu);
        return true;
    }

    //When a menu option is clicked do something
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_bar_help:
            	// HelpActivity receives the page to show through the "help_uri" extra.
            	Intent intent = new Intent(this, HelpActivity.class);
            	intent.putExtra("help_uri", getString(R.string.checked_out_help));
            	startActivity(intent);
            	return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
	/**
	 * URLEncoder turns spaces into "+", so they are rewritten as "%20"; if encoding throws, the
	 * stack trace is printed and the input is returned unchanged.
	 */
	public String encodeCred(String cred) {
		try {
			cred = URLEncoder.encode(cred, "UTF-8").replace("+", "%20");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cred;
	}
}
