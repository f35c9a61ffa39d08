// Stand-in for the playback library (not served by any registry reached here):
// a data source, with its factory interface (aek.a) that opens a Uri on a MediaPlayer.
package unnamed;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public interface aek {
    interface a {
        void setDataSource(MediaPlayer mediaPlayer, Uri uri) throws IOException;
    }
}
