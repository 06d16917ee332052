/*
 * Sign-in form that fills in the username and password saved under the "VuFind" preferences and
 * tries them at once. When the server accepts them for the selected location, it returns them as
 * the activity result. Authenticate reads the fields on the UI thread, sends URL-encoded
 * credentials in the background, and back on the UI thread either saves them and finishes with
 * RESULT_OK or reveals the form and reports the outcome. A login that is valid only elsewhere
 * stores the server's default location and offers, through the themed dialog, to switch to it. The
 * button, the Enter key and the IME Done action each start a new Authenticate.
 */
package edu.illinois.ugl.minrva.auth;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.account.models.AuthLoc;
import edu.illinois.ugl.minrva.core.cache.Utils;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.location.UpdateLocationTheme;
import edu.illinois.ugl.minrva.location.models.Location;
import edu.illinois.ugl.minrva.login_handler.NewAccount;
import edu.illinois.ugl.minrva.login_handler.ResetPassword;
import edu.illinois.ugl.minrva.splash.Splash;
import edu.illinois.ugl.minrva.springboard.SpringboardActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AuthFormActivity extends AppCompatActivity implements View.OnKeyListener,
        TextView.OnEditorActionListener, View.OnClickListener
{
    /**
     * username and password are written in Authenticate.onPreExecute and read by doInBackground
     * and onPostExecute. The two default location fields are filled only after a login that is
     * valid elsewhere, and changeLocations reads them.
     */
    private String username, password, defaultLocationCode, defaultLocationName;
    private EditText usernameText, passwordText;
    private Activity activity;
    private Dialog dialog;
    private SharedPreferences prefs;
    private AppCompatActivity compat;

    /**
     * These final colors are read once, when the activity object is built, so a theme applied
     * later only reaches new instances of the form.
     */
    private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
    private final int BUTTON_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
    private final int BUTTON_COLOR_TEXT = MinrvaApp.getThemeColor(MinrvaApp.TITLE_BAR_TEXT_COLOR);
    private final int DETAIL_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.DETAIL_TEXT_COLOR);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen);

        activity = this;
        compat = this;

        initLoginBtn();
        initNewAcctBtn();
        initRecoverPass();
        initDialog();

        // The action bar stays hidden while the saved credentials are tried. onPostExecute shows
        // it again only when that attempt fails.
        ActionBar actionBar = compat.getSupportActionBar();
        actionBar.hide();

        usernameText = (EditText) findViewById(R.id.login_username);
        passwordText = (EditText) findViewById(R.id.login_password);

        // login on hitting enter in password field
        passwordText.setOnEditorActionListener(this);
        passwordText.setOnKeyListener(this);

        // The saved credentials fill the fields, with "" when nothing is stored. The automatic
        // attempt below then either signs in without any input or fails the empty-field check.
        prefs = activity.getSharedPreferences("VuFind", android.content.Context.MODE_PRIVATE);
        username = prefs.getString("username", "");
        password = prefs.getString("password", "");

        usernameText.setText(username);
        passwordText.setText(password);

        // With nothing saved, doInBackground returns the "Please enter" message and the form is
        // revealed.
        Utils.execute(new Authenticate());
    }

    private void initRecoverPass() {
        TextView recoverTV = (TextView) findViewById(R.id.login_recover_password);
        recoverTV.setTextColor(DETAIL_TEXT_COLOR);
    }

    private void initLoginBtn() {
        Button loginBttn = (Button) findViewById(R.id.login_button);
        themeButton(loginBttn);
    }

    private void initNewAcctBtn() {
        Button signupBttn = (Button) findViewById(R.id.login_signup_btn);
        themeButton(signupBttn);
    }

    private void initDialogButtons(Button dialogButton) {
        themeButton(dialogButton);
    }

    private void initTextView(TextView tv) {
        tv.setTextColor(DETAIL_TEXT_COLOR);
    }

    private void initDiv(View div) {
        div.setBackgroundColor(BORDER_COLOR);
    }

    private void themeButton(Button button) {
        button.setTextColor(BUTTON_COLOR_TEXT);
        button.setBackgroundColor(BUTTON_COLOR);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // have back button send you to Springboard
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // CLEAR_TOP brings an existing springboard forward and removes the activities above
            // it. The key still goes on to the default handling below.
            Intent intent = new Intent(this, SpringboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only when the selected location's code equals one of the codes the server
     * authorized, and false for a null result. For example, authorized ["A1", "B2"] with selected
     * "B2" gives true, while selected "C3" gives false.
     */
    private Boolean isAuthedForLoc(AuthLoc auth) {
        Boolean authedForLoc = false;
        if (auth != null) {
            ArrayList<String> authorized_locations = auth.getAuthorized_locations();
            String selectedLoc = MinrvaApp.loc.code;
            for (int i = 0; i < authorized_locations.size(); i++) {
                if (authorized_locations.get(i).compareTo(selectedLoc) == 0) {
                    authedForLoc = true;
                }
            }
        }
        return authedForLoc;
    }

    /**
     * Hide software keyboard and login when user presses enter key on keyboard.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on key release, so one press and release of Enter starts a single attempt.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(passwordText.getWindowToken(), 0);
            new Authenticate().execute();
        }
        // Enter is kept from the field, whose editor action would sign in a second time.
        return keyCode == KeyEvent.KEYCODE_ENTER;
    }

    /**
     * Hide software keyboard and login when user presses enter key on keyboard.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action starts an attempt. Returning false leaves the editor's default
        // handling in place.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(passwordText.getWindowToken(), 0);
            new Authenticate().execute();
        }
        return false;
    }

    private void successfulLogin(String username, String password) {
        // The launching intent is reused as the result data, and AuthActivity reads these three
        // extras in onActivityResult.
        Intent i = getIntent();
        i.putExtra("username", username);
        i.putExtra("password", password);
        i.putExtra("type", "VuFind");
        setResult(RESULT_OK, i);
        finish();
    }

    public void loginClicked(View v) {
        new Authenticate().execute();
    }

    public void signupClicked(View v) {
        Intent intent = new Intent(activity, NewAccount.class);
        startActivity(intent);
    }

    public void recoverPassword(View v) {
        Intent intent = new Intent(activity, ResetPassword.class);
        startActivity(intent);
    }

    /**
     * One handler serves both clear buttons, told apart by view id; any other id does nothing.
     */
    public void clearClicked(View v) {
        if (v.getId() == R.id.login_clearuser) {
            usernameText.setText("");
        } else if (v.getId() == R.id.login_clearpassword) {
            passwordText.setText("");
        }
    }

    /**
     * Initialize the dialog box
     */
    private void initDialog() {
        // Built once in onCreate and reused. setDialog only changes its texts before showing it,
        // and onClick handles both of its buttons.
        dialog = new Dialog(activity);
        // No title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.core_dialog);
        dialog.setCancelable(true);
        Button dialogButtonPositive = (Button) dialog.findViewById(R.id.yes_button);
        Button dialogButtonNegative = (Button) dialog.findViewById(R.id.no_button);
        dialogButtonPositive.setOnClickListener(this);
        dialogButtonNegative.setOnClickListener(this);
        // Theme the dialog
        TextView tv = (TextView) dialog.findViewById(R.id.text);
        View div = dialog.findViewById(R.id.divider);
        initDialogButtons(dialogButtonPositive);
        initDialogButtons(dialogButtonNegative);
        initTextView(tv);
        initDiv(div);
    }

    /**
     * Set the properties of the dialog box
     *
     * @param originated            what called the setDialog method
     * @param dialogDisplayText     text to show in the dialog
     * @param dialog_info           expand on the text in the dialog
     * @param positiveButton        positive button text
     * @param negativeButton        negative button text
     */
    public void setDialog(String originated, String dialogDisplayText, String dialog_info,
                          String positiveButton, String negativeButton)
    {
        // A null label leaves the button's current text, so a label set by an earlier call stays.
        if (positiveButton != null) {
            Button dialogButtonPositive = (Button) dialog.findViewById(R.id.yes_button);
            dialogButtonPositive.setText(positiveButton);
        }
        if (negativeButton != null) {
            Button dialogButtonNegative = (Button) dialog.findViewById(R.id.no_button);
            dialogButtonNegative.setText(negativeButton);
        }
        TextView tv = (TextView) dialog.findViewById(R.id.text);
        tv.setText(dialogDisplayText);
        dialog.show();
    }

    /**
     * Change locations to the user's affiliated location
     */
    public void changeLocations()
    {
        // Both values must be non-null and non-empty. They are set only by a login that was valid
        // but not for the selected location, so before one the toast is shown.
        if (defaultLocationCode != null && defaultLocationName != null
                && defaultLocationCode.compareTo("") != 0 && defaultLocationName.compareTo("") != 0) {
            // The new location replaces the app-wide selection and is saved before the theme
            // update task runs for it.
            MinrvaApp.loc = new Location(defaultLocationName, defaultLocationCode);
            MinrvaApp.saveLocation();
            new UpdateLocationTheme(this).execute();
        } else {
            Toast.makeText(activity, "No affiliated location was found. Please check your "
                    + "username/password is correct.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.yes_button) {
            dialog.dismiss();
            changeLocations();
        } else if (v.getId() == R.id.no_button) {
            dialog.dismiss();
        }
    }

    /**
     * Authenticate against VuFind
     *
     */
    private class Authenticate extends AsyncTask<Void, Void, AuthLoc> {

        /**
         * Per-attempt state is set in onPreExecute on the UI thread, so doInBackground never reads
         * the views.
         */
        ProgressDialog progressDialog;
        List<NameValuePair> credentials;
        String uri;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(activity, "", "Authenticating...");

            username = usernameText.getText().toString();
            password = passwordText.getText().toString();

            String encodedUsername = "";
            String encodedPassword = "";
            try {
                // URLEncoder writes a space as '+', which is then turned into %20, while a literal
                // '+' is already %2B and is left alone. For example, "a b+c" becomes "a%20b%2Bc".
                // If encoding throws, the empty defaults are sent.
                encodedUsername = URLEncoder.encode(username, "UTF-8").replace("+", "%20");
                encodedPassword = URLEncoder.encode(password, "UTF-8").replace("+", "%20");
            } catch (Exception e) {
                e.printStackTrace();
            }
            credentials = new ArrayList<>();
            credentials.add(new BasicNameValuePair("username", encodedUsername));
            credentials.add(new BasicNameValuePair("password", encodedPassword));

            uri = getString(R.string.login_handler_auth);
        }

        @Override
        protected AuthLoc doInBackground(Void... v) {
            AuthLoc auth = new AuthLoc();

            // An empty field skips the network and yields success "false" with a prompt, which
            // onPostExecute shows as a toast.
            if (username.equalsIgnoreCase("") || password.equalsIgnoreCase("")) {
                auth.setSuccess("false");
                auth.setMessage("Please enter your username and password.");
            } else {
                // Any exception is swallowed and leaves auth null, which is reported as no
                // connection. Any object that arrives is marked successful, leaving the location
                // check to decide.
                auth = null;
                try {
                    auth = HTTP.downloadObject(credentials, uri, AuthLoc.class);
                } catch (Exception e) { }

                if (auth != null) {
                    auth.setSuccess("true");
                }
            }
            return auth;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(AuthLoc auth) {
            progressDialog.dismiss();
            // A null auth gives false here. Success together with this flag selects the sign-in
            // branch.
            Boolean authedForLoc = isAuthedForLoc(auth);

            if (auth != null && Boolean.parseBoolean(auth.getSuccess()) && authedForLoc) {
                // Save the latest username and password to the shared preferences
                prefs = activity.getSharedPreferences("VuFind",
                        android.content.Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // clear() drops every key in the VuFind file before the two credentials are
                // written. commit() stores them synchronously before the result is returned.
                editor.clear();
                editor.putString("username", username);
                editor.putString("password", password);
                editor.commit();
                successfulLogin(username, password);
            } else {
                // Any failure reveals the form and the action bar, so the automatic attempt stays
                // hidden only when it succeeds.
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.login_layout);
                ActionBar actionBar = compat.getSupportActionBar();
                actionBar.show();
                linearLayout.setVisibility(View.VISIBLE);
                MinrvaApp.applyActivityTheme(getResources().getString(R.string.login_title),
                        compat);

                if (auth != null && Boolean.parseBoolean(auth.getSuccess())) {
                    // Save the username and password that isn't valid on the current
                    // location to the shared preferences
                    prefs = activity.getSharedPreferences("VuFind",
                            android.content.Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.clear();
                    editor.putString("username", username);
                    editor.putString("password", password);
                    editor.commit();
                    // Alert user to log into the location in which their username and password are
                    // valid
                    defaultLocationCode = auth.getDefault_location_code();
                    defaultLocationName = auth.getDefault_location_name();
                    // With no usable current location, the dialog is skipped and the splash screen
                    // starts instead, closing this form.
                    if (MinrvaApp.loc != null && MinrvaApp.loc.label.compareTo("") != 0
                            && MinrvaApp.loc.code.compareTo("") != 0)
                    {
                        setDialog("", "These modules are only available to patrons that are " +
                                "affiliated with '" + MinrvaApp.loc.label + ".' You can search " +
                                "this location's catalog using 'Catalog Search' or you can switch " +
                                "to your affiliated location and have full access to those modules.",
                                "", "Switch", "Cancel");
                    } else {
                        Intent intent = new Intent(activity, Splash.class);
                        startActivity(intent);
                        finish();
                    }
                } else if (auth == null) {
                    // Reached when the request threw or produced no object.
                    Toast.makeText(activity, "No internet connection is detected.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Username and password is not valid
                    Toast.makeText(activity, auth.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
