// Stand-in for the playback library (not served by any registry reached here):
// a track selector.
package unnamed;

public abstract class adp {
}
