/*
 * Tests AppClass's start helper and its request queue. startWithAd starts most targets at once,
 * but every fourth call is an ad turn. With a loaded interstitial, that turn shows a loading
 * dialog and starts the target only after about 2 s and the ad; without a loaded ad it starts at
 * once with no dialog. addToRequestQueue tags each request and gets its response delivered,
 * checked here against a local HTTP server.
 */
package com.zaltatro.music.player.classes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zaltatro.music.player.activity.HDMXPlayerMainActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AppClass keeps its start counter and its interstitial in static fields, which outlive a test:
 * the tests run in name order, and test b relies on test a ending right before an ad turn.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppClassTest {

    @Test
    public void a_everyFourthStartShowsTheLoadedAdFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Idling runs the interstitial load that the application posted, so this test's ad turn
        // finds the ad loaded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent target = new Intent(activity, HDMXPlayerMainActivity.class);

        // Earlier tests left the counter somewhere: at most three direct starts come before the ad turn.
        int calls = 0;
        // Each direct start queues an intent. The loop stops at the first call that queues none,
        // which is the ad turn, and the bound of four fails the test if that turn never comes.
        do {
            AppClass.startWithAd(activity, target);
            assertTrue(++calls <= 4);
        } while (shadowOf(activity).getNextStartedActivity() != null);

        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The stub interstitial is dismissed right after show(), so what remains is the fixed
        // hold: at 1900 ms nothing has started, and by 2000 ms the dialog is gone and the target
        // has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(loading.isShowing());
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        // The counter restarts after the ad turn, so the next three calls start directly and leave
        // the counter just before the next ad turn, which test b needs.
        for (int i = 0; i < 3; i++) {
            AppClass.startWithAd(activity, target);
            assertNotNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void b_adTurnWhoseAdHasNotLoadedStartsAtOnce() {
        // This test's new application has only begun to load its interstitial.
        Intent target = new Intent(RuntimeEnvironment.getApplication(), HDMXPlayerMainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // No looper idle has run yet, so the posted load has not marked the interstitial loaded,
        // and the ad turn falls through to a plain start. The target carries
        // FLAG_ACTIVITY_NEW_TASK because it is started from the application context.
        AppClass.startWithAd(RuntimeEnvironment.getApplication(), target);
        assertEquals(target, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void requestsAreTaggedAndDelivered() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ads", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "ok".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        final String[] delivered = new String[1];
        Request<String> request = new Request<String>(Request.Method.GET,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/ads", null) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // A null cache entry means the response is not cached.
                return Response.success(new String(response.data), null);
            }

            @Override
            protected void deliverResponse(String response) {
                delivered[0] = response;
            }
        };
        try {
            AppClass.getInstance().addToRequestQueue(request);
            assertEquals("Ad_manager", request.getTag());
            // Volley delivers through the main looper, which Robolectric runs only when idled. The
            // loop therefore sleeps to let the network thread work and idles to deliver, for up to
            // 500 × 20 ms = 10 s.
            for (int i = 0; i < 500 && delivered[0] == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Stopped in finally so that a failed wait does not leave the server bound.
            server.stop(0);
        }
        assertEquals("ok", delivered[0]);
    }
}
