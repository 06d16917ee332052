/*
 * Shows the signed-in user's item requests, lets them start a new request for an item picked from
 * their history, and lets them cancel existing ones. Once onCredsFound receives credentials, it
 * copies the history into an array for the spinner, builds the dialog, spinner, add button and
 * list adapter, then calls onSuccessfulLogin, which URL-encodes the credentials and starts
 * DownloadRequests to fetch and bind the list. The delete method opens the shared confirmation
 * dialog, and a confirming click in onClick runs DeleteRequest, whose completion starts
 * DownloadRequests again to refresh the screen. The setDialog and onClick methods pass their
 * context through the origins and dialogInfo fields, and lis is the backing list shared with the
 * adapter.
 */
package edu.illinois.ugl.minrva.requests;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.auth.AuthActivity;
import edu.illinois.ugl.minrva.auth.models.AccCreds;
import edu.illinois.ugl.minrva.core.account.LoginForm;
import edu.illinois.ugl.minrva.core.adapter.DivColor;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;
import edu.illinois.ugl.minrva.help.HelpActivity;
import edu.illinois.ugl.minrva.history.models.History;
import edu.illinois.ugl.minrva.history.models.HistoryItem;
import edu.illinois.ugl.minrva.core.adapter.ItemView;
import edu.illinois.ugl.minrva.core.adapter.ListItem;
import edu.illinois.ugl.minrva.requests.adapter.RequestsAdapter;
import edu.illinois.ugl.minrva.requests.adapter.SpinnerAdapter;
import edu.illinois.ugl.minrva.requests.models.Request;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Requests extends AuthActivity implements Spinner.OnItemSelectedListener, View.OnClickListener
{
	/**
	 * Spinner position, used in add as an index into his; it stays 0 until the spinner reports a
	 * selection.
	 */
	private int selected;
	/**
	 * Backing list handed to RequestsAdapter; it is changed in place and then the adapter is
	 * notified.
	 */
	private ArrayList<ListItem> lis;
	/**
	 * Holds the URL-encoded credential, which both tasks and RequestForm receive as is.
	 */
	private String username;
	private String password;
	private Activity activity;
	private LoginForm lf;
	private Dialog dialog;
	/**
	 * Tag set by setDialog; onClick acts on the yes and no buttons only when it equals "delete".
	 */
	private String origins = "";
	/**
	 * Cancel value of the pending delete; onClick resets it to "" after every click.
	 */
	private String dialogInfo = "";
	private Spinner sp;
	private ListView lv;
	private RequestsAdapter ra;
	/**
	 * Snapshot of the history taken in onCredsFound, in the same order the spinner shows.
	 */
	private HistoryItem[] his;
	private ImageButton add;

	private SpinnerAdapter sa;

	/**
	 * Theme colors are read once, when the activity object is constructed.
	 */
	private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
	private final int BLACK_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BLACK_COLOR);
	private final int WHITE_COLOR = MinrvaApp.getThemeColor(MinrvaApp.WHITE_COLOR);
	private final int SPINNER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
	private final int GREEN_COLOR = MinrvaApp.getThemeColor(MinrvaApp.GREEN_COLOR);
	private final int BUTTON_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
	private final int BUTTON_COLOR_TEXT = MinrvaApp.getThemeColor(MinrvaApp.TITLE_BAR_TEXT_COLOR);
	private final int DETAIL_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.DETAIL_TEXT_COLOR);

	@Override
	public void onCredsFound(Bundle savedInstanceState, final AccCreds creds)
	{
		// This must be set before initDialog and initAddButton, which use activity as their
		// Context.
		activity = this;
		History history = MinrvaApp.history;
		// The array is sized once, so history entries added later do not appear until the screen
		// is rebuilt.
		this.his = new HistoryItem[history.size()];

		/** Grabbing the items saved in the history **/
		int size = history.size();
		for (int i = 0; i < size; i++)
		{
			this.his[i] = history.get(i);
		}

		// The layout must be set before the init methods, because they look up views by id.
		setContentView(R.layout.requests_main);
		initDialog();
		initSpinner();
		initAddButton();
		lis = new ArrayList<ListItem>();

		/** Initializing the list view **/
		ra = new RequestsAdapter(this, lis);

		lv = (ListView) findViewById(R.id.requested_list);
		lv.setAdapter(ra);

		MinrvaApp.applyActivityTheme(getResources().getString(R.string.requests_title), this);

		// This runs last because it touches sp and add, and the download task clears lis and
		// notifies ra.
		onSuccessfulLogin(creds.username, creds.password);
	}

	private void initDialog()
	{
		// The dialog is built once and reused by setDialog, and both of its buttons report to this
		// activity's onClick.
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.core_dialog);
		dialog.setCancelable(true);
		Button dialogButtonPositive = (Button) dialog.findViewById(R.id.yes_button);
		Button dialogButtonNegative = (Button) dialog.findViewById(R.id.no_button);
		dialogButtonPositive.setOnClickListener(this);
		dialogButtonNegative.setOnClickListener(this);
		TextView tv = (TextView) dialog.findViewById(R.id.text);

		View div = dialog.findViewById(R.id.divider);

		initButton(dialogButtonPositive);
		initButton(dialogButtonNegative);

		initTextView(tv);

		initDiv(div);
	}

	private void initButton(Button dialogButton)
	{
		dialogButton.setTextColor(BUTTON_COLOR_TEXT);
		dialogButton.setBackgroundColor(BUTTON_COLOR);
	}

	private void initTextView(TextView tv)
	{
		tv.setTextColor(DETAIL_TEXT_COLOR);
	}

	private void initDiv(View div)
	{
		div.setBackgroundColor(BORDER_COLOR);
	}

	@SuppressWarnings("deprecation")
	private void initAddButton()
	{
		add = (ImageButton) findViewById(R.id.add);
		Drawable drawable = ContextCompat.getDrawable(activity,
				R.drawable.ic_add_circle_outline_black_36dp);

		// SRC_ATOP paints green only over the icon's opaque pixels, keeping its shape.
		drawable.setColorFilter(GREEN_COLOR, PorterDuff.Mode.SRC_ATOP);

		add.setBackgroundDrawable(drawable);
	}

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState)
	{
		// Views are set up in onCredsFound rather than here.
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("deprecation")
	private void initSpinner()
	{
		sp = (Spinner) findViewById(R.id.spinner);
		sp.getBackground().setColorFilter(SPINNER_COLOR, PorterDuff.Mode.SRC_ATOP);

		// The adapter is given his in order, so a spinner position maps directly to an index in
		// his.
		sa = new SpinnerAdapter(this, R.id.title, his);
		sp.setAdapter(sa);
		sp.setOnItemSelectedListener(this);
	}

	@SuppressWarnings("deprecation")
	private void initTextBox()
	{
		TextView noItems = (TextView) findViewById(R.id.noRequests);

		Drawable rect =
				ShapeBuilder.buildSimpleRect(WHITE_COLOR, BORDER_COLOR, 2, activity.getResources()
						.getDisplayMetrics());

		MinrvaApp.setBackground(rect, noItems);

		noItems.setTextColor(BLACK_COLOR);
		// This is reached only when a download returns no requests.
		noItems.setText("No Items Currently Requested");
	}

	/**
	 * Detect the items which the user selected.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		selected = position;
	}

	/**
	 * Do nothing if no item was selected.
	 */
	public void onNothingSelected(AdapterView<?> parent)
	{

	}

	/**
	 * The add button activity.
	 */
	public void add(View view)
	{
		// With an empty history there is nothing to index, so a toast is shown instead. Otherwise
		// the item at selected is used, which is the first item if the user never changed the
		// spinner.
		if (his.length == 0)
		{
			Toast.makeText(getApplicationContext(), "No Item Selected", Toast.LENGTH_SHORT).show();
		}
		else
		{
			Intent intent = new Intent(activity, RequestForm.class);
			intent.putExtra("username", username);
			intent.putExtra("password", password);
			intent.putExtra("bib_id", his[selected].id);
			startActivity(intent);
		}
	}

	/**
	 * Launches a dialog asking the user to confirm if they want to delete the item.
	 */
	public void delete(final String cancel_val)
	{
		String dialogMessage = "Do you want to remove this item?";
		// The null button labels leave the dialog's current button texts unchanged.
		setDialog("delete", dialogMessage, cancel_val, null, null);
	}

	/**
	 * Display the requests data and its details.
	 */
	public void bindData(Request[] requests)
	{
		// Each request adds a row, with a divider row placed only between rows. For example, three
		// requests give five entries: R0, div, R1, div, R2. Entries are appended, so lis must be
		// cleared beforehand.
		for (int i = 0; i < requests.length; i++)
		{
			Request request = requests[i];
			String title = request.getTitle_field();
			String institution = request.getInstitution();
			String location = request.getLocation();
			String status = request.getStatus();

			String html = "";
			html += "<b>Institution:</b> " + institution + "<br/>";
			html += "<b>Location:</b> " + location + "<br/>";
			html += "<b>Status:</b> " + status + "<br/>";
			Spanned detail = Html.fromHtml(html);

			ItemView ivTitle = new ItemView(title, R.id.title);
			ItemView ivInfo = new ItemView(detail, R.id.info);

			ListItem li1 = new ListItem(requests[i], R.layout.requests_li, true);

			li1.add(ivTitle);
			li1.add(ivInfo);

			ItemView ivDiv = new ItemView(new DivColor(BORDER_COLOR), R.id.div);
			// The divider item carries no data and is built on every pass, but it is added only
			// when this is not the last request.
			ListItem li2 = new ListItem(null, R.layout.requests_div, false);
			li2.add(ivDiv);

			lis.add(li1);
			if (i != requests.length - 1)
			{
				lis.add(li2);
			}
		}
	}

	/**
	 * Initiates the downloading of the items requested.
	 */
	public void onSuccessfulLogin(String user, String pass)
	{
		// With no network, control passes to HTTP.alertFinish and no download starts.
		if (HTTP.isNetworkAvailable())
		{
			sp.setVisibility(View.VISIBLE);
			add.setVisibility(View.VISIBLE);
			// The credentials are encoded before they are stored, so every later use receives the
			// encoded form.
			username = encodeCred(user);
			password = encodeCred(pass);
			new DownloadRequests().execute(username, password);
		}
		else
		{
			HTTP.alertFinish(this);
		}
	}

	/**
	 * Set the user requests dialog.
	 */
	public void setDialog(String originated, String dialogDisplayText, String dialog_info,
			String positiveButton, String negativeButton)
	{
		// origins is always overwritten, but a null dialog_info keeps the previous dialogInfo.
		origins = originated;
		if (dialog_info != null)
		{
			dialogInfo = dialog_info;
		}

		if (positiveButton != null)
		{
			Button dialogButtonPositive = (Button) dialog.findViewById(R.id.yes_button);
			dialogButtonPositive.setText(positiveButton);
		}
		if (negativeButton != null)
		{
			Button dialogButtonNegative = (Button) dialog.findViewById(R.id.no_button);
			dialogButtonNegative.setText(negativeButton);
		}

		TextView tv = (TextView) dialog.findViewById(R.id.text);
		tv.setText(dialogDisplayText);

		dialog.show();
	}

	/**
	 * The dialog listener when the user confirms or cancels a delete request for an item.
	 */
	public void onClick(View v)
	{

		// A compareTo result of 0 means the strings are equal. Clicks on the dialog's buttons are
		// ignored unless the dialog was opened for a delete.
		if (origins.compareTo("delete") == 0)
		{
			if (v.getId() == R.id.yes_button)
			{
				dialog.dismiss();
				// The dialog is dismissed before the task opens its own progress dialog.
				new DeleteRequest().execute(username, password, dialogInfo);
			}
			else if (v.getId() == R.id.no_button)
			{
				dialog.dismiss();
			}
		}
		// Clearing here is safe for a pending delete, because execute has already taken the value
		// as a parameter.
		dialogInfo = "";
	}

	/**
	 * Creating the menu operations.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.help_menu, menu);
		MinrvaApp.applyMenuOptionsTheme(menu);
		return true;
	}

	/**
	 * Action bar selects.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.action_bar_help:
				Intent intent = new Intent(this, HelpActivity.class);
				intent.putExtra("help_uri", getString(R.string.requests_help));
				startActivity(intent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Encode the user credentials.
	 */
	public String encodeCred(String cred)
	{
		try
		{
			// URLEncoder writes spaces as "+", and the replace turns them into "%20". A literal
			// "+" has already become "%2B", so it is not affected. For example, "a b&c" becomes
			// "a+b%26c" and then "a%20b%26c". If encoding throws, the original string is returned
			// unchanged.
			cred = URLEncoder.encode(cred, "UTF-8").replace("+", "%20");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cred;
	}

	/**
	 * This asyncTask downloads the list of items requested from the Mobile service and displays it.<br>
	 * 
	 * 1) display progress dialog.<br>
	 * 2) write name value pairs or key value pairs.<br>
	 * 3) downloads the items from the mobile service.<br>
	 * 4) dismiss the progress dialog.<br>
	 */
	private class DownloadRequests extends AsyncTask<String, Void, Request[]>
	{
		 
		ProgressDialog progressDialog;
		List<NameValuePair> nameValuePairs;
		List<String> cancel_vals;

		protected void onPreExecute()
		{
			// Clearing the list before the load avoids duplicates, because bindData appends, and
			// the list shows empty while loading.
			lis.clear();
			ra.notifyDataSetChanged();
			progressDialog = ProgressDialog.show(activity, "", "Loading...");
			// A fresh pair list is made for each run, and each AsyncTask instance is executed only
			// once.
			nameValuePairs = new ArrayList<NameValuePair>();
		}

		protected Request[] doInBackground(String... params)
		{
			// The parameters are expected in the order username, then password.
			nameValuePairs.add(new BasicNameValuePair("username", params[0]));
			nameValuePairs.add(new BasicNameValuePair("password", params[1]));
			String uri = getString(R.string.requests_list);
			Request[] requests = HTTP.downloadObjects(nameValuePairs, uri, Request[].class);
			return requests;
		}

		@Override
		protected void onPostExecute(Request[] requests)
		{
			TextView tv = (TextView) findViewById(R.id.noRequests);

			// An empty result shows the styled "no items" box and hides the list.
			if (requests.length == 0)
			{
				tv.setVisibility(View.VISIBLE);
				initTextBox();
				lv.setVisibility(View.GONE);
			}
			else
			{
				lv.setVisibility(View.VISIBLE);
				tv.setVisibility(View.GONE);
			}

			// For an empty array, bindData adds nothing, but the adapter is still notified.
			bindData(requests);
			ra.notifyDataSetChanged();
			progressDialog.dismiss();
		}
	}

	/**
	 * The asyncTask to update the requests to the server when the user removes items.
	 */
	private class DeleteRequest extends AsyncTask<String, Void, Void>
	{
		ProgressDialog progressDialog;

		protected void onPreExecute()
		{
			progressDialog = ProgressDialog.show(activity, "", "Loading...");
		}

		@Override
		protected Void doInBackground(String... params)
		{
			List<NameValuePair> credentials = new ArrayList<NameValuePair>();
			credentials.add(new BasicNameValuePair("username", params[0]));
			credentials.add(new BasicNameValuePair("password", params[1]));
			// The third parameter is the cancel value that the delete dialog stored in dialogInfo.
			credentials.add(new BasicNameValuePair("cancel_val", params[2]));

			String requests_uri = getString(R.string.requests_delete);
			// The server response is discarded, and the screen is refreshed by a new download in
			// onPostExecute.
			HTTP.downloadObjects(credentials, requests_uri, Request[].class);
			return null;
		}

		@Override
		protected void onPostExecute(Void v)
		{
			progressDialog.dismiss();
			// The reload reuses the stored encoded credentials and rebuilds the list from scratch.
			new DownloadRequests().execute(username, password);
		}
	}
}
