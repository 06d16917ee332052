/*
 * Shows a themed screen whose WebView loads the address from the launching intent's display_url
 * extra.
 */
package edu.illinois.ugl.minrva.display;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;

/** Opens a record's online-access link, given in the "display_url" extra. */
public class EBookActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        MinrvaApp.applyActivityTheme(getString(R.string.ebook_title), this);
        WebView webView = (WebView) findViewById(R.id.webView);
        // Without a WebViewClient, tapped links would open in an outside browser; with it, they
        // load in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("display_url"));
    }
}
