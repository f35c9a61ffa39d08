// Stand-in for the playback library (not served by any registry reached here):
// decoder counters, a plain class.
package unnamed;

public class vh {
}
