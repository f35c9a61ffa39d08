package com.zaltatro.music.player.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Starts go through AppClass.startWithAd, whose ad turn holds the start back for 2 s and the ad. */
final class Started {
    private Started() {
    }

    static Intent by(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(activity).getNextStartedActivity();
    }
}
