/*
 * Binds a socket service for the activity's lifetime and gives subclasses a small API over it.
 * onCreate binds with BIND_AUTO_CREATE, the connection callback stores the service and then calls
 * onServiceBindSuccess, and onDestroy unbinds. Until that callback runs, service is null, so
 * sendMessage, reconnected and ping do nothing. Incoming frames and send errors arrive as EventBus
 * events on the main thread and are passed straight to the two abstract handlers.
 */
package com.obmevia.qiezisocial.ui.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.obmevia.qiezisocial.socket.AbsBaseWebSocketService;
import com.obmevia.qiezisocial.socket.WebSocketService;
import com.obmevia.qiezisocial.socket.event.CommonResponse;
import com.obmevia.qiezisocial.socket.event.WebSocketSendDataErrorEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * A screen bound to the socket service: sendMessage, reconnected and ping go through it, and its
 * frames come back as onCommonResponse / onErrorResponse.
 */
public abstract class BaseWebSocketActivity extends BaseActivity {
    /**
     * Set only by the connection callbacks. It is null before binding completes and again after
     * the service disconnects, so every use checks for null first.
     */
    private AbsBaseWebSocketService service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((AbsBaseWebSocketService.ServiceBinder) binder).getService();
            // Runs after service is set, so a subclass can send frames from here; a send made
            // before this point just returns false.
            onServiceBindSuccess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    protected abstract Class<? extends AbsBaseWebSocketService> getWebSocketClass();

    protected abstract void onCommonResponse(CommonResponse response);

    protected abstract void onErrorResponse(WebSocketSendDataErrorEvent response);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindService(new Intent(this, getWebSocketClass()), connection, Context.BIND_AUTO_CREATE);
    }

    protected void onServiceBindSuccess() {
    }

    /**
     * Sends a text frame; false when the service is not bound or the socket is not open.
     */
    public boolean sendMessage(String msg) {
        // Short-circuits, so sendText is never reached while the service is unbound.
        return service != null && service.sendText(msg);
    }

    public void reconnected() {
        if (service != null) {
            service.reconnect();
        }
    }

    /**
     * Asks the server for the friend, request and answer lists again (gping).
     */
    public void ping() {
        try {
            // A JSONException while building the gping frame is only printed, and nothing is sent.
            sendMessage(WebSocketService.system("gping").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketResponse(CommonResponse response) {
        onCommonResponse(response);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketError(WebSocketSendDataErrorEvent event) {
        onErrorResponse(event);
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy, while the activity is still alive.
        unbindService(connection);
        super.onDestroy();
    }
}
