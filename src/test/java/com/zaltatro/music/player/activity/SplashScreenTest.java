/*
 * Checks the launcher entry. The package's launch intent resolves to SplashScreen, which colours
 * the status bar, leaves the application's session id at YOUR_PLACEMENT_ID, and after a delay
 * starts the main activity and finishes. A splash left early through back and then destroyed
 * starts nothing, even after the same wait.
 */
package com.zaltatro.music.player.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zaltatro.music.player.R;
import com.zaltatro.music.player.classes.AppClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void launcherShowsSplashThenMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        assertEquals(splash.getColor(R.color.splashcolor), splash.getWindow().getStatusBarColor());
        assertEquals("YOUR_PLACEMENT_ID", ((AppClass) app).getSessionId());
        // 7.5 s of looper time is enough for the splash's timed start to have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7500));

        assertEquals(HDMXPlayerMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashEarlyOpensNothing() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        splash.get().onBackPressed();
        // Destroying the activity must cancel its pending start; the idle that follows shows that
        // nothing was still queued.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7500));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
