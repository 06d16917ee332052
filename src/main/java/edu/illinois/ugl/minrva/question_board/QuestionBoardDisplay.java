/*
 * Shows one question-board entry, passed in as HTML through the "question" Intent extra, inside a
 * bordered white text box. onCreate sets the layout, then initQbDisplay styles the box and renders
 * the HTML. Before rendering, searchReplaceTitleColor swaps the first font tag for one using the
 * theme's title color at size 6. The action bar has a help button that opens HelpActivity on the
 * question-board help page.
 */
package edu.illinois.ugl.minrva.question_board;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;
import edu.illinois.ugl.minrva.help.HelpActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuestionBoardDisplay extends AppCompatActivity {

	/**
	 * Theme colors are looked up once, when the activity object is constructed, and stay fixed for
	 * its lifetime.
	 */
	private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
	private final int BLACK_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BLACK_COLOR);
	private final int WHITE_COLOR = MinrvaApp.getThemeColor(MinrvaApp.WHITE_COLOR);
	private final int TITLE_COLOR = MinrvaApp.getThemeColor(MinrvaApp.TITLE_TEXT_COLOR);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.question_board_display);

		initQbDisplay();

		// apply theme
		MinrvaApp.applyActivityTheme(getResources().getString(R.string.question_board_title), this);

	}


	private void initQbDisplay() {

		TextView tv = (TextView) findViewById(R.id.tvQBDisplay);
		Drawable rect = ShapeBuilder.buildSimpleRect(WHITE_COLOR,
				BORDER_COLOR, 2, getResources().getDisplayMetrics());
		MinrvaApp.setBackground(rect, tv);
		tv.setTextColor(BLACK_COLOR);

		// Only the first font tag is rewritten; any later tags keep their own attributes.
		String questionHtml = getIntent().getStringExtra("question");
		// The color swap has to run on the raw markup, before Html.fromHtml turns it into styled
		// text.
		tv.setText(Html.fromHtml(this.searchReplaceTitleColor(questionHtml)));
	}


	private String searchReplaceTitleColor(String html) {

		// replace the first font element with one using the title color
		Pattern fontP = Pattern.compile("<font.+?>");
		// The lazy ".+?" stops at the first ">" after "<font", so in "<font color='red'>Q</font>"
		// only "<font color='red'>" matches. Closing tags start with "</" and never match. Input
		// with no font tag comes back unchanged.
		Matcher m = fontP.matcher(html);
		if (m.find()) {

			// format the color as an html hex value
			String hexColor = String.format("#%06X", (0xFFFFFF & TITLE_COLOR));
			String fontTag = String.format("<font size='6' color='%s'>",
					hexColor);

			html = m.replaceFirst(fontTag);
		}

		return html;
	}


	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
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

		// The help item is handled here and reported as consumed; any other item falls through to
		// the superclass.
		case R.id.action_bar_help:
			Intent intent = new Intent(this, HelpActivity.class);
			intent.putExtra("help_uri", getString(R.string.qb_help));
			startActivity(intent);

			consumed = true;
			return consumed;

		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}

		return consumed;
	}
}
