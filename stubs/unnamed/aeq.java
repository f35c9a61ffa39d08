// Stand-in for the playback library (not served by any registry reached here):
// the default data source factory: files by path, anything else with the user agent as a header.
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.Collections;

public class aeq implements aek.a {
    private final Context context;
    private final String userAgent;

    public aeq(Context context, String userAgent, aeo bandwidthMeter) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }

    @Override
    public void setDataSource(MediaPlayer mediaPlayer, Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            mediaPlayer.setDataSource(uri.getPath());
        } else {
            mediaPlayer.setDataSource(context, uri, Collections.singletonMap("User-Agent", userAgent));
        }
    }
}
