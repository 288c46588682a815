package com.dalritec.social.base

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import com.dalritec.social.event.LogoutEvent
import com.dalritec.social.socket.AbsBaseWebSocketService
import com.obmevia.qiezisocial.socket.event.CommonResponse
import com.obmevia.qiezisocial.socket.event.WebSocketSendDataErrorEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * An activity that starts and binds the socket service named by getWebSocketClass(), sends text
 * through it, and receives every frame (onCommonResponse) and every failed send (onErrorResponse).
 */
abstract class BaseWebSocketActivity : BaseActivity() {
    private var socketService: AbsBaseWebSocketService? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            socketService = (binder as? AbsBaseWebSocketService.ServiceBinder)?.getService()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            socketService = null
        }
    }

    protected abstract fun getWebSocketClass(): Class<out AbsBaseWebSocketService>

    protected abstract fun onCommonResponse(response: CommonResponse)

    protected abstract fun onErrorResponse(response: WebSocketSendDataErrorEvent)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(this, getWebSocketClass())
        startService(intent)
        bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    /** Sends text over the socket; false when the service is not bound yet or the socket is down. */
    fun sendSocketMessage(text: String): Boolean {
        val service = socketService
        if (service == null) {
            onErrorResponse(WebSocketSendDataErrorEvent(text, "service not bound"))
            return false
        }
        return service.sendText(text)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketResponse(response: CommonResponse) = onCommonResponse(response)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketSendError(response: WebSocketSendDataErrorEvent) = onErrorResponse(response)

    /**
     * Logging out ends the socket's session too: the service stops once this screen unbinds, and
     * the next login starts a new one, which the server asks to log in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun logout(event: LogoutEvent) {
        super.logout(event)
        stopService(Intent(this, getWebSocketClass()))
    }

    override fun onDestroy() {
        unbindService(connection)
        super.onDestroy()
    }
}
