/*
 * Screen that scans a library barcode with the camera and opens the matching topic-space group.
 * After AuthActivity supplies credentials, onCredsFound sets the layout, themes the hint bar, step
 * labels and scan button, and starts a connection check that hides the scanner layout when the
 * service can't be reached. scan asks for camera permission where needed and launches
 * CameraActivity; onActivityResult takes a Codabar result, strips its first and last characters
 * and hands it to DownloadBibId. That task queries the scanner service off the UI thread and
 * starts GroupTS with the first match's bib id and call number, showing a progress dialog
 * meanwhile.
 */
package edu.illinois.ugl.minrva.topic_space.scanner;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.auth.AuthActivity;
import edu.illinois.ugl.minrva.auth.models.AccCreds;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.core.connections.models.Check;
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;
import edu.illinois.ugl.minrva.help.HelpActivity;
import edu.illinois.ugl.minrva.topic_space.GroupTS;
import edu.illinois.ugl.minrva.topic_space.models.TSScannerModel;

public class TSScanner extends AuthActivity {

    /**
     * The camera result's "type" extra must equal this for a barcode to be looked up; other types
     * are dropped with no message.
     */
    final int CODABAR       = 38;
    private final int FREE_TEXT_TITLE   = MinrvaApp.getThemeColor(MinrvaApp.DETAIL_TEXT_COLOR);
    private final int BUTTON_COLOR      = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
    private final int BUTTON_COLOR_TEXT = MinrvaApp.getThemeColor(MinrvaApp.TITLE_BAR_TEXT_COLOR);
    private final int BORDER_COLOR      = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
    private final int SP_TEXT_COLOR       = MinrvaApp.getThemeColor(MinrvaApp.SP_TEXT_COLOR);
    private final int SP_BACKGROUND_COLOR = MinrvaApp.getThemeColor(MinrvaApp.SP_BACKGROUND_COLOR);



    /**
     * Set in onCredsFound and used by both AsyncTasks for dialogs and intents, so neither task may
     * run before that method.
     */
    private Activity activity;


    /**
     * The views are themed only after setContentView, since each init method finds its views by
     * id; the connection check starts last, once the layout it may hide exists.
     */
    @Override
    protected void onCredsFound(Bundle savedInstanceState, AccCreds creds) {

/* Initialize views
=======================================================================================================================*/

        setContentView(R.layout.ts_scanner);
        activity = this;

        initDescription();
        initStepOne();
        initStepTwo();
        initBeginScan();

        MinrvaApp.applyActivityTheme(getResources().getString(R.string.topic_space_title), this);

/* Check connection
=======================================================================================================================*/

        new checkConnection().execute();
    }

/* Theme the scanner description
=======================================================================================================================*/



    /**
     * Sets the colorscheme for the ScannerDescription
     */
    private void initDescription() {

        // Set description text background
        TextView scannerDescription = (TextView) findViewById(R.id.ts_hint_bar);
        Drawable roundedRect = ShapeBuilder.buildSimpleSpRect(SP_BACKGROUND_COLOR);

        MinrvaApp.setBackground(roundedRect, scannerDescription);

        // Set description text
        scannerDescription.setTextColor(SP_TEXT_COLOR);

        // Set description text border
        View div = findViewById(R.id.ts_hint_div);
        div.setBackgroundColor(BORDER_COLOR);
    }

/* Theme steps 1 and 2
=======================================================================================================================*/

    /** Step 1 */
    private void initStepOne() {
        TextView tv = (TextView) findViewById(R.id.step1);
        tv.setTextColor(FREE_TEXT_TITLE);
    }

    /** Step 2 */
    private void initStepTwo() {
        TextView tv = (TextView) findViewById(R.id.step2);
        tv.setTextColor(FREE_TEXT_TITLE);
    }


/* Begin Scan Button
=======================================================================================================================*/


    /**
     * Style the begin scan button
     */
    private void initBeginScan() {
        Button button = (Button) findViewById(R.id.begin_scan);
        themeButton(button);
    }

    /**
     * Apply the button theme
     * @param button
     */
    private void themeButton(Button button) {
        button.setTextColor(BUTTON_COLOR_TEXT);
        button.setBackgroundColor(BUTTON_COLOR);
    }


/* On Click Listener for Button to Scan Barcode
=======================================================================================================================*/

    /**
     * Start barcode scanning intent
     * @param v
     */
    public void scan(View v) {
        // Below Android 6.0 (API 23) permissions are granted at install, so only newer versions
        // check at run time.
        Boolean hasPermissions = true;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            hasPermissions = (ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED);
        }
        // Without permission, the request's outcome arrives in onRequestPermissionsResult, which
        // starts the camera if it is granted.
        if(hasPermissions) {
            Intent i = new Intent(this, CameraActivity.class);
            // Request code 3 brings the scan back through onActivityResult.
            startActivityForResult(i, 3);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Permission was not granted
            requestPermissions(new String[]{Manifest.permission.CAMERA},200);
        }
    }


