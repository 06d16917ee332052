/*
 * Shows the library's account sign-up page in a themed full-screen web view; the address comes
 * from the new_account_url string resource.
 */
package edu.illinois.ugl.minrva.login_handler;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;

/** The library's sign-up page. */
public class NewAccount extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        MinrvaApp.applyActivityTheme(getString(R.string.new_account_title), this);
        WebView webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps link clicks on the sign-up pages inside this web view rather
        // than in an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.new_account_url));
    }
}
