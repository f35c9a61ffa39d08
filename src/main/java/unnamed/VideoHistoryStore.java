package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Watch history in SQLite: one row per path, with the position in ms and the percent watched.
 * Row ids start at 1, so 0 can mean "no row".
 */
public class VideoHistoryStore extends SQLiteOpenHelper {

    public VideoHistoryStore(Context context) {
        super(context, "video_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE,"
                + " position INTEGER, progress INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<VideoItem> getAllVideos() {
        return query(null, null);
    }

    /** The row with that id, or null when there is none. */
    public VideoItem getVideo(int id) {
        ArrayList<VideoItem> items = query("id = ?", new String[]{String.valueOf(id)});
        return items.isEmpty() ? null : items.get(0);
    }

    /** Updates the row of that path, or adds one. */
    public void saveVideo(String path, long position, int progress) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("position", position);
        values.put("progress", progress);
        SQLiteDatabase db = getWritableDatabase();
        if (db.update("history", values, "path = ?", new String[]{path}) == 0) {
            db.insert("history", null, values);
        }
    }

    private ArrayList<VideoItem> query(String selection, String[] args) {
        ArrayList<VideoItem> items = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("history",
                new String[]{"id", "path", "position", "progress"}, selection, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                VideoItem item = new VideoItem();
                item.setId(cursor.getInt(0));
                item.setPath(cursor.getString(1));
                item.setUrl(cursor.getString(1));
                item.setPosition(cursor.getLong(2));
                item.setProgress(cursor.getInt(3));
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
