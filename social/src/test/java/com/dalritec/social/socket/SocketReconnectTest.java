/*
 * Checks that WebSocketService notices when the server goes away and reconnects by itself when a
 * server comes back. Each server listens on a free port that is passed to the app through the
 * qz.server system property.
 */
package com.dalritec.social.socket;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalritec.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The socket the app's pages talk through comes back by itself when the server does. */
@RunWith(RobolectricTestRunner.class)
public class SocketReconnectTest {
    private StubServer server;

    /**
     * Polls up to 200 times. Each round sleeps 20 ms of real time for the socket threads and
     * advances the main looper 50 ms so that scheduled retries run; that is about 4 s of real time
     * and 10 s of looper time.
     */
    private static void await(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    @After
    public void stopServer() throws Exception {
        // Cleared so that later tests don't inherit this address.
        System.clearProperty("qz.server");
        if (server != null) server.stop();
    }

    @Test
    public void reconnectsAfterTheServerComesBack() throws Exception {
        server = new StubServer();
        // Port 0 lets the system pick a free port, read back with port().
        server.start(0);
        System.setProperty("qz.server", "http://127.0.0.1:" + server.port());
        WebSocketService service = Robolectric.buildService(WebSocketService.class).create().get();
        await(service::isConnected);

        server.stop();
        await(() -> !service.isConnected());
        // While disconnected, sendText reports failure.
        assertFalse(service.sendText("{}"));

        // The server is back (here on another port, which the setting names).
        server = new StubServer();
        server.start(0);
        System.setProperty("qz.server", "http://127.0.0.1:" + server.port());
        await(service::isConnected);
        assertTrue(service.sendText("{\"type\":\"system\",\"act\":\"ping\"}"));
        service.onDestroy();
    }
}
