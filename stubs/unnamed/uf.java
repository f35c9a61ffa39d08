// Stand-in for the playback library (not served by any registry reached here):
// timeline, a plain class.
package unnamed;

public class uf {
}
