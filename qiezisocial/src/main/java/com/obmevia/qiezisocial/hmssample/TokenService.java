/*
 * Background service that uploads a push device token to the server. The start Intent carries
 * "token" and "type". A non-empty token is sent from a new thread through TokenModel, and the type
 * chooses the Huawei or vivo call. The service stops itself when that request's success or error
 * callback fires. An empty token stops it at once, and binding is not supported.
 */
package com.obmevia.qiezisocial.hmssample;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.model.TokenModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.lzy.okgo.model.Response;

public class TokenService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null Intent skips all of the work below, and stopSelf is not called for it.
        if (intent != null) {
            final String token = intent.getStringExtra("token");
            final String type = intent.getStringExtra("type");
            Log.e("Huawei_PushReceiver", "onStartCommand: " + token);
            // The upload runs on a separate thread started here, so onStartCommand returns without
            // waiting for the network call.
            if (!TextUtils.isEmpty(token)) {
                //向服务器注册Token
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // TextUtils.equals accepts null. A missing "type", or any value other than
                        // "huawei" or "vivo", therefore matches neither branch and sends nothing.
                        if (TextUtils.equals(type, "huawei")) {
                            setHuaWeiToken(token);
                        } else if (TextUtils.equals(type, "vivo")) {
                            setVivoToken(token);
                        }
                    }
                }).start();
            } else {
                // With no token there is nothing to upload, so the service ends right away.
                stopSelf();
            }
        }
        // The value from super.onStartCommand is returned unchanged, so restart behaviour after
        // the process is killed is the default for Service.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 设置华为Token
     */
    private void setHuaWeiToken(String token) {
        // Both callbacks call stopSelf, so the service runs only until this request succeeds or
        // fails.
        TokenModel.setHuaweiToken(token, new JsonCallback<BaseEntry>() {
            @Override
            public void onSuccess(Response<BaseEntry> response) {
                Log.e("HuaweiPushService", "success:" + response.code() + "  " + response.message());
                stopSelf();
            }

            @Override
            public void onError(Response<BaseEntry> response) {
                // The base onError runs before the response code and message are logged.
                super.onError(response);
                Log.e("HuaweiPushService", "error:" + response.code() + "  " + response.message());
                stopSelf();
            }
        });
    }


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through startService.
        return null;
    }


    /**
     * 设置vivo Token
     */
    private void setVivoToken(String token) {
        // This mirrors setHuaWeiToken but goes through TokenModel.setVivoToken and logs under a
        // different tag.
        TokenModel.setVivoToken(token, new JsonCallback<BaseEntry>() {
            @Override
            public void onSuccess(Response<BaseEntry> response) {
                Log.e("VivoPushService", "success:" + response.code() + "  " + response.message());
                stopSelf();
            }

            @Override
            public void onError(Response<BaseEntry> response) {
                super.onError(response);
                Log.e("VivoPushService", "error:" + response.code() + "  " + response.message());
                stopSelf();
            }
        });
    }
}
