// Stand-in for the ad SDK (an ad service is not rebuilt): it makes no network call.
package com.facebook.ads;

public class AbstractAdListener {
    public void onInterstitialDismissed(Ad ad) {
    }
}
