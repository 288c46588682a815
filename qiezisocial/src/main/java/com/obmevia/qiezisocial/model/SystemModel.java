/*
 * Reports user actions to the server without a caller-supplied callback, and holds a set of
 * action-name strings as public static fields.
 */
package com.obmevia.qiezisocial.model;

import android.util.Log;

import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class SystemModel {

    /**
     * Action-name strings. uoper sends whatever action string it is given as the type field.
     */
    public static String SINGLE_DUNANG = "singledunang";//单独出现毒囊

    public static String RADIO_DUNANG = "radiodunang";

    public static String SHOW_VIDEO = "showvideo";

    public static String CLICK_VIDEO = "clickvideo";

    public static String CLICK_VIDEO_USER = "clickvideouser";

    public static String SHOW_STAT = "showstat";

    public static String CLICK_PP = "clickpp";//点击PP

    public static String CLICK_DUNANG_USER = "clickdunanguser";//点击毒囊用户图标

    public static String CLICK_STAT = "clickstat";//点击状态图标

    public static String MUTE = "mute";//静音

    public static String UNMUTE = "unmute";//取消静音

    public static String OPEN_RADIO = "openradio";//开启收音机

    public static String CLOSE_RADIO = "closeradio";//关闭收音机

    public static String PAUSE_RADIO = "pauseradio";//暂停

    public static String NEXT_RADIO = "nextradio";//下一个

    public static String CLICK_GAME = "clickgame";//点击游戏状态图标









    private static final String TAG = "SystemModel";

    /**
     * 上报用户操作
     */
    public static void uoper(Object tag, String action, int typeId) {
        // The caller gets no result: the reply is parsed as a String by an anonymous JsonCallback
        // that overrides only onSuccess. Failures get whatever handling JsonCallback itself
        // provides.
        OkGo.<String>post("https://api.server.example/circular/uoper.php")
                .tag(tag)
                .params("type",action)
                .params("nid",typeId)
                .execute(new JsonCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The body is only logged at error level under TAG; nothing is passed back
                        // to the caller.
                        Log.e(TAG, "onSuccess: "+response.body() );
                    }
                });
    }
}
