// Stand-in for the playback library (not served by any registry reached here):
// the default track selector.
package unnamed;

public class adk extends adp {
    public adk(adi.a selectionFactory) {
    }
}
