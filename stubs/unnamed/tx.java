// Stand-in for the playback library (not served by any registry reached here):
// the player type, with its event listener interface (tx.a).
package unnamed;

public interface tx {
    interface a {
        void a(tg error);

        void a(boolean isLoading);

        void b(int reason);

        void b(boolean shuffleModeEnabled);

        void a_(int repeatMode);

        void a(tv playbackParameters);

        void a();

        void a(abm trackGroups, ado trackSelections);

        void a(uf timeline, Object manifest, int reason);

        void a(boolean playWhenReady, int playbackState);
    }
}
