// Stand-in for the playback library (not served by any registry reached here):
// media format, a plain class.
package unnamed;

public class tm {
}
