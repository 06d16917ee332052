/*
 * Shows the list of calendar events that EventsLoadingActivity passes in under the "Data" extra. A
 * search box and two spinners (date and type) filter that list through CalEventAdapter. Tapping a
 * row opens SingleItemActivity with that event's title, details, info and the parcelable event
 * itself. All setup runs in onCredsFound, the AuthActivity hook, rather than in onCreate. The
 * adapter field is shared by the search watcher, the spinner callback and the click handler, so it
 * must be assigned before any of them fires.
 */
package edu.illinois.ugl.minrva.events;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.auth.AuthActivity;
import edu.illinois.ugl.minrva.auth.models.AccCreds;
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;
import edu.illinois.ugl.minrva.events.adapter.CalEventAdapter;
import edu.illinois.ugl.minrva.events.models.CalEvent;
import edu.illinois.ugl.minrva.help.HelpActivity;

import java.util.ArrayList;

public class EventsActivity extends AuthActivity implements AdapterView.OnItemSelectedListener{

	CalEventAdapter adapter;
	
	ListView listview;
	public EditText inputSearch;

	/**
	 * Theme colors are read once, when the activity instance is constructed.
	 */
	private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
	private final int SP_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.SP_TEXT_COLOR);
	private final int SP_BACKGROUND_COLOR = MinrvaApp.getThemeColor(MinrvaApp.SP_BACKGROUND_COLOR);
	private final int SPINNER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
	private final int SPINNER_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.SPINNER_TEXT_COLOR);

	private static final String TAG_TITLE = "title";
	private static final String TAG_INFO = "info";
	private static final String TAG_DESC = "details";

	
	/**
	 * Kept so the anonymous click listener can build its Intent without its own `this` getting in
	 * the way.
	 */
	private Activity activity = this;
	ArrayList<CalEvent> titles = null;
	
	@Override
	public void onCredsFound(Bundle savedInstanceState, AccCreds creds) {
		setContentView(R.layout.events_activity_main);

		initEventsDescription();

		// The key "Data" must match the one EventsLoadingActivity writes; the list stays null if
		// the extra is absent.
		titles = getIntent().getParcelableArrayListExtra("Data");
		listview = (ListView) findViewById(R.id.eventListView);



		listview.setDivider(new ColorDrawable(BORDER_COLOR));
		// Converts 2 dp to pixels and rounds, e.g. at density 2.0 the divider is 4 px high.
		listview.setDividerHeight(Math.round( TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics() ) ) );

		//SearchBar declaration
		inputSearch = (EditText) findViewById(R.id.inputSearch);

		//Spinner filter toolbar
		initTypeSpinner();
		initDateSpinner();
		
		//Dividers
		initDiv();
		
		// The adapter wraps the same list object received from the intent.
		adapter = new CalEventAdapter(this,
				R.layout.events_list_row, titles);
		adapter.notifyDataSetChanged();
		listview.setAdapter(adapter);

		listview.setTextFilterEnabled(true);

		/*
		 * Enabling Search Filter
		 */
		inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// When user changed the Text
				adapter.staticfilter( cs );
				// Each keystroke filters the list and also stores the current query text in the
				// adapter.
				adapter.setQuerystate(cs.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		initListView();

		// The theme is applied last, after every view it may touch has been found and configured.
		MinrvaApp.applyActivityTheme(getResources().getString(R.string.events_title), this);
	}

	private void initEventsDescription(){
		TextView eventsDescriptionTxt = (TextView) findViewById(R.id.eventsDescription);
		Drawable rect = ShapeBuilder.buildSimpleSpRect(SP_BACKGROUND_COLOR);
		MinrvaApp.setBackground(rect, eventsDescriptionTxt);
		eventsDescriptionTxt.setTextColor(SP_TEXT_COLOR);


		View div = findViewById(R.id.events_div);
		div.setBackgroundColor(BORDER_COLOR);
	}

	private void initDateSpinner(){
		Spinner selectdate = (Spinner)findViewById(R.id.selectdate);
		// SRC_ATOP tints only the drawn pixels of the spinner background with the primary color.
		selectdate.getBackground().setColorFilter(SPINNER_COLOR, PorterDuff.Mode.SRC_ATOP);
		// Both spinners share this activity as listener; onItemSelected tells them apart by view
		// ID.
		selectdate.setOnItemSelectedListener(this);
	}

	private void initTypeSpinner(){
		Spinner selectType = (Spinner)findViewById(R.id.selecttype);
		selectType.getBackground().setColorFilter(SPINNER_COLOR, PorterDuff.Mode.SRC_ATOP);
		selectType.setOnItemSelectedListener(this);
	}

	
	private void initDiv(){
		View div = findViewById(R.id.events_div_two );
		div.setBackgroundColor(BORDER_COLOR);
	}

	private void initListView(){
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(activity, SingleItemActivity.class);
				// The event is taken from the list's adapter at the tapped position, not from
				// titles, so it is the row actually on screen.
				CalEvent event = (CalEvent)listview.getAdapter().getItem(position);
				// These keys match what SingleItemActivity reads: "title", "details" and "info".
				in.putExtra(TAG_TITLE, event.getTitle());
				in.putExtra(TAG_DESC, event.getDetails());
				in.putExtra(TAG_INFO, event.getInfo());
				// The cast requires CalEvent to implement Parcelable.
				in.putExtra("CalEvent", (Parcelable) event);
				startActivity(in);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.help_menu, menu);
		MinrvaApp.applyMenuOptionsTheme(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		int id = item.getItemId();

		// Only the help item is handled here; every other item goes to the superclass.
		switch (id) {
			case R.id.action_bar_help:

				Intent intent = new Intent(this, HelpActivity.class);
				intent.putExtra("help_uri", getString(R.string.events_help));
				startActivity(intent);

				ret = true;
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}
		return ret;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		((TextView) parent.getChildAt(0)).setTextColor(SPINNER_TEXT_COLOR);
		// Each spinner passes its new position and reuses the other spinner's stored state, so
		// both filters combine. For example, choosing date position 2 while the type state is 1
		// calls optionfilter(2, 1).
		switch(parent.getId()){
		case R.id.selectdate:
			adapter.optionfilter(position, adapter.getTypestate());
			// The list redraws after the adapter's filtered data changes.
			adapter.notifyDataSetChanged();
			break;
		case R.id.selecttype:
			adapter.optionfilter(adapter.getDatestate(), position);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Losing the selection leaves the current filter as it is.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
