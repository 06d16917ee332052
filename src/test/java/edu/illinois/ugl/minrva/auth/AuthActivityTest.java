/*
 * Tests the login gate in front of modules. Tapping the Fines tile starts AuthActivity, which
 * starts AuthFormActivity; the form logs in with credentials saved by logIn and finishes, and
 * returnResult hands its result back. One test checks that the module stays open on the form's
 * result and on an unrelated result. The other checks that an account affiliated elsewhere is
 * offered a switch to its own location, which updates the app and the saved preferences.
 */
package edu.illinois.ugl.minrva.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import edu.illinois.ugl.minrva.AppTest;
import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.history.models.HistoryItem;
import edu.illinois.ugl.minrva.springboard.SpringboardActivity;

public class AuthActivityTest extends AppTest {

    /** Taps the Fines tile of the home screen: a module behind the login gate. */
    private static AuthActivity openFines() throws Exception {
        SpringboardActivity home = launch();
        // Position 15 of the home grid is taken as the Fines tile, so reordering the home menu
        // breaks this helper.
        shadowOf((GridView) home.findViewById(R.id.GridView01)).performItemClick(15);
        return next(home);
    }

    @Test
    public void savedCredentialsLogInBySelfAndOtherResultsLeaveTheModuleOpen() throws Exception {
        logIn("ada", "analytical");
        AuthActivity module = openFines();
        AuthFormActivity form = next(module);
        // The form finishes on its own, logging in with the saved credentials without anything
        // being typed.
        waitFor(form::isFinishing);
        returnResult(form, module);
        assertFalse(module.isFinishing());

        // A cancelled result under a different request code must not close the module either.
        shadowOf(module).callOnActivityResult(3, Activity.RESULT_CANCELED, null);
        assertFalse(module.isFinishing());
    }

    @Test
    public void anUnaffiliatedAccountIsOfferedItsOwnLocation() throws Exception {
        logIn("grace", "cobol59");
        AuthActivity module = openFines();
        // Added before the form runs, so the assertions below can show that switching location
        // leaves this entry with the location it was recorded under.
        MinrvaApp.history.add(new HistoryItem("uiu_1001", "", "Pride and Prejudice", MinrvaApp.loc));
        AuthFormActivity form = next(module);
        // Waits for a showing dialog that contains the yes button, since a different dialog can be
        // the latest one before it.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.yes_button) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.text)).getText().toString().contains("affiliated with 'All I-Share libraries.'"));
        Button change = (Button) dialog.findViewById(R.id.yes_button);
        assertEquals("Switch", change.getText().toString());
        change.performClick();

        // Pressing Switch changes the location in MinrvaApp and in the "location" preferences,
        // then the form finishes and starts the home screen, as asserted below.
        waitFor(form::isFinishing);
        assertEquals("gvl", MinrvaApp.loc.code);
        assertEquals("Greenville Public Library", MinrvaApp.title);
        assertEquals("gvl", RuntimeEnvironment.getApplication().getSharedPreferences("location", 0).getString("code", ""));
        assertEquals("uc", MinrvaApp.history.get(0).location.code);
        assertEquals(SpringboardActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
