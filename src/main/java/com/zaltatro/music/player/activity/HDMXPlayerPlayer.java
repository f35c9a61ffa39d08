/*
 * Plays video files full screen in one activity that holds a single player for a playlist.
 * readIntent picks the source from the launching intent: a list, a private list, the floating
 * pop-up, a search or a shared file. With no extras it takes the list and position saved in
 * PlayerPreferences. startPlayer builds one media source per item and the player, and
 * startPlaybackFromHistory uses VideoHistoryStore to choose between the start, a saved position
 * and a resume dialog. The player is rebuilt in onStart or onResume and released in onPause,
 * onStop and onDestroy, with savePlayerState carrying index, position and play flag across that
 * gap. Touches toggle controls or drive brightness, volume and seeking, and the menu, lock, scale,
 * screenshot and pause-ad features all share the same fields.
 */
package com.zaltatro.music.player.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zaltatro.music.player.R;
import com.zaltatro.music.player.classes.HDMXPlayerFloatingService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import unnamed.FileUtils;
import unnamed.NetworkUtils;
import unnamed.PlayerPreferences;
import unnamed.ResumeDialog;
import unnamed.TimeUtils;
import unnamed.ToastUtils;
import unnamed.VideoHistoryStore;
import unnamed.VideoItem;
import unnamed.ViewAnimation;
import unnamed.aaw;
import unnamed.aba;
import unnamed.abd;
import unnamed.abe;
import unnamed.abm;
import unnamed.adi;
import unnamed.adk;
import unnamed.ado;
import unnamed.adp;
import unnamed.aek;
import unnamed.aeo;
import unnamed.aeq;
import unnamed.agd;
import unnamed.is;
import unnamed.tg;
import unnamed.ti;
import unnamed.tm;
import unnamed.tv;
import unnamed.tx;
import unnamed.ue;
import unnamed.uf;
import unnamed.uh;
import unnamed.vh;
import unnamed.wc;
import unnamed.zq;

/**
 * Acts as its own touch listener for the player view, its popup-menu click listener, and the
 * listener for the resume dialog's clicks and dismissal, so all of those callbacks read and change
 * the same fields as the playback code.
 */
public class HDMXPlayerPlayer extends AppCompatActivity implements ResumeDialog.OnResumeClickListener, ResumeDialog.OnResumeDismissListener, View.OnTouchListener, PopupMenu.OnMenuItemClickListener {


    private String logTag = "zzz";

    /**
     * Position in playlist of the video being shown. It comes from an intent extra or from prefs,
     * moves with playPrevious and playNext, and shifts down when removeInvalidItems drops earlier
     * entries.
     */
    private int playlistIndex;
    /**
     * Starts as an empty list from initPlayerState and is then replaced in readIntent by an intent
     * extra or by the list saved in prefs, either of which may be null, hence the null checks
     * before use.
     */
    private ArrayList<VideoItem> playlist;
    private PlayerPreferences prefs;
    private PlayerView playerView;
    private ImageButton nextButton;
    private ImageButton pauseButton;
    private ImageButton playButton;
    private ImageButton prevButton;
    private ImageButton fullscreenButton;
    /**
     * Created by createPlayerFactories and read by buildMediaSource, so the factories must be
     * built before any media source is.
     */
    private aek.a dataSourceFactory;

    /**
     * Null until startPlayer runs and again after releasePlayer, so callbacks that can fire in
     * between check it before use.
     */
    private ue player;

    private AudioManager audioManager;

    /**
     * playWhenReady, resumeIndex and savedPosition are a snapshot taken by savePlayerState when
     * the player is released; startPlayer restores from them only while resumeIndex is not -1.
     */
    private boolean playWhenReady;
    private TextView durationText;
    private TextView positionText;
    private int resumeIndex;
    /**
     * Progress percentage read from the history entry; only values strictly between 0 and 100 lead
     * to the resume choices.
     */
    private long savedWatchTime;
    /**
     * Position read from prefs when the activity starts with no extras; onResumeDismissed seeks
     * there if the dialog is closed without a choice.
     */
    private long resumePosition;
    private long savedPosition;

    private VideoHistoryStore historyStore;
    private ArrayList<VideoItem> historyItems;

    private ProgressBar loadingBar;
    /**
     * Captured once in initScreenSize; screenHeight is the divisor that turns a vertical drag into
     * brightness and volume steps, and it is not refreshed after a rotation.
     */
    private float screenWidth;
    private float screenHeight;

    private LinearLayout brightnessContainer;
    private ProgressBar brightnessSlider;

    private SeekBar seekBar;
    private TextView scaleText;
    private LinearLayout controlsLayout;
    private Window window;
    private LinearLayout topLayout;
    private TextView titleText;
    private LinearLayout volumeContainer;
    private int startVolume;
    private ProgressBar volumeBar;
    private ImageView volumeIcon;
    private LinearLayout volumeCenterLayout;
    private LinearLayout brightnessCenterLayout;
    /**
     * Where the current touch began; the move handler measures both the gesture choice window and
     * the brightness, volume and seek amounts from here.
     */
    private float gestureStartX;
    private float gestureStartY;
    private boolean isVolumeGesture;
    private boolean isBrightnessGesture;
    private float touchDownX;
    private float touchDownY;
    private Display display;
    private TextView volumeText;
    private TextView brightnessPercentText;
    private ImageView moreButton;
    private ImageView orientationButton;
    private ImageView backButton;
    private TextView infoText;
    private ImageButton lockButton;
    private Handler hideControlsHandler;
    private ImageButton unlockButton;
    /**
     * Set by the lock button and cleared by the unlock button; while set, taps do not bring the
     * controls back and tilt changes leave userRotated alone.
     */
    private boolean isLocked;
    private Handler controlHandler;
    private String orientationSetting;
    private int screenOrientation;
    /**
     * Set only when the orientation preference is "automatic"; it keeps the orientation button
     * hidden and lets areControlsVisible ignore that button.
     */
    private boolean autoRotateEnabled;
    /**
     * Set when the user presses the orientation button and cleared by the tilt listener once the
     * device's tilt class changes while unlocked.
     */
    private boolean userRotated;
    private int audioSessionId;
    private boolean pendingNavigation;
    private RelativeLayout rootLayout;
    private int scaleMode = 0;
    /**
     * Only two focus changes are acted on: regaining focus passes 1.0f and then true to player.a,
     * and a duckable loss passes 0.2f. Every other change, including a full loss, falls through
     * the switch untouched.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (player != null) {
                        player.a(1.0f);
                        player.a(true);
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (player != null) {
                        player.a(0.2f);
                    }
                    break;
            }
        }
    };
    /**
     * One shared handler lets showInfoText cancel a pending fade before posting a new one, so
     * repeated seeks keep the label on screen.
     */
    private Handler infoHandler = new Handler();
    private Point screenSize;
    private int screenWidthPx;
    private int screenHeightPx;
    private int savedBrightness;
    private long touchDownTime;
    private float touchUpX;
    private float touchUpY;
    /**
     * Time of the previous qualifying tap from SystemClock.elapsedRealtime, used to tell a tap
     * that follows another within two seconds.
     */
    private long lastTapTime = 0;
    private boolean isLeftSideTouch;
    private boolean isRightSideTouch;
    private long dragDeltaY;
    /**
     * Marks a start with no intent extras; resumeSavedPlayback and onResumeDismissed then take the
     * position from prefs and clear the flag after one use.
     */
    private boolean resumeFromSaved = false;
    private float startBrightness;
    private long dragDeltaX;
    private boolean isSeekGesture;
    /**
     * A private-list entry's file name has its first character dropped before being shown as a
     * title; attachPlayerListeners clears the flag after titling.
     */
    private boolean isPrivateList = false;
    private boolean isPopUpSource;
    private boolean isSearchSource;
    /**
     * Stays -1 until detectVideoSize reports a size; 1 means taller than wide and 0 means square
     * or wider, and applyOrientationSetting does nothing for -1.
     */
    private int videoOrientation = -1;
    private boolean menuOpened;
    private boolean overlayPermissionPending;
    /**
     * Follows the dialog's checkbox; when true at the time a dialog button is pressed, that choice
     * is written to prefs as the resume option for later videos.
     */
    private boolean rememberResumeChoice;
    private ImageView screenshotButton;
    private Bitmap screenshotBitmap;
    /**
     * These two flags record whether the resume dialog's resume or start button was used, so
     * onResumeDismissed does not start playback a second time. showResumeDialog clears both before
     * showing the dialog.
     */
    private boolean resumeHandled;
    private boolean startResumeHandled;
    private SensorEventListener sensorEventListener;

