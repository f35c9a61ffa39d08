package com.zaltatro.music.player.activity;

import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.BaseActivity;
import unnamed.VideoItem;

/**
 * The private folder's videos, titled without their leading ".". It opens only from the PIN
 * screen, which sends FROM "private" once the PIN is entered.
 */
public class HDMXPlayerPrivateList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!"private".equals(getIntent().getStringExtra("FROM"))) {
            finish();
            return;
        }
        ArrayList<VideoItem> videos = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        File[] files = privateFolder().listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                VideoItem item = new VideoItem();
                item.setPath(file.getAbsolutePath());
                item.setUrl(file.getAbsolutePath());
                videos.add(item);
                titles.add(file.getName().substring(1));
            }
        }
        showVideoList(videos, titles, "private_list", "video_list_private", "video_position_private");
    }
}
