package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaltatro.music.player.R;
import com.zaltatro.music.player.activity.HDMXPlayerPlayer;
import com.zaltatro.music.player.classes.AppClass;

import java.io.File;
import java.util.ArrayList;

/**
 * The base of the app's plain screens.
 */
public class BaseActivity extends Activity {

    /** The one hidden folder on external storage that holds the private videos. */
    protected File privateFolder() {
        return new File(Environment.getExternalStorageDirectory(), ".private_videos");
    }

    /**
     * Shows the videos by their titles; a tap gives each video its watch-history row, matched by
     * path, and starts the player with the list, from that item, under the extras that the player
     * reads for this source.
     */
    protected ListView showVideoList(final ArrayList<VideoItem> videos, ArrayList<String> titles,
                                     final String from, final String listKey, final String positionKey) {
        setContentView(R.layout.hdmxplayeractivity_video_list);
        ListView listView = findViewById(R.id.lv_videos);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (VideoItem saved : new VideoHistoryStore(BaseActivity.this).getAllVideos()) {
                    for (VideoItem video : videos) {
                        if (video.getPath().equals(saved.getPath())) {
                            video.setId(saved.getId());
                            video.setPosition(saved.getPosition());
                            video.setProgress(saved.getProgress());
                        }
                    }
                }
                Intent intent = new Intent(BaseActivity.this, HDMXPlayerPlayer.class);
                intent.putExtra("FROM", from);
                intent.putParcelableArrayListExtra(listKey, videos);
                intent.putExtra(positionKey, position);
                AppClass.startWithAd(BaseActivity.this, intent);
            }
        });
        return listView;
    }
}
