// Stand-in for the playback library (not served by any registry reached here):
// default bandwidth meter, a plain class.
package unnamed;

public class aeo {
}