    /**
     * Runs once a second while player.l() returns true, publishing the position and duration to
     * the labels, the seek bar and prefs, and refreshing progressPercent for the history. When
     * player.l() turns false the chain stops and is started again from the state-3 branch of the
     * player listener.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            try{
                if (player != null) {
                    // The seek bar receives player.t() cast to int, matching the player.s() value
                    // given to setMax in the listener, so both share one scale.
                    if (seekBar != null && player.l()) {
                        long totalTime = player.s();
                        long currentTime = player.t();
                        prefs.setLastPosition(currentTime);
                        positionText.setText(formatTime(currentTime));
                        durationText.setText(formatTime(totalTime));
                        seekBar.setProgress((int) player.t());
                        prefs.setDurationText(formatTime(totalTime));
                        prefs.setPositionText(formatTime(currentTime));

                        // calculate percentage
                        progressPercent = calculateProgressPercent(currentTime, totalTime);
                    }
                    // Rescheduling through seekBar ties the next run to the view's handler;
                    // stopping here is the only way the chain ends.
                    if (player.l()) {
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(HDMXPlayerPlayer.this,"Some Error Occurs");
            }

        }

    };
    /**
     * Id of the matching history entry, or 0 when indexOfItem finds none; when
     * startPlaybackFromHistory has no path to look up, the value from its previous call remains.
     */
    private int historyId;
    private int currentIndex;
    /**
     * Last percentage from progressUpdater; saveWatchHistory stores it, and
     * startPlaybackFromHistory later reads it back as savedWatchTime.
     */
    private int progressPercent;
    private ArrayList<VideoItem> allItems;
    private String searchUrl;
    /**
     * Starts at -1 so the first index reported to the listener's b(int) counts as a change.
     */
    private int lastPlayedIndex = -1;

    private adp trackSelector;

    private AdView adView;
    private AlertDialog adDialog;
    private boolean isAdLoaded = false;
    private LinearLayout adContainer;
    private android.support.v7.app.AlertDialog errorDialog;
    private boolean isAdShownOnPause = false;

    /**
     * The call order matters: prefs must exist before restoreBrightness and readIntent, views must
     * be bound before the brightness slider and click listeners, and resetPlayerState runs last.
     * The player itself is not built here but in onStart or onResume, and the ad view is only
     * created when a network is available, leaving it null otherwise.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);

        // Keeps the display on for the whole time this window is shown, without needing a wake
        // lock.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.hdmxplayeractivity_player);
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // load ads
            if(NetworkUtils.isNetworkAvailable(this)){
                // The ad loads in the background; isAdLoaded turns true only in onAdLoaded, and
                // pause checks that flag before showing the ad dialog.
                adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
                // Set a listener to get notified on changes or when the user interact with the ad.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        isAdLoaded = false;
                        Log.e("LOAD_ERR","ER::"+adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ad loaded callback
                        Log.e("LOAD","LOADED::");
                        isAdLoaded = true;
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                });

                // Initiate a request to load an ad.
                adView.loadAd();
            }
            // Reads the system brightness setting, 0 when it is absent; syncBrightnessProgress
            // later shows it on the slider once bindViews has run.
            loadSavedBrightness(); // read saved brightness
            requestAudioFocus();
            initScreenSize();
            bindViews();
            // Creates prefs, the history store, the empty lists and both handlers;
            // restoreBrightness and readIntent below depend on prefs being set here.
            initPlayerState();
            restoreBrightness();
            hideOrientationButtonIfAuto();
            syncBrightnessProgress();
            // Must run after initPlayerState because the pop-up and no-extras branches read the
            // playlist from prefs.
            readIntent();
            bindClickListeners();
            registerTiltSensor();

            // Puts resumeIndex at -1 so the first startPlayer call goes through the history and
            // resume logic instead of restoring a snapshot.
            resetPlayerState();
        } catch(Exception e){
            e.printStackTrace();
            ToastUtils.show(HDMXPlayerPlayer.this,"Some Error Occurs");
        }
    }


    /**
     * Re-applies the window brightness the last brightness gesture stored, so the chosen level
     * survives a restart of the activity.
     */
    private void restoreBrightness() {
        if (prefs.hasBrightness()) {
            String saved = prefs.getBrightness();
            applySavedBrightness(saved);
        }
    }

