// Stand-in for the playback library (not served by any registry reached here):
// a media source: a file (aba) or sources played one after another (aaw).
package unnamed;

public interface abd {
}
