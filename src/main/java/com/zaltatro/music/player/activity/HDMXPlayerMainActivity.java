/*
 * Loads MediaStore video paths into two lists, videos and titles, that share their indexes.
 * BaseActivity.showVideoList builds the screen over them and handles taps, while this class adds
 * the permission flow, the long press and the menu. Videos load only once READ_EXTERNAL_STORAGE is
 * granted, either in onCreate or in the permission callback. Any change to the lists must touch
 * both at the same index and then notify the adapter, or titles and tapped videos fall out of
 * step.
 */
package com.zaltatro.music.player.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.zaltatro.music.player.R;
import com.zaltatro.music.player.classes.AppClass;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.VideoItem;

/**
 * The device's videos. A tap plays the list from that item, a long press moves that video into
 * the private folder, and the options menu searches and opens the private folder and the policy.
 */
public class HDMXPlayerMainActivity extends BaseActivity implements SearchView.OnQueryTextListener {

    private final ArrayList<VideoItem> videos = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This sets the content view, so it must run before any view or adapter lookup; the three
        // strings name the extras the player reads for this source.
        listView = showVideoList(videos, titles, "videoList", "video_list", "video_position");
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                moveToPrivateFolder(position);
                // Returning true consumes the press, so releasing it does not also count as a tap
                // that starts the player.
                return true;
            }
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        } else {
            // WRITE is asked for along with READ because the long press renames files on external
            // storage.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, READ in the order requested, decides loading; a denial leaves the
        // list empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        }
    }

    private void loadVideos() {
        // Only DATA is projected, so column 0 is the file path; it serves as path, for titles and
        // history matching, and as the url that is played.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                VideoItem item = new VideoItem();
                item.setPath(cursor.getString(0));
                item.setUrl(cursor.getString(0));
                videos.add(item);
                // The title is the last path segment, e.g. /storage/Movies/alpha.mp4 gives
                // alpha.mp4.
                titles.add(new File(item.getPath()).getName());
            }
            // The adapter built over titles is notified next, because rows were added to the list
            // it already shows.
            cursor.close();
        }
        ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Moves the file into the private folder under a leading "." and drops it from the list; a
     * name that the folder already holds is refused.
     */
    private void moveToPrivateFolder(int position) {
        File file = new File(videos.get(position).getPath());
        File folder = privateFolder();
        folder.mkdirs();
        // The leading dot hides the file, e.g. Movies/alpha.mp4 becomes
        // .private_videos/.alpha.mp4.
        File target = new File(folder, "." + file.getName());
        // The exists check comes first, so a same-named private file is never replaced; in that
        // case no rename is tried and the source stays where it is.
        if (!target.exists() && file.renameTo(target)) {
            videos.remove(position);
            titles.remove(position);
            ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
        } else {
            AppUtils.showToast(this, getString(R.string.some_error));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_private_folder:
                AppClass.startWithAd(this, new Intent(this, HDMXPlayerPrivateFolder.class));
                return true;
            case R.id.action_privacy_policy:
                AppClass.startWithAd(this, new Intent(this, PrivacyPolicyActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** Opens the first video whose name holds the query, ignoring case. */
    @Override
    public boolean onQueryTextSubmit(String query) {
        for (int i = 0; i < videos.size(); i++) {
            // Both sides are folded with the root locale, so BET matches beta.mp4 whatever the
            // device language; an empty query would match the first video.
            if (titles.get(i).toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                Intent intent = new Intent(this, HDMXPlayerPlayer.class);
                intent.putExtra("FROM", "main_search");
                intent.putExtra("video_url_search", videos.get(i).getPath());
                AppClass.startWithAd(this, intent);
                return true;
            }
        }
        AppUtils.showToast(this, getString(R.string.no_match));
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // False leaves text changes to the SearchView's default handling, so matching happens only
        // on submit.
        return false;
    }
}
