/*
 * Shows the splash layout with a custom status bar colour. After five seconds it opens
 * HDMXPlayerMainActivity through AppClass.startWithAd, then finishes itself 2.5 seconds later. The
 * launch is posted on launchHandler so onDestroy can drop it if the splash closes first.
 */
package com.zaltatro.music.player.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.music.player.R;
import com.zaltatro.music.player.classes.AppClass;

import unnamed.AppUtils;

public class SplashScreen extends Activity {

    private AppClass appClass;
    private final Handler launchHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // let the window draw the status bar background
        Window window = this.getWindow();
        // The translucent flag has to be cleared and the bar-background flag added, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        //to change the status bar color to custom color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.splashcolor));


        setContentView(R.layout.activity_splash);

        initAppClass();

        // The session id is set only when a network is available; otherwise it keeps its earlier
        // value.
        if (AppUtils.isNetworkAvailable(this))
            appClass.setSessionId("YOUR_PLACEMENT_ID");

        launchHandler.postDelayed(new MainActivityLauncher(), 5000);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initAppClass() {
        // This cast relies on the app's Application object being an AppClass.
        appClass = (AppClass) getApplicationContext();
    }

    @Override
    protected void onDestroy() {
        launchHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Class For Launching MainActivity
     */
    class MainActivityLauncher implements Runnable {
        @Override
        public void run() {
            Intent intent = new Intent(SplashScreen.this, HDMXPlayerMainActivity.class);
            // This first launch may take the interstitial path, because startWithAd's counter
            // starts equal to its interval.
            AppClass.startWithAd(SplashScreen.this, intent);
            // delayed finish Splash Screen
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2500);

        }
    }
}
