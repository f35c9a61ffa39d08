// Stand-in for the playback library (not served by any registry reached here):
// default extractors, a plain class.
package unnamed;

public class wc {
}
