/*
 * Checks that scanning a book's barcode from the scanner module opens its record. It reuses the
 * topic space scanner helpers to open the module, show the camera a frame and hand the result
 * back.
 */
package edu.illinois.ugl.minrva.scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;

import edu.illinois.ugl.minrva.AppTest;
import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.topic_space.scanner.TSScannerTest;

public class ScannerTest extends AppTest {

    @Test
    public void scanOpensTheRecordOfTheBook() throws Exception {
        Scanner scanner = TSScannerTest.openModule(Scanner.class);
        assertEquals("Scanner", scanner.getSupportActionBar().getTitle().toString());
        // The permission is granted before the tap, so the tap goes straight to the camera without
        // a permission request.
        shadowOf(scanner.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scanner.findViewById(R.id.begin_scan).performClick();
        TSScannerTest.scan(scanner, "A30112000001004B");
        // The record screen starts only after the scanned barcode is looked up, so the test waits
        // for a started activity.
        waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        ScannerDisplayActivity record = next(scanner);
        assertEquals("Scanner", record.getSupportActionBar().getTitle().toString());
        assertEquals("uiu_1004", MinrvaApp.id);
    }
}
