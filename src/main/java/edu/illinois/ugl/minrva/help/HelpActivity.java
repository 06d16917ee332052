/*
 * Opens a full-screen web view, themed with the help title, and loads the page address that the
 * starting intent passed under MinrvaApp.HELP_URI_EXTRA.
 */
package edu.illinois.ugl.minrva.help;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;

/** Shows the help page whose address is in the "help_uri" extra. */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        MinrvaApp.applyActivityTheme(getString(R.string.help_title), this);
        WebView webView = (WebView) findViewById(R.id.webView);
        // Setting a plain WebViewClient keeps links followed from the help page inside this web
        // view instead of handing them to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(MinrvaApp.HELP_URI_EXTRA));
    }
}
