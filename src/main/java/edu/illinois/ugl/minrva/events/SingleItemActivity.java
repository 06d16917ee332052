/*
 * Shows one event from the "title", "info" and "details" extras that EventsActivity puts on the
 * intent. onCreate runs the view setup steps in order and then applies the activity theme. The
 * info text is rendered from HTML markup, while the details text is shown as plain text.
 * onActivityResult turns a returned result code into a toast about adding the event to Google
 * Calendar.
 */
package edu.illinois.ugl.minrva.events;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;
import edu.illinois.ugl.minrva.help.HelpActivity;

public class SingleItemActivity extends AppCompatActivity {


	//Information variables
	String title;
	/**
	 * Raw extra values, kept in fields so that title can be used again in onActivityResult.
	 */
	String information;
	String det;

	//Details variables
	TextView header;
	TextView details;
	TextView info;

	/**
	 * Theme colors are read once, when the activity instance is constructed.
	 */
	private final int TITLE_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.TITLE_TEXT_COLOR);
	private final int DETAIL_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.DETAIL_TEXT_COLOR);

	private final int BLACK_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BLACK_COLOR);
	private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
	private final int WHITE_COLOR = MinrvaApp.getThemeColor(MinrvaApp.WHITE_COLOR);

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.event_list_item);

		initEventTitle();
		initInfo();
		initSeparator();
		initDetailsTitle();
		initDetails();
		MinrvaApp.applyActivityTheme(getResources().getString(R.string.events_title), this);
	}

	private void initEventTitle(){
		// The key "title" matches the one EventsActivity writes.
		title = getIntent().getStringExtra("title");
		header = (TextView) findViewById(R.id.eventtitle);
		header.setTextColor(TITLE_TEXT_COLOR);
		header.setText(title);
	}

	private void initInfo(){

		information = getIntent().getStringExtra("info");
		info = (TextView) findViewById(R.id.info);
		info.setTextColor(DETAIL_TEXT_COLOR);
		// Html.fromHtml turns markup in the info string into styled text, so tags are rendered
		// rather than shown.
		info.setText(Html.fromHtml(information));
	}

	private void initSeparator(){
		View view = findViewById( R.id.separator );
		view.setBackgroundColor(BORDER_COLOR);
	}

	private void initDetailsTitle(){
		TextView summaryTitle = (TextView) findViewById(R.id.eventDescrLabel);
		summaryTitle.setTextColor(DETAIL_TEXT_COLOR);
	}
	private void initDetails(){

		det = getIntent().getStringExtra("details");
		// The details box is drawn from white and border theme colors, with a width of 2 and the
		// screen's display metrics passed to ShapeBuilder.
		Drawable rect = ShapeBuilder.buildSimpleRect(WHITE_COLOR, BORDER_COLOR, 2, getResources().getDisplayMetrics());
		details = (TextView) findViewById(R.id.details);
		MinrvaApp.setBackground(rect, details);
		details.setTextColor(BLACK_COLOR);
		// The details are set as plain text, so any markup in them is shown as written.
		details.setText(det);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("DEBUG", "ORIGINAL ADD EVENT BUTTON");
		// RESULT_OK names the event by its title and RESULT_CANCELED reports it as not added. Any
		// other code shows the general problem message.
		if(resultCode == RESULT_OK){
			Toast.makeText(getBaseContext(), "The event " + title + " has been added onto your Google Calendar", Toast.LENGTH_SHORT).show();
		}
		else if(resultCode == RESULT_CANCELED){
			Toast.makeText(getBaseContext(), "Event not added", Toast.LENGTH_SHORT).show();
		}
		else{
			Toast.makeText(getBaseContext(), "There seems to be a problem adding event onto the Google Calendar, please check the Calendar settings and Internet Connectivity.", Toast.LENGTH_SHORT).show();
		}
	}
}