    /**
     * Parses the "offset//start" string written in onTouch and sets the window brightness to
     * (start + offset) / 255, clamped so it never goes above 1 or down to 0. For "40//100.0" that
     * is 140 / 255, about 0.55. A string without exactly one "//" does nothing, and a bad number
     * is caught and reported with a toast.
     */
    private void applySavedBrightness(String saved) {
        try {
            // Pattern.quote makes split treat the two slashes literally instead of as a regular
            // expression.
            String regexp = Pattern.quote("//");
            String[] parts = saved.split(regexp);

            if (parts.length == 2) {
                float startValue = Float.valueOf(parts[1]);
                int stepOffset = Integer.valueOf(parts[0]);

                WindowManager.LayoutParams layout = getWindow().getAttributes();
               float value = (startValue + stepOffset) / 255.0F;

                // Results at or below zero become 0.01 instead of 0, keeping the window dim but
                // not fully dark.
                if (value >= 1.0F) {
                    layout.screenBrightness = 1.0F;
                } else if (value <= 0.0F) {
                    layout.screenBrightness = 0.01F;
                } else {
                    layout.screenBrightness = value;
                }
                getWindow().setAttributes(layout);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils.show(HDMXPlayerPlayer.this, "some error occurs");
        }
    }
    /**
     * Reads autoRotateEnabled as it stands when onCreate calls it, before any detectVideoSize
     * result has run applyOrientationSetting.
     */
    private void hideOrientationButtonIfAuto() {
        if (autoRotateEnabled) {
            orientationButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the video size callback. "automatic" only records the preference. "landscape"
     * locks the screen to the video's shape, portrait for a taller-than-wide video and landscape
     * otherwise. Any other value, or a videoOrientation still at -1, leaves the requested
     * orientation unchanged.
     */
    private void applyOrientationSetting() {
        orientationSetting = prefs.getOrientation();
        if (orientationSetting.equalsIgnoreCase("automatic")) {
            autoRotateEnabled = true;
        } else if (orientationSetting.equalsIgnoreCase("landscape")) {
            if (videoOrientation == 1) {
                setPortraitOrientation();
            } else if (videoOrientation == 0) {
                setLandscapeOrientation();

            }
        }

    }
    /**
     * On Android 6.0 and later without the overlay permission, opens the system settings screen
     * for this package and marks the request pending; otherwise the floating player starts at
     * once. Any failure is caught and shown as a toast.
     */
    private void requestOverlayPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                String pName = getPackageName();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + pName)
                );
                // Request code 2084 ties this launch to the check in onActivityResult;
                // overlayPermissionPending lets onResume check the permission again when the user
                // comes back.
                startActivityForResult(intent, 2084);
                overlayPermissionPending = true;
            } else {
                openFloatingPlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(this, getString(R.string.some_error));
        }
    }

    /**
     * Only request code 2084 is handled here, starting the floating player on RESULT_OK; every
     * other request goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2084) {
            if (resultCode == Activity.RESULT_OK) {
                openFloatingPlayer();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Decides where the newly selected item starts. The history entry is found by exact path, the
     * search URL or the playlist item's path, and its progress percentage is read. A value
     * strictly between 0 and 100 applies the saved resume option: "start", "resume", or "Ask" for
     * the dialog. Anything else plays from the beginning. The root layout stays invisible until
     * one of these paths makes it visible again.
     */
    private void startPlaybackFromHistory() {
        try{
            rootLayout.setVisibility(View.INVISIBLE);
            String title = null;
            allItems = historyStore.getAllVideos();
            if(isSearchSource){
                historyId = indexOfItem(allItems, searchUrl);
                title = searchUrl;
            } else {
                if (playlist != null && !playlist.isEmpty()) {

                    title = playlist.get(playlistIndex).getPath();
                    historyId = indexOfItem(allItems, title);
                }
            }
            // historyId 0 is what indexOfItem returns when no entry matches, so it counts as no
            // history and savedWatchTime becomes 0.
            if(historyId!=0) {
                savedWatchTime = historyStore.getVideo(historyId).getProgress();
            } else {
                savedWatchTime = 0;
            }
            // For example a progress of 45 with the option "Ask" opens the dialog, while 0 or 100
            // skips to the plain start below.
            if (savedWatchTime > 0 && savedWatchTime < 100) {
                if (prefs.getResumeOption().equalsIgnoreCase("start")) {
                    if (player != null) {
                        player.a(playlistIndex, -9223372036854775807L);
                        player.a(true);
                        rootLayout.setVisibility(View.VISIBLE);
                    }
                } else if (prefs.getResumeOption().equalsIgnoreCase("resume")) {
                    resumeSavedPlayback();
                } else if(prefs.getResumeOption().equalsIgnoreCase("Ask")){
                    showResumeDialog(title);
                }
            } else {
                // Unlike the "start" branch this path does not check player for null, so a failure
                // here is caught by the outer handler.
                player.a(playlistIndex, -9223372036854775807L);
                player.a(true);
                rootLayout.setVisibility(View.VISIBLE);
            }
        } catch(Exception e){
            e.printStackTrace();
            ToastUtils.show(this, getString(R.string.some_error));
        }
    }

    private void setLandscapeOrientation() {
        Log.d(logTag, "getOrientationFromShared: "+ videoOrientation);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    private void setPortraitOrientation() {
        Log.d(logTag, "getOrientationFromShared: por"+ videoOrientation);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    /**
     * Picks the resume position in priority order: the prefs position for a start with no extras,
     * the history position after prev or next, the history position for pop-up and search starts,
     * and otherwise the position stored on the playlist item. resumeFromSaved, pendingNavigation
     * and isPopUpSource are each cleared after one use, but isSearchSource is left set.
     */
    private void resumeSavedPlayback() {
        try {
            // Set first so that when the dialog closes afterwards, onResumeDismissed sees the
            // choice was already handled and does not seek again.
            resumeHandled = true;
            if (resumeFromSaved) {
                resumeFromSaved = false;
                seekAndPlay(playlistIndex, prefs.getLastPosition());
            }
            else if(pendingNavigation) {
                pendingNavigation = false;
                seekAndPlay(playlistIndex, getResumePosition());
            }
            else {
                if (isPopUpSource) {
                    isPopUpSource = false;
                    seekAndPlay(playlistIndex, getResumePosition());
                } else if (isSearchSource) {
                    seekAndPlay(playlistIndex, getResumePosition());
                } else {
                    if (playlist != null && !playlist.isEmpty()) {
                        seekAndPlay(playlistIndex, playlist.get(playlistIndex).getPosition());
                    }
                }

            }
        } catch(Exception e){
            e.printStackTrace();
            ToastUtils.show(this, getString(R.string.some_error));
        }
    }

    /**
     * Linear scan comparing paths with equals; returns the id of the first match and 0 when
     * nothing matches, so an entry whose id is 0 cannot be told apart from no match.
     */
    int indexOfItem(ArrayList<VideoItem> array, String url) {
        for (VideoItem item : array) {
            if (item.getPath().equals(url)) {
                return item.getId();
            }
        }
        return 0;
    }

    /**
     * Shows the resume dialog titled with the file name cut at its first dot. A private entry such
     * as "/sdcard/.clip.mp4" becomes "clip.mp4" and then "clip". A name with no dot makes
     * substring throw, which is caught, so the dialog is not shown and only a toast appears.
     */
    private void showResumeDialog(String title) {
        Bundle bundle = new Bundle();
        try {
            String fName;
            // Check and display video title
            if(isPrivateList){
                fName = new File(title).getName().substring(1);
            } else {
                fName  = new File(title).getName();
            }
            bundle.putString("video_title", fName.substring(0, fName.indexOf(".")));

            FragmentManager fm = getSupportFragmentManager();
            ResumeDialog dialog = new ResumeDialog();
            dialog.setArguments(bundle);
            // Both handled flags are cleared before showing, so onResumeDismissed starts playback
            // itself unless a dialog button runs first.
            resumeHandled = false;
            startResumeHandled = false;
            dialog.show(fm, "dialog_resume");
        }catch(Exception e){
            e.printStackTrace();
            ToastUtils.show(this, "Some error occurs");
        }
    }

    /**
     * Requests lasting focus on the music stream with focusListener; the returned result is not
     * checked, and onDestroy abandons the focus with the same listener.
     */
    @SuppressLint("WrongConstant")
    private void requestAudioFocus() {
        try {
            AudioManager audioManger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManger.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers an accelerometer listener at game rate that sorts the device's y-axis reading into
     * two tilt classes. While unlocked, a change of class clears userRotated. The listener is kept
     * in a field so onDestroy can unregister it.
     */
    private void registerTiltSensor() {
        try {
            SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                sensorEventListener = new SensorEventListener() {
                    // -1 means no reading yet, so the first event counts as a change of class.
                    int lastTilt = -1;

                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        // Absolute y readings of 6.5 or more, as when gravity of about 9.8 runs
                        // mostly along the y axis with the device held upright, give class 0;
                        // anything flatter, such as lying flat or sideways, gives class 1.
                        if (event.values[1] >= 6.5 || event.values[1] <= -6.5) {
                            if (lastTilt != 0 && !isLocked && userRotated) {
                                userRotated = false;
                            }
                            lastTilt = 0;
                        } else {
                            if (lastTilt != 1 && !isLocked && userRotated) {
                                userRotated = false;
                            }
                            lastTilt = 1;
                        }
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    }
                };
                sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(this, getString(R.string.some_error));
        }
    }

    /**
     * Puts the raw system brightness value on the slider, while the brightness gesture later
     * writes a 1 to 100 percentage to the same slider.
     */
    private void syncBrightnessProgress() {
        brightnessSlider.setProgress(savedBrightness);
    }

    /**
     * Stores the display size in pixels and then loads the display metrics used by the gestures;
     * runs once from onCreate, so both reflect the orientation at creation time.
     */
    private void initScreenSize() {
        display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);
        screenWidthPx = screenSize.x;
        screenHeightPx = screenSize.y;
        loadDisplayMetrics();

    }

    private void loadDisplayMetrics() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    private void loadSavedBrightness() {
        savedBrightness = readSystemBrightness();
    }

    /**
     * Hides the control bars, orientation button and screenshot button 4000 ms after the call.
     * Each call posts another runnable, and only cancelHideControls, used on a second tap within
     * two seconds, removes the pending ones.
     */
    private void scheduleHideControls() {
        hideControlsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                controlsLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                orientationButton.setVisibility(View.GONE);

                screenshotButton.setVisibility(View.GONE);
            }
        }, 4000);
    }

    /**
     * Reads the current configuration each time so the orientation button toggles from the real
     * current orientation, not a stored one.
     */
    private void readOrientation() {
        screenOrientation = getResources().getConfiguration().orientation;
    }

    /**
     * Needs bindViews to have run first, since each listener is set on a view field that is null
     * before then.
     */
    private void bindClickListeners() {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               play();
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPrevious();
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pause();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playNext();
            }
        });

        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks count scaleMode up from 1; applyScaleMode maps each count to a resize
                // mode and resets the counter after the fourth choice.
                scaleMode++;
                applyScaleMode(scaleMode);
            }
        });

        orientationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // userRotated is set before the change so the tilt listener can clear it once the
                // device is physically turned. An undefined orientation leaves the request as it
                // is.
                readOrientation();
                userRotated = true;
                switch (screenOrientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, so the setProgress calls from progressUpdater do not feed
                // back into the player.
                if (fromUser && player != null) {
                    player.a((long) progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Every touch on the player view goes to onTouch, which returns true and so consumes it.
        playerView.setOnTouchListener(this);

        // Locking hides the top bar, controls, screenshot and orientation buttons and shows only
        // the unlock button; isLocked then stops taps in onTouch from showing the controls.
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unlockButton.setVisibility(View.VISIBLE);
                isLocked = true;
                topLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);
                lockButton.setImageResource(R.drawable.ic_lock);

                screenshotButton.setVisibility(View.GONE);
                orientationButton.setVisibility(View.GONE);
            }
        });

        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unlockButton.setVisibility(View.GONE);
                isLocked = false;
                topLayout.setVisibility(View.VISIBLE);
                controlsLayout.setVisibility(View.VISIBLE);

                screenshotButton.setVisibility(View.VISIBLE);
                orientationButton.setVisibility(View.VISIBLE);
            }
        });

        // The popup is themed through a ContextThemeWrapper, and its clicks come back to
        // onMenuItemClick on this activity.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuOpened = true;
                PopupMenu popup = new PopupMenu(new ContextThemeWrapper(HDMXPlayerPlayer.this, R.style.PopupMenu), view);
                popup.setOnMenuItemClickListener(HDMXPlayerPlayer.this);

                popup.getMenuInflater().inflate(R.menu.hdmxplayermenu, popup.getMenu());
                popup.show();
            }
        });

        // Goes through onBackPressed so the watch history is saved the same way as with the system
        // back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    // Modes are PlayerView resize modes: 0 fit, 1 fixed width, 2 fixed height, 3 fill, 4 zoom
    @SuppressLint("WrongConstant")
    private void applyScaleMode(int mode) {

        // Counts 1 to 4 select resize modes 3, 2, 4 and 1 with the labels fill, crop, stretch and
        // fit. The default branch handles 0 or any other value, resetting to mode 0 with the fit
        // label.
        switch (mode) {
            case 1:
                playerView.setResizeMode(3);
                scaleText.setVisibility(View.VISIBLE);
                scaleText.setText(R.string.scale_fill);
                hideScaleTextLater();
                break;
            case 2:
                playerView.setResizeMode(2);
                scaleText.setVisibility(View.VISIBLE);
                scaleText.setText(R.string.scale_crop);
                hideScaleTextLater();
                break;
            case 3:
                playerView.setResizeMode(4);
                // Only the stretch choice also passes 1 to player.c.
                player.c(1);
                scaleText.setVisibility(View.VISIBLE);
                scaleText.setText(R.string.scale_stretch);
                hideScaleTextLater();
                break;

            // Resetting scaleMode here means the next click increments it to 1 and the cycle
            // starts again at fill.
            case 4:
                playerView.setResizeMode(1);
                scaleText.setVisibility(View.VISIBLE);
                scaleText.setText(R.string.scale_FIT);
                hideScaleTextLater();
                scaleMode = 0;

                break;

            default:
                try{
                    playerView.setResizeMode(0);
                    scaleText.setVisibility(View.VISIBLE);
                    scaleText.setText(R.string.scale_FIT);
                    hideScaleTextLater();
                    scaleMode = 0;
                } catch(Exception e){
                    e.printStackTrace();
                    ToastUtils.show(HDMXPlayerPlayer.this,"Some Error Occurs");
                }
                break;
        }
    }

    /**
     * Each call posts on a new Handler after 1000 ms; with rapid clicks the earliest pending
     * runnable hides whichever label is showing at that time.
     */
    private void hideScaleTextLater() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scaleText.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Swaps to the pause button and passes true to player.a when player.l() returns false.
     */
    private void play() {
        pauseButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);

        if (player != null && !player.l()) {
            player.a(true);
        }
    }

    /**
     * Also shows the pause ad, but only once the ad has loaded and is still valid.
     */
    private void pause() {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);

        if (player != null && player.l()) {
            player.a(false);
            if (controlHandler != null) {
                controlHandler.removeCallbacksAndMessages(null);
            }
        }

        // show ad on screen
        if (adView != null && !adView.isAdInvalidated() && isAdLoaded) {
            showAdPopup();
            isAdShownOnPause = true;
        }

    }


    /**
     * Saves the history for the current item before moving, because saveWatchHistory reads
     * player.t() and currentIndex, which still describe that item. pendingNavigation then makes
     * resumeSavedPlayback use the history position of the newly selected item.
     */
    private void playPrevious() {
        if (player != null && playlistIndex > 0) {
            saveWatchHistory();
            pendingNavigation = true;
            // Passes the new index with the start constant and false to player.a before
            // playlistIndex changes; startPlaybackFromHistory then decides where the item really
            // starts.
            player.a(playlistIndex - 1, -9223372036854775807L);
            player.a(false);

            playlistIndex--;
            startPlaybackFromHistory();
        }
    }

    /**
     * Same sequence as playPrevious, bounded by the last playlist index, so the call is ignored on
     * the final item or with an empty or null list.
     */
    private void playNext() {
        if (playlist != null && player != null && playlistIndex < playlist.size() - 1) {
            saveWatchHistory();
            pendingNavigation = true;
            player.a(playlistIndex + 1, -9223372036854775807L);
            player.a(false);

            playlistIndex++;
            startPlaybackFromHistory();
        }
    }

    /**
     * Gives prefs, the history store and both handlers their only instances; playlist starts empty
     * here, so it stays non-null when readIntent matches no source.
     */
    private void initPlayerState() {
        prefs = new PlayerPreferences(this);
        playlist = new ArrayList<>();
        historyStore = new VideoHistoryStore(this);
        historyItems = new ArrayList<>();
        window = getWindow();
        controlHandler = new Handler();
        hideControlsHandler = new Handler();

    }

    /**
     * prepare() runs synchronously on the calling thread. Any failure is swallowed, leaving
     * videoOrientation at -1 so applyOrientationSetting never runs. A video taller than wide gives
     * 1; square or wider gives 0. The media player is released once it has told the size, or failed.
     */
    public void detectVideoSize(String videoPath) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    mp.release();
                    if (width < height) {
                        // Portrait video
                        videoOrientation = 1;
                    } else {
                        videoOrientation = 0;

                    }

                    applyOrientationSetting();
                }
            });
        } catch (Exception e) {
            mediaPlayer.release();
        }

    }

    /**
     * Builds the player for one of two sources. A search or shared URL becomes a one-item playlist
     * that is also saved to prefs, so the pop-up source can reload it. Otherwise the playlist is
     * filtered, one media source is built per item, and either a saved snapshot is restored or the
     * history decides the start. Runs from onStart on newer versions and from onResume on older
     * ones or when no player exists. Failures are caught and shown as a toast.
     */
    private void startPlayer() {
        try{
            // Both paths call createPlayerFactories before buildMediaSource, because the data
            // source factory and track selector are created there.
            if(isSearchSource){
                createPlayerFactories();
                if(searchUrl!=null){
                    detectVideoSize(searchUrl);
                    abd mediaSource =  buildMediaSource(Uri.parse(searchUrl));
                    player = ti.a(this,trackSelector);
                    playerView.setPlayer(player);
                    VideoItem videoModel = new VideoItem();
                    videoModel.setPath(searchUrl);
                    videoModel.setUrl(searchUrl);
                    // The search item replaces whatever list was loaded, so later code that
                    // indexes playlist with player.r() finds this single entry.
                    playlist.clear();
                    playlist.add(videoModel);
                    prefs.setVideoList(playlist);
                    player.a(mediaSource,true,false);



                    startPlaybackFromHistory();
                    attachPlayerListeners();
                }
            } else {
                if (playlist != null && !playlist.isEmpty()) {
                    // Filtering happens before the sources are built, so the source array and
                    // playlistIndex match the list that remains.
                    removeInvalidItems();
                    createPlayerFactories();
                    abd[] mediaSources = new abd[playlist.size()];

                    prefs.setVideoList(playlist);
                    detectVideoSize(playlist.get(playlistIndex).getUrl());
                    for (int i = 0; i < playlist.size(); i++) {
                        mediaSources[i] = buildMediaSource(Uri.parse(playlist.get(i).getUrl()));
                    }

                    // A single source is used as it is; several are passed to aaw in playlist
                    // order.
                    abd mediaSource = (mediaSources.length == 1 ? mediaSources[0] : new aaw(mediaSources));
                    player = ti.a(this, trackSelector);
                    playerView.setPlayer(player);

                    // resumeIndex is not -1 only after releasePlayer has saved a snapshot, for
                    // example on return from the background; that path skips the resume dialog
                    // entirely.
                    boolean isRequestedPositionValid = resumeIndex != -1;
                    if (isRequestedPositionValid) {
                        player.a(resumeIndex, savedPosition);
                        player.a(mediaSource, false, false);
                        player.a(playWhenReady);
                        attachPlayerListeners();
                    } else {
                        player.a(mediaSource, false, false);
                        startPlaybackFromHistory();
                        attachPlayerListeners();
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
            ToastUtils.show(HDMXPlayerPlayer.this,"Some Error Occurs");
        }
    }

    /**
     * Entries of type 2 or 3 are removed only when the list has more than one item. A single-item
     * list is kept as it is. Each removal before the chosen entry moves playlistIndex back with it.
     */
    private void removeInvalidItems() {
        try {
            if (playlist != null && playlist.size() > 1) {
                // Walking backwards means a removal never shifts an index still to be visited. For
                // example, with four items and playlistIndex 2, removing item 0 moves
                // playlistIndex to 1.
                for (int i = playlist.size() - 1; i >= 0; i--) {
                    if (playlist.get(i).getType() == 2) {
                        playlist.remove(i);
                        if (i < playlistIndex) playlistIndex--;
                    } else if (playlist.get(i).getType() == 3) {
                        playlist.remove(i);
                        if (i < playlistIndex) playlistIndex--;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Some error occurs remove", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Snapshots the play flag, player.r() and a position just before release. The position is
     * player.t() floored at 0 when player.e() is true, otherwise the same constant used for a
     * start.
     */
    private void savePlayerState() {
        playWhenReady = player.l();
        resumeIndex = player.r();
        savedPosition = player.e() ? Math.max(0L, player.t()) : -9223372036854775807L;
    }

    /**
     * Clears the snapshot so the next startPlayer takes the history path; called at creation and
     * after a playback error.
     */
    private void resetPlayerState() {
        playWhenReady = true;
        resumeIndex = -1;
        savedPosition = -9223372036854775807L;
    }


    /**
     * Builds a fresh track selector and data source factory on every startPlayer call, so each
     * rebuilt player gets its own instances.
     */
    private void createPlayerFactories() {
        trackSelector = new adk(new adi.a());
        dataSourceFactory = new aeq(this, agd.a(this, "SongShakes"), new aeo());
    }

    /**
     * Wraps one URI in a media source using dataSourceFactory and a wc instance; it depends on
     * createPlayerFactories having run first.
     */
    private abd buildMediaSource(Uri uri) {
        return new aba.a(dataSourceFactory).a(new wc()).a(uri);
    }

    /**
     * Sets the title and then attaches the state and analytics listeners. The title is cut at the
     * first dot, so a file name without a dot throws before the listeners are attached; the error
     * is caught and a toast is shown instead.
     */
    private void attachPlayerListeners() {
        try{
            if (player != null) {
                if(isSearchSource){
                    // For search sources the title comes from the URL's last path segment.
                    String fName = new File(searchUrl).getName();
                    titleText.setText(fName.substring(0, fName.indexOf(".")));

                } else {
                    if(isPrivateList){
                        // Cleared only after titling; in startPlayer the history check and any
                        // resume dialog run before this call, so the dialog still sees the
                        // private-list flag.
                        isPrivateList = false;
                        String fName = new File(playlist.get(playlistIndex).getPath()).getName().substring(1);
                        titleText.setText(fName.substring(0, fName.indexOf(".")));
                    } else {
                        String fName = new File(playlist.get(playlistIndex).getPath()).getName();
                        titleText.setText(fName.substring(0, fName.indexOf(".")));
                    }
                }
                // The state listener keeps prefs and currentIndex in step with the player and
                // handles errors and the end of playback; all other callbacks are empty.
                player.a(new tx.a() {

                    // On a player error the snapshot is cleared, so a later startPlayer does not
                    // try to restore the failing position, and a blocking dialog is shown.
                    @Override
                    public void a(tg error) {
                        resetPlayerState();
                        showPlaybackError();
                    }

                    @Override
                    public void a(boolean isLoading) {
                    }

                    // Titles the video now playing, without a private file's leading '.', and
                    // finishes when playback moves on to another video and auto-next is off
                    @Override
                    public void b(int i) {
                        int pIndex = player.r();
                        titleText.setText(new File(playlist.get(pIndex).getPath()).getName().replaceFirst("^\\.", "").split("\\.")[0]);
                        if (i == 0 && pIndex != lastPlayedIndex) {
                            if (!prefs.isAutoNextEnabled()) {
                                finish();
                            }
                            lastPlayedIndex = pIndex;
                        }
                    }

                    @Override
                    public void b(boolean shuffleModeEnabled) {
                    }

                    @Override
                    public void a_(int i) {

                    }

                    @Override
                    public void a(tv tv) {
                    }

                    @Override
                    public void a() {
                    }

                    @Override
                    public void a(abm trackGroups, ado trackSelections) {
                    }

                    @Override
                    public void a(uf timeline, Object manifest, int reason) {

                    }


                    // Each state change writes the index and path to prefs, which a later start
                    // with no extras reads back, and updates currentIndex for saveWatchHistory.
                    @Override
                    public void a(boolean playWhenReady, int playbackState) {
                        // currentIndex follows the player rather than playlistIndex, so history is
                        // saved for the item the player reports even when playback moved on by
                        // itself.
                        currentIndex = player.r();
                        prefs.setVideoIndex(currentIndex);
                        if(isSearchSource){
                            prefs.setVideoPath(searchUrl);
                        } else {
                            if (playlist != null && !playlist.isEmpty()) {
                                prefs.setVideoPath(playlist.get(currentIndex).getPath());
                            }
                        }


                        // State 3 hides the loading bar, sets the seek bar's maximum from
                        // player.s() and starts progressUpdater; state 4 finishes the activity.
                        switch (playbackState) {
                            case 3:
                                loadingBar.setVisibility(View.GONE);
                                // The duration from player.s() is cast to int here, so the seek
                                // bar's range matches the int values progressUpdater writes.
                                seekBar.setMax((int) player.s());
                                seekBar.postDelayed(progressUpdater, 1000);
                                break;
                            case 4:
                                finish();
                                loadingBar.setVisibility(View.GONE);
                                break;
                        }
                    }

                });

                // Of the analytics callbacks only d(eventTime, int) does anything: it keeps the
                // audio session id that openEqualizerFragment passes on.
                player.a(new uh() {

                    @Override
                    public void d(uh.a eventTime, int audioSessionId) {
                        HDMXPlayerPlayer.this.audioSessionId = audioSessionId;
                    }

                    @Override
                    public void a(uh.a eventTime) {
                    }

                    @Override
                    public void a(uh.a eventTime, int state) {
                    }

                    @Override
                    public void a(uh.a eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                    }

                    @Override
                    public void a(uh.a eventTime, int trackType, long value) {
                    }

                    @Override
                    public void a(uh.a eventTime, int value, long first, long second) {
                    }

                    @Override
                    public void a(uh.a eventTime, int trackType, String decoderName, long initializationDurationMs) {
                    }

                    @Override
                    public void a(uh.a eventTime, int trackType, tm format) {
                    }

                    @Override
                    public void a(uh.a eventTime, int trackType, vh decoderCounters) {
                    }

                    @Override
                    public void a(uh.a eventTime, abe.b loadEventInfo, abe.c mediaLoadData) {
                    }

                    @Override
                    public void a(uh.a eventTime, abe.b loadEventInfo, abe.c mediaLoadData, IOException error, boolean wasCanceled) {
                    }

                    @Override
                    public void a(uh.a eventTime, abe.c mediaLoadData) {
                    }

                    @Override
                    public void a(uh.a eventTime, abm trackGroups, ado trackSelections) {
                    }

                    @Override
                    public void a(uh.a eventTime, Surface surface) {
                    }

                    @Override
                    public void a(uh.a eventTime, Exception error) {
                    }

                    @Override
                    public void a(uh.a eventTime, tg error) {
                    }

                    @Override
                    public void a(uh.a eventTime, tv playbackParameters) {
                    }

                    @Override
                    public void a(uh.a eventTime, zq metadata) {
                    }

                    @Override
                    public void a(uh.a eventTime, boolean value) {
                    }

                    @Override
                    public void a(uh.a eventTime, boolean playWhenReady, int playbackState) {
                    }

                    @Override
                    public void b(uh.a eventTime) {
                    }

                    @Override
                    public void b(uh.a eventTime, int value) {
                    }

                    @Override
                    public void b(uh.a eventTime, int value, long first, long second) {
                    }

                    @Override
                    public void b(uh.a eventTime, int trackType, vh decoderCounters) {
                    }

                    @Override
                    public void b(uh.a eventTime, abe.b loadEventInfo, abe.c mediaLoadData) {
                    }

                    @Override
                    public void b(uh.a eventTime, boolean value) {
                    }

                    @Override
                    public void c(uh.a eventTime) {
                    }

                    @Override
                    public void c(uh.a eventTime, int value) {
                    }

                    @Override
                    public void c(uh.a eventTime, abe.b loadEventInfo, abe.c mediaLoadData) {
                    }

                    @Override
                    public void d(uh.a eventTime) {
                    }

                    @Override
                    public void e(uh.a eventTime) {
                    }

                    @Override
                    public void g(uh.a eventTime) {
                    }

                    @Override
                    public void h(uh.a eventTime) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(this, getString(R.string.some_error));
        }
    }

    /**
     * The dialog cannot be cancelled, so OK, which finishes the activity, is the only way out of
     * it; the dialog is kept in errorDialog so the button can dismiss it.
     */
    private void showPlaybackError() {
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);
        alert.setMessage("Can't play this video");
        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                errorDialog.dismiss();
            }
        });
        errorDialog = alert.create();
        errorDialog.setCancelable(false);
        errorDialog.show();
    }

    /**
     * Destroys the ad view, unregisters the tilt listener and abandons audio focus before
     * releasing the player; by this point releasePlayer has usually already run in onPause or
     * onStop, so it does nothing.
     */
    @Override
    public void onDestroy() {
        if(adView!=null) {
            adView.destroy();
        }
        if (sensorEventListener != null) {
            ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(sensorEventListener);
        }
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(focusListener);
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Formats milliseconds as hours, minutes and zero-padded seconds, with the hours part only
     * when non-zero and minutes never padded. For example 3,725,000 ms gives "1:2:05" and 65,000
     * ms gives "1:05".
     */
    public String formatTime(long milliSeconds) {
        int hours = (int) (milliSeconds / (1000 * 60 * 60));
        int minutesValue = (int) ((milliSeconds % (1000 * 60 * 60)) / (1000 * 60));
        int secondsValue = (int) (((milliSeconds % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        String hoursString = hours > 0 ? hours + ":" : "";
        String minutesString = minutesValue + ":";
        String secondsString = secondsValue < 10 ? "0" + secondsValue : "" + secondsValue;
        return hoursString + minutesString + secondsString;
    }

    /**
     * Works in whole seconds and truncates the result. For example 30,500 ms of 120,000 ms becomes
     * 30 / 120, giving 25.
     */
    public int calculateProgressPercent(long progress, long total) {
        Double percentage = 0.0;
        // Durations under one second give totalsec 0, and the double division then yields NaN
        // (returned as 0) when progress is also 0, or Infinity (returned as Integer.MAX_VALUE)
        // when it is not.
        long progsec = TimeUnit.MILLISECONDS.toSeconds(progress);
        long totalsec = TimeUnit.MILLISECONDS.toSeconds(total);
        percentage = ((double) progsec / totalsec) * 100;
        return percentage.intValue();

    }

    /**
     * Binds every view field and the audio manager that the gestures use; the screenshot click is
     * wired here rather than in bindClickListeners.
     */
    @SuppressLint("WrongConstant")
    private void bindViews() {
        playerView = findViewById(R.id.exo_player_view);
        nextButton = findViewById(R.id.imb_next);
        pauseButton = findViewById(R.id.imb_pause);
        playButton = findViewById(R.id.imb_play);
        prevButton = findViewById(R.id.imb_prev);
        fullscreenButton = findViewById(R.id.imb_full);
        durationText = findViewById(R.id.tv_exo_duration);
        positionText = findViewById(R.id.tv_exo_position);
        seekBar = findViewById(R.id.exo_progress_seek);
        orientationButton = findViewById(R.id.imb_orientation);
        controlsLayout = findViewById(R.id.lv_player_control);
        brightnessContainer = findViewById(R.id.brightness_slider_container);
        brightnessSlider = findViewById(R.id.brightness_slider);
        brightnessCenterLayout = findViewById(R.id.brightness_center_text);
        brightnessPercentText = findViewById(R.id.brigtness_perc_center_text);
        lockButton = findViewById(R.id.btn_lock);
        unlockButton = findViewById(R.id.btn_unlock);
        topLayout = findViewById(R.id.lv_top);
        titleText = findViewById(R.id.tv_title);
        volumeContainer = findViewById(R.id.lv_volume_container);
        volumeBar = findViewById(R.id.pb_volume);
        volumeIcon = findViewById(R.id.img_volumeCenter);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumeCenterLayout = findViewById(R.id.lv_containerCenter_volume);
        volumeText = findViewById(R.id.tv_vol_centerText);
        moreButton = findViewById(R.id.img_more_player);
        backButton = findViewById(R.id.img_player_back);
        loadingBar = findViewById(R.id.pr_player);
        scaleText = findViewById(R.id.tv_player_screenScale);
        rootLayout = findViewById(R.id.rl_player_root);

        screenshotButton = findViewById(R.id.imb_screenshot);
        // The click turns player.t() into microseconds and passes it on; captureScreenshot reads
        // player.t() again for the frame it grabs.
        screenshotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                long timeUs = TimeUnit.MILLISECONDS.toMicros(player.t());
                Log.e("gettime","1   "+timeUs);
                captureScreenshot(timeUs);
            }
        });


    }

    /**
     * Chooses the source. An ACTION_VIEW intent with a video MIME type is resolved to a file path
     * and treated like a search. Otherwise the "FROM" extra selects a list, private list, pop-up
     * or search start, and an intent with no extras restores the list, index and position saved in
     * prefs. Any failure is caught and shown as a toast.
     */
    private void readIntent() {
        try{
            //when open video from share with this app
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            String videoPath;
            Uri data = intent.getData();
            // An ACTION_VIEW intent with no MIME type skips this branch and goes through the
            // extras branch below.
            if (Intent.ACTION_VIEW.equals(action) && type != null) {
                if (Intent.ACTION_VIEW.equals(action) && type.startsWith("video/")) {
                    videoPath = FileUtils.getPath(this, data);
                    if (videoPath != null) {
                        isSearchSource = true;
                        searchUrl = videoPath;
                    }
                }
            } else {
                // Each "FROM" value reads its own extra keys; the list and private-list keys hold
                // a parcelable list and a start index, and currentIndex is set to match.
                if (getIntent().getExtras() != null) {
                    String from = getIntent().getStringExtra("FROM");
                    if(from!=null && from.equalsIgnoreCase("videoList")) {
                        isPrivateList=false;
                        playlistIndex = getIntent().getIntExtra("video_position",0);

                        playlist = getIntent().getParcelableArrayListExtra("video_list");
                        currentIndex = playlistIndex;
                    }  else if(from!=null && from.equalsIgnoreCase("popUp")){
                        isPopUpSource = true;
                        isPrivateList = false;
                        playlist = prefs.getVideoList();
                        playlistIndex = getIntent().getIntExtra("video_position_service",0);
                    }
                    else if(from!=null && from.equalsIgnoreCase("main_search")){
                        isSearchSource = true;
                        isPrivateList=false;
                        searchUrl = getIntent().getStringExtra("video_url_search");
                    }
                    else if(from!=null && from.equalsIgnoreCase("private_list")){
                        isPrivateList = true;
                        playlistIndex = getIntent().getIntExtra("video_position_private",0);
                        playlist = getIntent().getParcelableArrayListExtra("video_list_private");
                        currentIndex = playlistIndex;
                    }
                    else {
                        // An unknown "FROM" value leaves playlist as the empty list from
                        // initPlayerState, so startPlayer builds nothing.
                        ToastUtils.show(HDMXPlayerPlayer.this,getString(R.string.some_error));
                    }
                } else {
                    // With no extras the saved index, list and position are restored, and
                    // resumeFromSaved makes resumeSavedPlayback and onResumeDismissed use that
                    // position.
                    resumeFromSaved = true;
                    playlistIndex = prefs.getVideoIndex();
                    playlist = prefs.getVideoList();
                    resumePosition = prefs.getLastPosition();
                }
            }
        } catch(Exception e){
            e.printStackTrace();
            ToastUtils.show(HDMXPlayerPlayer.this,"Some Error Occurs");
        }
    }

    /**
     * Falls back to 0 when the setting is missing, instead of throwing.
     */
    private int readSystemBrightness() {
        return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /**
     * Handles every touch on the player view and always returns true. Down records where and when
     * the touch began and which half it is on. Up hides the gesture overlays and treats a short,
     * mostly vertical touch as a tap that toggles the controls. Move picks one gesture early in
     * the drag and applies it until the next down.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        try{
            final float x = event.getX();
            final float y = event.getY();
            switch (event.getAction()) {
                // All three gesture flags are cleared here, so each new touch chooses its gesture
                // afresh.
                case MotionEvent.ACTION_DOWN: {
                    touchDownTime = Calendar.getInstance().getTimeInMillis();
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    gestureStartX = x;
                    gestureStartY = y;
                    isVolumeGesture = false;
                    isBrightnessGesture =false;
                    isSeekGesture = false;
                    float halfScreen = 0;
                    // The touched view's current width, whatever the rotation.
                    int width = v.getWidth();
                    halfScreen = width /2;

                    // The split uses the view's current width, so the halves follow rotation; the
                    // left half controls brightness and the right half volume.
                    if (event.getX() >= halfScreen) {
                        isLeftSideTouch = false;
                        isRightSideTouch = true;
                    } else {

                        isLeftSideTouch = true;
                        isRightSideTouch = false;
                    }

                    break;
                }

                // The overlays are hidden on every release, including the end of a drag.
                case MotionEvent.ACTION_UP: {
                    touchUpX = event.getX();
                    touchUpY = event.getY();
                    float dX = (touchDownX - touchUpX);
                    float dY = (touchDownY - touchUpY);

                    // Measured with Calendar wall-clock time, while the gap between taps below
                    // uses elapsedRealtime.
                    long touchTime = Calendar.getInstance().getTimeInMillis() - touchDownTime;
                    brightnessContainer.setVisibility(View.GONE);
                    brightnessCenterLayout.setVisibility(View.GONE);
                    volumeCenterLayout.setVisibility(View.GONE);
                    volumeContainer.setVisibility(View.GONE);

                    // A tap must last under 150 ms and move no more horizontally than vertically;
                    // a touch with no movement passes, since 0 <= 0.
                    if (Math.abs(dX) <= Math.abs(dY) && touchTime < 150) {

                        // A tap within 2000 ms of the last one first cancels any pending auto-hide
                        // and then toggles, while a lone tap toggles without cancelling; in both
                        // cases showing the controls schedules a new hide.
                        if ((SystemClock.elapsedRealtime()-lastTapTime)<2000) {
                            cancelHideControls();
                            if (areControlsVisible()) {
                                controlsLayout.setVisibility(View.GONE);
                                topLayout.setVisibility(View.GONE);
                                orientationButton.setVisibility(View.GONE);
                                screenshotButton.setVisibility(View.GONE);
                            } else {

                                // Show controls
                                if (!isLocked) {
                                    controlsLayout.setVisibility(View.VISIBLE);
                                    topLayout.setVisibility(View.VISIBLE);

                                    screenshotButton.setVisibility(View.VISIBLE);
                                    if (!autoRotateEnabled) {
                                        orientationButton.setVisibility(View.VISIBLE);
                                    }


                                    scheduleHideControls();
                                }

                            }
                        } else {
                            // Single tap
                            if (areControlsVisible()) {
                                controlsLayout.setVisibility(View.GONE);
                                topLayout.setVisibility(View.GONE);
                                orientationButton.setVisibility(View.GONE);
                                screenshotButton.setVisibility(View.GONE);
                            } else if (!isLocked) {
                                // Show controls
                                controlsLayout.setVisibility(View.VISIBLE);
                                topLayout.setVisibility(View.VISIBLE);

                                screenshotButton.setVisibility(View.VISIBLE);
                                if (!autoRotateEnabled) {
                                    orientationButton.setVisibility(View.VISIBLE);
                                }

                                scheduleHideControls();
                            }
                        }
                        lastTapTime = SystemClock.elapsedRealtime();
                    }
                    break;
                }
                // dragDeltaX and dragDeltaY are rounded up with ceil, while the gesture amounts
                // below use the raw float distances.
                case MotionEvent.ACTION_MOVE: {
                    dragDeltaX = (long) Math.ceil(event.getX() - touchDownX);
                    dragDeltaY = (long) Math.ceil(event.getY() - touchDownY);
                    float deltaY = y - gestureStartY;
                    float deltaX = Math.abs(x - gestureStartX);
                    float dX = event.getX() - gestureStartX;
                    float deltaMax = Math.abs(deltaY);
                    // A gesture is chosen only while the finger is still within 80 px of the start
                    // on both axes; if the first move event already lies beyond that, no gesture
                    // runs for this touch.
                    if ((!isVolumeGesture) && (!isBrightnessGesture) && (!isSeekGesture)
                            && (deltaX <= 80.0F) && (deltaMax<=80.0F) ) {
                        // A mostly vertical drag picks brightness or volume by half; a strictly
                        // more horizontal one picks seeking, and an exact tie picks nothing.
                        if (Math.abs(dragDeltaY) > Math.abs(dragDeltaX)) {// scrolling
                            if (isLeftSideTouch)
                            {
                                isBrightnessGesture = true;
                                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

                                // A negative window brightness means the window follows the system
                                // setting, so the start value is read from that setting on its 0
                                // to 255 scale; otherwise the window's 0 to 1 value is scaled to
                                // 255.
                                if (layoutParams.screenBrightness < 0) {
                                    try {
                                        startBrightness = android.provider.Settings.System.getInt(
                                                getContentResolver(),
                                                android.provider.Settings.System.SCREEN_BRIGHTNESS);

                                    } catch (Settings.SettingNotFoundException e) {

                                        e.printStackTrace();
                                    }
                                } else {
                                    // Both branches leave startBrightness on the 0 to 255 scale
                                    // that the calculation below expects.
                                    startBrightness = layoutParams.screenBrightness * 255;
                                }

                            } else if (isRightSideTouch) {
                                isVolumeGesture = true;
                                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            }
                        } else {
                            if (Math.abs(dragDeltaX) > Math.abs(dragDeltaY)) {
                                isSeekGesture = true;
                            }
                        }
                    }

                    // dX is the whole distance since the touch began, so every move event passes
                    // it again to the seek helpers, which add it to the latest player.t().
                    if (isSeekGesture) {
                        if (dX >= 0) {

                            seekForward(dX);
                        } else {

                            seekBackward(dX);
                        }
                    }
                    if (isBrightnessGesture) {
                        // Upward drags are positive; a drag of a third of the screen height covers
                        // the full 255 range.
                        float delta = -(y - gestureStartY);
                        // For example, with screenHeight 1920 a 320 px upward drag gives 320 * 765
                        // / 1920 = 127.5, truncated to 127; from a start of 100 the window gets
                        // 227 / 255, about 0.89.
                        int calc = (int) ((delta * 255 * 3 / screenHeight));

                        // apply brightness
                        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

                        // The upper bound is 1 and the lower one 0.01, the same clamps
                        // applySavedBrightness uses on the next launch.
                        if ((startBrightness+calc)/255 >= 1.0)
                            layoutParams.screenBrightness = 1;
                        else if ((startBrightness+ calc) /255 <= 0.0)
                            layoutParams.screenBrightness = 0.01f;
                        else
                            layoutParams.screenBrightness = (float) ((startBrightness + calc) / 255F);


                        // Stored as "offset//start", for example "127//100.0", the format
                        // applySavedBrightness splits on the next start.
                        prefs.setBrightness(String.valueOf(calc)+"//"+startBrightness);

                        brightnessContainer.setVisibility(View.VISIBLE);  // Brightness slider
                        brightnessCenterLayout.setVisibility(View.VISIBLE);  // Brightness percentage display

                        // The new attributes take effect only when written back to the window.
                        getWindow().setAttributes(layoutParams);

                        // brightness percentage
                        int currentBrightness = (int) (((startBrightness * 100) / 255) + (100f 	* (delta * 3)) / (screenHeight));

                        // Limit brightness value between 1 and 100
                        if (currentBrightness > 100)
                            currentBrightness = 100;
                        else if (currentBrightness < 1)
                            currentBrightness = 1;

                        // Update UI elements
                        brightnessSlider.setProgress(currentBrightness);
                        brightnessPercentText.setText(MessageFormat
                                .format(" {0}", currentBrightness));

                    }
                    // Volume moves the same way, with a third of the screen height spanning the
                    // stream's whole range. For example, with a maximum of 15 and screenHeight
                    // 1920, a 320 px upward drag adds 15 * 320 * 3 / 1920 = 7.5, truncated to 7
                    // steps.
                    if (isVolumeGesture) {
                        volumeCenterLayout.setVisibility(View.VISIBLE);
                        float delta = -(y - gestureStartY);

                        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, startVolume + (int) (max * delta * 3 / screenHeight), 0);
                        // The start part uses integer division: a start volume of 5 of 15 gives
                        // 33, plus 50 for the 320 px drag, so 83 is shown after clamping to 0 to
                        // 100.
                        int currentProgress = (int) (((startVolume * 100) / max) + (100 * delta * 3) / (screenHeight));
                        volumeContainer.setVisibility(View.VISIBLE);
                        if (currentProgress > 100)
                            currentProgress = 100;
                        else if (currentProgress < 0)
                            currentProgress = 0;

                        // At 0 the mute icon shows and the number is hidden; any value from 1 up
                        // shows the volume icon and the number.
                        if (currentProgress < 1) {
                            volumeIcon.setImageResource(R.drawable.ic_volume_mute);
                            volumeText.setVisibility(View.GONE);
                        } else if(currentProgress >=1){
                            volumeIcon.setImageResource(R.drawable.ic_volume);
                            volumeText.setVisibility(View.VISIBLE);
                        }


                        // The percentage is also passed to player.a as a fraction, so the player's
                        // own level follows the slider.
                        player.a(currentProgress / 100f);
                        volumeText.setText(MessageFormat.format(" {0}", currentProgress));
                        volumeBar.setProgress(currentProgress);
                    }
                    break;

                }

            }
        }catch(Exception e){
            e.printStackTrace();
            ToastUtils.show(this, "Some Error Occurs");
        }
        return true;
    }

    /**
     * Adds the negative drag distance to player.t() and seeks only when the result is not
     * negative; the label still shows the computed value. For example 5000 plus -6000 does not
     * seek but displays -1000.
     */
    private void seekBackward(float dX) {
        Log.e(logTag, "goBackward: back");
        if (player != null) {
            long jump = (long) (player.t() + dX);
            if (jump >= 0) {
                player.a(jump);
            }
            showInfoText(formatPosition(jump, player.s()));
        }
    }

    /**
     * Mirrors seekBackward, seeking only when the sum does not pass player.s(), while the label
     * shows the sum either way.
     */
    private void seekForward(float dX) {
        Log.e(logTag, "goForward: forword");


        if (player != null) {
            long jump = (long) (player.t() + dX);
            if (jump <= player.s()) {
                player.a(jump);
            }
            showInfoText(formatPosition(jump, player.s()));
        }
    }

    /**
     * Shows the message at full opacity, cancels any fade still pending, and after 500 ms fades
     * the label out over 200 ms before hiding it, so repeated calls keep it on screen.
     */
    @SuppressLint("WrongConstant")
    public void showInfoText(String msg) {
        // The view is looked up again on each call and kept in infoText for the fade runnable.
        infoText = findViewById(R.id.tv_info_1);
        infoText.setVisibility(View.VISIBLE);
        infoText.setAlpha(1.0F);
        infoText.setText(msg);
        infoHandler.removeCallbacksAndMessages(null);
        infoHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ViewAnimation.animate(infoText)
                        .prepare()
                        .alpha(0.0F)
                        .duration(200L)
                        .onStop(new ViewAnimation.Listeners.OnStop() {
                            @Override
                            public void onStopped() {
                                infoText.setVisibility(View.GONE);
                            }
                        });
            }
        }, 500);
    }

    /**
     * TimeUtils.formatMillis takes its input as a string, so both numbers are turned into text
     * first.
     */
    private String formatPosition(long pos, long dur) {
        return TimeUtils.formatMillis("" + pos) + " / " + TimeUtils.formatMillis("" + dur);
    }

    /**
     * True only when all three views are VISIBLE; INVISIBLE counts as hidden. While
     * autoRotateEnabled keeps orientationButton GONE, the other two alone decide.
     */
    @SuppressLint("WrongConstant")
    private boolean areControlsVisible() {
        return (controlsLayout.getVisibility() != View.GONE
                || topLayout.getVisibility() != View.GONE
                || orientationButton.getVisibility() != View.GONE)
                && controlsLayout.getVisibility() == View.VISIBLE
                && topLayout.getVisibility() == View.VISIBLE
                && (autoRotateEnabled || orientationButton.getVisibility() == View.VISIBLE);
    }

    /**
     * Removes every pending hide runnable, not just the latest one, since they all share
     * hideControlsHandler.
     */
    private void cancelHideControls() {
        if (hideControlsHandler != null) {
            hideControlsHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Takes the snapshot before calling player.p() and then drops the reference, so a second call
     * does nothing and the next onStart or onResume builds a new player.
     */
    private void releasePlayer() {
        if (player != null) {
            savePlayerState();
            player.p();
            player = null;
        }
    }

    /**
     * Releasing here means that on any version returning from a pause finds player null, and
     * onResume then rebuilds it.
     */
    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
    }

    /**
     * startPlayer runs here only when agd.a is greater than Build.VERSION_CODES.M; onResume covers
     * the other case.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (agd.a > Build.VERSION_CODES.M) {
            startPlayer();
        }
    }

    /**
     * Rebuilds the player when agd.a is at most Build.VERSION_CODES.M or none exists, then checks
     * an overlay request started by requestOverlayPermission.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onResume() {
        if (agd.a <= Build.VERSION_CODES.M || player == null) {
            startPlayer();

        }

        if(overlayPermissionPending) {
            overlayPermissionPending = false;
            // This check runs whenever the user returns from the settings screen, whatever result
            // onActivityResult saw.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                openFloatingPlayer();
            } else {
                Toast.makeText(HDMXPlayerPlayer.this, "not granted", Toast.LENGTH_SHORT).show();
            }
        }

        super.onResume();


    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    /**
     * The three menu items start the floating player, share the file or open the equalizer; any
     * other item returns false so other handlers can take it.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_others:
                requestOverlayPermission();
                menuOpened = false;
                return true;
            case R.id.action_share:
                shareVideo();
                return true;
            case R.id.action_audio:
                openEqualizer();
                menuOpened = false;
                return true;
            default:
                return false;
        }
    }
    /**
     * Shares the current item's file through a FileProvider whose authority is the package name; a
     * path outside the provider's configured paths throws, which is caught and shown as a toast.
     */
    private void shareVideo() {
        try {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.setType("video/*");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName(), new File(currentVideoPath())));
            startActivity(sharingIntent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(this, getString(R.string.some_error));
        }
    }

    /**
     * Reads player.r(), so it needs a live player, and returns the item's URL, which shareVideo
     * treats as a file path.
     */
    private String currentVideoPath() {
        return playlist.get(player.r()).getUrl();
    }
    /**
     * Hands the current path, player.t() under the "video_duration" key, and the index to the
     * floating service, then finishes, so onPause and onStop release this activity's player.
     */
    private void openFloatingPlayer() {
        try {
            Intent serviceIntent = new Intent(this, HDMXPlayerFloatingService.class);
            // The extras are read before finish, while player still holds a live instance.
            serviceIntent.putExtra("video_url", playlist.get(player.r()).getPath());
            serviceIntent.putExtra("video_duration", player.t());
            serviceIntent.putExtra("v_position", player.r());
            startService(serviceIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(this, getString(R.string.some_error));
        }
    }

    private void openEqualizer() {
        openEqualizerFragment();
    }



    /**
     * Adds the equalizer fragment on top of the player's root layout with the audio session id
     * from the analytics listener, which stays 0 if none was reported; the back stack entry lets
     * Back remove it without leaving the player.
     */
    private void openEqualizerFragment() {
        try{
            try {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.rl_player_root,
                                is.b()
                                        .b(Color.parseColor("#4caf50"))
                                        .a(audioSessionId)
                                        .a())
                        .addToBackStack("equalizer")
                        .commit();
            }catch(Exception e){
                e.printStackTrace();
                ToastUtils.show(this,"Some error occurs");
            }
        }catch(Exception e){
            e.printStackTrace();
            ToastUtils.show(this,getString(R.string.some_error));
        }


    }
    /**
     * The dialog's two buttons choose resume or start and can save that choice, and the checkbox
     * only records whether to save; it must be ticked before a button is pressed to have any
     * effect.
     */
    @Override
    public void onClicked(View view) {
        try{
            if (view.getId() == R.id.tv_res_resume_dialog) {

                if (rememberResumeChoice) {
                    prefs.setResumeOption("resume");
                }
                resumeSavedPlayback();
            } else if (view.getId() == R.id.tv_start_resume_dialog) {

                if (rememberResumeChoice) {
                    prefs.setResumeOption("start");
                }
                // Set so that the dialog's dismissal, which follows the button, does not restart
                // playback in onResumeDismissed.
                startResumeHandled = true;

                seekAndPlay(playlistIndex, -9223372036854775807L);
            } else if (view.getId() == R.id.cb_resume_dialog) {
                if (((CheckBox) view).isChecked()) {
                    rememberResumeChoice = true;
                } else {
                    rememberResumeChoice = false;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            ToastUtils.show(this, getString(R.string.some_error));
        }
    }

    /**
     * Reads the position stored for historyId; callers reach it only when the history progress was
     * between 0 and 100.
     */
    private long getResumePosition() {
        return historyStore.getVideo(historyId).getPosition();
    }

    /**
     * Seeks, starts playback and makes the root layout visible again after
     * startPlaybackFromHistory hid it.
     */
    private void seekAndPlay(int index, long position) {
        player.a(index, position);
        player.a(true);
        rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * super.onBackPressed finishes the activity, but the player is cleared only in later lifecycle
     * callbacks, so saveWatchHistory can still read player.t().
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveWatchHistory();
    }

    /**
     * Writes the current path, player.t() and progressPercent to the history store. The search
     * branch clears isSearchSource, so later saves go through the playlist branch, which then
     * holds the single search item. The playlist branch uses currentIndex, the index last reported
     * by the player listener. Failures are caught and shown as a toast.
     */
    private void saveWatchHistory() {
        try{
            historyItems = historyStore.getAllVideos();
            VideoItem videoModel = new VideoItem();
            if(isSearchSource){
                isSearchSource = false;
                for(VideoItem item : historyItems){
                    if(item.getPath()!=null && item.getPath().equals(searchUrl)){
                        videoModel.setPath(searchUrl);
                        videoModel.setPosition(player.t());
                        videoModel.setId(item.getId());
                        videoModel.setProgress(progressPercent);
                        break;
                    }
                }
                // This branch does not check player for null; if it is null, the exception is
                // caught by the outer handler.
                historyStore.saveVideo(searchUrl, player.t(),progressPercent);
            } else {
                if(player!= null && playlist!=null && !playlist.isEmpty()){
                    for(VideoItem item : historyItems){
                        if(item.getPath()!=null && item.getPath().equals(playlist.get(currentIndex).getPath())){

                            videoModel.setPath(playlist.get(currentIndex).getPath());
                            videoModel.setPosition(player.t());
                            videoModel.setId(item.getId());
                            videoModel.setProgress(progressPercent);
                            break;
                        }
                    }
                    // Needs a live player and a non-empty list, or the branch is skipped and
                    // nothing is saved.
                    historyStore.saveVideo(playlist.get(currentIndex).getPath(), player.t(),progressPercent);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
            ToastUtils.show(HDMXPlayerPlayer.this,"Some Error Occurs");
        }
    }

    /**
     * Runs whenever the resume dialog closes; if neither button was used, a start with no extras
     * resumes at the prefs position and every other start plays from the beginning.
     */
    @Override
    public void onResumeDismissed(String from) {
        try {
            if (!resumeHandled && !startResumeHandled) {
                if (resumeFromSaved) {
                    resumeFromSaved = false;
                    if (player != null) {
                        player.a(playlistIndex, resumePosition);
                        player.a(true);
                        rootLayout.setVisibility(View.VISIBLE);

                    }
                } else {
                    if (player != null) {
                        player.a(playlistIndex, -9223372036854775807L);
                        player.a(true);
                        rootLayout.setVisibility(View.VISIBLE);

                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
            ToastUtils.show(this,"Some Error Occurs");
        }

    }
    /**
     * Same as pause without the ad popup, so taking a screenshot does not bring up the ad dialog.
     */
    private void pausePlayback() {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        if (player != null && player.l()) {
            Log.e("gettime","2   "+player.t());
            player.a(false);
            if (controlHandler != null) {
                controlHandler.removeCallbacksAndMessages(null);
            }
        }
    }



    /**
     * The frame is decoded from the playlist file itself, not grabbed from the screen.
     * OPTION_CLOSEST picks the nearest frame rather than the nearest sync frame. After 2000 ms the
     * dialog closes and play passes true to player.a again.
     */
    public void captureScreenshot(long position) {

        pausePlayback();
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // The frame source is the playlist entry at player.r(); this holds for search starts too,
        // since startPlayer puts the search URL in the playlist.
        mmr.setDataSource(playlist.get(player.r()).getUrl());

        screenshotBitmap = mmr.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(player.t()), MediaMetadataRetriever.OPTION_CLOSEST);
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The shutter sound releases itself once it finishes, so nothing else needs to keep or
        // free it.
        MediaPlayer shutterSound = MediaPlayer.create(this, R.raw.ss_sound);
        shutterSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        shutterSound.start();
        // The image is written to storage before the preview dialog opens.
        saveScreenshot(screenshotBitmap);
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);

        View root = getLayoutInflater().inflate(R.layout.screen_shot, null);
        alertDialog.setView(root);
        final android.support.v7.app.AlertDialog dialog = alertDialog.create();
        dialog.show();
        ImageView ivScreenShot = root.findViewById(R.id.di_ss);
        LinearLayout imgLayout = root.findViewById(R.id.LI_SS);
        ivScreenShot.setImageBitmap(screenshotBitmap);

        Log.e("WIDTH"+imgLayout.getLayoutParams().width+"Hight:"+imgLayout.getLayoutParams().height,"KD");
        // The dialog window takes the width and height set on the preview layout's parameters.
        dialog.getWindow().setLayout(imgLayout.getLayoutParams().width,imgLayout.getLayoutParams().height);

        // Closes the preview and resumes playback after 2000 ms, undoing the pause at the start of
        // the capture.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                dialog.dismiss();
                play();
            }
        }, 2000);
    }

    /**
     * Saves the bitmap as a quality 100 JPEG in a folder named after the app at the external
     * storage root, creating it if needed, then asks the media scanner to index the file so other
     * apps can see it.
     */
    private void saveScreenshot(Bitmap myBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File file;
        OutputStream fOutputStream;
        File root = Environment.getExternalStorageDirectory();
        File sdCard = new File(root.getAbsolutePath() + "/" + getResources().getString(R.string.app_name) );
        sdCard.mkdirs();
        // Names have one-second resolution, so two captures within the same second write to the
        // same file name and the later image replaces the earlier one.
        final String cSyncDate = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Create a media file name
        String imgName = cSyncDate + ".jpg";
        file = new File(sdCard, imgName);
        file.renameTo(file);
        String cacheUri = "file://" + root.getAbsolutePath() + "/" +getResources().getString(R.string.app_name) + "/" + imgName;
        final String link = root.getAbsolutePath() + "/" +getResources().getString(R.string.app_name)  + "/" + imgName;
        Log.d("cache uri=", cacheUri);

        try {
            fOutputStream = new FileOutputStream(file);
            // A write failure is caught and logged, and the media scan below is still requested.
            myBitmap.compress(Bitmap.CompressFormat.JPEG,100,fOutputStream);
            fOutputStream.flush();
            fOutputStream.close();
        } catch (Exception e) {
            Log.e("tag","saveImage: not comparesh");
            e.printStackTrace();
        }

        MediaScannerConnection.scanFile(this,
                new String[] { link }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });


    }

    /**
     * Moves the single ad view into a transparent dialog that only its close button can dismiss.
     */
    public void showAdPopup(){
        View view = View.inflate(this, R.layout.pause_ads_dialog, null);
        AlertDialog.Builder builder;
        builder= new AlertDialog.Builder(this);
        builder.setView(view);

        ImageView closeAd = view.findViewById(R.id.close_ads);
        closeAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adDialog.dismiss();
                isAdShownOnPause = false;
                if(adContainer!=null){
                    // Removing the ad view frees it from this dialog's container, since an Android
                    // view can have only one parent and the next pause adds it again.
                    adContainer.removeView(adView);
                }
            }
        });

        adContainer = view.findViewById(R.id.banner_container);
        // Clearing the container first means only the ad view is shown in it.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        adDialog = builder.create();
        adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With both cancel paths turned off, Back and touches outside cannot close the ad.
        adDialog.setCancelable(false);
        adDialog.setCanceledOnTouchOutside(false);

        adDialog.show();
    }


}
