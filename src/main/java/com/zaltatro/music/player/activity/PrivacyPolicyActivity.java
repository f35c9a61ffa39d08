/*
 * Shows the privacy policy page at AppConstants.PRIVACY_POLICY_URL in a WebView with JavaScript
 * turned on. A progress dialog is shown before the load starts, and the WebViewClient closes it
 * once a page finishes. Links to http and https pages open inside the WebView, other schemes go to
 * the system, and load errors appear as toasts.
 */
package com.zaltatro.music.player.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zaltatro.music.player.R;

import unnamed.AppConstants;
import unnamed.BaseActivity;

public class PrivacyPolicyActivity extends BaseActivity {

    private WebView webView;
    private ProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        loadingDialog = new ProgressDialog(PrivacyPolicyActivity.this);
        webView = findViewById(R.id.wvPrivacyPolicy);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links stay inside the WebView. Any other scheme is handed to the system as
                // an ACTION_VIEW intent; when no app handles it, an error toast shows.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Returning false lets the WebView load the web page itself.
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(PrivacyPolicyActivity.this, R.string.some_error, Toast.LENGTH_SHORT).show();
                }
                // Returning true stops the WebView from loading the URL, even when no app could
                // open it.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can run once per page or redirect, so this check keeps later
                // calls from dismissing a dialog that is already closed.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            @SuppressLint("WrongConstant")
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                Toast.makeText(PrivacyPolicyActivity.this, description, Toast.LENGTH_SHORT)
                        .show();
            }
        });
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCanceledOnTouchOutside(false);
        // Touches outside the dialog do not close it, but the back key still can, because
        // setCancelable keeps its default.
        loadingDialog.show();
        webView.loadUrl(AppConstants.PRIVACY_POLICY_URL);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, so back closes the screen rather than
        // stepping back through the WebView's page history.
        finish();
    }
}
