package edu.illinois.ugl.minrva;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import edu.illinois.ugl.minrva.auth.AuthActivity;
import edu.illinois.ugl.minrva.auth.AuthFormActivity;
import edu.illinois.ugl.minrva.springboard.SpringboardActivity;
import edu.illinois.ugl.minrva.springboard.models.Item;

/** Base of the account screens' tests: opens a screen from the home screen as a logged-in user would. */
public abstract class AccountTest extends AppTest {

    /** Each test starts from the accounts as the server's data give them. */
    @Before
    public void freshAccounts() throws Exception {
        stopServer();
        startServer();
    }

    /** Logs the account in at its home location, taps the screen's tile and lets the login gate pass. */
    public static <T extends AuthActivity> T open(String username, String password, String location, Class<T> screen)
            throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("location", 0).edit()
                .putString("label", location).putString("code", location).commit();
        logIn(username, password);
        SpringboardActivity home = launch();
        GridView grid = (GridView) home.findViewById(R.id.GridView01);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Item) grid.getAdapter().getItem(i)).getCls() == screen) shadowOf(grid).performItemClick(i);
        }
        T module = next(home);
        passLogin(module);
        return module;
    }

    /** The login form the screen started logs in by itself with the saved credentials; its answer goes back. */
    public static void passLogin(AuthActivity module) throws Exception {
        AuthFormActivity form = next(module);
        waitFor(form::isFinishing);
        returnResult(form, module);
    }

    /** Opens the screen for ada as open does, and waits until the list with this id shows something. */
    public static <T extends AuthActivity> T openForAda(Class<T> screen, int listId) throws Exception {
        T module = open("ada", "analytical", "uc", screen);
        waitFor(() -> ((ListView) module.findViewById(listId)).getCount() > 0);
        return module;
    }

    /** Opens the screen for ada with the device offline, checks the notice it shows and taps its OK. */
    public static <T extends AuthActivity> T openOffline(Class<T> screen) throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        T module = open("ada", "analytical", "uc", screen);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Not Available", shadowOf(notice).getMessage());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return module;
    }
}
