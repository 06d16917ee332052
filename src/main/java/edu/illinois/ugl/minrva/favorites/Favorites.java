/*
 * Shows the signed-in user's library favorites and lets them add one picked from their search
 * history, delete one, or share one to Facebook. Once credentials arrive, onCredsFound builds the
 * hint bar, the history spinner, the list and one reusable yes/no dialog, then calls
 * onSuccessfulLogin, which URL-encodes the credentials and starts DownloadFavorites. AddFavorite
 * and DeleteFavorite send a request and then rerun DownloadFavorites, which clears and rebuilds
 * the list items. The shared dialog gets its meaning from the origin and payload that setDialog
 * stores in fields; onClick reads them to decide between deleting and posting to the wall.
 */
package edu.illinois.ugl.minrva.favorites;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.auth.AuthActivity;
import edu.illinois.ugl.minrva.auth.models.AccCreds;
import edu.illinois.ugl.minrva.core.account.LoginForm;
import edu.illinois.ugl.minrva.core.account.LoginHandler;
import edu.illinois.ugl.minrva.core.adapter.DivColor;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;
import edu.illinois.ugl.minrva.favorites.adapter.FavoritesAdapter;
import edu.illinois.ugl.minrva.core.adapter.ItemView;
import edu.illinois.ugl.minrva.core.adapter.ListItem;
import edu.illinois.ugl.minrva.favorites.adapter.SpinnerAdapter;
import edu.illinois.ugl.minrva.favorites.facebook.DialogError;
import edu.illinois.ugl.minrva.favorites.facebook.Facebook;
import edu.illinois.ugl.minrva.favorites.facebook.FacebookError;
import edu.illinois.ugl.minrva.favorites.models.Favorite;
import edu.illinois.ugl.minrva.help.HelpActivity;
import edu.illinois.ugl.minrva.history.models.History;
import edu.illinois.ugl.minrva.history.models.HistoryItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Favorites extends AuthActivity implements LoginHandler,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnClickListener {

	private LoginForm lf;
	private Activity activity;
	/**
	 * Backing list for the adapter. Each favorite adds two entries, a divider row and then the
	 * item row, so three favorites give six positions.
	 */
	private ArrayList<ListItem> lis;
	private FavoritesAdapter fa;
	private ListView lv;

	// MINRVA THEMES
	private final int BORDER_COLOR = MinrvaApp
			.getThemeColor(MinrvaApp.BORDER_COLOR);
	private final int BLACK_COLOR = MinrvaApp
			.getThemeColor(MinrvaApp.BLACK_COLOR);;
	private final int SP_TEXT_COLOR = MinrvaApp
			.getThemeColor(MinrvaApp.SP_TEXT_COLOR);
	private final int SP_BACKGROUND_COLOR = MinrvaApp
			.getThemeColor(MinrvaApp.SP_BACKGROUND_COLOR);
	private final int SPINNER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
	private final int GREEN_COLOR = MinrvaApp.getThemeColor(MinrvaApp.GREEN_COLOR);

	private final int BUTTON_COLOR = MinrvaApp
			.getThemeColor(MinrvaApp.PRIMARY_COLOR);
	private final int BUTTON_COLOR_TEXT = MinrvaApp
			.getThemeColor(MinrvaApp.TITLE_BAR_TEXT_COLOR);


	/**
	 * Built once in initDialog and reused for both delete and share confirmations.
	 */
	private Dialog dialog;
	/**
	 * Either "delete" or "facebook", set by setDialog and read by onClick. While it is still
	 * empty, a click only resets dialogInfo.
	 */
	private String origins = "";
	/**
	 * Holds the bib id for a delete or the message text for a share. onClick clears it after every
	 * button press.
	 */
	private String dialogInfo = "";
	/**
	 * Bib id of the history entry chosen in the spinner; add() refuses to run while it is empty or
	 * null.
	 */
	String selected_bib_id = "";

	/**
	 * Name of the private preferences file holding the Facebook token and its expiry, under the
	 * TOKEN and EXPIRES keys.
	 */
	private static final String KEY = "facebook-credentials";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	private Facebook facebook;
	/**
	 * The pending post and its link are kept in fields so that LoginDialogListener can still post
	 * them after an authorization round trip.
	 */
	private String messageToPost;
	private String link;
	private static final String[] PERMISSIONS = new String[] { "publish_stream" };

	static Activity staticActivity;

	/**
	 * These hold the URL-encoded forms, set in onSuccessfulLogin and reused by the add, delete and
	 * reload tasks.
	 */
	private String username;
	private String password;


	@Override
	@SuppressLint("NewApi")
	protected void onCredsFound(Bundle savedInstanceState, final AccCreds creds) {
		// Initializing
		setContentView(R.layout.favorites_main);
		// The content stays hidden until onSuccessfulLogin makes it visible.
		LinearLayout linearlayout=(LinearLayout)findViewById(R.id.favoritesLinearLayout);
		linearlayout.setVisibility(LinearLayout.GONE);

		// Must be assigned before initAddButton and initDialog, which both use it as their
		// Context.
		activity = this;
		staticActivity = this;

		// Main components of the UI
		initHintBar();

		// Snapshot of the history in order, so spinner positions match MinrvaApp.history indices,
		// which onItemSelected relies on.
		HistoryItem[] his = getHistory();

		initSpinner(his);
		initList();

		initAddButton();

		initDialog();

		facebook = new Facebook(APP_ID);
		// Loads any saved token so that sharing can post directly when the session is still valid.
		// The boolean result is not used here.
		restoreCredentials(facebook);

		// Apply "Favorites" theming
		MinrvaApp.applyActivityTheme(getResources().getString(
				R.string.favorites_title), this);

		// Raw credentials are passed through; encoding happens inside onSuccessfulLogin.
		onSuccessfulLogin(creds.username, creds.password);
	}

	/**
	 * Only asks for confirmation. The bib id becomes dialogInfo, and DeleteFavorite runs when the
	 * yes button is pressed.
	 */
	public void delete(String bib_id) {
		final String display = "Do you want to remove this item?";
		setDialog("delete", display, bib_id, null, null);

	}


	/*
	 * Hint TextView at the top of the screen
	 */
	private void initHintBar() {

		// Hint TextView and its background
		TextView bookRecs = (TextView) findViewById(R.id.favorites_hint_bar);
		Drawable rect = ShapeBuilder.buildSimpleSpRect(SP_BACKGROUND_COLOR);
		MinrvaApp.setBackground(rect, bookRecs);
		bookRecs.setTextColor(SP_TEXT_COLOR);

		// Top divider
		View div = findViewById(R.id.favorites_hint_div);
		div.setBackgroundColor(BORDER_COLOR);
	}

	/*
	 * List that Favorites will be displayed in
	 */
	private void initList() {
		// Initializing list stuff
		lis = new ArrayList<ListItem>();
		fa = new FavoritesAdapter(this, lis);

		// Grab and set up ListView
		lv = (ListView) findViewById(R.id.favorites_list);
		lv.setAdapter(fa);
		lv.setOnItemClickListener(this);

	}

	/**
	 * Copies MinrvaApp.history element by element; an empty history yields an empty array.
	 */
	private HistoryItem[] getHistory() {
		History history = MinrvaApp.history;

		HistoryItem[] his = new HistoryItem[history.size()];

		for (int i = 0, c = history.size(); i < c; i++) {
			his[i] = history.get(i);
		}

		return his;
	}

	private void initSpinner(HistoryItem[] his) {
		Spinner sp = (Spinner) findViewById(R.id.spinner);
		sp.getBackground().setColorFilter(SPINNER_COLOR,
				PorterDuff.Mode.SRC_ATOP);
		SpinnerAdapter sa = new SpinnerAdapter(this, R.id.title, his);

		sp.setAdapter(sa);
		sp.setOnItemSelectedListener(this);
	}

	/**
	 * Both buttons route to this activity's onClick, which branches on the stored origin.
	 */
	private void initDialog() {
		// Initialize yes/no dialog
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.core_dialog);
		dialog.setCancelable(true);

		Button dialogButtonPositive = (Button) dialog
				.findViewById(R.id.yes_button);
		Button dialogButtonNegative = (Button) dialog
				.findViewById(R.id.no_button);
		dialogButtonPositive.setOnClickListener(this);
		dialogButtonNegative.setOnClickListener(this);

		TextView tv = (TextView) dialog.findViewById(R.id.text);
		View div = dialog.findViewById(R.id.divider);

		// Initialize theme
		initButton(dialogButtonPositive);
		initButton(dialogButtonNegative);
		initTextView(tv);
		initDiv(div);
	}

	private void initButton(Button dialogButton) {
		dialogButton.setTextColor(BUTTON_COLOR_TEXT);
		dialogButton.setBackgroundColor(BUTTON_COLOR);
	}

	private void initTextView(TextView tv) {
		tv.setTextColor(BLACK_COLOR);
	}

	private void initDiv(View div) {
		div.setBackgroundColor(BORDER_COLOR);
	}

	
	@SuppressWarnings("deprecation")
	private void initAddButton() {

		  ImageButton add = (ImageButton) findViewById(R.id.add);

		  
		  Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_add_circle_outline_black_36dp);
		  drawable.setColorFilter(GREEN_COLOR, PorterDuff.Mode.SRC_ATOP);

		  add.setBackgroundDrawable(drawable);

		}

	public void share(Favorite favorite) {
		String message = getIntent().getStringExtra("facebookMessage");
		if(message == null){
			if ((favorite.getAuthor() != null)
					&& favorite.getAuthor().toString().compareTo("") != 0) {
				message = "I wanted to share my new favorite book, "
						+ favorite.getTitle() + " by " + favorite.getAuthor()
						+ ".     -Posted using Minrva";
			} else {
				message = "I wanted to share my new favorite book, "
						+ favorite.getTitle() + ".     -Posted using Minrva";
			}
		}	
		
		String uri = "http://vufind.carli.illinois.edu/vf-uiu/Record/"
				+ favorite.getBibId();

		link = uri;
		messageToPost = message;
		String display = "Share your new favorite book, "
				+ favorite.getTitle() + ", to facebook?";
		setDialog("facebook", display, message, null, null);

	}
	

	public void add(View view) {
		
		// Guards against adding before any spinner item has been chosen. On success, AddFavorite's
		// completion reloads the list.
		if(selected_bib_id == null || selected_bib_id.compareTo("") == 0){
			Toast.makeText(getApplicationContext(), "No Item Selected", Toast.LENGTH_SHORT).show();
			return;
		}
		new AddFavorite().execute(username, password, selected_bib_id);

	}

	/**
	 * Appends to lis without clearing it, so the caller must clear it first, as
	 * DownloadFavorites.onPreExecute does. The divider entry carries no data object and a false
	 * flag, while the item row carries the Favorite itself.
	 */
	public void bindData(Favorite[] fs) {

		for (int i = 0; i < fs.length; i++) {
			Favorite f = fs[i];

			String thumbnail = f.getThumbnail();
			String title = f.getTitle();
			String author = f.getAuthor();

			String infoStr = "";

			// With an empty author, the info line becomes an empty Spanned.
			if (!author.equalsIgnoreCase(""))
				infoStr += "<b>Author:</b> " + author;

			Spanned info = Html.fromHtml(infoStr);

			ItemView ivDiv = new ItemView(new DivColor(BORDER_COLOR), R.id.div);

			ListItem li1 = new ListItem(null, R.layout.favorites_div, false);
			li1.add(ivDiv);

			ItemView ivThumbnail = new ItemView(thumbnail, R.id.thumbnail);
			ItemView ivTitle = new ItemView(title, R.id.title);
			ItemView ivInfo = new ItemView(info, R.id.info);
			ListItem li2 = new ListItem(fs[i], R.layout.favorites_li, true);

			li2.add(ivThumbnail);
			li2.add(ivTitle);
			li2.add(ivInfo);

			lis.add(li1);
			lis.add(li2);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The chosen bib id is handed to FavoritesDisplayActivity through the shared MinrvaApp.id
		// rather than through the intent.
		Favorite f = (Favorite) fa.getItem(position);
		MinrvaApp.id = f.getBibId();

		Intent intent = new Intent(this, FavoritesDisplayActivity.class);
		startActivity(intent);

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// The position indexes MinrvaApp.history directly, matching the array built in getHistory.
		HistoryItem h = MinrvaApp.history.get(position);
		selected_bib_id = h.id;

	}
	

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Handles login request and sets Uid and accessToken after successful login
	 * */
	public void loginAndPostToWall() {
		// When authorization completes, LoginDialogListener saves the token and posts the pending
		// message.
		facebook.authorize(this, PERMISSIONS, -1, new LoginDialogListener());
	}

	/**
	 * Receives message and link and posts to user wall
	 * 
	 * @param Message
	 *            to post
	 * @param link
	 *            to post
	 * */
	public void postToWall(String Message, String link) {

		Bundle parameters = new Bundle();
		parameters.putString("message", Message);
		parameters.putString("description", "Minrva Favorite");
		parameters.putString("link", link);

		try {
			facebook.request("me");
			String response = facebook.request("me/feed", parameters, "POST");

			if (response == null || response.equals("")
					|| response.equals("false")) {
				showToast("Blank response.");
			} else if (response.equals("TimedOut"))
				showToast("Connection Timed Out");
			else {
				showToast("Message posted to your facebook wall!");
			}
		} catch (Exception e) {
			showToast("Failed to post to wall!");
			e.printStackTrace();
		}
	}

	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Shows the yes/no dialog; the answer is handled in onClick according to
	 * where the dialog originated.
	 */
	public void setDialog(String originated, String dialogDisplayText,
			String dialog_info, String positiveButton, String negativeButton) {

		// The payload is kept only when non-null. Button labels change only when text is given, so
		// a label set by an earlier call would persist; the callers here pass null for both.
		origins = originated;

		if (dialog_info != null) {
			dialogInfo = dialog_info;
		}

		if (positiveButton != null) {
			Button dialogButtonPositive = (Button) dialog
					.findViewById(R.id.yes_button);
			dialogButtonPositive.setText(positiveButton);
		}
		if (negativeButton != null) {
			Button dialogButtonNegative = (Button) dialog
					.findViewById(R.id.no_button);
			dialogButtonNegative.setText(negativeButton);
		}

		TextView tv = (TextView) dialog.findViewById(R.id.text);
		tv.setText(dialogDisplayText);
		dialog.show();

	}


	/**
	 * Runs after facebook.authorize finishes. On success it persists the new token and posts the
	 * stored message if there is one.
	 */
	class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			saveCredentials(facebook);
			if (messageToPost != null)
				postToWall(messageToPost, link);
		}

		public void onFacebookError(FacebookError e) {
			showToast("Authentication with Facebook failed!");
		}

		public void onError(DialogError e) {
			showToast("Authentication with Facebook failed!");
		}

		public void onCancel() {
			showToast("Authentication with Facebook cancelled!");
		}
	}

	/**
	 * Writes the token and its expiry to the private preferences and returns whether the commit
	 * succeeded.
	 */
	public boolean saveCredentials(Facebook facebook) {
		SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(KEY,
				Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, facebook.getAccessToken());
		editor.putLong(EXPIRES, facebook.getAccessExpires());

		return editor.commit();
	}

	/**
	 * Missing preferences give a null token and a zero expiry. The return value reports whether
	 * the restored session counts as valid.
	 */
	public boolean restoreCredentials(Facebook facebook) {
		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		facebook.setAccessToken(sharedPreferences.getString(TOKEN, null));
		facebook.setAccessExpires(sharedPreferences.getLong(EXPIRES, 0));

		return facebook.isSessionValid();
	}

	/**
	 * Stores the encoded credentials, so every later task sends the same encoded strings.
	 */
	@Override
	public void onSuccessfulLogin(String user, String pass) {

		//Showing the Favorites List
		LinearLayout linearlayout=(LinearLayout)findViewById(R.id.favoritesLinearLayout);
		linearlayout.setVisibility(LinearLayout.VISIBLE);

		// Network check, download Favorites
		if (HTTP.isNetworkAvailable()) {

			username = encodeCred(user);
			password = encodeCred(pass);
			new DownloadFavorites().execute(username, password);

		} else {
			onNoInternet();

		}

	}

	@Override
	public void onNoInternet() {
		// No network means the activity cannot work, so HTTP.alertFinish takes over.
		HTTP.alertFinish(activity);
	}

	@Override
	public void onCancelledLogin() {
		// Cancelling or logging out returns to the home screen and closes this activity.
		MinrvaApp.home(this);
		finish();
	}

	@Override
	public void onLogout() {
		MinrvaApp.home(this);
		finish();
	}

	/**
	 * Takes the encoded username and password as its params and fills the list with the server's
	 * favorites.
	 */
	private class DownloadFavorites extends
			AsyncTask<String, Void, Favorite[]> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {

			// Make sure Favorites list starts clean
			lis.clear();
			fa.notifyDataSetChanged();

			progressDialog = ProgressDialog.show(activity, "", "Loading...");
		}

		@Override
		protected Favorite[] doInBackground(String... params) {

			// Unpack passed in values
			List<NameValuePair> credentials = new ArrayList<NameValuePair>();
			credentials.add(new BasicNameValuePair("username", params[0]));
			credentials.add(new BasicNameValuePair("password", params[1]));

			// Actual download
			String favorites_uri = getString(R.string.favorites_list);

			Favorite[] favorites = HTTP.downloadObjects(credentials,
					favorites_uri, Favorite[].class);

			return favorites;
		}

		@Override
		protected void onPostExecute(Favorite[] favorites) {

			TextView noFavorites = (TextView) findViewById(R.id.noFavorites);

			// An empty result hides the list and shows the "no favorites" text; bindData then adds
			// nothing.
			if (favorites.length == 0) {
				lv.setVisibility(View.GONE);
				noFavorites.setVisibility(View.VISIBLE);

			} else {
				lv.setVisibility(View.VISIBLE);
				noFavorites.setVisibility(View.GONE);

			}

			bindData(favorites);
			fa.notifyDataSetChanged();

			progressDialog.dismiss();
		}
	}

	/**
	 * Takes username, password and bib id. The server response is discarded, and completion
	 * triggers a fresh DownloadFavorites.
	 */
	private class DeleteFavorite extends AsyncTask<String, Void, Void> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(activity, "", "Loading...");
		}

		@Override
		protected Void doInBackground(String... params) {

			// Unpack passed in values
			List<NameValuePair> credentials = new ArrayList<NameValuePair>();
			credentials.add(new BasicNameValuePair("username", params[0]));
			credentials.add(new BasicNameValuePair("password", params[1]));
			credentials.add(new BasicNameValuePair("bib_id", params[2]));

			// Actual download
			String favorites_uri = getString(R.string.favorites_delete);

			@SuppressWarnings("unused")
			Favorite[] favorites = HTTP.downloadObjects(credentials,
					favorites_uri, Favorite[].class);

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			progressDialog.dismiss();
			new DownloadFavorites()
					.execute(username, password);
		}
	}
	
	
	
	/**
	 * Same request shape as DeleteFavorite but aimed at the add endpoint, followed by a reload on
	 * completion.
	 */
	private class AddFavorite extends AsyncTask<String, Void, Void> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(activity, "", "Loading...");
		}

		@Override
		protected Void doInBackground(String... params) {

			// Unpack passed in values
			List<NameValuePair> credentials = new ArrayList<NameValuePair>();
			credentials.add(new BasicNameValuePair("username", params[0]));
			credentials.add(new BasicNameValuePair("password", params[1]));
			credentials.add(new BasicNameValuePair("bib_id", params[2]));
			

			// Actual download
			String favorites_uri = getString(R.string.favorites_add);

			@SuppressWarnings("unused")
			Favorite[] favorites = HTTP.downloadObjects(credentials,
					favorites_uri, Favorite[].class);

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			progressDialog.dismiss();
			new DownloadFavorites()
					.execute(username, password);
		}
	}


	@Override
	public void onClick(View v) {
		if (origins.compareTo("delete") == 0) {
			if (v.getId() == R.id.yes_button) {
				dialog.dismiss();
				// The bib id is passed to execute before dialogInfo is cleared below, so the reset
				// does not affect the running task.
				new DeleteFavorite().execute(username, password, dialogInfo);
			} else if (v.getId() == R.id.no_button) {
				dialog.dismiss();
			}
		} else if (origins.compareTo("facebook") == 0) {
			if (v.getId() == R.id.yes_button) {
				dialog.dismiss();

				// Without a valid session it authorizes first, and LoginDialogListener posts once
				// authorization completes.
				if (facebook.isSessionValid() == false) {
					loginAndPostToWall();
				} else {
					postToWall(messageToPost, link);

				}
			} else if (v.getId() == R.id.no_button) {
				dialog.dismiss();
			}
		}
		// Reset on every button press so a later dialog cannot reuse a stale payload.
		dialogInfo = "";

	}
	
    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater().inflate(R.menu.help_menu, menu);

        // Apply theme styling to the menu
        MinrvaApp.applyMenuOptionsTheme(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        boolean result;
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_bar_help:


                intent = new Intent(this, HelpActivity.class);
                // Tells HelpActivity which help page to load.
                intent.putExtra("help_uri", getString(R.string.favorites_help));
                startActivity(intent);
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * URLEncoder turns spaces into '+', which is replaced with "%20"; for example "a b&c" becomes
     * "a+b%26c" and then "a%20b%26c". If encoding throws, the input is returned unchanged.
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
