/*
 * Activity form for placing a request on one catalog record, run once AuthActivity reports
 * credentials. onCredsFound reads bib_id, username and password from the launching Intent, builds
 * three spinners (item, pickup library, pickup location) and starts two background downloads:
 * available items and pickup libraries. Each spinner is backed by a pair of parallel lists, names
 * for display and vals to send, so one index means the same option in both. Choosing a library
 * triggers a third download that refills the location lists for that library. Pressing request
 * maps the three selected positions to their vals and posts them with AddRequest, which then opens
 * the Requests listing and finishes this form.
 */
package edu.illinois.ugl.minrva.requests;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.auth.AuthActivity;
import edu.illinois.ugl.minrva.auth.models.AccCreds;
import edu.illinois.ugl.minrva.core.account.LoginForm;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;
import edu.illinois.ugl.minrva.help.HelpActivity;
import edu.illinois.ugl.minrva.requests.models.Option;
import edu.illinois.ugl.minrva.requests.models.Request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestForm extends AuthActivity implements AdapterView.OnItemSelectedListener {
	/**
	 * Field initializers run when the activity object is constructed, so these theme colors are
	 * fixed before onCredsFound or any download runs.
	 */
	private final int BUTTON_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
	private final int BUTTON_COLOR_TEXT = MinrvaApp.getThemeColor(MinrvaApp.TITLE_BAR_TEXT_COLOR);
    private final int SPINNER_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.TITLE_TEXT_COLOR);
    private final int SPINNER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
    private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
    private final int BLACK_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BLACK_COLOR);
    private final int WHITE_COLOR = MinrvaApp.getThemeColor(MinrvaApp.WHITE_COLOR);
    private final int FREE_TEXT_TITLE = MinrvaApp.getThemeColor(MinrvaApp.DETAIL_TEXT_COLOR);
	
	private Activity activity;
	/**
	 * Each names list is shown by its adapter and the vals list at the same index holds the value
	 * sent to the server; both lists must be appended together to stay aligned.
	 */
	private ArrayList<String> itemNames, libraryNames, locationNames;
	private ArrayList<String> itemVals, libraryVals, locationVals;
	private ArrayAdapter<String> aItem, aLibrary, aLocation;
	private String bib_id, username, password;
	private LoginForm lf;
	private Spinner spItem, spLibrary, spLocation;
	private Button btnRequest;
	
	/**
	 * Order matters here: the spinners and their lists must exist, and activity must be set,
	 * before the download tasks start, because their onPreExecute uses activity for a
	 * ProgressDialog and their onPostExecute appends to these lists and adapters.
	 */
	public void onCredsFound(Bundle savedInstanceState, AccCreds creds) {
		// Set activity layout
		setContentView(R.layout.requests_add);
		
		// Get passed arguments
		bib_id = getIntent().getStringExtra("bib_id");
		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		
		// Init class variables
		activity = this;
		initItemSpinner();
		initLibrarySpinner();
		initLocationSpinner();
		initButton();
		
		// Apply theme elements
		MinrvaApp.applyActivityTheme(getResources().getString(R.string.requests_title), this);
		
		// Download options
		new DownloadAvailableItems().execute(new String[] { username, password, bib_id });
		// Both tasks start at once and each shows its own loading dialog; locations are not
		// fetched here but after a library becomes selected in onItemSelected.
		new DownloadPickupLibraries().execute(new String[] { username, password, bib_id });
	}
	
	public void onCancelledLogin() {
		MinrvaApp.home(this);
	}
	
	public void onNoInternet() {
		HTTP.alertFinish(activity);
	}
	
	/**
	 * Spinner positions index the vals lists directly. This depends on names and vals staying the
	 * same length and order; while a spinner holds no selection nothing is requested.
	 */
	public void request(View view) {
		// Determine values of spinners
		int item_pos = spItem.getSelectedItemPosition();
		// A spinner with an empty adapter reports position -1, for example the location spinner
		// when the last location download returned nothing or is still pending after its lists
		// were cleared.
		int library_pos = spLibrary.getSelectedItemPosition();
		int location_pos = spLocation.getSelectedItemPosition();
		if (item_pos < 0 || library_pos < 0 || location_pos < 0) {
			Toast.makeText(activity, "Choose a pick-up location.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Reference spinners with their values
		String im = itemVals.get(item_pos);
		String pu_ubid = libraryVals.get(library_pos);
		String puli = locationVals.get(location_pos);
		
		// Execute request
		new AddRequest().execute(new String[] { username, password, bib_id, im, pu_ubid, puli });
	}
	
	private void initItemSpinner() {
		// Init lists
		itemNames = new ArrayList<String>();
		itemVals = new ArrayList<String>();
		
		// Init adapter
		aItem = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, itemNames);
		aItem.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Init spinner
		spItem = (Spinner) findViewById(R.id.spItem);
		spItem.getBackground().setColorFilter(SPINNER_COLOR, PorterDuff.Mode.SRC_ATOP);
		spItem.setAdapter(aItem);
		// All three spinners share this activity as their selection listener; onItemSelected tells
		// them apart by the view's tag.
		spItem.setOnItemSelectedListener(this);
	}
	
	private void initLibrarySpinner() {
		// Init lists
		libraryNames = new ArrayList<String>();
		libraryVals = new ArrayList<String>();
		
		// Init adapter
		aLibrary = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, libraryNames);
		aLibrary.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Init spinner
		spLibrary = (Spinner) findViewById(R.id.spLibrary);
		spLibrary.getBackground().setColorFilter(SPINNER_COLOR, PorterDuff.Mode.SRC_ATOP);
		spLibrary.setAdapter(aLibrary);
		spLibrary.setOnItemSelectedListener(this);
	}
	
	private void initLocationSpinner() {
		// Init lists
		locationNames = new ArrayList<String>();
		locationVals = new ArrayList<String>();
		
		// Init adapter
		aLocation = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, locationNames);
		aLocation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Init spinner
		spLocation = (Spinner) findViewById(R.id.spLocation);
		spLocation.getBackground().setColorFilter(SPINNER_COLOR, PorterDuff.Mode.SRC_ATOP);
		spLocation.setAdapter(aLocation);
		spLocation.setOnItemSelectedListener(this);
	}
	
	private void initButton() {
		// Init UI
		btnRequest = (Button) findViewById(R.id.btnRequest);
		btnRequest.setTextColor(BUTTON_COLOR_TEXT);
		btnRequest.setBackgroundColor(BUTTON_COLOR);
		btnRequest.setText("Request Item");
	}
	
	/**
	 * Used only when the item download yields no options: draws a white rectangle with a 2-unit
	 * border behind the notice and sets the fixed unavailable message.
	 */
	private void initTextBox(TextView tv) {
		// Init UI
		Drawable rect = ShapeBuilder.buildSimpleRect(WHITE_COLOR, BORDER_COLOR, 2, activity.getResources().getDisplayMetrics());
		MinrvaApp.setBackground(rect, tv);
		tv.setTextColor(BLACK_COLOR);
          tv.setText("This item isn't requestable at this time, or your account may have a block.");
	}
	
	private void initTitle(TextView tv, String text) {
		// Set title theme
         tv.setText(text);
         tv.setTextColor(FREE_TEXT_TITLE);
	}
	
	/**
	 * Fetches the requestable items for bib_id, fills the item spinner, and decides whether the
	 * whole form or only the unavailable notice is shown.
	 */
	private class DownloadAvailableItems extends AsyncTask<String, Void, Option[]> {
		ProgressDialog progressDialog;
		
		protected void onPreExecute() {
			// Display a loading bar
			progressDialog = ProgressDialog.show(activity, "", "Loading...");
		}
		
	       /**
	        * params arrive as username, password, bib_id, in the order built in onCredsFound; they
	        * are posted as name-value pairs to the URI held in the requests_available_items string
	        * resource.
	        */
	       protected Option[] doInBackground(String... params) {
	    	    // Prepare request arguments
	    	   	List<NameValuePair> credentials = new ArrayList<NameValuePair>();
	   		credentials.add(new BasicNameValuePair("username", params[0]));
	   		credentials.add(new BasicNameValuePair("password", params[1]));
	   		credentials.add(new BasicNameValuePair("bib_id", params[2]));
	   		
	   		// Send request
	   		String requests_uri = getString(R.string.requests_available_items);
	   		return HTTP.downloadObjects(credentials, requests_uri, Option[].class);
	       }
	       
	       protected void onPostExecute(Option[] result) {
	    	   // A null result is counted as zero options, so a failed download skips the loop and
	    	   // leads to the unavailable notice.
	    	   int result_len = (result == null) ? 0 : result.length;
	    	   
	    	   // iterate through response and add to our list
	    	   for (int i = 0; i < result_len; i++) {
	    		   itemNames.add(result[i].getName());
	    		   itemVals.add(result[i].getValue());
	    	   }
	    	   // display the spinner with our options
	    	   aItem.notifyDataSetChanged();
	    	   
	    	   // Show the form or the unavailable notice depending on whether
	    	   // any items were returned
	    	   
	           TextView tv1 = (TextView) findViewById(R.id.requests_text1);
	           TextView tv2 = (TextView) findViewById(R.id.requests_text2);
	           TextView tv3 = (TextView) findViewById(R.id.requests_text3);
	           TextView tv4 = (TextView) findViewById(R.id.requests_unavailable);
		
	    	   // Example: if the server returns 0 items, every spinner, title and the button are
	    	   // hidden and only tv4 shows; with 2 items the form is shown and tv4 is hidden.
	    	   if (result_len == 0) {
	    		   // Hide spinners, titles and request button
	    		   // Show the unavailable notice
	    		   spItem.setVisibility(View.GONE);
	    		   spLibrary.setVisibility(View.GONE);
	    		   spLocation.setVisibility(View.GONE);
	    		   btnRequest.setVisibility(View.GONE);
	    		   tv1.setVisibility(View.GONE);
	    		   tv2.setVisibility(View.GONE);
	    		   tv3.setVisibility(View.GONE);
		           tv4.setVisibility(View.VISIBLE);
	    		   initTextBox(tv4);
	    	   } else {
	    		   // Display spinners, titles and request button
	    		   spItem.setVisibility(View.VISIBLE);
	    		   spLibrary.setVisibility(View.VISIBLE);
	    		   spLocation.setVisibility(View.VISIBLE);
	    		   btnRequest.setVisibility(View.VISIBLE);
	    		   tv1.setVisibility(View.VISIBLE);
	    		   tv2.setVisibility(View.VISIBLE);
	    		   tv3.setVisibility(View.VISIBLE);
		           initTitle(tv1, "Choose Item:");
		           initTitle(tv2, "Choose Pick-Up Library:");
		           initTitle(tv3, "Choose Pick-Up Location:");
		           tv4.setVisibility(View.GONE);

	    	   }
	           
	           // Destroy loading bar
	           progressDialog.dismiss();      
	       }
	   }
	
	/**
	 * Fetches the pickup libraries for bib_id, fills the library spinner and preselects the option
	 * the server marks as selected.
	 */
	private class DownloadPickupLibraries extends AsyncTask<String, Void, Option[]> {
		ProgressDialog progressDialog;
		
		protected void onPreExecute() {
			// Display a loading bar
			progressDialog = ProgressDialog.show(activity, "", "Loading...");
		}
		
	       protected Option[] doInBackground(String... params) {
	    	    // Prepare request arguments
	    	   	List<NameValuePair> credentials = new ArrayList<NameValuePair>();
	   		credentials.add(new BasicNameValuePair("username", params[0]));
	   		credentials.add(new BasicNameValuePair("password", params[1]));
	   		credentials.add(new BasicNameValuePair("bib_id", params[2]));
	   		
	   		// Send request
	   		String requests_uri = getString(R.string.requests_pickup_libraries);
	   		return HTTP.downloadObjects(credentials, requests_uri, Option[].class);
	       }
	       
	       protected void onPostExecute(Option[] result) {
	    	   int result_len = (result == null) ? 0 : result.length;
	    	   
	    	   // Stays at 0 if no option is flagged; if several are flagged the last one wins,
	    	   // e.g. flags [false, true, true] give 2.
	    	   int default_selected = 0;
	    	   
	    	   // iterate through response and add to our list
	    	   for (int i = 0; i < result_len; i++) {
	    		   libraryNames.add(result[i].getName());
	    		   libraryVals.add(result[i].getValue());
	    		   if (result[i].isSelected()) {
	    			   default_selected = i;
	    		   }
	    	   }
	    	   
	    	   // display the spinner with our options
	    	   aLibrary.notifyDataSetChanged();
	    	   // The resulting library selection reaches onItemSelected, which is what starts the
	    	   // location download for that library.
	    	   spLibrary.setSelection(default_selected);
	           
	           // Destroy loading bar
	           progressDialog.dismiss();      
	       }
	   }
	
	/**
	 * Reloads pickup locations each time a library is chosen, replacing the previous library's
	 * list.
	 */
	private class DownloadPickupLocations extends AsyncTask<String, Void, Option[]> {
		ProgressDialog progressDialog;
		
		protected void onPreExecute() {
			// Clear lists to prepare for new sublist
			locationNames.clear();
			locationVals.clear();
			aLocation.notifyDataSetChanged();
			
			// Display a loading bar
			progressDialog = ProgressDialog.show(activity, "", "Loading...");
		}
		
	       protected Option[] doInBackground(String... params) {
	    	    // Prepare request arguments
	    	   	List<NameValuePair> credentials = new ArrayList<NameValuePair>();
	   		credentials.add(new BasicNameValuePair("username", params[0]));
	   		credentials.add(new BasicNameValuePair("password", params[1]));
	   		credentials.add(new BasicNameValuePair("bib_id", params[2]));
	   		// pu_ubid is the libraryVals entry for the selected library position, passed as
	   		// params[3] from onItemSelected.
	   		credentials.add(new BasicNameValuePair("pu_ubid", params[3]));
	   		
	   		// Send request
	   		String requests_uri = getString(R.string.requests_pickup_locations);
	   		return HTTP.downloadObjects(credentials, requests_uri, Option[].class);
	       }
	       
	       protected void onPostExecute(Option[] result) {
	    	   int result_len = (result == null) ? 0 : result.length;
	    	   
	    	   // Same rule as for libraries: 0 when nothing is flagged, otherwise the last flagged
	    	   // index.
	    	   int default_selected = 0;
	    	   
	    	   // iterate through response and add to our list
	    	   for (int i = 0; i < result_len; i++) {
	    		   locationNames.add(result[i].getName());
	    		   locationVals.add(result[i].getValue());
	    		   if (result[i].isSelected()) {
	    			   default_selected = i;
	    		   }
	    	   }
	    	   // display the spinner with our options
	    	   aLocation.notifyDataSetChanged();
	    	   spLocation.setSelection(default_selected);
	           
	           // Destroy loading bar
	           progressDialog.dismiss();      
	       }
	   }
	
	/**
	 * Posts the chosen item, library and location; the downloaded Request array is not read, so
	 * onPostExecute returns to the listing whatever the server answered.
	 */
	private class AddRequest extends AsyncTask<String, Void, Void> {
		ProgressDialog progressDialog;
		
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(activity, "", "Loading...");
		}
		
		protected Void doInBackground(String... params) {
	   		// Prepare request arguments
   		   	List<NameValuePair> credentials = new ArrayList<NameValuePair>();
	   		credentials.add(new BasicNameValuePair("username", params[0]));
	   		credentials.add(new BasicNameValuePair("password", params[1]));
	   		credentials.add(new BasicNameValuePair("bib_id", params[2]));
	   		credentials.add(new BasicNameValuePair("im", params[3]));
	   		credentials.add(new BasicNameValuePair("pu_ubid", params[4]));
	   		credentials.add(new BasicNameValuePair("puli", params[5]));
	   		
	   		// Send request
	   		String requests_uri = getString(R.string.requests_add);
	   		HTTP.downloadObjects(credentials, requests_uri, Request[].class);
	    	   
	    	   return null;
		}
		
	       protected void onPostExecute(Void result) {
	           // Destroy loading bar
	           progressDialog.dismiss();  
	    	  
	    	   // Return back to requests listing
	           Intent intent = new Intent(activity, Requests.class);
	           startActivity(intent);
	           finish();
		}
	}
	
	/**
	 * getChildAt(0) is the view showing the current selection, recolored on every selection; only
	 * the spinner tagged "SpinnerLibrary" starts a location download, while item and location
	 * choices only recolor.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		((TextView)parent.getChildAt(0)).setTextColor(SPINNER_TEXT_COLOR);
		if (parent.getTag().toString().compareTo("SpinnerLibrary") == 0) {
			// pos indexes libraryVals directly, relying on it staying parallel to libraryNames.
			String pu_ubid = libraryVals.get(pos);
			new DownloadPickupLocations().execute(new String[] { username, password, bib_id, pu_ubid });
		}
	}
	
	/**
	 * Applies the same text color when the selection is cleared.
	 */
	public void onNothingSelected(AdapterView<?> parent) {
		((TextView)parent.getChildAt(0)).setTextColor(SPINNER_TEXT_COLOR);
	}
	
	/* Menu Bar */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the help menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.help_menu, menu);

	    // Apply theme style changes
	    MinrvaApp.applyMenuOptionsTheme(menu);
	    
	    // Returning true makes the inflated help menu visible.
	    return true;
	}
	
	/**
	 * The help item opens HelpActivity with this form's help URI and counts as handled; any other
	 * item falls through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
			boolean handled = false;
	    switch (item.getItemId()) {
	    	case R.id.action_bar_help: {
	    		Intent intent = new Intent(this, HelpActivity.class);
	    		intent.putExtra("help_uri", getString(R.string.requests_help));
	    		startActivity(intent);
	    		handled = true;
	    	} break;
	    	default:
	    		handled = super.onOptionsItemSelected(item);
	    }
	    return handled;
	}
}
