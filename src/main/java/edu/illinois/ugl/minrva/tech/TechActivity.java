/*
 * Lists tech items grouped under headers picked from a spinner, with a search box that filters the
 * current list. Once credentials are found, the spinner, list and search box are set up, and
 * DownloadSearchList fills the spinner with header names. Each header selection clears the search
 * box and starts DownloadTechItems, whose result bindData stores as the master array techGlobal
 * with a parallel name list nameArray. Typing matches nameArray case-insensitively, picks the
 * matching entries out of techGlobal and rebinds only those, leaving the master data alone.
 * Tapping an item stores its bib id in MinrvaApp.id and opens TechDisplayActivity.
 */
package edu.illinois.ugl.minrva.tech;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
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
import edu.illinois.ugl.minrva.tech.models.SubjectModel;
import edu.illinois.ugl.minrva.tech.models.TechItem;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class TechActivity extends AuthActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {

	private EditText techSearch;
	private ArrayList<ListItem> lis;
	private MinrvaAdapter ma;
	/**
	 * Full result of the last download; search matches index into it, so it must stay in the same
	 * order as nameArray.
	 */
	private TechItem[] techGlobal;
	private ListView lv;
	private ArrayAdapter<String> adapter;
	private ArrayList<String> list;
	private Activity activity;

	/**
	 * Names in the same order as techGlobal, so the index of a matching name is also that item's
	 * index in techGlobal.
	 */
	private ArrayList<String> nameArray = new ArrayList<String>();
	/**
	 * Label of the selected spinner entry; DownloadTechItems overwrites it with its URL-encoded
	 * form.
	 */
	private String header = "Search All";

	// Theme colors
	private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
	private final int SPINNER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
	private final int SPINNER_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.SPINNER_TEXT_COLOR);

	@Override
	public void onCredsFound(Bundle savedInstanceState, AccCreds creds) {
		setContentView(R.layout.tech_main);

		// Initialize private activity
		activity = this;

		// onItemSelected clears techSearch and DownloadTechItems clears lis, so the list and
		// search box must exist before a spinner selection can arrive.
		initTechSpinner();
		initTechList();
		initTechSearch();

		// Applies theme
		MinrvaApp
		.applyActivityTheme(
				getResources().getString(R.string.tech_title),
				this);
	}

	private void initTechSpinner() {

		list = new ArrayList<String>();
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Spinner sItems = (Spinner) findViewById(R.id.spTech);
		sItems.setAdapter(adapter);
		sItems.getBackground().setColorFilter(SPINNER_COLOR, PorterDuff.Mode.SRC_ATOP);
		sItems.setOnItemSelectedListener(this);
		// The spinner starts with an empty list, and headers are added when this download
		// finishes.
		new DownloadSearchList().execute();
	}

	private void initTechSearch() {
		techSearch = (EditText) findViewById(R.id.techSearch);

		techSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Matching indices are kept as strings and parsed back below.
				ArrayList<String> listClone = new ArrayList<String>();

				for (int i = 0; i < nameArray.size(); i++) {
					String string = nameArray.get(i);
					// Pattern.quote makes the typed text match literally, and (?i) ignores case,
					// so "ipad" matches "Apple iPad"; empty text matches every name, which
					// restores the full list.
					if (string.matches("(?i)(.*" + Pattern.quote(techSearch.getText().toString()) + ".*)")) {
						listClone.add(i + "");
					}
				}

				TechItem[] techLocal = new TechItem[listClone.size()];
				for (int i = 0; i < listClone.size(); i++) {
					// Valid because nameArray was filled in the same order as techGlobal.
					techLocal[i] = techGlobal[Integer
							.parseInt(listClone.get(i))];
				}

				// bindData only appends rows, so old rows are removed first.
				lis.clear();
				// Passing true keeps techGlobal and nameArray as the unfiltered master set.
				bindData(techLocal, true);
				ma.notifyDataSetChanged();
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	private void initTechList() {
		lis = new ArrayList<ListItem>();
		ma = new MinrvaAdapter(this, lis);

		lv = (ListView) findViewById(R.id.tech_list);
		lv.setAdapter(ma);
		lv.setOnItemClickListener(this);
		lv.setFastScrollEnabled(true);
	}

	public void bindData(TechItem[] techItems, Boolean fromSearchBox) {

		// The non-short-circuit & still runs the network check when techItems is null; either
		// failure empties nameArray, so later searches match nothing until a new download
		// succeeds.
		if (techItems != null & HTTP.isNetworkAvailable()) {

			// Only a fresh download (false) replaces the master array and rebuilds the name list.
			if (fromSearchBox == false) {
				techGlobal = techItems;
				nameArray.clear();
			}

			for (int i = 0; i < techItems.length; i++) {

				TechItem techItem = techItems[i];

				String name = techItem.getName();
				String thumbnail = techItem.getThumbnail();
				// The count arrives as a string and is parsed here; text that is not a number
				// throws NumberFormatException.
				int count = Integer.parseInt(techItem.getCount());
				String avail = " available";

				if (fromSearchBox == false)
					nameArray.add(name);

				ItemView ivThumbnail = new ItemView(thumbnail, R.id.thumbnail);
				ItemView ivTitle = new ItemView(name, R.id.title);
				ItemView ivNum = new ItemView(count + "",
						(count == 0 ? R.id.num_red : R.id.num_green));
				ItemView ivAvail = new ItemView(avail, R.id.info);
				ListItem li1 = new ListItem(techItem,
						(count == 0 ? R.layout.tech_li_red : R.layout.tech_li_green), true);
				li1.add(ivThumbnail);
				li1.add(ivTitle);
				li1.add(ivNum);
				li1.add(ivAvail);

				// Line Separator
				ItemView ivDiv = new ItemView(new DivColor(BORDER_COLOR),
						R.id.div);
				// Divider row that carries no item.
				ListItem li2 = new ListItem(null, R.layout.tech_div, false);
				li2.add(ivDiv);

				lis.add(li1);
				// Dividers go only between items, so 3 items give 5 rows.
				if (i != techItems.length - 1)
					lis.add(li2);

			}

		} else {
			nameArray.clear();
			Toast.makeText(getApplicationContext(), "Network Not Available",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Item Click
		TechItem techItem = (TechItem) lv.getAdapter().getItem(position);
		// The bib id reaches TechDisplayActivity through the shared MinrvaApp.id field, not
		// through the intent.
		MinrvaApp.id = techItem.getBibId();
		Intent intent = new Intent(this, TechDisplayActivity.class);
		startActivity(intent);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		((TextView) parent.getChildAt(0)).setTextColor(SPINNER_TEXT_COLOR);
		header = list.get(position);
		// Clearing the box runs the search watcher with empty text before the new download
		// replaces the list.
		techSearch.setText("");
		new DownloadTechItems().execute();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	private class DownloadSearchList extends
	AsyncTask<Void, Void, SubjectModel[]> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {

			if (HTTP.isNetworkAvailable()) {
				// The dialog is shown only when online, and onPostExecute dismisses it only if it
				// exists.
				progressDialog = ProgressDialog.show(activity, "", "Loading...");
			} else {
				HTTP.alertFinish(activity);
			}
		}

		@Override
		protected SubjectModel[] doInBackground(Void... params) {
			// Download spinner headers

			String tech_uri = getString(R.string.tech_headers);
			Log.d("", "tech_uri= " + tech_uri);

			SubjectModel[] subjects = null;
			subjects = HTTP.downloadObjects(tech_uri, SubjectModel[].class);

			return subjects;
		}

		@Override
		protected void onPostExecute(SubjectModel[] subjects) {

			if (subjects != null & HTTP.isNetworkAvailable()) {
				if (subjects.length == 0) {
					// An empty header list hides the item list.
					lv.setVisibility(View.GONE);
				} else {
					lv.setVisibility(View.VISIBLE);
				}
				bindSpinnerInfo(subjects);
			}

			if (progressDialog != null)
				progressDialog.dismiss();
		}

		private void bindSpinnerInfo(SubjectModel[] subjects) {

			// Each subject's list is added in order, giving one flat list of spinner entries.
			for (int i = 0; i < subjects.length; i++) {
				String[] newList = subjects[i].getList();

				for (String currItem : newList) {
					list.add(currItem);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	private class DownloadTechItems extends
	AsyncTask<Void, Void, TechItem[]> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {

			if (HTTP.isNetworkAvailable()) {
				// Old rows are cleared before the download so they are not shown under the new
				// header.
				lis.clear();
				ma.notifyDataSetChanged();
				progressDialog = ProgressDialog.show(activity, "", "Loading...");
			} else {
				HTTP.alertFinish(activity);
			}
		}

		@Override
		protected TechItem[] doInBackground(Void... params) {

			// Download tech items for the selected header
			header = Uri.encode(header);
			// The encoded header is appended as a query parameter, e.g. "Search All" becomes
			// header=Search%20All.
			String tech_uri = getString(R.string.tech_list) + "?header="
					+ header;

			TechItem[] techItems = null;

			techItems = HTTP.downloadObjects(tech_uri, TechItem[].class);

			return techItems;
		}

		@Override
		protected void onPostExecute(TechItem[] techItems) {

			if (techItems != null & HTTP.isNetworkAvailable()) {
				if (techItems.length == 0) {
					lv.setVisibility(View.GONE);
				} else {
					lv.setVisibility(View.VISIBLE);
				}
			}

			// bindData also runs on a null result, so its else branch reports the network failure;
			// false makes the result the new master set.
			bindData(techItems, false);
			ma.notifyDataSetChanged();

			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	/**
	 * onCreateOptionsMenu(Menu menu)
	 * 
	 * Inflates the help menu and applies the theme to it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.help_menu, menu);
		MinrvaApp.applyMenuOptionsTheme(menu);
		return true;
	}

	/**
	 * onOptionsItemSelected(MenuItem item)
	 * 
	 * Event calling depending on item selected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		Intent intent;

		switch (item.getItemId()) {
		case R.id.action_bar_help:
			intent = new Intent(this, HelpActivity.class);
			// The help page address is passed to HelpActivity under the "help_uri" key.
			intent.putExtra("help_uri", getString(R.string.tech_help));
			startActivity(intent);
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

}
