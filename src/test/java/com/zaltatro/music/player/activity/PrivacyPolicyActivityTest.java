/*
 * Checks the privacy-policy screen under Robolectric. Its WebView loads the bundled policy asset,
 * and a progress dialog shows until the page finishes. The WebViewClient lets web links load in
 * place and hands other schemes to the system with ACTION_VIEW, showing an error toast when
 * nothing can handle them. Load errors appear as toasts, and back closes the screen.
 */
package com.zaltatro.music.player.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltatro.music.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void loadsPolicyHandsOtherLinksToTheSystemAndBackCloses() throws Exception {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView webView = policy.findViewById(R.id.wvPrivacyPolicy);
        assertEquals(AppConstants.PRIVACY_POLICY_URL, shadowOf(webView).getLastLoadedUrl());
        // The shadow WebView only records the URL, so opening the asset is what proves the URL
        // names a file packaged under assets.
        String asset = AppConstants.PRIVACY_POLICY_URL.replace("file:///android_asset/", "");
        RuntimeEnvironment.getApplication().getAssets().open(asset).close();

        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Called by hand because the shadow never fires page callbacks itself.
        client.onPageFinished(webView, AppConstants.PRIVACY_POLICY_URL);
        assertFalse(loading.isShowing());

        // false means the WebView keeps loading the link itself; true means the client took it.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.org/"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:support@example.org"));
        Intent view = shadowOf(policy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("mailto:support@example.org", view.getDataString());
        // From here startActivity throws when no activity resolves the intent, which is how the
        // market link reaches the error toast.
        shadowOf(policy.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=none"));
        assertEquals(policy.getString(R.string.some_error), ShadowToast.getTextOfLatestToast());

        client.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://example.org/");
        // The toast shows the error description exactly as received.
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());

        policy.onBackPressed();
        assertTrue(policy.isFinishing());
    }
}
