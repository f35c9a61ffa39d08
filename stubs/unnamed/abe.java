// Stand-in for the playback library (not served by any registry reached here):
// media source events, with load event info (b) and media load data (c), plain classes.
package unnamed;

public class abe {
    public static class b {
    }

    public static class c {
    }
}
