/*
 * A Parcelable value so lists of videos can travel in intent extras. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them (id, path, url, position, progress,
 * type), so the two must change together. type has no setter and is set only when an item is read
 * from a parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video: its watch-history row id (0 = none), the path that history and titles use, the url
 * that is played, the position in ms, the percent watched and its type.
 */
public class VideoItem implements Parcelable {

    private int id;
    private String path;
    private String url;
    private long position;
    private int progress;
    private int type;

    public VideoItem() {
    }

    protected VideoItem(Parcel in) {
        id = in.readInt();
        path = in.readString();
        url = in.readString();
        position = in.readLong();
        progress = in.readInt();
        type = in.readInt();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild items, e.g. in
     * getParcelableArrayListExtra.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeString(url);
        dest.writeLong(position);
        dest.writeInt(progress);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getType() {
        return type;
    }
}
