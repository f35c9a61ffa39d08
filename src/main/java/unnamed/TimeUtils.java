package unnamed;

import java.util.Locale;

public class TimeUtils {

    /** m:ss, or h:mm:ss from an hour on, with a minus before a negative value. */
    public static String formatMillis(String millis) {
        long ms = Long.parseLong(millis);
        String sign = ms < 0 ? "-" : "";
        long totalSeconds = Math.abs(ms) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%s%d:%02d:%02d", sign, hours, minutes, seconds);
        }
        return String.format(Locale.US, "%s%d:%02d", sign, minutes, seconds);
    }
}
