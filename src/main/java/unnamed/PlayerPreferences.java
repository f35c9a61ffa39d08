/*
 * Wraps one private SharedPreferences file, player_prefs, with a getter or setter for each key.
 * Every write uses apply, so it takes effect in memory at once and reaches disk later. Each getter
 * supplies its own default for a missing key, and the video list is kept as a single JSON string.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The player's settings and last state, in SharedPreferences.
 */
public class PlayerPreferences {

    private final SharedPreferences prefs;

    public PlayerPreferences(Context context) {
        prefs = context.getSharedPreferences("player_prefs", Context.MODE_PRIVATE);
    }

    public long getLastPosition() {
        return prefs.getLong("last_position", 0);
    }

    public void setLastPosition(long position) {
        prefs.edit().putLong("last_position", position).apply();
    }

    public void setDurationText(String text) {
        prefs.edit().putString("duration_text", text).apply();
    }

    public void setPositionText(String text) {
        prefs.edit().putString("position_text", text).apply();
    }

    /**
     * This tells an unset brightness apart from a stored empty string, since getBrightness returns
     * an empty string for both.
     */
    public boolean hasBrightness() {
        return prefs.contains("brightness");
    }

    public String getBrightness() {
        return prefs.getString("brightness", "");
    }

    public void setBrightness(String brightness) {
        prefs.edit().putString("brightness", brightness).apply();
    }

    public String getOrientation() {
        // Defaults to landscape when never set.
        return prefs.getString("orientation", "landscape");
    }

    /** "start", "resume" or "Ask". */
    public String getResumeOption() {
        return prefs.getString("resume_option", "Ask");
    }

    public void setResumeOption(String option) {
        prefs.edit().putString("resume_option", option).apply();
    }

    public boolean isAutoNextEnabled() {
        // Auto-next is on until stored otherwise.
        return prefs.getBoolean("auto_next", true);
    }

    public int getVideoIndex() {
        return prefs.getInt("video_index", 0);
    }

    public void setVideoIndex(int index) {
        prefs.edit().putInt("video_index", index).apply();
    }

    public void setVideoPath(String path) {
        prefs.edit().putString("video_path", path).apply();
    }

    public ArrayList<VideoItem> getVideoList() {
        ArrayList<VideoItem> list = new ArrayList<>();
        try {
            // A missing key parses as an empty array and gives an empty list.
            JSONArray array = new JSONArray(prefs.getString("video_list", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                VideoItem item = new VideoItem();
                item.setId(object.getInt("id"));
                // Android's JSONObject drops a key that is put with a null value, so null paths
                // and urls come back as null through the fallback.
                item.setPath(object.optString("path", null));
                item.setUrl(object.optString("url", null));
                // id, position and progress use strict getters; if one is missing it throws, which
                // ends the loop and keeps the items read before it.
                item.setPosition(object.getLong("position"));
                item.setProgress(object.getInt("progress"));
                // type is not stored, so every item read here has type 0.
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void setVideoList(ArrayList<VideoItem> list) {
        JSONArray array = new JSONArray();
        try {
            for (VideoItem item : list) {
                array.put(new JSONObject()
                        .put("id", item.getId())
                        .put("path", item.getPath())
                        .put("url", item.getUrl())
                        .put("position", item.getPosition())
                        .put("progress", item.getProgress()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs even after an exception and saves the items put so far.
        prefs.edit().putString("video_list", array.toString()).apply();
    }
}
