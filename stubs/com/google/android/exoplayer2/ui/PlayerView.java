// Stand-in for the playback library's video view (not served by any registry reached here): a
// FrameLayout holding a SurfaceView that shows the player's video, sized by the resize mode
// against the video's aspect ratio: 0 fit inside, 1 fixed width, 2 fixed height, 3 fill, 4 zoom.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import unnamed.ue;

public class PlayerView extends FrameLayout implements SurfaceHolder.Callback,
        MediaPlayer.OnVideoSizeChangedListener {

    private final SurfaceView surfaceView;
    private ue player;
    private int resizeMode;
    private float videoAspectRatio;

    /**
     * Unlike the library's PlayerView, this stub reads no resize mode from layout attributes, so
     * the mode stays 0 until setResizeMode is called. It also adds no playback controls.
     */
    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * A null player throws here, unlike the library, where setPlayer(null) detaches the view.
     */
    public void setPlayer(ue player) {
        this.player = player;
        player.setVideoSurface(surfaceView.getHolder(), this);
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
        requestLayout();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoAspectRatio = height == 0 ? 0 : (float) width / height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (videoAspectRatio <= 0 || height == 0) {
            return;
        }
        boolean viewIsWider = (float) width / height > videoAspectRatio;
        switch (resizeMode) {
            case 0:
                if (viewIsWider) {
                    width = (int) (height * videoAspectRatio);
                } else {
                    height = (int) (width / videoAspectRatio);
                }
                break;
            case 1:
                height = (int) (width / videoAspectRatio);
                break;
            case 2:
                width = (int) (height * videoAspectRatio);
                break;
            case 4:
                if (viewIsWider) {
                    height = (int) (width / videoAspectRatio);
                } else {
                    width = (int) (height * videoAspectRatio);
                }
                break;
        }
        surfaceView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setVideoSurface(holder, this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
