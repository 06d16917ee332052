/*
 * Opens an online copy of a catalog item inside a WebView. onCreate takes the bibID extra and
 * starts openWebPage, which fetches a JSON object from the online-source address plus the bib id
 * and reads its ebook_url off the main thread. onPostExecute then configures the WebView, closes
 * the shared progress dialog and loads that address. The back key walks the page history before
 * closing the screen, and onDestroy also dismisses the dialog in case the task has not finished.
 */
package edu.illinois.ugl.minrva.wayfinder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.help.HelpActivity;
import edu.illinois.ugl.minrva.wayfinder.network.UrlDownloader;

import org.json.JSONObject;

public class WebActivity extends AppCompatActivity {

    /**
     * Held so the task's progress dialog is attached to this activity.
     */
    Activity activity;
    WebView webView = null;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        this.activity = this;

        this.webView = (WebView) findViewById(R.id.webView);
        // Bib id sent by RecsActivity; it is passed unchanged to the task, which builds the lookup
        // URL from it.
        String bib = getIntent().getStringExtra("bibID");
        MinrvaApp.applyActivityTheme(getResources().getString(R.string.wayfinder_title), this);

        new openWebPage().execute(bib);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A download still running when the screen closes or turns must not leave its dialog behind.
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and closes the activity only when none is
        // left; returning true keeps the default back handling from also running.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch(keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if(webView.canGoBack()){
                        webView.goBack();
                    }else {
                        finish();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
        Action Bar Help
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.help_menu, menu);
        MinrvaApp.applyMenuOptionsTheme(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_bar_help:
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("help_uri", getString(R.string.wayfinder_help));
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private class openWebPage extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute(){
            progressDialog= ProgressDialog.show(activity,"",
                    "Loading...");
        }
        @Override
        protected String doInBackground(String... params) {
            // For a bib id of 123, the lookup URL is the online-source address followed by /123.
            String link = getString(R.string.wayfinder_online_source) + "/";
            String bib = params[0];
            link += bib;
            Log.d("", "Link" + link);
            UrlDownloader json = new UrlDownloader();
            JSONObject link_json = json.getObject(link);
            // Any exception while reading ebook_url, including one from a null response object,
            // leaves this empty string as the result.
            String ebook_url = "";
            try {
                ebook_url = link_json.getString("ebook_url");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ebook_url;
        }


        @Override
        protected void onPostExecute(String ebook_url)
        {
            // Settings and listeners are set before loadUrl, so the first page already opens
            // inside the WebView with zoom, JavaScript and DOM storage.
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // Files the page starts downloading are handed to whatever app handles ACTION_VIEW for
            // that URL, rather than being saved here.
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });
            progressDialog.dismiss();
            // An empty address means the lookup gave nothing usable, so the user is told before
            // the load.
            if (ebook_url.length() == 0) Toast.makeText(activity, "Sorry, this book could not be opened.", Toast.LENGTH_LONG).show();
            webView.loadUrl(ebook_url);
        }
    }
}
