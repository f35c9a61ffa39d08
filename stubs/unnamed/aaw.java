// Stand-in for the playback library (not served by any registry reached here):
// sources played one after another.
package unnamed;

public class aaw implements abd {
    final abd[] sources;

    public aaw(abd... sources) {
        this.sources = sources;
    }
}
