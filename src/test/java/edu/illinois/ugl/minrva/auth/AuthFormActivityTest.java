/*
 * Drives the login form: opening it from the home menu, a refused login and then an accepted one
 * with their toasts, and the menu item switching between Login and Logout. It also checks that the
 * sign-up and password links open web views on pages the local server answers. authTitle inflates
 * a fresh menu for each check, so it sees the current login state.
 */
package edu.illinois.ugl.minrva.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import edu.illinois.ugl.minrva.AppTest;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.springboard.SpringboardActivity;

public class AuthFormActivityTest extends AppTest {

    /**
     * Builds a new RoboMenu and calls onCreateOptionsMenu on it, so each call gets the title as
     * the activity would set it now, not a stale shown menu.
     */
    private static String authTitle(SpringboardActivity home) {
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_bar_auth).getTitle().toString();
    }

    private static void type(AuthFormActivity form, String username, String password) {
        ((EditText) form.findViewById(R.id.login_username)).setText(username);
        ((EditText) form.findViewById(R.id.login_password)).setText(password);
        // Clicking the button starts a login with whatever the two fields hold at that moment.
        form.findViewById(R.id.login_button).performClick();
    }

    private static void toast(String message) throws Exception {
        // Waits until the latest toast has exactly this text; a toast with the same text that is
        // already showing satisfies it at once.
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginAndLogoutFromTheHomeMenu() throws Exception {
        SpringboardActivity home = launch();
        assertEquals("Login", authTitle(home));
        shadowOf(home).clickMenuItem(R.id.action_bar_auth);
        AuthFormActivity form = next(home);
        toast("Please enter your username and password.");
        assertEquals(View.VISIBLE, form.findViewById(R.id.login_layout).getVisibility());
        // A wrong password here yields the no-connection toast rather than a credentials message,
        // and the form stays open.
        type(form, "ada", "lovelace");
        toast("No internet connection is detected.");
        assertFalse(form.isFinishing());
        type(form, "ada", "analytical");
        waitFor(form::isFinishing);
        returnResult(form, home);

        // After a successful login the home screen is started again, and its intent carries no
        // "startup" extra.
        SpringboardActivity again = next(home);
        assertNull(again.getIntent().getStringExtra("startup"));
        assertEquals("Logout", authTitle(again));
        shadowOf(again).clickMenuItem(R.id.action_bar_auth);
        // Logging out from the menu starts a new home screen whose item reads Login again.
        assertEquals("Login", authTitle(next(again)));
    }

    @Test
    public void signUpAndPasswordPagesOpenFromTheLoginForm() throws Exception {
        AuthFormActivity form = Robolectric.buildActivity(AuthFormActivity.class).setup().get();
        form.findViewById(R.id.login_signup_btn).performClick();
        form.findViewById(R.id.login_recover_password).performClick();
        // Both clicks start an activity, and next pops the most recently started one first, so the
        // password page (clicked last) comes before the sign-up page.
        for (String page : new String[] {"http://localhost:8765/reset_password", "http://localhost:8765/new_account"}) {
            WebView web = (WebView) next(form).findViewById(R.id.webView);
            assertEquals(page, shadowOf(web).getLastLoadedUrl());
            // Also confirms that the server really serves each page with status 200, not only that
            // the web view was pointed at it.
            assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());
        }
    }
}
