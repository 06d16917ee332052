/*
 * Tests the topic space scanner and its camera screen, and provides helpers that other scanner
 * tests reuse. frame draws a Codabar barcode into a fake camera preview buffer. openModule logs
 * in, taps the module's home tile and passes the login gate. scan then lets the camera opened by
 * the scanner see the barcode and hands its result back. The tests cover the permission request,
 * barcode recognition in the camera and which results the scanner looks up.
 */
package edu.illinois.ugl.minrva.topic_space.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.SurfaceView;
import android.widget.GridView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.CodaBarWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import edu.illinois.ugl.minrva.AppTest;
import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.auth.AuthActivity;
import edu.illinois.ugl.minrva.auth.AuthFormActivity;
import edu.illinois.ugl.minrva.springboard.SpringboardActivity;
import edu.illinois.ugl.minrva.topic_space.GroupTS;

public class TSScannerTest extends AppTest {

    /** A 640 x 480 preview frame (luminance plane first) showing the Codabar barcode, blank for null. */
    public static byte[] frame(String codabar) {
        // 640 × 480 = 307200 luminance bytes plus half as many again for colour makes 460800
        // bytes. All of them start at 255, so the frame is blank.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        if (codabar != null) {
            BitMatrix bars = new CodaBarWriter().encode(codabar, BarcodeFormat.CODABAR, 600, 200);
            for (int y = 0; y < 200; y++) {
                // The 600 × 200 bars are offset by 20 in x and 140 in y. That centres them in the
                // frame, since 20 + 600 + 20 = 640 and 140 + 200 + 140 = 480, and keeps every
                // write inside the luminance plane.
                for (int x = 0; x < 600; x++) if (bars.get(x, y)) frame[(y + 140) * 640 + x + 20] = 0;
            }
        }
        return frame;
    }

    /** From the home screen, taps the module's tile and lets the login gate pass the saved account. */
    public static <T extends AuthActivity> T openModule(Class<T> module) throws Exception {
        logIn("ada", "analytical");
        SpringboardActivity home = launch();
        GridView tiles = (GridView) home.findViewById(R.id.GridView01);
        for (int i = 0; i < MinrvaApp.menu.size(); i++) {
            // The grid shows MinrvaApp.menu in the same order, so the index of the matching entry
            // is also the tile position to tap.
            if (MinrvaApp.menu.get(i).getCls() == module) tiles.performItemClick(null, i, i);
        }
        T screen = next(home);
        AuthFormActivity form = next(screen);
        // The login form finishes on its own with the saved account. Its result is then handed
        // back by hand so the module screen carries on.
        waitFor(form::isFinishing);
        returnResult(form, screen);
        // The scan button exists only after the login has passed.
        waitFor(() -> screen.findViewById(R.id.begin_scan) != null);
        return screen;
    }

    /** The camera screen starts its preview and is shown the frame. */
    static void show(CameraActivity camera, byte[] frame) {
        // The surface must report a size before the preview is started. Without this call, the
        // preview callback would have no preview to deliver the frame to.
        shadowOf((SurfaceView) camera.findViewById(R.id.camera_preview)).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
        shadowOf(camera.camera).invokePreviewCallback(frame);
    }

    /** The camera screen that the scanner opened is shown the barcode and answers the scanner. */
    public static void scan(Activity scanner, String codabar) throws Exception {
        CameraActivity camera = next(scanner);
        show(camera, frame(codabar));
        returnResult(camera, scanner);
    }

    @Test
    public void scanOpensTheRelatedShelvesOfTheBook() throws Exception {
        TSScanner scanner = openModule(TSScanner.class);
        scanner.findViewById(R.id.begin_scan).performClick();
        // Without the permission, the first tap asks for the camera instead of opening it.
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        // Consumes any intent the first tap queued, so scan's next call reads the camera started
        // after the permission is granted.
        shadowOf(scanner).getNextStartedActivity();
        shadowOf(scanner.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Delivers the grant result by hand, since Robolectric does not call back on its own.
        scanner.onRequestPermissionsResult(200, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        scan(scanner, "A30112000001001B");
        // A successful scan shows a toast, then opens GroupTS with the book's bib id and call
        // number as extras.
        assertEquals("Successfully scanned!", ShadowToast.getTextOfLatestToast());
        waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        Intent groups = shadowOf(scanner).getNextStartedActivity();
        assertEquals(GroupTS.class.getName(), groups.getComponent().getClassName());
        assertEquals("1001", groups.getStringExtra("bibId"));
        assertEquals("PR4034 .P7 1813", groups.getStringExtra("callNumber"));
    }

    @Test
    public void cameraKeepsScanningFramesWithoutBarcodeAndReturnsCodabarWhole() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // A blank frame contains no barcode, so the camera keeps running.
        show(camera, frame(null));
        assertFalse(camera.isFinishing());
        show(camera, frame("C30112000001004D"));
        // The returned barcode equals the encoded string character for character.
        assertEquals("C30112000001004D", shadowOf(camera).getResultIntent().getStringExtra("barcode"));
        // The camera reports type 38 for Codabar, the same type the next test passes.
        assertEquals(38, shadowOf(camera).getResultIntent().getIntExtra("type", 0));
    }

    @Test
    public void onlyCodabarIsLookedUpAndAnEmptyScanIsReported() throws Exception {
        TSScanner scanner = openModule(TSScanner.class);
        int toasts = ShadowToast.shownToastCount();
        Intent camera = new Intent(scanner, CameraActivity.class);
        scanner.startActivityForResult(camera, 3);
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("barcode", "9780141439518").putExtra("type", 0));
        // A result of type 0 shows no toast and starts no lookup.
        assertEquals(toasts, ShadowToast.shownToastCount());
        scanner.startActivityForResult(camera, 3);
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("barcode", "").putExtra("type", 38));
        // An empty barcode of the Codabar type is reported as unsuccessful, and the scanner stays
        // open.
        assertEquals("Sorry, unsuccessful scan.", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
    }
}
