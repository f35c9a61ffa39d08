// Stand-in for the playback library (not served by any registry reached here):
// playback parameters, a plain class.
package unnamed;

public class tv {
}
