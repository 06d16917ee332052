/*
 * Lets the user pick an item from the app's shared history and a citation style, fetches that
 * item's citation from a style-specific address, and hands it to Display. Once AuthActivity
 * supplies credentials, onCredsFound builds and themes the views, then starts a connectivity check
 * that hides the inputs when it does not confirm a connection. The spinner's listener records the
 * chosen item's id. The public done(View) handler starts DownloadCitation, which snapshots that id
 * and the checked style before requesting off the UI thread. Both background tasks share the
 * single progressDialog field, showing it when they start and dismissing it when they finish.
 */
package edu.illinois.ugl.minrva.cite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.auth.AuthActivity;
import edu.illinois.ugl.minrva.auth.models.AccCreds;
import edu.illinois.ugl.minrva.cite.adapter.SpinnerAdapter;
import edu.illinois.ugl.minrva.cite.models.Citation;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.core.connections.models.Check;
import edu.illinois.ugl.minrva.help.HelpActivity;
import edu.illinois.ugl.minrva.history.models.History;
import edu.illinois.ugl.minrva.history.models.HistoryItem;

public class Cite extends AuthActivity implements AdapterView.OnItemSelectedListener {

  /**
   * Theme colours are read once, when the activity object is constructed; the spinner and button
   * colours both come from the primary theme colour.
   */
  private final int SPINNER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
  private final int SPINNER_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.SPINNER_TEXT_COLOR);
  private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
  private final int BUTTON_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
  private final int BUTTON_COLOR_TEXT = MinrvaApp.getThemeColor(MinrvaApp.TITLE_BAR_TEXT_COLOR);
  private RadioGroup rgStyle;
  /**
   * Starts empty and is overwritten by each spinner selection; DownloadCitation reads it when it
   * starts.
   */
  String selected_bib_id = "";
  /**
   * Holds this activity so the inner tasks and createDrawable can pass it as a Context.
   */
  private Activity activity;
  private ProgressDialog progressDialog;

  public Cite() {
    this.activity = this;
  }

  @Override
  public void onCredsFound(Bundle savedInstanceState, AccCreds creds) {
    // The layout must be set before the init methods run, because each one looks up its views by
    // id.
    setContentView(R.layout.cite_main);

    initHistorySpinner();

    initStyleRadioGroup();
    initDiv();
    initDoneBtn();

    MinrvaApp.applyActivityTheme(getResources().getString(R.string.cite_title), this);

    // Started last, after rgStyle is assigned, because this task's onPostExecute hides rgStyle.
    new checkConnection().execute();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // A download still running when the screen closes or turns must not leave its dialog behind.
    if (progressDialog != null) progressDialog.dismiss();
  }

  private void initDoneBtn() {
    Button doneBtn = (Button) findViewById(R.id.btnDone);
    themeButton(doneBtn);
  }

  private void themeButton(Button button) {
    button.setTextColor(BUTTON_COLOR_TEXT);
    button.setBackgroundColor(BUTTON_COLOR);
  }

  private void initDiv() {
    View view = findViewById(R.id.div);
    view.setBackgroundColor(BORDER_COLOR);
  }

  private void initStyleRadioGroup() {
    rgStyle = (RadioGroup) findViewById(R.id.rgStyle);

    RadioButton mlaRdo = (RadioButton) findViewById(R.id.mla);
    RadioButton apaBtn = (RadioButton) findViewById(R.id.apa);

    mlaRdo.setTextColor(SPINNER_TEXT_COLOR);
    apaBtn.setTextColor(SPINNER_TEXT_COLOR);

    // Each button gets its own drawable from createDrawable, since a drawable instance tracks the
    // state of the one view drawing it.
    mlaRdo.setButtonDrawable(createDrawable());
    apaBtn.setButtonDrawable(createDrawable());
  }

  /**
   * Tints both radio icons with the primary colour and maps the four checked/focused combinations
   * so that the checked state alone picks the icon. A negative attribute means that state must be
   * absent. For example, a checked, unfocused button fails the first set (it needs focus) and the
   * second (it needs unchecked), then matches the third and shows the filled icon.
   */
  private StateListDrawable createDrawable() {
    final Drawable checked = ContextCompat.getDrawable(activity, R.drawable.ic_radio_button_checked_black_24dp);
    checked.setColorFilter(SPINNER_COLOR, PorterDuff.Mode.SRC_ATOP);

    final Drawable unchecked = ContextCompat.getDrawable(activity, R.drawable.ic_radio_button_unchecked_black_24dp);
    unchecked.setColorFilter(SPINNER_COLOR, PorterDuff.Mode.SRC_ATOP);

    final int[][] states = {{android.R.attr.state_checked, android.R.attr.state_focused}
        , {-android.R.attr.state_checked, android.R.attr.state_focused}
        , {android.R.attr.state_checked, -android.R.attr.state_focused}
        , {-android.R.attr.state_checked, -android.R.attr.state_focused}};

    final StateListDrawable sld = new StateListDrawable();
    sld.addState(states[0], checked);
    sld.addState(states[1], unchecked);
    sld.addState(states[2], checked);
    sld.addState(states[3], unchecked);

    return sld;
  }

  private void initHistorySpinner() {
    History history = MinrvaApp.history;
    final Spinner sp = (Spinner) findViewById(R.id.spinner);
    sp.getBackground().setColorFilter(SPINNER_COLOR, PorterDuff.Mode.SRC_ATOP);

    // Spinner position i shows history.get(i), and onItemSelected relies on that match.
    HistoryItem[] his = historyToArr(history);

    SpinnerAdapter sa = new SpinnerAdapter(Cite.this, R.id.title, his);
    sp.setAdapter(sa);
    sp.setOnItemSelectedListener(this);
  }

  private HistoryItem[] historyToArr(History history) {
    // An empty history gives a zero-length array and an empty spinner, so selected_bib_id stays
    // empty.
    HistoryItem[] his = new HistoryItem[history.size()];

    for (int i = 0, size = history.size(); i < size; i++) {
      his[i] = history.get(i);
    }

    return his;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // The position indexes MinrvaApp.history directly, which matches the adapter's array only
    // while the history is unchanged since initHistorySpinner copied it.
    selected_bib_id = MinrvaApp.history.get(position).id;
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }

  public void done(View v) {
    new DownloadCitation().execute();
  }

  /**
   * Downloads the citation for the recorded item in the chosen style and, if one comes back, opens
   * Display with it.
   */
  private class DownloadCitation extends AsyncTask<Void, Void, Citation[]> {

    String id;
    boolean blnMla;

    @Override
    protected void onPreExecute() {
      // Read on the UI thread before the background step, so a later change to the spinner or
      // radio group does not affect a request already running.
      id = selected_bib_id;
      // Any state other than the MLA button checked, including no button checked, selects APA.
      blnMla = (rgStyle.getCheckedRadioButtonId() == R.id.mla);
      progressDialog = ProgressDialog.show(activity, "", "Loading...");
    }

    @Override
    protected Citation[] doInBackground(Void... params) {
      /* Download and return Citation JSON */

      String cite_uri = blnMla ? getString(R.string.cite_mla) : getString(R.string.cite_apa);
      // The item id becomes the last path segment, so an id of 123 gives the style's base address
      // followed by /123.
      cite_uri += "/" + id;

      Citation[] citations = HTTP.downloadObjects(cite_uri, Citation[].class);

      return citations;
    }

    @Override
    protected void onPostExecute(Citation[] citations) {
      progressDialog.dismiss();
      String errMsg = "Sorry, no " + (blnMla ? "MLA" : "APA") + " citation is available.";

      // The null test comes first so the length and the first element are only touched after a
      // successful download; only the first citation is ever used.
      if (citations == null || citations.length == 0 || citations[0].getCitation().length() == 0) {
        Toast.makeText(activity, errMsg, Toast.LENGTH_LONG).show();
      } else {
        Intent intent = new Intent(activity, Display.class);

        // Display reads the citation under this same "citation" key.
        intent.putExtra("citation", citations[0].getCitation());
        startActivity(intent);
      }
    }
  }

  /**
   * Asks the connection-test address whether the service is reachable and, on a negative or
   * missing answer, hides the inputs.
   */
  private class checkConnection extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected void onPreExecute() {
      progressDialog = ProgressDialog.show(activity, "", "Loading...");
    }

    protected Boolean doInBackground(Void... params) {

      Boolean connectionTest = null;
      String uri = getString(R.string.connection_test);
      Check[] check = HTTP.downloadObject(uri, Check[].class);

      // A failed download or no available network gives false straight away.
      if (check != null & HTTP.isNetworkAvailable()) {
        for (int i = 0; i < check.length; i++) {
          connectionTest = check[i].getCheck();

        }
      } else {
        connectionTest = false;
      }
      return connectionTest;
    }

    protected void onPostExecute(Boolean connected) {
      // The inputs are hidden so that no citation can be requested while offline; no result counts
      // as offline.
      if (!Boolean.TRUE.equals(connected)) {
        final Spinner sp = (Spinner) findViewById(R.id.spinner);
        Button done = (Button) findViewById(R.id.btnDone);
        sp.setVisibility(View.GONE);
        rgStyle.setVisibility(View.GONE);
        done.setVisibility(View.GONE);

        Context context = getApplicationContext();
        Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
      }
      progressDialog.dismiss();
    }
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
      // Opens the help screen with the citation help address; every other item goes to the
      // superclass.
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
