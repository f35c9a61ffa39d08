package unnamed;

public class AppConstants {
    /** The app's own policy page, shipped in its assets. */
    public static final String PRIVACY_POLICY_URL = "file:///android_asset/privacy_policy.html";
}
