// Stand-in for the playback library (not served by any registry reached here):
// a playback error, carrying its cause.
package unnamed;

public class tg extends Exception {
    public tg(Throwable cause) {
        super(cause);
    }
}
