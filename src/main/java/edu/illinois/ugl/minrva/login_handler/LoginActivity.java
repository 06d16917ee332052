/*
 * Sign-in screen that fills its fields from the "VuFind" preferences and tries to sign in as soon
 * as it is created. The Authenticate task reads the fields on the UI thread and sends them as
 * name/value pairs to the checked-out auth URI. It shares the username and password fields with
 * the activity and later saves them. If the login succeeds, the credentials are stored and the
 * user is sent to the class named in the "FromActivity" extra. If it fails, the hidden form and
 * action bar are revealed and the failure is shown in a toast. The Enter key, the keyboard's done
 * action and the login button all start the same task.
 */
package edu.illinois.ugl.minrva.login_handler;

import android.app.Activity;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.account.models.Auth;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.springboard.SpringboardActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends AppCompatActivity implements View.OnKeyListener, TextView.OnEditorActionListener {

    private Activity activity;
    private EditText usernameText;
    private EditText passwordText;
    private String username;
    private String password;
    private SharedPreferences prefs;
    private AppCompatActivity compat;
    /**
     * Both colors are read once, when the activity object is created, so a theme applied
     * afterwards does not reach these buttons.
     */
    private final int BUTTON_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
    private final int BUTTON_COLOR_TEXT = MinrvaApp.getThemeColor(MinrvaApp.TITLE_BAR_TEXT_COLOR);

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_screen);

        initLoginBtn();
        initNewAcctBtn();

        activity = this;
        compat = this;

        ActionBar actionBar = compat.getSupportActionBar();
        // The action bar stays hidden while the automatic sign-in runs; only a failed attempt
        // shows it again.
        actionBar.hide();

        usernameText = (EditText) findViewById(R.id.login_username);
        passwordText = (EditText) findViewById(R.id.login_password);

        //Allow for enter key to be pressed to submit login information
        passwordText.setOnEditorActionListener(this);
        passwordText.setOnKeyListener(this);

        //Check for username and password within preferences.
        //If nothing exists, leave empty, otherwise auto populate
        prefs = activity.getSharedPreferences("VuFind", Context.MODE_PRIVATE);
        // Saved values are the escaped forms written after a successful login, so a typed "a&b"
        // comes back as "a%26b". The escape only touches &, so a second attempt sends the same
        // text as the first.
        username = prefs.getString("username", "");
        password = prefs.getString("password", "");

        usernameText.setText(username);
        passwordText.setText(password);

        // With nothing saved, this attempt fails locally without a request and reveals the form
        // with a prompt.
        new Authenticate().execute();
    }

    private void initLoginBtn() {
        Button loginBtn = (Button) findViewById(R.id.login_button);
        themeButton(loginBtn);
    }

    private void initNewAcctBtn() {
        Button newAcctBtn = (Button) findViewById(R.id.login_signup_btn);
        themeButton(newAcctBtn);
    }

    private void themeButton(Button button) {
        button.setTextColor(BUTTON_COLOR_TEXT);
        button.setBackgroundColor(BUTTON_COLOR);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, SpringboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // Returning super's result lets the normal back handling run after the springboard is
        // started.
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on key release makes one Enter press start a single task rather than one for
        // the press and one for the release.
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
            //Hide keyboard after enter key is hit
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(passwordText.getWindowToken(), 0);
            new Authenticate().execute();
        }

        // Enter is kept from the field, whose editor action would sign in a second time.
        return KeyEvent.KEYCODE_ENTER == keyCode;
    }

    //Submits the login when the keyboard's done action is used
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            //Hide keyboard after enter key is hit
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(passwordText.getWindowToken(), 0);

            new Authenticate().execute();
        }

        // Returning false lets the field also apply its default handling of the action.
        return false;
    }

    private void successfulLogin() {
        // The extra must hold a fully qualified class name. If it is missing or unknown,
        // Class.forName throws, the trace is printed and the user stays on this screen.
        String activityActivatingLogin = getIntent().getStringExtra("FromActivity");

        try {
            Class<?> returnToClass = Class.forName(activityActivatingLogin);
            Intent returnIntent = new Intent(activity, returnToClass);
            returnIntent.putExtra("LoggedIn", true);
            startActivity(returnIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Login button in the center
    public void loginClicked(View v) {
        new Authenticate().execute();
    }

    //New Accounts button in the bottom
    public void signupClicked(View v) {
        Intent intent = new Intent(activity, NewAccount.class);
        startActivity(intent);
    }

    public void recoverPassword(View v) {
        Intent intent = new Intent(activity, ResetPassword.class);
        startActivity(intent);
    }

    //Handles the clear buttons of the username and password fields
    public void clearClicked(View v) {
        // One handler serves both clear buttons, choosing the field by the clicked view's id.
        if (v.getId() == R.id.login_clearuser) {
            usernameText.setText("");
        } else if (v.getId() == R.id.login_clearpassword) {
            passwordText.setText("");
        }
    }

    private class Authenticate extends AsyncTask<Void, Void, Auth> {

        String uri;
        List<NameValuePair> credentials;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(activity, "", "Authenticating...");

            username = usernameText.getText().toString();
            // Each & becomes %26, so "a&b" becomes "a%26b". These escaped values replace the
            // shared fields that doInBackground checks and onPostExecute saves.
            username = username.replace("&", "%26");
            password = passwordText.getText().toString();
            password = password.replace("&", "%26");

            credentials = new ArrayList<>();
            credentials.add(new BasicNameValuePair("username", username));
            credentials.add(new BasicNameValuePair("password", password));

            uri = LoginActivity.this.getString(R.string.checked_out_auth);
        }

        @Override
        protected Auth doInBackground(Void... v) {
            Auth auth = new Auth();

            // Both fields must be non-empty; otherwise no request is made and a failed Auth
            // carrying a prompt message is built locally.
            if (!username.equalsIgnoreCase("") && !password.equalsIgnoreCase("")) {
                auth = HTTP.downloadObject(credentials, uri, Auth.class);
            } else {
                auth.setSuccess("false");
                auth.setMessage("Please enter your username and password.");
            }

            return auth;
        }

        @Override
        protected void onPostExecute(Auth auth) {
            progressDialog.dismiss();

            // Boolean.parseBoolean accepts only "true" in any letter case, so any other success
            // text counts as a failure.
            if (auth != null && Boolean.parseBoolean(auth.getSuccess())) {
                //Store username and password in SharedPreferences
                prefs = activity.getSharedPreferences("VuFind", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Clearing first removes every other key in these preferences before the two
                // credentials are written; commit writes them at once.
                editor.clear();
                editor.putString("username", username);
                editor.putString("password", password);
                editor.commit();

                successfulLogin();
            } else {
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.login_layout);

                ActionBar actionBar = compat.getSupportActionBar();
                actionBar.show();

                linearLayout.setVisibility(View.VISIBLE);

                MinrvaApp.applyActivityTheme(getResources().getString(R.string.login_title), compat);

                // A null result means no connection
                if (auth == null) {
                    Toast.makeText(activity, "No internet connection is detected.", Toast.LENGTH_SHORT).show();
                } else {
                    // Shows the failure message carried by the Auth, which is either the server's
                    // text or the local prompt for empty fields.
                    Toast.makeText(activity, auth.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
