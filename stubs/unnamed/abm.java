// Stand-in for the playback library (not served by any registry reached here):
// track groups, a plain class.
package unnamed;

public class abm {
}
