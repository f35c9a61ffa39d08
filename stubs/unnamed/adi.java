// Stand-in for the playback library (not served by any registry reached here):
// an adaptive track selection, with its factory (adi.a).
package unnamed;

public class adi {
    public static class a {
    }
}
