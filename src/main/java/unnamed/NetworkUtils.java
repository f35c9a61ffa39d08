/*
 * Gives the same answer as AppUtils.isNetworkAvailable, to which it delegates.
 */
package unnamed;

import android.content.Context;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }
}
