/*
 * The webSocket field marks the current connection: every listener callback is moved onto the main
 * looper and does nothing unless its socket is still that field. Remote close, closing and failure
 * all go through lost, which clears the state, posts one event and schedules one retry. reconnect
 * and onDestroy clear the field themselves, so late callbacks from the old socket fail that check.
 */
package com.obmevia.qiezisocial.socket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.obmevia.qiezisocial.socket.event.DisconnectedEvent;
import com.obmevia.qiezisocial.socket.event.WebSocketConnectedEvent;
import com.obmevia.qiezisocial.socket.event.WebSocketConnectionErrorEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * A service holding one OkHttp WebSocket. Starting the service connects; binding gives the
 * activities sendText and reconnect. Frames reach dispathResponse on the main thread. A lost
 * connection is retried after 5 s while the service lives; WebSocket pings keep it alive.
 */
public abstract class AbsBaseWebSocketService extends Service {
    /**
     * Delay in milliseconds between a loss and the retry that lost schedules.
     */
    private static final long RECONNECT_DELAY = 5000;
    /**
     * Posting each listener callback here keeps changes to webSocket and connected, and the
     * subclass hooks, on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * With ping frames, OkHttp notices a dead peer and reports it through onFailure.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build();
    private WebSocket webSocket;
    /**
     * True only between onOpen and the next loss; sendText refuses frames until then.
     */
    private boolean connected;
    /**
     * Set once in onDestroy; it stops lost from scheduling a retry and stops a pending retry from
     * connecting.
     */
    private boolean destroyed;

    protected abstract String getConnectUrl();

    /**
     * Handles one text frame from the server.
     */
    protected abstract void dispathResponse(String textResponse);

    /**
     * Called when the socket is open, before any frame is read.
     */
    protected void onConnected() {
    }

    public class ServiceBinder extends Binder {
        public AbsBaseWebSocketService getService() {
            return AbsBaseWebSocketService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Further start commands do nothing while a socket exists, even one still opening, because
        // connect sets the field at once.
        if (webSocket == null) {
            connect();
        }
        // If the system kills the service, it recreates it and calls onStartCommand again, which
        // connects.
        return START_STICKY;
    }

    private void connect() {
        Request request = new Request.Builder().url(getConnectUrl()).build();
        // Each callback below compares its own socket with this field before it acts.
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(final WebSocket socket, Response response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A socket that reconnect replaced or onDestroy dropped may still open; it
                        // is ignored.
                        if (socket != webSocket) return;
                        connected = true;
                        EventBus.getDefault().post(new WebSocketConnectedEvent());
                        onConnected();
                    }
                });
            }

            @Override
            public void onMessage(final WebSocket socket, final String text) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (socket == webSocket) dispathResponse(text);
                    }
                });
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                // Replies to the server's close with a normal close (1000) and treats the socket
                // as lost now, not at onClosed.
                socket.close(1000, null);
                lost(socket, null);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                // This usually follows onClosing for the same socket; by then the first lost has
                // cleared the field, so this call stops at the check.
                lost(socket, null);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                // String.valueOf turns a null message into "null", so a failure posts the error
                // event and never DisconnectedEvent.
                lost(socket, String.valueOf(t.getMessage()));
            }
        });
    }

    private void lost(final WebSocket socket, final String error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Drops repeated loss reports and reports from a socket that has already been
                // replaced.
                if (socket != webSocket) return;
                connected = false;
                webSocket = null;
                EventBus.getDefault().post(error == null ? new DisconnectedEvent() : new WebSocketConnectionErrorEvent(error));
                if (!destroyed) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped if reconnect or a start command created a socket during the
                            // delay, or if the service was destroyed.
                            if (webSocket == null && !destroyed) connect();
                        }
                    }, RECONNECT_DELAY);
                }
            }
        });
    }

    /**
     * Queues the frame; false when the socket is not open.
     */
    public boolean sendText(String text) {
        // webSocket.send returns false when the socket is closing or its outgoing queue is full.
        return connected && webSocket != null && webSocket.send(text);
    }

    /**
     * Drops the current connection (if any) and connects again.
     */
    public void reconnect() {
        WebSocket old = webSocket;
        // The field is cleared before cancel, so the old socket's failure report fails the check
        // in lost and schedules no retry.
        webSocket = null;
        connected = false;
        if (old != null) old.cancel();
        connect();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // Removes queued callbacks and any pending retry.
        handler.removeCallbacksAndMessages(null);
        // Callbacks from this socket still get posted after this, but they find webSocket null and
        // stop at their check.
        if (webSocket != null) webSocket.close(1000, "bye");
        webSocket = null;
        super.onDestroy();
    }
}