/* On Activity Result Method
=======================================================================================================================*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // AuthActivity intent
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first so AuthActivity sees every result; any request code other than 888,
        // including the scan's 3, is then read as a scan result.
        if(requestCode!=888) {

            String barcode = null;
            // With no result intent the barcode stays null and the failed-scan toast shows; a
            // missing type extra reads as -1.
            int type = 0;
            if (data != null) {
                Log.d("", "data: " + data);
                barcode = data.getStringExtra("barcode");
                type = data.getIntExtra("type", -1);
            }

            // An empty barcode counts as a failed scan, the same as a missing one.
            if (barcode == null || barcode.equalsIgnoreCase("")) {
                Toast.makeText(this, "Sorry, unsuccessful scan.", Toast.LENGTH_LONG).show();
            } else {
                if (type == CODABAR) {
                    Toast.makeText(this, "Successfully scanned!", Toast.LENGTH_SHORT).show();
                    // Drops the first and last characters, Codabar's start and stop symbols; e.g.
                    // "A31234B" becomes "31234", which is sent to DownloadBibId.
                    barcode = barcode.substring(1, barcode.length() - 1);
                    new DownloadBibId().execute(barcode);
                }
            }
        }
    }

/* Options Menu Code
=======================================================================================================================*/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu and default styling, then return true
        getMenuInflater().inflate(R.menu.help_menu, menu);
        MinrvaApp.applyMenuOptionsTheme(menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_bar_help:
                Intent intent = new Intent(this, HelpActivity.class);
                // HelpActivity gets the ts_help string under the key "help_uri".
                intent.putExtra("help_uri", getString(R.string.ts_help));
                startActivity(intent);
                result = true;
                break;
            default:
                // Items not handled here go to the superclass, whose result is returned.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

/* Called After Permission Request
=======================================================================================================================*/

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array counts as a denial; on grant the camera starts with request code
        // 3, the same as in scan.
        if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
            Intent i = new Intent(this, CameraActivity.class);
            startActivityForResult(i, 3);
        } else {
            Toast.makeText(getApplicationContext(), "Permission not granted.",Toast.LENGTH_LONG).show();
        }
    }

/* Async Task Used to Retrieve Bib Id from the Passed Codabar
=======================================================================================================================*/

    private class DownloadBibId extends AsyncTask<String, Void, TSScannerModel[]> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Show progress dialog
            progressDialog = ProgressDialog.show(activity, "", "Loading...");
        }

        @Override
        protected TSScannerModel[] doInBackground(String... params) {

            // Build the Uri with the barcode parameter
            String scanner_uri = getString(R.string.ts_scanner_service)+"?barcode="+params[0];

            // Download the ids
            TSScannerModel[] ids = HTTP.downloadObjects(scanner_uri, TSScannerModel[].class);

            // Return the ids
            return ids;
        }

        @Override
        protected void onPostExecute(TSScannerModel[] ids) {

            // Take down progress dialog
            progressDialog.dismiss();

            // If null or length 0, stop processing
            if(ids == null || ids.length == 0 || ids[0].getBib().equalsIgnoreCase("")) {
                // Do nothing
            } else {

                // Store bibId for passing to another intent
                Log.d("", "BIBID: "+ids[0].getBib());
                Log.d("", "CallNum: "+ids[0].getCallNum());

                String bibId = ids[0].getBib();
                String callNumber = ids[0].getCallNum();

                // Change activity to GroupTS activity
                Intent intent = new Intent(activity, GroupTS.class);
                // Pass the information needed to generate the associated group
                intent.putExtra("bibId", bibId);
                // GroupTS receives the extras under the keys "bibId" and "callNumber".
                intent.putExtra("callNumber", callNumber);
                startActivity(intent);
            }
        }
    }


/* Check Network Availability
=======================================================================================================================*/

    private class checkConnection extends AsyncTask<Void, Void, Boolean> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute whether or not the check passes.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Show progress dialog
            progressDialog = ProgressDialog.show(activity, "", "Loading...");
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Initiate variable
            Boolean connectionTest = null;

            // Set up the uri
            String uri = getString(R.string.connection_test);

            // Check if url is present
            Check[] check = HTTP.downloadObject(uri, Check[].class);

            // Read the connection check result
            if(check != null & HTTP.isNetworkAvailable()) {
                // Each element overwrites the result, so the last check in the array decides.
                for (int i = 0; i < check.length; i++) {
                    connectionTest = check[i].getCheck();
                }
            } else {
                // A failed download or no network gives false.
                connectionTest = false;
            }

            return connectionTest;
        }

        @Override
        protected void onPostExecute(Boolean connected) {

            // No result counts as not connected
            if(!Boolean.TRUE.equals(connected)) {
                // Get the UI element
                ((LinearLayout) findViewById(R.id.scannerLayout)).setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Not Available", Toast.LENGTH_LONG).show();
            }
            // Take down progress dialog
            progressDialog.dismiss();
        }
    }
}
