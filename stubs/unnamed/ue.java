// Stand-in for the playback library (not served by any registry reached here): the player, which
// plays its sources one after another on android.media.MediaPlayer. States: 1 idle, 2 buffering,
// 3 ready, 4 ended. Events reach the listeners on the main looper after the call that causes them.
// Like the library, a player keeps one audio session for its whole life: each item's MediaPlayer
// joins the first one's session, which the analytics listeners hear of once.
package unnamed;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

public class ue implements tx, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static final long TIME_UNSET = -9223372036854775807L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<tx.a> listeners = new ArrayList<>();
    private final List<uh> analyticsListeners = new ArrayList<>();
    private final List<aba> items = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private int state = 1;
    private int index;
    private int audioSessionId;
    private long pendingPosition = TIME_UNSET;
    private float volume = 1.0f;
    private int scalingMode = MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private SurfaceHolder display;
    private MediaPlayer.OnVideoSizeChangedListener sizeListener;

    /** Prepares a source; without resetPosition an earlier seek is kept. */
    public void a(abd source, boolean resetPosition, boolean resetState) {
        // resetState is ignored in this stub, unlike the library, where it also resets the
        // timeline, manifest, tracks and track selections.
        items.clear();
        addItems(source);
        if (resetPosition) {
            index = 0;
            pendingPosition = TIME_UNSET;
        }
        open(index);
    }

    private void addItems(abd source) {
        if (source instanceof aaw) {
            for (abd child : ((aaw) source).sources) {
                addItems(child);
            }
        } else {
            items.add((aba) source);
        }
    }

    private void open(int newIndex) {
        releaseMediaPlayer();
        index = newIndex;
        mediaPlayer = new MediaPlayer();
        if (audioSessionId != 0) {
            mediaPlayer.setAudioSessionId(audioSessionId);
        }
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        applyDisplay();
        try {
            items.get(index).open(mediaPlayer);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(e);
            return;
        }
        setState(2);
        if (audioSessionId != 0) {
            return;
        }
        audioSessionId = mediaPlayer.getAudioSessionId();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (uh listener : new ArrayList<>(analyticsListeners)) {
                    listener.d(new uh.a(), audioSessionId);
                }
            }
        });
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (pendingPosition != TIME_UNSET) {
            mp.seekTo((int) pendingPosition);
        }
        pendingPosition = TIME_UNSET;
        mp.setVolume(volume, volume);
        mp.setVideoScalingMode(scalingMode);
        if (sizeListener != null) {
            sizeListener.onVideoSizeChanged(mp, mp.getVideoWidth(), mp.getVideoHeight());
        }
        if (playWhenReady) {
            mp.start();
        }
        setState(3);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (index + 1 < items.size()) {
            open(index + 1);
            notifyDiscontinuity(0);
        } else {
            setState(4);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail(new Exception("MediaPlayer error " + what + ", " + extra));
        return true;
    }

    private void fail(Exception cause) {
        releaseMediaPlayer();
        final tg error = new tg(cause);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (tx.a listener : new ArrayList<>(listeners)) {
                    listener.a(error);
                }
            }
        });
        setState(1);
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            notifyState();
        }
    }

    private void notifyState() {
        final boolean flag = playWhenReady;
        final int current = state;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (tx.a listener : new ArrayList<>(listeners)) {
                    listener.a(flag, current);
                }
            }
        });
    }

    private void notifyDiscontinuity(final int reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (tx.a listener : new ArrayList<>(listeners)) {
                    listener.b(reason);
                }
            }
        });
    }

    /** Play when ready. */
    public void a(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared && state == 3) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        notifyState();
    }

    public boolean l() {
        return playWhenReady;
    }

    /** Seeks to an item and a position in it; TIME_UNSET is the item's start. */
    public void a(int windowIndex, long positionMs) {
        if (items.isEmpty()) {
            index = windowIndex;
            pendingPosition = positionMs;
        } else if (windowIndex != index) {
            pendingPosition = positionMs;
            // A window index past the last item makes items.get throw inside open, which turns it
            // into a player error here, unlike the library, which throws
            // IllegalSeekPositionException from the seek call itself.
            open(windowIndex);
            notifyDiscontinuity(1);
        } else {
            // A seek within the current item reports no position discontinuity in this stub,
            // unlike the library, which reports one with the seek reason for every seek.
            a(positionMs);
        }
    }

    /** Seeks in the current item. */
    public void a(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) Math.max(0L, positionMs));
            if (state == 4) {
                setState(3);
            }
        } else {
            pendingPosition = positionMs;
        }
    }

    public long s() {
        return prepared ? mediaPlayer.getDuration() : TIME_UNSET;
    }

    public long t() {
        return prepared ? mediaPlayer.getCurrentPosition() : Math.max(0L, pendingPosition);
    }

    public int r() {
        return index;
    }

    public boolean e() {
        return prepared;
    }

    public void a(float volume) {
        this.volume = volume;
        if (prepared) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /** Video scaling mode, as MediaPlayer takes it. */
    public void c(int videoScalingMode) {
        scalingMode = videoScalingMode;
        if (prepared) {
            mediaPlayer.setVideoScalingMode(videoScalingMode);
        }
    }

    public void a(tx.a listener) {
        listeners.add(listener);
    }

    public void a(uh listener) {
        analyticsListeners.add(listener);
    }

    /** Release. */
    public void p() {
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        analyticsListeners.clear();
        state = 1;
    }

    /** Where PlayerView hands its surface, and hears the video's size. */
    public void setVideoSurface(SurfaceHolder holder, MediaPlayer.OnVideoSizeChangedListener listener) {
        display = holder;
        sizeListener = listener;
        applyDisplay();
    }

    private void applyDisplay() {
        Surface surface = display == null ? null : display.getSurface();
        if (mediaPlayer != null && surface != null && surface.isValid()) {
            mediaPlayer.setDisplay(display);
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
