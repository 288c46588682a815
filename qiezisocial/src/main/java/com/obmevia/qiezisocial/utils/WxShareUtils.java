/*
 * Wraps one WeChat API handle, created and registered with the app id held by QzApplication. It
 * sends a bitmap as an image message with a scaled thumbnail, a title and a description.
 */
package com.obmevia.qiezisocial.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.obmevia.qiezisocial.QzApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a picture to WeChat: scene 0 a chat, 1 the moments timeline.
 */
public class WxShareUtils {
    private final IWXAPI api;

    public WxShareUtils(Context context) {
        String appid = QzApplication.getInstance().appid;
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appid, true);
        api.registerApp(appid);
    }

    public void shareBitmapToWx(Bitmap bitmap, String title, String description, int scene) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.title = title;
        msg.description = description;
        // The thumbnail is 150 wide and keeps the aspect ratio, so 600x900 gives 150x225; Math.max
        // guards against a zero width.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 150, 150 * bitmap.getHeight() / Math.max(bitmap.getWidth(), 1), true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time keeps the transaction tag distinct between sends.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        // Any scene other than 1 goes to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
