/*
 * Subclasses give the address and handle incoming text; the base class owns the connection.
 * Listener callbacks arrive on OkHttp threads and are posted to the main handler, so isConnected,
 * webSocket and the reconnect timing change only on the main thread. Connection changes are
 * announced on EventBus: connected, disconnected, connection error and send error.
 */
package com.dalritec.social.socket

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import com.obmevia.qiezisocial.socket.event.DisconnectedEvent
import com.obmevia.qiezisocial.socket.event.WebSocketConnectedEvent
import com.obmevia.qiezisocial.socket.event.WebSocketConnectionErrorEvent
import com.obmevia.qiezisocial.socket.event.WebSocketSendDataErrorEvent
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

/**
 * Keeps one WebSocket open to getConnectUrl() and hands every text frame to dispathResponse on the
 * main thread. A closed or failed socket is opened again after RECONNECT_DELAY until the service is
 * destroyed.
 */
abstract class AbsBaseWebSocketService : Service() {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * OkHttp pings every 30 seconds; a missing pong fails the socket through onFailure, which
     * starts a reconnect.
     */
    private val client = OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build()
    private var webSocket: WebSocket? = null
    /**
     * Set in onDestroy so a reconnect queued earlier cannot open a new socket afterwards.
     */
    private var destroyed = false
    var isConnected = false
        private set

    protected abstract fun getConnectUrl(): String

    protected abstract fun dispathResponse(textResponse: String?)

    inner class ServiceBinder : Binder() {
        fun getService(): AbsBaseWebSocketService = this@AbsBaseWebSocketService
    }

    override fun onBind(intent: Intent?): IBinder = ServiceBinder()

    override fun onCreate() {
        super.onCreate()
        connect()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A start after onCreate has already connected leaves the socket alone; START_STICKY asks
        // the system to recreate the service if its process is killed.
        if (webSocket == null) connect()
        return START_STICKY
    }

    private fun connect() {
        if (destroyed) return
        val request = Request.Builder().url(getConnectUrl()).build()
        webSocket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                handler.post {
                    isConnected = true
                    EventBus.getDefault().post(WebSocketConnectedEvent())
                }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                handler.post { dispathResponse(text) }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                // Answers the server's close so the handshake completes; onClosed follows for the
                // same socket.
                webSocket.close(1000, null)
                handler.post { lost(webSocket, null) }
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                handler.post { lost(webSocket, null) }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                handler.post { lost(webSocket, t.toString()) }
            }
        })
    }

    private fun lost(socket: WebSocket, error: String?) {
        // Both onClosing and onClosed reach here for one socket, and so does a socket closed in
        // onDestroy; only the current socket counts, so the second call and stale ones do nothing.
        if (socket !== webSocket) return
        isConnected = false
        webSocket = null
        Log.e(TAG, "socket lost: $error")
        // A null error means a normal close; a failure carries the throwable's text.
        EventBus.getDefault().post(if (error == null) DisconnectedEvent() else WebSocketConnectionErrorEvent(error))
        // Checking webSocket again when the delay ends skips the reconnect if onStartCommand
        // opened a socket during the 3000 ms wait.
        handler.postDelayed({ if (webSocket == null) connect() }, RECONNECT_DELAY)
    }

    /** Sends text over the open socket; when it is not open, posts WebSocketSendDataErrorEvent and returns false. */
    fun sendText(text: String): Boolean {
        // isConnected turns true only after onOpen has been posted, so text sent while connecting
        // is refused; send itself returns false when OkHttp will not queue the frame.
        val sent = isConnected && webSocket?.send(text) == true
        if (!sent) EventBus.getDefault().post(WebSocketSendDataErrorEvent(text, "not connected"))
        return sent
    }

    override fun onDestroy() {
        destroyed = true
        // Drops pending reconnects and queued callbacks before closing.
        handler.removeCallbacksAndMessages(null)
        webSocket?.close(1000, null)
        webSocket = null
        super.onDestroy()
    }

    companion object {
        private const val TAG = "AbsBaseWebSocketService"
        const val RECONNECT_DELAY = 3000L
    }
}
