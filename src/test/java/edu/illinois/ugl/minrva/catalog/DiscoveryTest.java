package edu.illinois.ugl.minrva.catalog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import edu.illinois.ugl.minrva.AppTest;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.auth.AuthActivity;
import edu.illinois.ugl.minrva.springboard.SpringboardActivity;

/** Taps through the discovery screens as a user would. */
public abstract class DiscoveryTest extends AppTest {

    /** Starts the app at a location and taps the home tile at this position. */
    public static <T extends Activity> T tile(String location, int position) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("location", 0).edit()
                .putString("label", location).putString("code", location).commit();
        SpringboardActivity home = launch();
        shadowOf((GridView) home.findViewById(R.id.GridView01)).performItemClick(position);
        return screen(home);
    }

    /** The screen the given one started last; one behind the login gets the login form's answer. */
    public static <T extends Activity> T screen(Activity from) throws Exception {
        T screen = next(from);
        if (screen instanceof AuthActivity) {
            Activity form = next(screen);
            waitFor(form::isFinishing);
            returnResult(form, screen);
        }
        return screen;
    }

    /** Waits until the screen's download is done: its "Loading..." dialog is gone. */
    public static void loaded() throws InterruptedException {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Types the words into the search box, presses the keyboard's search key and waits for the answer. */
    public static void search(EditText box, String words) throws InterruptedException {
        box.setText(words);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        loaded();
    }

    /** The text that the list's rows show in the view with this id. */
    public static List<String> shown(ListView list, int viewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (!list.getAdapter().isEnabled(i)) continue;
            TextView tv = (TextView) list.getAdapter().getView(i, null, list).findViewById(viewId);
            texts.add(tv.getText().toString());
        }
        return texts;
    }
}
