// Hands on to Volley (com.android.volley:volley): the app's name for a Volley request queue.
package unnamed;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;

public class NetworkRequestQueue extends RequestQueue {
    public NetworkRequestQueue(Cache cache, Network network) {
        super(cache, network);
    }
}
