/*
 * Tests LoginActivity as opened by MinrvaApp.login from the springboard. A prompt toast shows when
 * the screen opens. The Enter key in the password field submits only once. A wrong password gives
 * an error toast, and the right one starts the springboard again with LoggedIn set and the
 * username saved.
 */
package edu.illinois.ugl.minrva.login_handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import edu.illinois.ugl.minrva.AppTest;
import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.springboard.SpringboardActivity;

public class LoginActivityTest extends AppTest {

    /**
     * Fills in the fixed username and the given password, then submits.
     */
    private static void submit(LoginActivity login, String password, String message) throws Exception {
        ((EditText) login.findViewById(R.id.login_username)).setText("grace");
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        // A null message means success is expected, which shows as the login screen starting
        // another activity; otherwise the test waits for that toast text.
        waitFor(() -> message == null ? shadowOf(login).peekNextStartedActivity() != null
                : message.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void enterInThePasswordFieldSignsInOnce() throws Exception {
        SpringboardActivity home = launch();
        MinrvaApp.login(home);
        LoginActivity login = next(home);
        // The prompt shown on arrival is the first toast; waiting for it keeps the later count
        // from including a toast still pending.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        EditText password = (EditText) login.findViewById(R.id.login_password);
        // Enter arrives as a down event and an up event; if both triggered a sign-in, more than
        // one result toast would follow.
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        awaitBackgroundWork();
        // After background work settles, exactly one more toast has shown.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void theOlderLoginScreenReturnsToItsCallerLoggedIn() throws Exception {
        SpringboardActivity home = launch();
        MinrvaApp.login(home);
        LoginActivity login = next(home);
        waitFor(() -> "Please enter your username and password.".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password keeps the screen open and shows the error toast.
        submit(login, "cobol", "Wrong username or password.");
        submit(login, "cobol59", null);

        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(SpringboardActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("LoggedIn", false));
        // The signed-in username is saved in the VuFind preferences.
        assertEquals("grace", RuntimeEnvironment.getApplication().getSharedPreferences("VuFind", 0).getString("username", ""));
    }
}
