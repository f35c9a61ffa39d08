// Stand-in for the playback library (not served by any registry reached here):
// default load control, a plain class.
package unnamed;

public class td {
}
