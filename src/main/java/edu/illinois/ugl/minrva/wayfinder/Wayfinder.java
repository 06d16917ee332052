/*
 * Shows a library floor map for an item picked from the user's search history and, where the
 * item's location supports indoor positioning, tracks the user on that map from Bluetooth beacon
 * signals. Once credentials are found, onCredsFound themes the views, fills the history spinner
 * and, if history is not empty, starts beacon ranging and wires the zoom and recommendation
 * buttons. Picking a spinner entry runs DownloadMapInfoAsyncTask, whose result fills the item
 * labels, calls manageLocComponents to show or hide the positioning controls, and then starts
 * DownloadMap to load the map image. Each ranging callback turns beacon distances into a position,
 * snaps it to a legal grid cell and hands it to the LibraryMap. The automove flag is shared by the
 * ranging listener, the center button and the map's touch listener, and decides whether the view
 * follows the user.
 */
package edu.illinois.ugl.minrva.wayfinder;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.estimote.sdk.Utils;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.auth.AuthActivity;
import edu.illinois.ugl.minrva.auth.models.AccCreds;
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;
import edu.illinois.ugl.minrva.help.HelpActivity;
import edu.illinois.ugl.minrva.history.models.History;
import edu.illinois.ugl.minrva.history.models.HistoryItem;
import edu.illinois.ugl.minrva.wayfinder.adapter.SpinnerAdapter;
import edu.illinois.ugl.minrva.wayfinder.alogrithm.NonLinearLeastSquaresSolver;
import edu.illinois.ugl.minrva.wayfinder.alogrithm.PositionRefiner;
import edu.illinois.ugl.minrva.wayfinder.alogrithm.TrilaterationFunction;
import edu.illinois.ugl.minrva.wayfinder.models.BeaconDict;
import edu.illinois.ugl.minrva.wayfinder.models.GridMap;
import edu.illinois.ugl.minrva.wayfinder.network.UrlDownloader;
import edu.illinois.ugl.minrva.wayfinder.view.LibraryMap;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.commons.io.IOUtils;
import org.apache.commons.math3.fitting.leastsquares.LeastSquaresOptimizer;
import org.apache.commons.math3.fitting.leastsquares.LevenbergMarquardtOptimizer;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class Wayfinder extends AuthActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener{
    /**
     * The platform's default host name verifier, captured once when the class loads.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Hands every check to PLATFORM_VERIFIER, so it accepts exactly the host names the platform
     * default accepts.
     */
    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return PLATFORM_VERIFIER.verify(hostname, session);
        }
    };

    private Dialog dialog;

    private final int DETAIL_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.DETAIL_TEXT_COLOR);
    private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
    private final int BLACK_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BLACK_COLOR);
    private final int WHITE_COLOR = MinrvaApp.getThemeColor(MinrvaApp.WHITE_COLOR);
    private final int BUTTON_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
    private final int BUTTON_COLOR_TEXT = MinrvaApp.getThemeColor(MinrvaApp.TITLE_BAR_TEXT_COLOR);
    private final int SPINNER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
    private final int DIALOG_BACKGROUND_COLOR = MinrvaApp.getThemeColor(MinrvaApp.ACTIVITY_BACKGROUND_COLOR);

    /**
     * Set to this in onCredsFound and used as the Context for the BeaconManager, the toasts and
     * the system service lookups.
     */
    public Activity activity;
    /**
     * Stays null until beaconManagerSetup runs; onResume, onPause and manageLocComponents test for
     * null before they touch it.
     */
    private BeaconManager beaconManager = null;
    /**
     * Assigned only in beaconManagerSetup, just before the first connect, so every later
     * startRanging and stopRanging uses this same region.
     */
    private Region region;
    /**
     * When true, each ranging result recenters the map on the user. The center button toggles it,
     * and it is cleared by any touch on the map or when user coordinates can't be fetched.
     */
    private Boolean automove = false;
    /**
     * Goes from 0 to 1 the first time manageLocComponents turns positioning on, so that call shows
     * checkBluetooth's prompt only once per activity instance.
     */
    private int counter = 0;

    @Override
    public void onCredsFound(Bundle savedInstanceState, AccCreds accCreds) {
        setContentView(R.layout.wayfinder_map_estimote);
        initTitleBannerTv();
        initWayfinderInfo();
        initBtns();
        initHistorySpinner();
        // activity must be set before beaconManagerSetup and checkBluetooth, which build the
        // BeaconManager, query system services and show toasts through this field.
        activity = this;

        // A finger going down on the map switches auto-centering off, so ranging updates don't
        // pull the view away while the user pans. Returning false leaves the gesture to
        // LibraryMap's own handling.
        LibraryMap libraryMapView = (LibraryMap) this.findViewById(R.id.displayCanvas);
        libraryMapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        automove = false;
                        break;
                }
                return false;
            }
        });
        // The spinner's adapter and listener are set here. On layout, a Spinner reports its first
        // selection through onItemSelected, which starts the first map download.
        getSearchHistoryReady();

        // With no history there is nothing to locate, so ranging never starts, the zoom buttons
        // are hidden, and a dialog explains why. Its only visible button is the negative "OK",
        // which onClick dismisses.
        if(!MinrvaApp.history.isEmpty()) {
            beaconManagerSetup();
            getMapZoomingReady(true);
            getRecsReady();
        }
        else {
            getMapZoomingReady(false);
            setDialog("Please first search and select at least one item from the Catalog Search (Located on the Home Menu), before using Wayfinder.", "", "OK");
        }
        MinrvaApp.applyActivityTheme(getResources().getString(R.string.wayfinder_title), this);
    }

    private void initHistorySpinner() {
        Spinner spinner = (Spinner) findViewById(R.id.historySpinner);
        // Tints the spinner's background drawable with the theme's primary color.
        spinner.getBackground().setColorFilter(SPINNER_COLOR, PorterDuff.Mode.SRC_ATOP);
    }

    private void initBtns() {
        Button btn = (Button) findViewById(R.id.itemRecsBtn);
        themeButton(btn);

        Button btn1 = (Button) findViewById(R.id.zoomInBtn);
        themeButton(btn1);

        Button btn2 = (Button) findViewById(R.id.zoomOutBtn);
        themeButton(btn2);

        // Center on User button is themed differently
        Button btn3 = (Button) findViewById(R.id.zoomResetBtn);
        btn3.setBackgroundColor(WHITE_COLOR);
    }

    private void themeButton(Button btn) {
        btn.setTextColor(BUTTON_COLOR_TEXT);
        btn.setBackgroundColor(BUTTON_COLOR);
    }

    private void initTitleBannerTv() {
        TextView tv = (TextView) findViewById(R.id.titleBanner);
        tv.setTextColor(DETAIL_TEXT_COLOR);
    }

    private void initWayfinderInfo() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.wayfinderInfo);
        // Draws the item info panel as a white rectangle with a themed border.
        Drawable rect = ShapeBuilder.buildSimpleRect(WHITE_COLOR, BORDER_COLOR, 2, getResources().getDisplayMetrics());
        MinrvaApp.setBackground(rect, ll);

        TextView tv = (TextView) findViewById(R.id.itemTitle);
        tv.setTextColor(BLACK_COLOR);
        tv = (TextView) findViewById(R.id.itemCallNum);
        tv.setTextColor(BLACK_COLOR);
        tv = (TextView) findViewById(R.id.itemShelfNum);
        tv.setTextColor(BLACK_COLOR);
    }

    @Override
    public void onResume() {
        super.onResume();
        // beaconManager is still null when history was empty at creation or no item location has
        // enabled positioning yet, and then nothing reconnects.
        if (beaconManager != null) {
            beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady() {
                    beaconManager.startRanging(region);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume: ranging stops and the service is let go while the activity is
        // paused, and both resume through a fresh connect.
        if (beaconManager != null) {
            beaconManager.stopRanging(region);
            beaconManager.disconnect();
        }
    }


    /**
     * Gathers the item labels and the map view for the task. Because execute gets bibId then loc,
     * the request path ends in loc followed by bibId.
     */
    private void getItemMapInfo(String bibId, String loc) {
        LibraryMap libraryMapView = (LibraryMap) this.findViewById(R.id.displayCanvas);
        TextView itemTitleTV = (TextView) findViewById(R.id.itemTitle);
        TextView itemCallNum = (TextView) findViewById(R.id.itemCallNum);
        TextView itemShelfNum = (TextView) findViewById(R.id.itemShelfNum);
        new DownloadMapInfoAsyncTask(itemTitleTV, itemCallNum, itemShelfNum, libraryMapView).execute(bibId, loc);
    }

    private void getSearchHistoryReady() {
        History history = MinrvaApp.history;
        // Copies the history into an array because SpinnerAdapter takes one.
        HistoryItem[] his = new HistoryItem[history.size()];
        for (int i = 0, size = history.size(); i < size; i++) {
            his[i] = history.get(i);
        }
        Spinner sp = (Spinner) findViewById(R.id.historySpinner);
        // With empty history the spinner gets a one-element array whose only entry is null, and
        // both the spinner and the recommendations button are disabled.
        if(his.length == 0) {
            Button btn = (Button) findViewById(R.id.itemRecsBtn);
            his = new HistoryItem[1];
            btn.setEnabled(false);
            sp.setEnabled(false);
        }
        SpinnerAdapter sa = new SpinnerAdapter(this, R.id.title, his);
        sp.setAdapter(sa);
        sp.setOnItemSelectedListener(this);
    }

    private void getRecsReady() {
        // Recommendations need the user's current coordinates from the map. They are passed as the
        // "userCoords" extra; if none has been computed yet, a toast is shown and RecsActivity is
        // not opened.
        final Button recsBtn = (Button) findViewById(R.id.itemRecsBtn);
        recsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LibraryMap map = (LibraryMap) findViewById(R.id.displayCanvas);
                float[] userCoords = map.getUserCoords();
                if (userCoords != null) {
                    Intent intent = new Intent(getApplicationContext(), RecsActivity.class);
                    intent.putExtra("userCoords", userCoords);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(activity, "Cannot fetch user coordinates.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * With beaconReady true, all three zoom buttons get click handlers; otherwise the buttons are
     * hidden and get no handlers.
     */
    private void getMapZoomingReady(Boolean beaconReady) {
        Button resetBtn = (Button) findViewById(R.id.zoomResetBtn);
        final Button zoomInBtn = (Button) findViewById(R.id.zoomInBtn);
        final Button zoomOutBtn = (Button) findViewById(R.id.zoomOutBtn);

        if(beaconReady) {
            resetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("","Sam Bluetooth from setonclicklistener started...ok....");
                    // Each press runs checkBluetooth again, which prompts only if Bluetooth,
                    // location services or the location permission is missing.
                    checkBluetooth();
                    // The flag flips before the coordinates are read, so the toast and the zoom
                    // choice below reflect the new state.
                    automove = !automove;
                    float focusx, focusy;
                    LibraryMap map = (LibraryMap) findViewById(R.id.displayCanvas);
                    float[] userCoords = map.getUserCoordsInPixel();
                    if(userCoords != null && userCoords.length == 2) {
                        if (automove) {
                            Toast.makeText(activity, "Auto Center: ON", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(activity, "Auto Center: OFF", Toast.LENGTH_SHORT).show();
                        }
                        // Turning auto-center on zooms to 1.5, while turning it off keeps the
                        // current zoom and only recenters. The focus is a fraction of the map
                        // size: if MAP_PIXELS were 1000, a user at pixel (250, 500) gives focus
                        // (0.25, 0.5).
                        float zoom = 1.5f;
                        if(!automove)
                            zoom = map.getCurrentZoom();
                        focusx = userCoords[0]/LibraryMap.MAP_PIXELS;
                        focusy = userCoords[1]/LibraryMap.MAP_PIXELS;
                        map.setZoom(zoom, focusx, focusy);
                    }
                    else {
                        Toast.makeText(activity, "Auto Center: OFF (Cannot fetch user coordinates.)", Toast.LENGTH_SHORT).show();
                        automove = false;
                    }
                }
            });

            // Each press multiplies the zoom by 1.1 around the current scroll position, so a zoom
            // of 2.0 becomes 2.2. Zoom out divides by the same factor.
            zoomInBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LibraryMap map = (LibraryMap) findViewById(R.id.displayCanvas);
                    PointF currentFocus = map.getScrollPosition();
                    map.setZoom(map.getCurrentZoom() * 1.1f, currentFocus.x, currentFocus.y);
                }
            });

            zoomOutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LibraryMap map = (LibraryMap) findViewById(R.id.displayCanvas);
                    PointF currentFocus = map.getScrollPosition();
                    map.setZoom(map.getCurrentZoom() / 1.1f, currentFocus.x, currentFocus.y);
                }
            });
        }
        else {
            resetBtn.setVisibility(View.GONE);
            zoomInBtn.setVisibility(View.GONE);
            zoomOutBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Converts beacon-space coordinates to map pixels with translateCoords and normalises them by
     * MAP_PIXELS, the same focus form the center button uses. Unlike that button, it keeps the
     * current zoom. The ranging listener calls it only while automove is on.
     */
    public void centerOnUser(double[] userCoords) {
        float focusx, focusy;
        LibraryMap map = (LibraryMap) findViewById(R.id.displayCanvas);
        float[] userCoordsPixels = map.translateCoords(userCoords);
        focusx = userCoordsPixels[0];
        focusy = userCoordsPixels[1];
        focusx /= LibraryMap.MAP_PIXELS;
        focusy /= LibraryMap.MAP_PIXELS;
        map.setZoom(map.getCurrentZoom(), focusx, focusy);
    }

    /**
     * Reads the JSON at url and returns its integer "id". Any failure, whether network, parsing or
     * a missing key, is caught and yields 0, so a result of 0 can't be told apart from a real id
     * of 0.
     */
    public static int getVersion(String url){
        int i = 0;
        try {
            URLConnection connection = (new URL(url)).openConnection();
            InputStream in = connection.getInputStream();
            String jsonString = IOUtils.toString(in, "UTF-8");
            in.close();

            if(jsonString != null){
                JSONObject json = new JSONObject(jsonString);

                i = json.getInt("id");
            }

        } catch(Exception e) {
            e.printStackTrace();
        }

        return i;
    }

    /**
     * Fetches the item's location JSON off the main thread. The views are held through weak
     * references so a running task does not keep them alive, and onPostExecute skips the text
     * update if any of them has been collected.
     */
    public class DownloadMapInfoAsyncTask extends AsyncTask<String, Void, JSONObject> {
        /**
         * Read when the task is built, which happens on the main thread in getItemMapInfo.
         */
        String mapApiUrl = getString(R.string.wayfinder_map_data);
        private WeakReference<TextView> itemTitleTV;
        private WeakReference<TextView> itemCallNum;
        private WeakReference<TextView> itemShelfNum;
        private WeakReference<LibraryMap> libraryMapView;

        public DownloadMapInfoAsyncTask(TextView itemTitleTV, TextView itemCallNum, TextView itemShelfNum, LibraryMap libraryMapView) {
            this.itemTitleTV = new WeakReference<TextView>(itemTitleTV);
            this.itemCallNum = new WeakReference<TextView>(itemCallNum);
            this.itemShelfNum = new WeakReference<TextView>(itemShelfNum);
            this.libraryMapView = new WeakReference<LibraryMap>(libraryMapView);
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected JSONObject doInBackground(String... bibInfo) {
            UrlDownloader downloader = new UrlDownloader();
            // The request URL is the map data base, then the location code, then the bib id, e.g.
            // base/loc/bibId.
            return downloader.getObject(mapApiUrl+"/"+bibInfo[1]+"/"+bibInfo[0]);
        }

        @Override
        protected void onPostExecute(JSONObject itemMapInfo) {
            // These defaults survive when the result is null or parsing fails. An empty title then
            // shows "Please see front desk.", ips stays false, and DownloadMap still runs with
            // empty x, y and map name.
            String itemTitle = "";
            String itemCallNumber = "";
            String itemShelf = "";
            String x = "";
            String y = "";
            String mapName = "";
            Boolean ips = false;
            if (itemMapInfo != null) {
                try {
                    // A missing key throws at that getString, and the labels below are never
                    // added. For example, if "x" is absent, title, call number and shelf keep
                    // their raw text without prefixes, while x, y, mapName and ips keep their
                    // defaults.
                    itemTitle = itemMapInfo.getString("title");
                    itemCallNumber = itemMapInfo.getString("call_num");
                    itemShelf = itemMapInfo.getString("shelf_number");
                    x = itemMapInfo.getString("x");
                    y = itemMapInfo.getString("y");
                    mapName = itemMapInfo.getString("map_name");
                    ips = itemMapInfo.getBoolean("ips_available");
                    // Non-empty fields get a label prefix, and empty ones stay empty so the
                    // matching TextView is blank.
                    if(itemTitle.compareTo("") == 0)
                        itemTitle = "";
                    else
                        itemTitle = "Title: " + itemTitle;
                    if(itemCallNumber.compareTo("") == 0)
                        itemCallNumber = "";
                    else
                        itemCallNumber = "Call Number: " + itemCallNumber;
                    if(itemShelf.compareTo("") == 0)
                        itemShelf = "";
                    else
                        itemShelf = "Shelf Number: " + itemShelf;
                    ips = ips == null ? false : ips;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            TextView tvTitle = itemTitleTV.get();
            TextView tvCall = itemCallNum.get();
            TextView tvShelf = itemShelfNum.get();
            if(tvTitle != null && tvCall != null && tvShelf != null) {
                // An empty title covers both a failed lookup and an item the server returned
                // without a title.
                if(itemTitle == null || itemTitle.equalsIgnoreCase("")) {
                    tvTitle.setText("Please see front desk.");
                    tvCall.setText("");
                    tvShelf.setText("");
                } else {
                    tvTitle.setText(itemTitle);
                    tvCall.setText(itemCallNumber);
                    tvShelf.setText(itemShelf);
                }
            }

            // manage beacon and zoom buttons
            manageLocComponents(ips);

            // The map image loads only after the text, using the item coordinates and map name
            // from this response.
            new DownloadMap().execute(x, y, mapName);
        }
    }

    /**
     * The recommendations button is enabled in both branches. Without indoor positioning the
     * center button is hidden. With it, the button is shown and ranging restarts on the existing
     * manager (onItemSelected stopped it), or the manager is created on first use.
     */
    public void manageLocComponents(Boolean ips) {
        Log.d("","Sam We should turn on ips? " + ips);
        Button btn = (Button)findViewById(R.id.itemRecsBtn);
        Button resetBtn = (Button) findViewById(R.id.zoomResetBtn);
        if(!ips) {
            btn.setEnabled(true);
            resetBtn.setVisibility(View.GONE);
        }
        else {
            btn.setEnabled(true);
            resetBtn.setVisibility(View.VISIBLE);

            if(beaconManager != null) {
                beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
                    @Override
                    public void onServiceReady() {
                        beaconManager.startRanging(region);
                    }
                });
            } else
                beaconManagerSetup();
            // The Bluetooth and location prompt comes up only on the first item that enables
            // positioning; later items rely on the center button to prompt again.
            if(counter == 0) {
                checkBluetooth();
                counter = 1;
            }

        }
        Log.d("","Sam Method finished running");
    }

    /**
     * Downloads the map image for a map name, with the item's x and y as query parameters. The
     * result is null on a status other than 200 or on an IOException.
     */
    private class DownloadMap extends AsyncTask<String, Void, Bitmap> {
        protected Bitmap doInBackground(String... params) {
            String mapImageApiUrl = getString(R.string.wayfinder_map)+"/"+params[2]+"?x="+params[0]+"&y="+params[1];
            Bitmap bitmap = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(mapImageApiUrl);
                HttpResponse responseGet = client.execute(get);
                StatusLine status = responseGet.getStatusLine();
                if( status.getStatusCode() == 200 ) {
                    HttpEntity e = responseGet.getEntity();
                    InputStream istr = e.getContent();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // Asks for ARGB_8888 so the map decodes at full color depth.
                    bitmap = BitmapFactory.decodeStream(istr, null, options);
                }
                // Each call makes its own client, so its connections are closed here once the
                // response has been read. This line is skipped if the request throws.
                client.getConnectionManager().shutdown();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap m) {
            // Clears the previous user marker, resets the zoom to 1.0 and shows the new bitmap.
            // The bitmap may be null when the download failed.
            LibraryMap map = (LibraryMap) findViewById(R.id.displayCanvas);
            map.userGone();
            map.invalidate();
            map.setZoom(1.0f);
            map.setImageBitmap(m);
            map.refreshDrawableState();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(!MinrvaApp.history.isEmpty()) {
            String bibId = MinrvaApp.history.get(position).id;
            String loc = MinrvaApp.history.get(position).location.code;
            Log.d("", "Sam stopping beacon manager");
            beaconManager.stopRanging(region);
            Log.d("", "Sam beacon manager stopped");
            getItemMapInfo(bibId, loc);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    private void themeDetailText(Dialog dialog) {
        // These three helpers theme the views that the core_dialog layout defines, and both
        // dialogs in this class use them.
        TextView tv = (TextView) dialog.findViewById(R.id.text);
        tv.setTextColor(DETAIL_TEXT_COLOR);
    }

    private void themeBackgroundColor(Dialog dialog) {
        LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.dialog_box);
        ll.setBackgroundColor(DIALOG_BACKGROUND_COLOR);
    }

    private void themeDivider(Dialog dialog) {
        View divider = dialog.findViewById(R.id.divider);
        divider.setBackgroundColor(BORDER_COLOR);
    }

    /**
     * Builds a themed dialog from core_dialog, and an empty button label hides that button. The
     * text is parsed as HTML. Both buttons report to this activity's onClick, where only the no
     * button acts, and the dialog is kept in a field so onClick can dismiss it.
     */
    public void setDialog(String dialogDisplayText, String positiveButton, String negativeButton) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.core_dialog);
        dialog.setCancelable(true);

        Button btnYes = (Button) dialog.findViewById(R.id.yes_button);
        btnYes.setOnClickListener(this);

        Button btnNo = (Button) dialog.findViewById(R.id.no_button);
        btnNo.setOnClickListener(this);

        Button dialogButtonNegative = (Button) dialog.findViewById(R.id.no_button);
        dialogButtonNegative.setText(negativeButton);
        if(negativeButton.compareTo("") == 0)
            dialogButtonNegative.setVisibility(View.GONE);

        Button dialogButtonPositive = (Button) dialog.findViewById(R.id.yes_button);
        dialogButtonPositive.setText(positiveButton);
        if(positiveButton.compareTo("") == 0) {
            dialogButtonPositive.setVisibility(View.GONE);
        }

        TextView tv = (TextView) dialog.findViewById(R.id.text);
        Spanned title = Html.fromHtml(dialogDisplayText);
        tv.setText(title);
        themeBackgroundColor(dialog);
        themeDetailText(dialog);
        themeDivider(dialog);
        themeButton(btnYes);
        themeButton(btnNo);
        dialog.show();

    }

    // Bluetooth code below
    public void checkBluetooth() {
        // Each requirement is assumed met until checked. Below Android 6.0 only the Bluetooth
        // state is tested, so the location flags stay true.
        Boolean locationServicesOn = true;
        Boolean locationPermissionGranted = true;
        Boolean bluetoothEnabled = true;
        String title = "" +
                "Would you like to enable your device to use indoor positioning?";
        // A null adapter means the device has no Bluetooth, which counts the same as Bluetooth
        // being off.
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if(adapter == null || !adapter.isEnabled())
            bluetoothEnabled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                LocationManager lm = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE) ;
                // Location services are judged by the GPS provider alone, and any exception leaves
                // the flag true.
                locationServicesOn = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ;
            }
            catch (Exception ex) {}
            // Runtime permission check is only done on Android 6.0 and above
            if ( ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                locationPermissionGranted = true;
            }
            else {
                locationPermissionGranted = false;
            }
        }
        final Boolean fLocationServicesOn = locationServicesOn;
        final Boolean fBluetoothEnabled = bluetoothEnabled;
        final Boolean fLocationPermissionGranted = locationPermissionGranted;
        // A prompt appears only when the device has Bluetooth LE and at least one requirement is
        // missing. A device without Bluetooth LE gets a toast, and one with every requirement met
        // gets nothing.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && (!fBluetoothEnabled || !fLocationServicesOn || !fLocationPermissionGranted )) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.core_dialog);
            dialog.setCancelable(true);

            Button btnYes = (Button) dialog.findViewById(R.id.yes_button);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Yes turns Bluetooth on, waits half a second, then does at most one more
                    // step. A missing permission is requested with code 200 first, and
                    // onRequestPermissionsResult later opens the location settings if they are
                    // still off; otherwise missing location services open those settings directly.
                    adapter.enable();
                    try {
                        Thread.sleep(500L);
                    } catch (Exception ex) {

                    }
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !fLocationPermissionGranted) {
                        requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 200);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !fLocationServicesOn) {
                        Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivity(myIntent);
                    }
                    dialog.dismiss();
                }
            });

            Button btnNo = (Button) dialog.findViewById(R.id.no_button);
            // No only closes this local dialog; nothing is enabled.
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ((Button) dialog.findViewById(R.id.no_button)).setText("No");
            ((Button) dialog.findViewById(R.id.yes_button)).setText("Yes");

            TextView tv = (TextView) dialog.findViewById(R.id.text);
            tv.setText(title);
            themeBackgroundColor(dialog);
            themeDetailText(dialog);
            themeDivider(dialog);
            themeButton(btnYes);
            themeButton(btnNo);
            dialog.show();
        } else if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(activity, "Your device doesn't support indoor navigation.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.no_button) {
            dialog.dismiss();
        }
    }

    /**
     * The manager, its listener, the region and the first connect are created only once. Later
     * calls leave the existing manager untouched.
     */
    public void beaconManagerSetup() {
        final LibraryMap map = (LibraryMap) this.findViewById(R.id.displayCanvas);
        final BeaconDict beaconDict = new BeaconDict();
        final GridMap gridmap = new GridMap();
        final PositionRefiner pr = new PositionRefiner();

        if(beaconManager == null) {
            beaconManager = new BeaconManager(activity);
            beaconManager.setRangingListener(new BeaconManager.RangingListener() {
                @Override
                public void onBeaconsDiscovered(Region region, List<Beacon> list) {
                    // Only beacons that BeaconDict accepts remain, and their map coordinates come
                    // from the same dictionary, so distances and coords line up by index.
                    list = beaconDict.removeInvalidBeacons(list);
                    double[][] coords = beaconDict.getCoords();
                    double[] calculatedUserCoords = null;
                    Log.d("","Sam This is still running...");

                    if(list.size() >= 2) {
                        // At least two beacons are identified by the user device
                        double[] distances = new double[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            // Estimote's Utils estimates the distance to each beacon from its
                            // signal.
                            distances[i] = Utils.computeAccuracy(list.get(i));
                        }
                        // Narrows the readings to the nearest beacons chosen by PositionRefiner,
                        // then rebuilds distances and coords from that selection so both arrays
                        // still match.
                        List closeList = pr.getThreeClosestBeacons(distances, coords);
                        distances = pr.metabeaconsToDistances(closeList);
                        coords = pr.metabeaconsToCoords(closeList);

                        try {
                            TrilaterationFunction trilFunc = new TrilaterationFunction(coords, distances);
                            // Levenberg-Marquardt least squares finds the point whose distances to
                            // the beacon coordinates best match the measured distances.
                            NonLinearLeastSquaresSolver solver = new NonLinearLeastSquaresSolver(trilFunc, new LevenbergMarquardtOptimizer());
                            LeastSquaresOptimizer.Optimum optimum = solver.solve();

                            // Use the optimum solution to compute the user location
                            double[] centroid = optimum.getPoint().toArray();

                            double[] refinedCoords = pr.refinePosition(centroid);
                            calculatedUserCoords = refinedCoords;
                            // A position that falls in a cell the grid marks as illegal is moved
                            // to the closest legal coordinates.
                            if (!gridmap.isInLegalCell(refinedCoords[0], refinedCoords[1]))
                                calculatedUserCoords = gridmap.getClosestLegalCoords(refinedCoords[0], refinedCoords[1]);
                        }
                        catch(Exception ex) {
                            // If solving fails, the error is logged and this scan usually yields
                            // no position.
                            Log.e("Minrva Wayfinder", ex.getMessage());
                        }
                    }
                    else if(list.size() == 1) {
                        // Only one signal is detected. Assume user is directly on top of the beacon.
                        calculatedUserCoords = coords[0];
                    }
                    // Recentering needs a two-element position and auto-center on. With no valid
                    // beacons the position stays null and the map still gets the call.
                    if(automove && calculatedUserCoords != null && calculatedUserCoords.length == 2)
                        centerOnUser(calculatedUserCoords);
                    // After trilateration, coords holds only the selected beacons, so the map is
                    // given those rather than the full dictionary.
                    map.updateLocations(calculatedUserCoords, coords);
                }
            });
            // Ranges only beacons with the dictionary's UUID, and the null major and minor match
            // any value.
            region = new Region("ranged region", BeaconDict.MINRVA_UUID, null, null);
            beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady() {
                    beaconManager.startRanging(region);
                }
            });
        }
    }

    // menu set up
    /**
     * initialize the action bar layout
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the help menu and applies the app's menu theme.
        getMenuInflater().inflate(R.menu.help_menu , menu);
        MinrvaApp.applyMenuOptionsTheme(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Help opens HelpActivity with the wayfinder help URI as the "help_uri" extra, and every
        // other item goes to the superclass.
        boolean retval = false;
        Intent intent = null;

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_bar_help:
                intent = new Intent(this, HelpActivity.class);
                intent.putExtra("help_uri", getString(R.string.wayfinder_help));
                startActivity(intent);
                retval = true;
                break;
            default:
                retval = super.onOptionsItemSelected(item);
        }

        return retval;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first result is checked and the request code is not compared, so any granted
        // request leads here. After a grant, the location settings open if the GPS provider is
        // still off.
        if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
            Boolean locationServicesOn = true;
            try {
                LocationManager lm = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE) ;
                locationServicesOn = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ;
            }
            catch (Exception ex) {}
            if(!locationServicesOn) {
                Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(myIntent);
            }
        }
    }

}
