// Hands on to Volley (com.android.volley:volley): a started queue with a disk cache under the
// app's cache folder and a basic network over HttpURLConnection.
package unnamed;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class RequestQueueFactory {
    public static NetworkRequestQueue newRequestQueue(Context context) {
        NetworkRequestQueue queue = new NetworkRequestQueue(
                new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
