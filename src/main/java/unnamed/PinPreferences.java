package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The private folder's saved PIN and the PIN waiting for confirmation; the literal "null" when
 * unset.
 */
public class PinPreferences {

    private final SharedPreferences prefs;

    public PinPreferences(Context context) {
        prefs = context.getSharedPreferences("pin_prefs", Context.MODE_PRIVATE);
    }

    public String getPin() {
        return prefs.getString("pin", "null");
    }

    public void setPin(String pin) {
        prefs.edit().putString("pin", pin).apply();
    }

    public String getPendingPin() {
        return prefs.getString("pending_pin", "null");
    }

    public void setPendingPin(String pin) {
        prefs.edit().putString("pending_pin", pin).apply();
    }
}
