// Stand-in for the playback library (not served by any registry reached here):
// the player factory.
package unnamed;

import android.content.Context;

public class ti {
    public static ue a(Context context, adp trackSelector) {
        return new ue();
    }
}
