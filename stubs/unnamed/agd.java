// Stand-in for the playback library (not served by any registry reached here):
// utilities: the SDK level and the user agent.
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class agd {
    public static final int a = Build.VERSION.SDK_INT;

    public static String a(Context context, String appName) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        return appName + "/" + version + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
