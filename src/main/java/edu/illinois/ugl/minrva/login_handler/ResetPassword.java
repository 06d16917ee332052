/*
 * Shows the library's password reset page in a themed full-screen web view; the address comes from
 * the reset_password_url string resource.
 */
package edu.illinois.ugl.minrva.login_handler;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;

/** The library's password reset page. */
public class ResetPassword extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        MinrvaApp.applyActivityTheme(getString(R.string.reset_password_title), this);
        WebView webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps link clicks on the reset pages inside this web view rather
        // than in an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.reset_password_url));
    }
}
