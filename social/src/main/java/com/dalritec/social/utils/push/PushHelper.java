/*
 * Sets up Umeng push in two steps: preInit gives the app key and message secret to the SDK, and
 * init finishes configuration, installs the message and click handlers, registers the device and
 * registers the vendor channels. When registration succeeds and no user id is known, the device
 * token is kept on the application and an event is posted so the alias can be set later. With a
 * known user id, the uid is bound as an alias and the token is reported through PushModel. Vendor
 * channel tokens reach PushModel separately through the third-party token callback.
 */
package com.dalritec.social.utils.push;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushThirdTokenCallback;
import com.umeng.message.entity.UMessage;
import com.dalritec.social.QzApplication;
import com.dalritec.social.entry.UserEntry;
import com.dalritec.social.event.SetUPushAliasEvent;
import com.dalritec.social.model.PushModel;

import org.android.agoo.honor.HonorRegister;
import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.greenrobot.eventbus.EventBus;

public class PushHelper {
    private static final String TAG = "PushHelper";

    /**
     * 预初始化：appKey && message secret
     */
    public static void preInit(Context context) {
        // Only the push agent gets the key and secret here; the SDK itself is pre-configured and
        // is started fully by init.
        PushAgent.setup(context, PushConstants.APP_KEY, PushConstants.MESSAGE_SECRET);
        UMConfigure.preInit(context, PushConstants.APP_KEY, PushConstants.CHANNEL);
    }

    /**
     * Handlers are installed by pushSetting before register is called. Vendor channels are
     * registered right after the register request is issued, without waiting for it to succeed.
     */
    public static void init(final Context context) {
        UMConfigure.init(context, PushConstants.APP_KEY, PushConstants.CHANNEL,
                UMConfigure.DEVICE_TYPE_PHONE, PushConstants.MESSAGE_SECRET);
        final PushAgent mPush = PushAgent.getInstance(context);
        mPush.setPackageListenerEnable(false);
        // Matches the base package of QzApplication, so it has to change if that package is
        // renamed.
        mPush.setResourcePackageName("com.dalritec.social");
        pushSetting(context);
        mPush.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "deviceToken --> " + deviceToken);
                // Set before the uid check, so the flag is recorded on both branches.
                QzApplication.Companion.get().setUpushRegistSuccess(true);
                final UserEntry entry = QzApplication.Companion.get().getUserEntry();
                // A missing user entry and a uid of 0 are both treated as not logged in.
                if(entry == null || entry.uid == 0){
                    /**
                     * 如果登录状态不对，没有拿到uid就保存deviceToken 在登录时设置;
                     */
                    QzApplication.Companion.get().setUmengToken(deviceToken);
                    // The saved token is left for the login flow; subscribers to this event decide
                    // when to set the alias.
                    EventBus.getDefault().post(new SetUPushAliasEvent());
                }else{
                    /**
                     * 用户uid作为别名，注册到友盟后台方便推送的时候选择
                     */
                    PushAgent.getInstance(context).setAlias(entry.uid+"", "ddbx", new UPushAliasCallback() {
                        @Override
                        public void onMessage(boolean isSuccess, String message) {
                            Log.i(TAG, "setAlias uid"+entry.uid+"       "+isSuccess + " msg:"+message);
                        }
                    });
                    // Reported with the type "umeng" through the same setToken that the vendor
                    // callback uses with its own type.
                    PushModel.INSTANCE.setToken("umeng",deviceToken);
                }

            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                // Failure is only logged; this code sets no flag and saves no token on this path.
                Log.e(TAG, "register failure：--> code:" + errCode + ",desc:" + errDesc);
            }
        });
        registerDeviceChannel(context);
    }

    private static void registerDeviceChannel(final Context context) {
        // Each call overwrites the test token and type on the application, so only the latest pair
        // is kept there, while PushModel receives every pair.
        PushAgent.getInstance(context).setThirdTokenCallback(new UPushThirdTokenCallback() {
            @Override
            public void onToken(String type, String token) {
                Log.i(TAG, "register channel：--> type:" + type + ",token:" + token);
                QzApplication.Companion.get().setTestToken(token);
                QzApplication.Companion.get().setTestType(type);
                PushModel.INSTANCE.setToken(type,token);
            }
        });
        // 初始化各厂商推送通道
        MiPushRegistar.register(context, PushConstants.MI_ID, PushConstants.MI_KEY);
        // Unlike the other registrars, this one takes the Application, obtained here from the
        // context.
        HuaWeiRegister.register((Application) context.getApplicationContext());
        OppoRegister.register(context, PushConstants.OPPO_KEY, PushConstants.OPPO_SECRET);
        VivoRegister.register(context);
        HonorRegister.register(context);
    }

    private static void pushSetting(final Context context) {
        PushAgent mPush = PushAgent.getInstance(context);

        mPush.setDisplayNotificationNumber(0);

        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public void dealWithNotificationMessage(Context arg0, UMessage umessage) {
                Log.i(TAG, "notification receiver:" + umessage.getRaw().toString());
                // Logs the raw payload, then keeps the default handling so the notification is
                // still shown.
                super.dealWithNotificationMessage(arg0, umessage);
            }

            @Override
            public Notification getNotification(Context context, UMessage umessage) {
                // Returns the default notification unchanged.
                return super.getNotification(context, umessage);
            }

            @Override
            public void dealWithCustomMessage(Context arg0, UMessage umessage) {
                // Custom messages are only logged, with no super call, so nothing else handles
                // them here.
                Log.i(TAG, "custom receiver:" + umessage.getRaw().toString());
            }
        };
        mPush.setMessageHandler(messageHandler);

        /**
         * 点击通知时只记录日志
         */
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void openActivity(Context context, UMessage msg) {
                Log.i(TAG, "click openActivity: " + msg.getRaw().toString());
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                Log.i(TAG, "click launchApp: " + msg.getRaw().toString());
            }

            @Override
            public void dismissNotification(Context context, UMessage msg) {
                // Dismissals are only logged as well, with no super call.
                Log.i(TAG, "click dismissNotification: " + msg.getRaw().toString());
            }
        };
        mPush.setNotificationClickHandler(notificationClickHandler);
    }

}
