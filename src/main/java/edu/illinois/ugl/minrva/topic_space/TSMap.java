/*
 * Shows where a book's shelf is on a floor map. onCreate reads the bibId and range extras and
 * starts DownloadMapData. In the background this task fetches MapData for the selected location
 * and the bib id, saves the shelf number in a field, then downloads a map image for the returned
 * map name and x, y point. onPostExecute fills the info bar from bookRange and shelfNumber and
 * shows the map, or the stub drawable when no image came back.
 */
package edu.illinois.ugl.minrva.topic_space;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;
import edu.illinois.ugl.minrva.core.views.TouchImageView;
import edu.illinois.ugl.minrva.help.HelpActivity;
import edu.illinois.ugl.minrva.topic_space.models.MapData;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TSMap extends AppCompatActivity {
    private Activity activity;
    private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
    private final int BLACK_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BLACK_COLOR);
    private final int WHITE_COLOR = MinrvaApp.getThemeColor(MinrvaApp.WHITE_COLOR);
    /**
     * Empty until map data arrives; if the data download fails it stays empty, and the info bar
     * shows no start shelf.
     */
    String shelfNumber = "";
    String bookRange = "";
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_topic_space_map);

        Intent rangeInfo = getIntent();
        String bibId = rangeInfo.getStringExtra("bibId");
        bookRange = rangeInfo.getStringExtra("range");
        activity = this;

        MinrvaApp.applyActivityTheme(getResources().getString(R.string.topic_space_title), this);

        new DownloadMapData().execute(bibId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A download still running when the screen closes or turns must not leave its dialog behind.
        if (progressDialog != null) progressDialog.dismiss();
    }

    private void initMapInfoBar() {
        TextView tv = (TextView) findViewById(R.id.maptitleBar);
        tv.setGravity(Gravity.LEFT);
        // A white rectangle with a border in the theme border color, sized with the screen's
        // display metrics, becomes the bar's background.
        Drawable rect = ShapeBuilder.buildSimpleRect(WHITE_COLOR, BORDER_COLOR, 2, activity.getResources().getDisplayMetrics());

        MinrvaApp.setBackground(rect, tv);

        // For example, range "QA76 - QA77" and shelf "12" give "Call Number Range: QA76 - QA77" on
        // the first line and "Start Shelf: 12" on the second.
        String html = "<b>Call Number Range:</b> " + bookRange + " <br><b>Start Shelf:</b> " + shelfNumber;

        Spanned info = Html.fromHtml(html);

        tv.setText(info, TextView.BufferType.SPANNABLE);
        tv.setTextColor(BLACK_COLOR);
    }

    private class DownloadMapData extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(TSMap.this.activity, "", "Loading...");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String bib_id = params[0];
            // The location code comes from the app-wide MinrvaApp.loc, so the map data follows
            // whichever location is currently selected.
            String selected_loc = MinrvaApp.loc.code;
            String uri = getString(R.string.ts_map_data) + selected_loc + "/" + bib_id;
            Log.d("", "THIS IS THE LINK TO DOWNLOAD DATA: " + uri);
            MapData firstPoint = HTTP.downloadObject(uri, MapData.class);
            // Without map data the stub image is shown
            if (firstPoint == null) {
                return null;
            }
            String x = firstPoint.getX();
            String y = firstPoint.getY();
            String mapName = firstPoint.getMap_name();
            // Written on the background thread and read by initMapInfoBar in onPostExecute, which
            // runs only after doInBackground has returned.
            shelfNumber = firstPoint.getShelf_number();

            // For example, map name "floor2" with x "10" and y "20" requests "/floor2?x=10&y=20"
            // under the wayfinder map address.
            String map_uri = getString(R.string.wayfinder_map) + "/" + mapName + "?x=" + x + "&y=" + y;

            Bitmap bitmap = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(map_uri);
                HttpResponse response = client.execute(httpGet);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                // Only a 200 response is decoded; any other status leaves bitmap null, and the
                // stub image is shown.
                if (statusCode == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream istr = entity.getContent();
                    bitmap = BitmapFactory.decodeStream(istr);
                }
                client.getConnectionManager().shutdown();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns a mutable ARGB_8888 copy of the decoded image, or null when nothing was
            // decoded.
            return bitmap != null ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : null;
        }

        @Override
        protected void onPostExecute(Bitmap m) {
            // The info bar is filled on every outcome, including when the stub is shown.
            initMapInfoBar();
            TouchImageView tiv = (TouchImageView) findViewById(R.id.imageview);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            TSMap.this.activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            if (m != null) {
                // The screen width is passed for both dimensions, so the map is set into a square
                // as wide as the display.
                tiv.setImage(m, width, width);
            } else {
                Bitmap map = BitmapFactory.decodeResource(getResources(), R.drawable.stub);
                tiv.setImage(map, width, width);
            }
            // Dismissed after the image is set, on both the map and the stub path.
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_menu, menu);
        MinrvaApp.applyMenuOptionsTheme(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean result;
        switch (itemId) {
            case R.id.action_bar_help: {
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("help_uri", getString(R.string.ts_help));
                startActivity(intent);
                result = true;
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
