// Stand-in for the playback library (not served by any registry reached here):
// the analytics listener interface, with its event time (uh.a).
package unnamed;

import android.view.Surface;

import java.io.IOException;

public interface uh {
    /**
     * The event time has no fields in this stub, unlike the library's, which carries the realtime,
     * timeline, window index and playback positions.
     */
    class a {
    }

    void d(a eventTime, int audioSessionId);

    void a(a eventTime);

    void a(a eventTime, int state);

    void a(a eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void a(a eventTime, int trackType, long value);

    void a(a eventTime, int value, long first, long second);

    void a(a eventTime, int trackType, String decoderName, long initializationDurationMs);

    void a(a eventTime, int trackType, tm format);

    void a(a eventTime, int trackType, vh decoderCounters);

    void a(a eventTime, abe.b loadEventInfo, abe.c mediaLoadData);

    void a(a eventTime, abe.b loadEventInfo, abe.c mediaLoadData, IOException error, boolean wasCanceled);

    void a(a eventTime, abe.c mediaLoadData);

    void a(a eventTime, abm trackGroups, ado trackSelections);

    void a(a eventTime, Surface surface);

    void a(a eventTime, Exception error);

    void a(a eventTime, tg error);

    void a(a eventTime, tv playbackParameters);

    void a(a eventTime, zq metadata);

    void a(a eventTime, boolean value);

    void a(a eventTime, boolean playWhenReady, int playbackState);

    void b(a eventTime);

    void b(a eventTime, int value);

    void b(a eventTime, int value, long first, long second);

    void b(a eventTime, int trackType, vh decoderCounters);

    void b(a eventTime, abe.b loadEventInfo, abe.c mediaLoadData);

    void b(a eventTime, boolean value);

    void c(a eventTime);

    void c(a eventTime, int value);

    void c(a eventTime, abe.b loadEventInfo, abe.c mediaLoadData);

    void d(a eventTime);

    void e(a eventTime);

    void g(a eventTime);

    void h(a eventTime);
}
