/*
 * Drives HDMXPlayerMainActivity and HDMXPlayerPrivateList under Robolectric, against a stub
 * MediaStore provider and real empty files in Movies. Each test checks side effects: list counts,
 * requested permissions, toast text, files on disk and the extras of the started intent. The
 * provider always answers with alpha.mp4 and then beta.mp4, so list positions 0 and 1 map to those
 * names in every test.
 */
package com.zaltatro.music.player.activity;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.SearchView;

import com.zaltatro.music.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import unnamed.VideoItem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerMainActivityTest {

    private static final File MOVIES = new File(Environment.getExternalStorageDirectory(), "Movies");

    /** The host's MediaStore: the files in Movies. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query gets the same two rows under DATA, whatever its uri, projection or filter,
         * and loadVideos reads them at index 0. The rows do not follow the files, so a moved file
         * is still listed after a relaunch.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA});
            for (String name : new String[]{"alpha.mp4", "beta.mp4"}) {
                cursor.addRow(new Object[]{new File(MOVIES, name).getPath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Registered under the MediaStore authority so that the activity's query on the video
        // content uri reaches this stub.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MOVIES.mkdirs();
        // Real files are needed because the long press renames them on disk.
        new File(MOVIES, "alpha.mp4").createNewFile();
        new File(MOVIES, "beta.mp4").createNewFile();
    }

    private HDMXPlayerMainActivity launch() {
        // Granting before setup makes onCreate load at once instead of requesting permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(HDMXPlayerMainActivity.class).setup().get();
    }

    @Test
    public void asksForStorageThenTapPlaysTheListFromThatVideo() {
        // Built without the grant, so onCreate requests permissions and the list starts empty.
        HDMXPlayerMainActivity main = Robolectric.buildActivity(HDMXPlayerMainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.lv_videos);
        assertEquals(0, list.getCount());
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // 0 is PERMISSION_GRANTED, which makes the callback load both rows.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(2, list.getCount());

        // Tapping position 1, beta, must send the whole list and that index, not just the one
        // video.
        list.performItemClick(null, 1, 1);
        Intent play = Started.by(main);
        assertEquals(HDMXPlayerPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("videoList", play.getStringExtra("FROM"));
        assertEquals(1, play.getIntExtra("video_position", -1));
        ArrayList<VideoItem> videos = play.getParcelableArrayListExtra("video_list");
        assertEquals(new File(MOVIES, "beta.mp4").getPath(), videos.get(1).getUrl());
    }

    @Test
    public void menuSearchesAndOpensPrivateFolderAndPolicy() {
        HDMXPlayerMainActivity main = launch();
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Submitting BET matches beta.mp4 regardless of case, so the search start carries its
        // path.
        search.setQuery("BET", true);
        Intent play = Started.by(main);
        assertEquals("main_search", play.getStringExtra("FROM"));
        assertEquals(new File(MOVIES, "beta.mp4").getPath(), play.getStringExtra("video_url_search"));

        search.setQuery("gamma", true);
        assertEquals("No video found", ShadowToast.getTextOfLatestToast());
        // A failed search starts nothing and shows the no-match toast instead.
        assertEquals(null, Started.by(main));

        shadowOf(main).clickMenuItem(R.id.action_private_folder);
        assertEquals(HDMXPlayerPrivateFolder.class.getName(), Started.by(main).getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_privacy_policy);
        assertEquals(PrivacyPolicyActivity.class.getName(), Started.by(main).getComponent().getClassName());
    }

    @Test
    public void longPressMovesVideoIntoThePrivateListButOverwritesNone() throws Exception {
        HDMXPlayerMainActivity main = launch();
        ListView list = main.findViewById(R.id.lv_videos);
        // Position 0 is alpha.mp4; the move drops it from the list and from Movies.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(1, list.getCount());
        assertFalse(new File(MOVIES, "alpha.mp4").exists());

        // Another alpha.mp4 keeps its place, and the private one stays.
        new File(MOVIES, "alpha.mp4").createNewFile();
        // A fresh launch lists both rows again from the stub, and .alpha.mp4 still sits in the
        // private folder, so the second move must be refused.
        list = launch().findViewById(R.id.lv_videos);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("Some error occurs", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the list and the new alpha.mp4 untouched.
        assertEquals(2, list.getCount());
        assertTrue(new File(MOVIES, "alpha.mp4").exists());

        // FROM set to private is the extra that lets the private list open.
        HDMXPlayerPrivateList privateList = Robolectric.buildActivity(HDMXPlayerPrivateList.class,
                new Intent().putExtra("FROM", "private")).setup().get();
        ListView privateVideos = privateList.findViewById(R.id.lv_videos);
        // The title drops the leading dot of .alpha.mp4.
        assertEquals("alpha.mp4", privateVideos.getItemAtPosition(0));
        privateVideos.performItemClick(null, 0, 0);
        Intent play = Started.by(privateList);
        assertEquals("private_list", play.getStringExtra("FROM"));
        assertEquals(0, play.getIntExtra("video_position_private", -1));
        ArrayList<VideoItem> videos = play.getParcelableArrayListExtra("video_list_private");
        assertTrue(new File(videos.get(0).getPath()).exists());
        // The item carries the hidden file's real path, which still exists on disk.
        assertEquals(".alpha.mp4", new File(videos.get(0).getPath()).getName());
    }

    @Test
    public void privateListRefusesAStartWithoutThePin() {
        // Without the FROM extra, onCreate finishes before it builds any list.
        assertTrue(Robolectric.buildActivity(HDMXPlayerPrivateList.class).setup().get().isFinishing());
    }
}
