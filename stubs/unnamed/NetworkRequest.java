// Hands on to Volley (com.android.volley:volley): the app's name for a Volley request.
package unnamed;

import com.android.volley.Request;
import com.android.volley.Response;

public abstract class NetworkRequest<T> extends Request<T> {
    public NetworkRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }
}
