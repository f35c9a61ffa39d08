/*
 * Runs a VideoView inside a system overlay window that is added directly to the WindowManager,
 * using extras from the intent that starts the service. A non-null floatingView marks that the
 * window is up, from the first start command until onDestroy removes it. Expanding saves the
 * position through the history store, starts the player as popUp and stops the service, which
 * takes the window down.
 */
package com.zaltatro.music.player.classes;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.zaltatro.music.player.R;
import com.zaltatro.music.player.activity.HDMXPlayerPlayer;

import unnamed.VideoHistoryStore;

/**
 * Plays the video handed over by the player in a small overlay window, from the given position.
 * Expand saves the watch history and goes back to the player; close removes the window.
 */
public class HDMXPlayerFloatingService extends Service {

    private WindowManager windowManager;
    private View floatingView;
    private VideoView videoView;
    private String videoPath;
    private int videoIndex;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while the window is up is ignored, so the first intent's video keeps
        // playing; a null intent shows nothing.
        if (floatingView == null && intent != null) {
            showFloatingWindow(intent);
        }
        return START_NOT_STICKY;
    }

    private void showFloatingWindow(Intent intent) {
        videoPath = intent.getStringExtra("video_url");
        videoIndex = intent.getIntExtra("v_position", 0);
        // Inflating against a throwaway FrameLayout without attaching keeps the layout's own width
        // and height in its layout params, which are read below.
        floatingView = LayoutInflater.from(this).inflate(R.layout.floating_player, new FrameLayout(this), false);
        // TYPE_APPLICATION_OVERLAY is required from Android O on, and TYPE_PHONE is used before
        // that; NOT_FOCUSABLE sends key input to the app below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                floatingView.getLayoutParams().width, floatingView.getLayoutParams().height,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(floatingView, params);

        videoView = floatingView.findViewById(R.id.vv_floating);
        videoView.setVideoPath(videoPath);
        // The long under video_duration is used as the start point in ms and cut to int for
        // seekTo.
        videoView.seekTo((int) intent.getLongExtra("video_duration", 0));
        videoView.start();

        floatingView.findViewById(R.id.img_expand_floating).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandToPlayer();
            }
        });
        floatingView.findViewById(R.id.img_close_floating).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopSelf();
            }
        });
    }

    private void expandToPlayer() {
        // Because position is a long, position * 100 cannot overflow: 30000 ms of 120000 gives
        // 3000000 / 120000 = 25 percent, and a zero or unknown duration gives 0.
        long position = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        new VideoHistoryStore(this).saveVideo(videoPath, position, duration > 0 ? (int) (position * 100 / duration) : 0);
        Intent intent = new Intent(this, HDMXPlayerPlayer.class);
        // A Service has no task of its own, so it needs NEW_TASK to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("FROM", "popUp");
        intent.putExtra("video_position_service", videoIndex);
        startActivity(intent);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
        super.onDestroy();
    }
}
