/*
 * Shows the citation HTML that Cite passes in the "citation" extra as styled text and offers to
 * email or copy it. onCreate themes the label, warning and buttons, then fills a bordered text
 * view. It also sets html and tv, which the email and copy handlers read later, so those handlers
 * depend on onCreate having run. Email sends the formatted text through an app chooser. Copy puts
 * only the plain characters of the displayed text on the clipboard.
 */
package edu.illinois.ugl.minrva.cite;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;
import edu.illinois.ugl.minrva.help.HelpActivity;

public class Display extends AppCompatActivity {

  /**
   * Set in initCitation and read by copy.
   */
  private TextView tv;
  /**
   * The raw citation markup; email formats it again from this field.
   */
  private String html;

  private final int RED_COLOR = MinrvaApp.getThemeColor(MinrvaApp.RED_COLOR);
  private final int BUTTON_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
  private final int BUTTON_COLOR_TEXT = MinrvaApp.getThemeColor(MinrvaApp.TITLE_BAR_TEXT_COLOR);
  private final int DETAIL_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.DETAIL_TEXT_COLOR);
  private final int BLACK_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BLACK_COLOR);
  private final int WHITE_COLOR = MinrvaApp.getThemeColor(MinrvaApp.WHITE_COLOR);
  private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
  

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cite_display);

    initLabel();
    initCitation();
    initEmailBtn();
    initCopyBtn();
    initCitationWarning();

    MinrvaApp.applyActivityTheme(getResources().getString(R.string.cite_title), this);
  }

  private void initCitationWarning() {
    TextView warningTv = (TextView) findViewById(R.id.citationWarning);
    warningTv.setTextColor(RED_COLOR);
  }

  private void initCitation() {
    html = getIntent().getStringExtra("citation");
    // Html.fromHtml turns the markup tags into spans, so the view shows formatting rather than the
    // tags.
    Spanned citation = Html.fromHtml(html);

    tv = (TextView) findViewById(R.id.tvCitation);

    // Builds a white rectangle outlined in the border colour, scaled using the screen's display
    // metrics, as the text view's background.
    final Drawable rect = ShapeBuilder.buildSimpleRect(WHITE_COLOR, BORDER_COLOR, 2, getResources().getDisplayMetrics());
    MinrvaApp.setBackground(rect, tv);

    tv.setTextColor(BLACK_COLOR);
    // A spannable buffer keeps the formatting spans from fromHtml in the view.
    tv.setText(citation, TextView.BufferType.SPANNABLE);
  }

  private void initLabel() {
    TextView tv = (TextView) findViewById(R.id.label);
    tv.setTextColor(DETAIL_TEXT_COLOR);
  }

  private void initEmailBtn() {
    Button emailBtn = (Button) findViewById(R.id.email);
    themeButton(emailBtn);
  }

  private void initCopyBtn() {
    Button copyBtn = (Button) findViewById(R.id.copy);
    themeButton(copyBtn);
  }

  private void themeButton(Button button) {
    button.setTextColor(BUTTON_COLOR_TEXT);
    button.setBackgroundColor(BUTTON_COLOR);
  }

  public void email(View v) {

    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    emailIntent.setType("text/html");
    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Minrva Citation");
    // Passes the Spanned text rather than the raw string, so receiving apps get the formatted
    // citation, not its tags.
    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(html));

    // The chooser lets the user pick the sending app each time.
    startActivity(Intent.createChooser(emailIntent, "Send Citation Using:"));
  }

  public void copy(View v) {
    // toString drops the spans, so the clipboard receives plain text only.
    String txt = tv.getText().toString();

    ClipboardManager clipboard = (ClipboardManager) getSystemService(
        Context.CLIPBOARD_SERVICE);
    clipboard.setText(txt);

    Toast.makeText(this, "Copied to clipboard.", Toast.LENGTH_SHORT).show();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.help_menu, menu);
    MinrvaApp.applyMenuOptionsTheme(menu);
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    switch (item.getItemId()) {
      // Same help handling as Cite: the citation help address goes under "help_uri", and every
      // other item goes to the superclass.
      case R.id.action_bar_help:
        final Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("help_uri", getString(R.string.cite_help));
        startActivity(intent);
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
    }
    return result;
  }
}
