/*
 * Handles callbacks from the Getui push SDK. A transmitted message is parsed as JSON. When
 * PHONE_TYPE is ANDROID, the locally stored main user for the CONTENT mid is looked up and a
 * ChatActivity is opened with it. This happens only when the app reports a logged-in user whose
 * uid matches the CONTENT uid. A newly reported client id is sent to the server through TokenModel
 * on a separate thread, and the remaining callbacks do nothing.
 */
package com.obmevia.qiezisocial.gettui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obmevia.qiezisocial.QzApplication;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.greendao.utils.MainDBManager;
import com.obmevia.qiezisocial.model.TokenModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.chat.ChatActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class GetuiPushService extends GTIntentService  {

    private static final String TAG = "GetuiPushService";
    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        // Decodes the bytes with the platform default charset, which is UTF-8 on Android.
        String data = new String(payload);
        Log.e(TAG,"onReceiveMessageData: " + data);
        try{
            JSONObject jsonObject=new JSONObject(data);
            // Each getString or getJSONObject throws if its key is missing; control then jumps to
            // the catch below, which only logs, so the message is dropped. Any PHONE_TYPE other
            // than ANDROID is ignored without a log.
            String tye=jsonObject.getString("PHONE_TYPE");
            if ("ANDROID".equals(tye)){
                JSONObject content=jsonObject.getJSONObject("CONTENT");
                String dsid=content.getString("mid");
                String uid=content.getString("uid");
                MainInfoBean infoBean=MainDBManager.getInstance(context).queryMainUser(dsid);
                Intent intent=new Intent(context, ChatActivity.class);
                // A service has no activity task of its own, so an activity started from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("bean",infoBean);
                // The check compares text: the logged-in numeric uid is turned into a string by
                // concatenation. For example, uid 42 becomes "42" and matches a payload uid of
                // "42". If no one is logged in, or infoBean is null, the intent is built but never
                // started.
                if (QzApplication.getInstance().isLogin&&QzApplication.getInstance().infoBean!=null&&TextUtils.equals(uid,QzApplication.getInstance().infoBean.uid+"")){
                    intent.setClass(this, ChatActivity.class);
                    startActivity(intent);
                }
            }
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // Called when the SDK reports this device's client id; it is forwarded to the server as
        // the push token.
        setGeTuiToken(clientid);
    }

    private void setGeTuiToken(final String clientid) {
        // A new thread keeps this SDK callback from waiting on the token upload call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Success needs no action here, and errors go on to the default handling in
                // JsonCallback.
                TokenModel.setGeTuiToken(clientid,new JsonCallback<BaseEntry>() {
                    @Override
                    public void onSuccess(Response<BaseEntry> response) {

                    }
                    @Override
                    public void onError(Response<BaseEntry> response) {
                        super.onError(response);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }
}
