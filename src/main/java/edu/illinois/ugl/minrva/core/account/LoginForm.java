/*
 * Drives a login flow. login() first checks the network, then downloads the account type, whose
 * type string names the private preferences file that holds saved credentials. If both saved
 * values are non-empty they go straight to the handler; otherwise a dialog is built whose buttons
 * all route to onClick. Its login button starts Authenticate, which posts the typed credentials to
 * the auth address, saves them on success and reports back to the handler. logout() can clear
 * saved credentials only after an account type has been loaded, since that is what sets prefs.
 */
package edu.illinois.ugl.minrva.core.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.account.models.AccType;
import edu.illinois.ugl.minrva.core.account.models.Auth;
import edu.illinois.ugl.minrva.core.connections.HTTP;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginForm implements View.OnClickListener {
    private LoginHandler lHandler;
    private Dialog loginDialog;
    private EditText etUsername;
    private EditText etPassword;
    /**
     * Both addresses are resolved from string resources once, in the constructor.
     */
    private String acc_type_uri;
    private String auth_uri;
    private String username = "";
    private String password = "";
    private Activity activity;
    private View.OnClickListener listener;
    /**
     * Stays null until AccountType finishes with a result, because the preferences file name comes
     * from the downloaded account type.
     */
    private SharedPreferences prefs;

    public LoginForm(LoginHandler handler, Activity activity, int acc_type_res, int auth_res) {
        this.lHandler = handler;
        acc_type_uri = activity.getString(acc_type_res);
        auth_uri = activity.getString(auth_res);
        this.activity = activity;
        // The form itself is the click listener for every dialog button.
        this.listener = this;
        this.prefs = null;
    }

    public void login() {
        if (HTTP.isNetworkAvailable()) {
            new AccountType().execute();
        } else {
            noInternet();
        }
    }

    public void noInternet() {
        lHandler.onNoInternet();
    }

    public void logout() {
        // If no account type has loaded yet there is no preferences file to clear, and only the
        // handler is told.
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear(); // delete username and password
            // Leaves both values empty, which is exactly what the next AccountType run tests for
            // before it shows the dialog again.
            editor.putString("username", "");
            editor.putString("password", "");
            editor.commit();
        }
        lHandler.onLogout();
    }

    /**
     * Dispatches on the id of the clicked dialog button; an id that matches no case is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login_button) {
            new Authenticate().execute();
        } else if (view.getId() == R.id.cancel_button) {
            loginDialog.dismiss();
            lHandler.onCancelledLogin();
        } else if (view.getId() == R.id.btnClearUser) {
            etUsername.setText("");
        } else if (view.getId() == R.id.btnClearPass) {
            etPassword.setText("");
        }
    }

    public class AccountType extends AsyncTask<Void, Void, AccType> {
        String uri;

        @Override
        protected void onPreExecute() {
            uri = acc_type_uri;
        }

        @Override
        protected AccType doInBackground(Void... params) {
            AccType accountType = HTTP.downloadObject(uri, AccType.class);
            return accountType;
        }

        @Override
        protected void onPostExecute(AccType accountType) {
            // Needs both a downloaded account type and a network that is still available;
            // otherwise only a toast is shown and the handler is not called.
            if (accountType != null & HTTP.isNetworkAvailable()) {
                prefs = activity.getSharedPreferences(
                        accountType.getType(), Context.MODE_PRIVATE);
                username = prefs.getString("username", "");
                password = prefs.getString("password", "");
                // If either saved value is empty the dialog is shown; only when both are present
                // is the login done without asking.
                if (username.equalsIgnoreCase("") || password.equalsIgnoreCase("")) {
                    loginDialog = new Dialog(activity);
                    loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    loginDialog.setContentView(R.layout.login_dialog);
                    loginDialog.setCancelable(true);
                    TextView tv = (TextView) loginDialog.findViewById(R.id.text);
                    tv.setText("Login to " + accountType.getType());
                    etUsername = (EditText) loginDialog.findViewById(R.id.etUsername);
                    etPassword = (EditText) loginDialog.findViewById(R.id.etPassword);

                    Button btnLogin = (Button) loginDialog.findViewById(R.id.login_button);
                    btnLogin.setOnClickListener(listener);

                    Button btnCancel = (Button) loginDialog.findViewById(R.id.cancel_button);
                    btnCancel.setOnClickListener(listener);

                    Button btnClearUser = (Button) loginDialog.findViewById(R.id.btnClearUser);
                    btnClearUser.setOnClickListener(listener);

                    Button btnClearPass = (Button) loginDialog.findViewById(R.id.btnClearPass);
                    btnClearPass.setOnClickListener(listener);

                    loginDialog.show();
                } else {
                    lHandler.onSuccessfulLogin(username, password);
                }
            } else {
                Toast.makeText(activity, "Network Not Available", Toast.LENGTH_LONG).show();
            }
        }
    }

    private class Authenticate extends AsyncTask<Void, Void, Auth> {
        List<NameValuePair> credentials;
        String uri;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(activity, "", "Authenticating...");
            // Reads the fields from loginDialog, so this task can only run after AccountType has
            // built the dialog.
            EditText etUsername = (EditText) loginDialog.findViewById(R.id.etUsername);
            EditText etPassword = (EditText) loginDialog.findViewById(R.id.etPassword);
            Button button = (Button) loginDialog.findViewById(R.id.login_button);
            // Disabled while the request is pending and re-enabled in onPostExecute whatever the
            // result.
            button.setEnabled(false);
            // Stored in the outer field so that onPostExecute saves and reports exactly the value
            // that was sent.
            username = etUsername.getText().toString().trim();

            // Escape '&' in the credentials as %26
            username = username.replace("&", "%26");

            // The escaped form is what gets saved and passed to the handler; for example a typed
            // password a&b is stored as a%26b.
            password = etPassword.getText().toString().trim();
            password = password.replace("&", "%26");

            credentials = new ArrayList<NameValuePair>();
            credentials.add(new BasicNameValuePair("username", username));
            credentials.add(new BasicNameValuePair("password", password));
            uri = auth_uri;
        }

        @Override
        protected Auth doInBackground(Void... params) {
            Auth auth = HTTP.downloadObject(credentials, uri, Auth.class);
            return auth;
        }

        @Override
        protected void onPostExecute(Auth auth) {
            // Runs on the UI thread once the request returns, whether or not it produced a result.
            progressDialog.dismiss();
            Button button = (Button) loginDialog.findViewById(R.id.login_button);
            button.setEnabled(true);
            // parseBoolean accepts true in any letter case; any other value, an empty string or
            // null counts as failure, and so does a null response.
            boolean success = auth != null && Boolean.parseBoolean(auth.getSuccess());
            if (success) {
                // prefs is set here, because the dialog that started this task is built only after
                // AccountType has assigned it.
                SharedPreferences.Editor editor = prefs.edit();
                editor.clear(); // delete username and password
                editor.putString("username", username);
                editor.putString("password", password);
                editor.commit();

                lHandler.onSuccessfulLogin(username, password);
                loginDialog.dismiss();
            } else {
                // A null response is reported as a network failure; otherwise the server's own
                // message is shown.
                Toast.makeText(activity, auth == null ? "Network Not Available" : auth.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
