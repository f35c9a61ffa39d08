/*
 * Shows a short toast by passing the message straight to AppUtils.showToast.
 */
package unnamed;

import android.content.Context;

public class ToastUtils {
    public static void show(Context context, String message) {
        AppUtils.showToast(context, message);
    }
}
