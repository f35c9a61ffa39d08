// Stand-in for the playback library (not served by any registry reached here):
// track selections, a plain class.
package unnamed;

public class ado {
}
