// Stand-in for the playback library (not served by any registry reached here):
// a source for one file, made by its factory (aba.a).
package unnamed;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class aba implements abd {
    private final aek.a dataSourceFactory;
    private final Uri uri;

    private aba(aek.a dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    void open(MediaPlayer mediaPlayer) throws IOException {
        dataSourceFactory.setDataSource(mediaPlayer, uri);
    }

    public static class a {
        private final aek.a dataSourceFactory;

        public a(aek.a dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public a a(wc extractors) {
            return this;
        }

        public aba a(Uri uri) {
            return new aba(dataSourceFactory, uri);
        }
    }
}
