// Stand-in for outside code that is not here: the activity base, a support FragmentActivity.
package unnamed;

import android.support.v4.app.FragmentActivity;

public class dz extends FragmentActivity {
}
