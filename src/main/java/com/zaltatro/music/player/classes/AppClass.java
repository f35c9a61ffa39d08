/*
 * Holds app-wide state: a Volley request queue, a shared preferences file, a session id and one
 * static Facebook interstitial shared by every caller. startWithAd gates activity launches with a
 * static counter, so counting from the first call, every fourth launch tries to show the
 * interstitial before starting the target activity. After an ad is dismissed, or when it has not
 * loaded yet, a fresh interstitial is created and starts loading for the next turn. getInstance
 * returns null until onCreate has run.
 */
package com.zaltatro.music.player.classes;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.zaltatro.music.player.R;

public class AppClass extends Application {

    private static AppClass instance;
    private RequestQueue requestQueue;
    public static SharedPreferences prefs;
    private static InterstitialAd interstitialAd;
    /**
     * Because showCounter starts equal to showInterval, the first startWithAd call takes the ad
     * path. The counter then resets to 0, calls 2 to 4 count it up to 3, and call 5 takes the ad
     * path again.
     */
    private static int showCounter = 3; // Initial value 3 for showing interstitial for First Time
    private String sessionId;

    private static int showInterval = 3; // Value setting delay for showing interstitial ad again
    String requestTag = "Ad_manager";
    private boolean adsEnabled = true;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("ad_prefs", Context.MODE_PRIVATE);

        // Loading starts here so an ad may be ready by the first startWithAd call.
        interstitialAd = createInterstitial(this);

        instance = this;
    }

    public static void startWithAd(final Context context, final Intent intent) {
        if (showCounter == showInterval) {
            showCounter = 0;
            if (interstitialAd.isAdLoaded()) {
                final Dialog dialog = new Dialog(context);
                // This non-cancelable dialog stays up for two seconds before the ad shows. The
                // intent is started only from the ad's dismissal callback.
                dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.adloading, null));
                dialog.setCancelable(false);
                try {
                    dialog.show();

                    Window window = dialog.getWindow();
                    assert window != null;
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            interstitialAd.show();
                            interstitialAd.setAdListener(new AbstractAdListener() {
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    super.onInterstitialDismissed(ad);
                                    try {
                                        // A new interstitial is created and begins loading before
                                        // the launch, so the next ad turn has its own ad.
                                        interstitialAd = createInterstitial(context.getApplicationContext());
                                        context.startActivity(intent);
                                    } catch (Exception ignored) {
                                    }
                                }
                            });
                        }
                    }, 2000);
                } catch (Exception ignored) {
                    // If showing the dialog throws, the ad is shown at once, without the waiting
                    // dialog.
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            try {
                                interstitialAd = createInterstitial(context.getApplicationContext());
                                context.startActivity(intent);
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
            } else {
                // An ad that has not loaded yet is destroyed and replaced, and the target starts
                // with no ad. The turn is still used up, because the counter was already reset.
                interstitialAd.destroy();
                interstitialAd = createInterstitial(context.getApplicationContext());
                context.startActivity(intent);
            }
        } else {
            showCounter++;
            context.startActivity(intent);
        }
    }

    private static InterstitialAd createInterstitial(Context context) {
        InterstitialAd interstitialAd = new InterstitialAd(context, "YOUR_PLACEMENT_ID");
        interstitialAd.loadAd();
        return interstitialAd;
    }


    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public static synchronized AppClass getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the same tag, the value Volley's RequestQueue.cancelAll(tag) matches.
        req.setTag(requestTag);
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        // The queue is built on first use, with the application context.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }
}
