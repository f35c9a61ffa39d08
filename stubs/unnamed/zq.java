// Stand-in for the playback library (not served by any registry reached here):
// metadata, a plain class.
package unnamed;

public class zq {
}
