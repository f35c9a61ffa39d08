/*
 * Robolectric tests that drive the video player activity through list, private-list, view and
 * floating-window intents and check its playback, gestures, dialogs and saved state. Each test
 * builds the activity with launch, which runs setup and then drains due main-looper tasks, and
 * advances time only through idle. The tests reach the shadow MediaPlayer through a create
 * listener, and playing() takes the newest one, so after a video switch they inspect the
 * replacement player. Preferences and history written by one launch are read by the next launch
 * within the same test, so the order of launch, destroy and relaunch matters.
 */
package com.zaltatro.music.player.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zaltatro.music.player.R;
import com.zaltatro.music.player.classes.HDMXPlayerFloatingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import unnamed.PlayerPreferences;
import unnamed.ResumeDialog;
import unnamed.TimeUtils;
import unnamed.VideoHistoryStore;
import unnamed.VideoItem;
import unnamed.is;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerPlayerTest {

    /**
     * The media info provider below gives this path no media info, so any test that lists it gets
     * a video that cannot be played.
     */
    private static final String BROKEN = "/sdcard/broken.mp4";

    private final Application app = RuntimeEnvironment.getApplication();
    private final String alpha = new File(Environment.getExternalStorageDirectory(), "Movies/alpha.mp4").getPath();
    private final String beta = new File(Environment.getExternalStorageDirectory(), "Movies/beta.mp4").getPath();
    private final String gamma = "/sdcard/gamma.mkv";
    /**
     * Filled by the create listener in setUp, oldest first; a fresh list exists for every test
     * because JUnit builds a new test instance each time.
     */
    private final List<MediaPlayer> mediaPlayers = new ArrayList<>();
    private ActivityController<HDMXPlayerPlayer> controller;
    private HDMXPlayerPlayer activity;

    @Before
    public void setUp() {
        // The host's decoder: every file is a one-minute video but those named "broken".
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // MediaInfo(60000, 0) is a 60 000 ms duration with no preparation delay, so after
                // one minute of idle time a video completes.
                return source.equals(DataSource.toDataSource(BROKEN)) ? null : new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        // Recording every player lets a test reach the activity's current MediaPlayer even after
        // it has released one and made another.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                mediaPlayers.add(player);
            }
        });
    }

    /**
     * Builds the extras the list screen sends: a list of items whose path and url are both the
     * given path, plus the index to start at.
     */
    private Intent listIntent(int position, String... paths) {
        return new Intent(app, HDMXPlayerPlayer.class).putExtra("FROM", "videoList")
                .putParcelableArrayListExtra("video_list", items(paths)).putExtra("video_position", position);
    }

    private static ArrayList<VideoItem> items(String... paths) {
        ArrayList<VideoItem> items = new ArrayList<>();
        for (String path : paths) {
            VideoItem item = new VideoItem();
            item.setPath(path);
            item.setUrl(path);
            items.add(item);
        }
        return items;
    }

    /** An entry of the given invalid type, as only a parcel sets it. */
    private static VideoItem invalid(int type) {
        // The writes follow the field order that VideoItem.CREATOR reads, and the last int is the
        // type; the other fields stay zero or the broken path.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0);
        parcel.writeString(BROKEN);
        parcel.writeString(BROKEN);
        parcel.writeLong(0);
        parcel.writeInt(0);
        parcel.writeInt(type);
        // Rewinds the parcel so createFromParcel reads from the first written field instead of
        // past the end.
        parcel.setDataPosition(0);
        return VideoItem.CREATOR.createFromParcel(parcel);
    }

    /** The player as the main screen starts it when its first video (alpha) is tapped. */
    private HDMXPlayerPlayer launchFromMainScreen() {
        // Backs the main screen's MediaStore queries with the fake provider from the main activity
        // test; the granted read permission lets it list videos.
        Robolectric.setupContentProvider(HDMXPlayerMainActivityTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        HDMXPlayerMainActivity main = Robolectric.buildActivity(HDMXPlayerMainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.lv_videos)).performItemClick(null, 0, 0);
        return launch(Started.by(main));
    }

    private ResumeDialog resumeDialog() {
        return (ResumeDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog_resume");
    }

    private HDMXPlayerPlayer launch(Intent intent) {
        controller = Robolectric.buildActivity(HDMXPlayerPlayer.class, intent).setup();
        activity = controller.get();
        idle(0);
        return activity;
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The player's MediaPlayer: the last one made. */
    private MediaPlayer playing() {
        // Throws if no player has been made yet, so callers use it only after a launch.
        return mediaPlayers.get(mediaPlayers.size() - 1);
    }

    private ShadowMediaPlayer media() {
        return shadowOf(playing());
    }

    /** Robolectric's clock moves a little while screens are laid out. */
    private static void assertNear(long expected, long actual) {
        // The 500 ms tolerance absorbs that drift, so 30 000 passes for anything from 29 500 to 30
        // 500.
        assertEquals(expected, actual, 500);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime; every event goes to the player
        // view, which handles the gestures.
        activity.findViewById(R.id.exo_player_view).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * With equal start and end points the down, move and up sequence acts as a tap, which the
     * control tests use.
     */
    private void swipe(float x, float y, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    private void clickMenuItem(int id) {
        click(R.id.img_more_player);
        // Taking the latest popup works because the click above has just opened the overflow menu;
        // the listener is then called with the item directly.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        idle(0);
    }

    /**
     * Position 1 starts beta; after one second the labels show 0:01 of 1:00, and the saved index,
     * position and two-item list show the state is persisted while playing.
     */
    @Test
    public void playsListFromPositionAndShowsProgress() {
        launch(listIntent(1, alpha, beta));
        assertEquals("beta", text(R.id.tv_title));
        assertEquals(ShadowMediaPlayer.State.STARTED, media().getState());
        idle(1000);
        assertEquals("0:01", text(R.id.tv_exo_position));
        assertEquals("1:00", text(R.id.tv_exo_duration));
        PlayerPreferences prefs = new PlayerPreferences(app);
        assertEquals(1, prefs.getVideoIndex());
        assertNear(1000, prefs.getLastPosition());
        assertEquals(2, prefs.getVideoList().size());
    }

    /**
     * The list becomes alpha, invalid 2, invalid 3, beta, gamma, so position 3 names beta; after
     * the two invalid entries are dropped beta still plays and only three items are saved.
     */
    @Test
    public void invalidEntriesAreDroppedAndTheChosenVideoStillPlays() {
        ArrayList<VideoItem> list = items(alpha, beta, gamma);
        list.add(1, invalid(2));
        list.add(2, invalid(3));
        launch(new Intent(app, HDMXPlayerPlayer.class).putExtra("FROM", "videoList")
                .putParcelableArrayListExtra("video_list", list).putExtra("video_position", 3));
        assertEquals(DataSource.toDataSource(beta), media().getDataSource());
        assertEquals(3, new PlayerPreferences(app).getVideoList().size());
    }

    /**
     * Pausing also opens an ad dialog whose close button dismisses it; play swaps the buttons back
     * and restarts the MediaPlayer.
     */
    @Test
    public void pauseShowsAdPopupAndPlayResumes() {
        launch(listIntent(0, alpha));
        click(R.id.imb_pause);
        assertEquals(ShadowMediaPlayer.State.PAUSED, media().getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imb_play).getVisibility());
        AlertDialog adDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(adDialog.isShowing());
        adDialog.findViewById(R.id.close_ads).performClick();
        assertFalse(adDialog.isShowing());

        click(R.id.imb_play);
        assertEquals(ShadowMediaPlayer.State.STARTED, media().getState());
        assertEquals(View.GONE, activity.findViewById(R.id.imb_play).getVisibility());
    }

    /**
     * After one next and one previous both videos have history rows, with alpha's row first, and
     * the saved index follows the move to beta.
     */
    @Test
    public void nextAndPreviousSaveHistory() {
        launch(listIntent(0, alpha, beta));
        click(R.id.imb_next);
        assertEquals(DataSource.toDataSource(beta), media().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, media().getState());
        assertEquals(1, new PlayerPreferences(app).getVideoIndex());
        click(R.id.imb_prev);
        assertEquals(DataSource.toDataSource(alpha), media().getDataSource());
        VideoHistoryStore history = new VideoHistoryStore(app);
        assertEquals(2, history.getAllVideos().size());
        assertEquals(alpha, history.getAllVideos().get(0).getPath());
        assertEquals(beta, history.getAllVideos().get(1).getPath());
    }

    /**
     * Alpha has a saved position of 30 000 ms, so tapping it on the main screen raises the resume
     * dialog while the player root stays invisible until a choice is made.
     */
    @Test
    public void resumeChoiceAsksRemembersAndIsApplied() {
        VideoHistoryStore history = new VideoHistoryStore(app);
        history.saveVideo(alpha, 30000, 50);
        launchFromMainScreen();
        ResumeDialog dialog = resumeDialog();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_player_root).getVisibility());
        assertEquals("alpha", ((TextView) dialog.getView().findViewById(R.id.tv_title_resume_dialog)).getText());
        // Ticking the checkbox before choosing resume stores "resume" as the option, which the
        // second launch relies on to skip the dialog.
        dialog.getView().findViewById(R.id.cb_resume_dialog).performClick();
        dialog.getView().findViewById(R.id.tv_res_resume_dialog).performClick();
        idle(0);
        assertNear(30000, media().getCurrentPositionRaw());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_player_root).getVisibility());
        assertEquals("resume", new PlayerPreferences(app).getResumeOption());
        controller.pause().stop().destroy();

        // The remembered choice resumes without asking.
        launchFromMainScreen();
        assertNull(resumeDialog());
        assertNear(30000, media().getCurrentPositionRaw());
        controller.pause().stop().destroy();

        // Asked again, start over from the beginning.
        app.getSharedPreferences("player_prefs", 0).edit().putString("resume_option", "Ask").commit();
        launchFromMainScreen();
        resumeDialog().getView().findViewById(R.id.tv_start_resume_dialog).performClick();
        idle(0);
        assertNear(0, media().getCurrentPositionRaw());
        assertEquals(ShadowMediaPlayer.State.STARTED, media().getState());
        assertEquals("Ask", new PlayerPreferences(app).getResumeOption());
    }

    /**
     * Only gamma, at index 2, has history, so the dialog and the title must both name that entry
     * and not the first of the list.
     */
    @Test
    public void resumeDialogAndTitleNameTheVideoBeingOpened() {
        new VideoHistoryStore(app).saveVideo(gamma, 30000, 50);
        launch(listIntent(2, alpha, beta, gamma));
        assertEquals("gamma", ((TextView) resumeDialog().getView().findViewById(R.id.tv_title_resume_dialog)).getText());
        assertEquals("gamma", text(R.id.tv_title));
    }

    /**
     * The private list has no position extra, so playback starts with the first item; titles drop
     * the leading dot and the extension.
     */
    @Test
    public void titleFollowsNextWithoutAPrivateFilesDot() {
        launch(new Intent(app, HDMXPlayerPlayer.class).putExtra("FROM", "private_list")
                .putParcelableArrayListExtra("video_list_private", items("/sdcard/.a.mp4", "/sdcard/.b.mp4", "/sdcard/.c.mp4")));
        assertEquals("a", text(R.id.tv_title));
        click(R.id.imb_next);
        assertEquals("b", text(R.id.tv_title));
    }

    /**
     * Both alpha and beta have history, so moving to beta raises a second dialog; dismissing it
     * with back must still show the player and start beta.
     */
    @Test
    public void aSecondResumeDialogClosedWithBackStartsPlayback() {
        VideoHistoryStore history = new VideoHistoryStore(app);
        history.saveVideo(alpha, 30000, 50);
        history.saveVideo(beta, 30000, 50);
        launch(listIntent(0, alpha, beta, gamma));
        resumeDialog().getView().findViewById(R.id.tv_res_resume_dialog).performClick();
        click(R.id.imb_next);
        resumeDialog().getDialog().onBackPressed();
        idle(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_player_root).getVisibility());
        assertEquals(DataSource.toDataSource(beta), media().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, media().getState());
    }

    /**
     * The bar's maximum equals the 60 000 ms duration, so progress is in milliseconds and 20 000
     * seeks to the twentieth second.
     */
    @Test
    public void seekBarSeeksWithinTheVideo() {
        launch(listIntent(0, alpha));
        SeekBar seekBar = activity.findViewById(R.id.exo_progress_seek);
        assertEquals(60000, seekBar.getMax());
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 20000, true);
        idle(0);
        assertNear(20000, media().getCurrentPositionRaw());
    }

    /**
     * Height and width come from the display metrics so the swipes land on the left edge, right
     * edge and centre whatever size the test screen has.
     */
    @Test
    public void swipesSetBrightnessVolumeAndPosition() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        launch(listIntent(0, alpha));
        float height = activity.getResources().getDisplayMetrics().heightPixels;
        float width = activity.getResources().getDisplayMetrics().widthPixels;

        // Up the left side by a tenth of the height: brightness 100 + 76 steps of 255.
        swipe(10, height / 2, 10, height / 2 - height / 10);
        // 176 / 255 is about 0.69; the slider hides once the finger lifts, and the relaunch below
        // shows the level is stored and reapplied.
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        assertEquals(176 / 255f, brightness, 0.01f);
        assertEquals(View.GONE, activity.findViewById(R.id.brightness_slider_container).getVisibility());
        controller.pause().stop().destroy();
        launch(listIntent(0, alpha));
        assertEquals(brightness, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // Up the right side: the volume rises.
        android.media.AudioManager audio = (android.media.AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        // Starting from zero makes any rise visible; the centre label is checked before the up
        // event, while the gesture is still in progress.
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 0, 0);
        touch(MotionEvent.ACTION_DOWN, width - 10, height / 2);
        touch(MotionEvent.ACTION_MOVE, width - 10, height / 2 - height / 10);
        assertTrue(audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_vol_centerText).getVisibility());
        touch(MotionEvent.ACTION_UP, width - 10, height / 2 - height / 10);

        // Sideways: seeks by the distance and shows the target, which fades out.
        media().setCurrentPosition(10000);
        // A 60 px sideways drag seeks 60 ms, from 10 000 to 10 060, while the label shows the
        // target rounded to 0:10 of 1:00 and hides within a second.
        swipe(width / 2 - 30, height / 2, width / 2 + 30, height / 2);
        assertNear(10060, media().getCurrentPositionRaw());
        assertEquals("0:10 / 1:00", text(R.id.tv_info_1));
        idle(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_info_1).getVisibility());
    }

    /**
     * The controls start visible, so the first tap hides and the second shows them; they hide
     * again on their own within 4000 ms. While locked, a tap leaves them hidden and only the
     * unlock button is shown.
     */
    @Test
    public void tapsHideAndShowControlsAndLockKeepsThemHidden() {
        launch(listIntent(0, alpha));
        View controls = activity.findViewById(R.id.lv_player_control);
        swipe(100, 100, 100, 100);
        assertEquals(View.GONE, controls.getVisibility());
        swipe(100, 100, 100, 100);
        assertEquals(View.VISIBLE, controls.getVisibility());
        idle(4000);
        assertEquals(View.GONE, controls.getVisibility());

        swipe(100, 100, 100, 100);
        click(R.id.btn_lock);
        assertEquals(View.GONE, controls.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_unlock).getVisibility());
        idle(3000);
        swipe(100, 100, 100, 100);
        assertEquals(View.GONE, controls.getVisibility());
        click(R.id.btn_unlock);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_unlock).getVisibility());
    }

    @Test
    public void scaleButtonCyclesModesAndOrientationButtonTurnsScreen() {
        launch(listIntent(0, alpha));
        // Five clicks run through the four modes and wrap back to Fill; each click shows the mode
        // label, which is gone after one second.
        String[] expected = {"Fill", "Crop", "Stretch", "Fit", "Fill"};
        for (String name : expected) {
            click(R.id.imb_full);
            assertEquals(name, text(R.id.tv_player_screenScale));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_player_screenScale).getVisibility());
        }
        idle(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_player_screenScale).getVisibility());

        click(R.id.imb_orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    /**
     * Native graphics mode lets the bitmap be compressed to a real JPEG file.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotOfThePlayingVideoIsSavedAsJpeg() throws Exception {
        launch(listIntent(0, alpha, beta));
        // 61 000 ms runs past alpha's one-minute end, so beta is playing, one second in, when the
        // screenshot is taken.
        idle(61000);
        MediaPlayer playing = playing();
        click(R.id.imb_pause);
        // The frame is registered at the player's position times 1000 because
        // MediaMetadataRetriever takes its frame time in microseconds.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(beta), playing.getCurrentPosition() * 1000L,
                Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        click(R.id.imb_screenshot);
        float density = app.getResources().getDisplayMetrics().density;
        android.view.WindowManager.LayoutParams preview = ShadowDialog.getLatestDialog().getWindow().getAttributes();
        // The preview dialog is 320 by 200 dp, converted to pixels with the screen density.
        assertEquals(Math.round(320 * density), preview.width);
        assertEquals(Math.round(200 * density), preview.height);
        File folder = new File(Environment.getExternalStorageDirectory(), "Video Player");
        File[] shots = folder.listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".jpg"));
        FileInputStream in = new FileInputStream(shots[0]);
        // Every JPEG starts with the bytes FF D8, the start-of-image marker, so these two reads
        // show the saved file is JPEG data.
        assertEquals(0xFF, in.read());
        assertEquals(0xD8, in.read());
        in.close();
        // Two seconds after the shot the paused player is playing again.
        idle(2000);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(playing).getState());
    }

    @Test
    public void shareSendsTheVideoThroughTheFileProvider() {
        launch(listIntent(0, alpha));
        clickMenuItem(R.id.action_share);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content URI for the external-storage path of alpha, not a file
        // URI.
        assertEquals("content://com.zaltatro.music.player/external/Movies/alpha.mp4", stream.toString());
    }

    @Test
    public void floatingPlayerShowsWindowAndExpandsBack() {
        // Overlay permission is granted first; after two seconds the others item finishes the
        // activity and starts the floating service.
        ShadowSettings.setCanDrawOverlays(true);
        launch(listIntent(1, alpha, beta));
        idle(2000);
        clickMenuItem(R.id.action_others);
        assertTrue(activity.isFinishing());
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(beta, serviceIntent.getStringExtra("video_url"));
        // The extra named video_duration carries the playback position, about 2000 ms, and
        // v_position the list index of beta.
        assertNear(2000, serviceIntent.getLongExtra("video_duration", 0));
        assertEquals(1, serviceIntent.getIntExtra("v_position", 0));

        HDMXPlayerFloatingService service = Robolectric.buildService(HDMXPlayerFloatingService.class, serviceIntent)
                .create().startCommand(0, 1).get();
        android.view.WindowManager wm = (android.view.WindowManager) app.getSystemService(android.content.Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        View window = windows.get(windows.size() - 1);
        float density = app.getResources().getDisplayMetrics().density;
        // The floating window is 240 by 135 dp. Expanding starts the player with FROM popUp and
        // the same index, stops the service and records beta in history.
        assertEquals(Math.round(240 * density), window.getLayoutParams().width);
        assertEquals(Math.round(135 * density), window.getLayoutParams().height);
        window.findViewById(R.id.img_expand_floating).performClick();
        Intent expand = shadowOf(app).getNextStartedActivity();
        assertEquals("popUp", expand.getStringExtra("FROM"));
        assertEquals(1, expand.getIntExtra("video_position_service", 0));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(beta, new VideoHistoryStore(app).getAllVideos().get(0).getPath());

        launch(expand);
        assertEquals(DataSource.toDataSource(beta), media().getDataSource());

        // Close removes the window.
        ServiceController<HDMXPlayerFloatingService> floating = Robolectric.buildService(
                HDMXPlayerFloatingService.class, serviceIntent).create().startCommand(0, 1);
        windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        VideoView video = windows.get(windows.size() - 1).findViewById(R.id.vv_floating);
        assertEquals(beta, shadowOf(video).getVideoPath());
        assertNear(2000, video.getCurrentPosition());
        int shown = windows.size();
        windows.get(shown - 1).findViewById(R.id.img_close_floating).performClick();
        assertTrue(shadowOf(floating.get()).isStoppedBySelf());
        floating.destroy();
        assertEquals(shown - 1, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
    }

    /**
     * A duckable focus loss lowers the volume to 0.2; regaining focus restores 1.0 and starts
     * playback again even though the user paused in between.
     */
    @Test
    public void audioFocusLossDucksAndGainRestores() {
        launch(listIntent(0, alpha));
        android.media.AudioManager.OnAudioFocusChangeListener focus = shadowOf(
                (android.media.AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.2f, media().getLeftVolume(), 0.001f);
        click(R.id.imb_pause);
        focus.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1.0f, media().getLeftVolume(), 0.001f);
        assertEquals(ShadowMediaPlayer.State.STARTED, media().getState());
    }

    /** The host's equalizer, with the band levels and range that Robolectric's lacks. */
    @Implements(Equalizer.class)
    public static class ShadowBandEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // Four bytes hold either one short for a band level or two shorts for the level range,
            // in native byte order as the effect parameters use.
            ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
            int key = parameter.order(ByteOrder.nativeOrder()).getInt(0);
            if (key == Equalizer.PARAM_BAND_LEVEL) {
                // Every band reports a level of 300, and the range is -1500 to 1500; other
                // parameters fall back to Robolectric's default.
                return Optional.of((ByteBuffer) value.putShort((short) 300).flip());
            } else if (key == Equalizer.PARAM_LEVEL_RANGE) {
                return Optional.of((ByteBuffer) value.putShort((short) -1500).putShort((short) 1500).flip());
            }
            return super.getDefaultParameter(parameter);
        }
    }

    /**
     * The panel opened from the audio item sits in the player root and must follow the new
     * MediaPlayer's audio session after next.
     */
    @Test
    @Config(shadows = ShadowBandEqualizer.class)
    public void equalizerPanelFillsThePlayerAndKeepsItsSessionAfterNext() {
        launch(listIntent(0, alpha, beta));
        clickMenuItem(R.id.action_audio);
        click(R.id.imb_next);
        is panel = (is) activity.getSupportFragmentManager().findFragmentById(R.id.rl_player_root);
        assertEquals(DataSource.toDataSource(beta), media().getDataSource());
        assertEquals(playing().getAudioSessionId(), panel.getArguments().getInt("audio_session_id"));
        ViewGroup view = (ViewGroup) panel.getView();
        assertEquals(10, view.getChildCount());
        SeekBar band = (SeekBar) view.getChildAt(1);
        // The bar spans the range, 1500 minus -1500 = 3000, and the level 300 sits at 300 + 1500 =
        // 1800; the bar also fills the player root's width.
        assertEquals(3000, band.getMax());
        assertEquals(1800, band.getProgress());
        assertTrue(band.getWidth() > 200);
        assertEquals(activity.findViewById(R.id.rl_player_root).getWidth(), band.getWidth());
    }

    /**
     * After 3500 ms of beta, back saves its position and progress 5, because 3500 of 60 000 ms is
     * 5.8 percent and the stored value is 5. Destroying the activity must leave no sensor
     * listeners registered.
     */
    @Test
    public void backSavesHistoryAndALaunchWithoutExtrasResumesIt() {
        launch(listIntent(1, alpha, beta));
        idle(3500);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        VideoHistoryStore history = new VideoHistoryStore(app);
        assertEquals(beta, history.getAllVideos().get(0).getPath());
        assertNear(3500, history.getAllVideos().get(0).getPosition());
        assertEquals(5, history.getAllVideos().get(0).getProgress());
        controller.pause().stop().destroy();
        assertTrue(shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());

        // A launch with no extras asks, and closing the dialog resumes the last video where it was.
        launch(new Intent(app, HDMXPlayerPlayer.class));
        resumeDialog().dismiss();
        idle(0);
        assertEquals(DataSource.toDataSource(beta), media().getDataSource());
        assertNear(3500, media().getCurrentPositionRaw());
    }

    @Test
    public void viewIntentFromAnotherAppPlaysTheFile() {
        // A VIEW intent with a file URI and a video type plays that file, titled by its name
        // without the extension.
        launch(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(alpha)), "video/mp4")
                .setClass(app, HDMXPlayerPlayer.class));
        assertEquals("alpha", text(R.id.tv_title));
        assertEquals(DataSource.toDataSource(alpha), media().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, media().getState());
    }

    @Test
    public void unplayableFileShowsErrorDialogThatFinishes() {
        // The only entry is the path with no media info, so an error dialog appears; its positive
        // button finishes the activity and the first player ends in the END state.
        launch(listIntent(0, BROKEN));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayers.get(0)).getState());
    }

    /**
     * With idle time the first video completes after 60 000 ms and beta follows with its title and
     * saved index; the end of beta finishes the activity.
     */
    @Test
    public void playbackMovesOnAndTheEndOfTheLastVideoFinishes() {
        launch(listIntent(0, alpha, beta));
        idle(60000);
        assertEquals(DataSource.toDataSource(beta), media().getDataSource());
        assertEquals("beta", text(R.id.tv_title));
        assertEquals(1, new PlayerPreferences(app).getVideoIndex());
        assertFalse(activity.isFinishing());
        idle(61000);
        assertTrue(activity.isFinishing());
    }

    /**
     * formatTime pads seconds only, so 3 725 000 ms reads 1:2:05. formatMillis takes a string,
     * keeps a minus sign and pads minutes when there are hours. calculateProgressPercent results
     * are pinned as the test gives them.
     */
    @Test
    public void timeAndProgressRules() {
        HDMXPlayerPlayer player = new HDMXPlayerPlayer();
        assertEquals("0:00", player.formatTime(0));
        assertEquals("1:05", player.formatTime(65000));
        assertEquals("1:2:05", player.formatTime(3725000));
        assertEquals(49, player.calculateProgressPercent(90500, 181000));
        assertEquals(0, player.calculateProgressPercent(0, 999));
        assertEquals(Integer.MAX_VALUE, player.calculateProgressPercent(5000, 999));
        assertEquals("-0:05", TimeUtils.formatMillis("-5000"));
        assertEquals("1:01:01", TimeUtils.formatMillis("3661000"));
    }

    @Test
    public void savedBrightnessIsClampedAndMalformedValuesIgnored() {
        // Each saved value is two parts split by //; the expected results cover an in-range value,
        // clamping at 1.0 and 0.01, and -1, the no-override level, for a three-part or non-numeric
        // value.
        String[] saved = {"40//100.0", "300//100.0", "-200//50.0", "40//100.0//1", "x//100.0"};
        float[] expected = {140 / 255f, 1.0f, 0.01f, -1.0f, -1.0f};
        for (int i = 0; i < saved.length; i++) {
            app.getSharedPreferences("player_prefs", 0).edit().putString("brightness", saved[i]).commit();
            launch(listIntent(0, alpha));
            assertEquals(saved[i], expected[i], activity.getWindow().getAttributes().screenBrightness, 0.001f);
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void historyLookupsFindRowsByPath() {
        // Saving alpha a second time updates its row instead of adding one, so two rows remain and
        // alpha holds the later 5000 ms and 50 percent.
        VideoHistoryStore history = new VideoHistoryStore(app);
        history.saveVideo(alpha, 1000, 10);
        history.saveVideo(beta, 2000, 20);
        history.saveVideo(alpha, 5000, 50);
        ArrayList<VideoItem> rows = history.getAllVideos();
        assertEquals(2, rows.size());
        HDMXPlayerPlayer player = new HDMXPlayerPlayer();
        // The value indexOfItem returns is used as the key for getVideo: 1 for alpha, 2 for beta
        // and 0 for an unknown path, while key 9 finds no row.
        int alphaId = player.indexOfItem(rows, alpha);
        assertEquals(1, alphaId);
        assertEquals(2, player.indexOfItem(rows, beta));
        assertEquals(0, player.indexOfItem(rows, "/sdcard/other.mp4"));
        assertEquals(5000, history.getVideo(alphaId).getPosition());
        assertEquals(50, history.getVideo(alphaId).getProgress());
        assertNull(history.getVideo(9));
    }
}
