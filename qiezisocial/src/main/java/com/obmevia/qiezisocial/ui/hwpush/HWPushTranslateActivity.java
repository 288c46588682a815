/*
 * Forwards a push notification intent. It searches the incoming intent's URI form for a
 * social_action value and, for a chat action, loads the chat record and may retarget that same
 * intent to ChatActivity. In every other case, and whenever no task rooted at MainActivity exists,
 * the intent goes to MainActivity. In that fresh-start case WeChat registration runs first. This
 * activity then finishes.
 */
package com.obmevia.qiezisocial.ui.hwpush;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.obmevia.qiezisocial.QzApplication;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.greendao.utils.MainDBManager;
import com.obmevia.qiezisocial.ui.chat.ChatActivity;
import com.obmevia.qiezisocial.ui.main.MainActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * 华为推送的传递entry
 */

public class HWPushTranslateActivity extends Activity {

    Context mContext;
    /**
     * Chat record found for the pushed mid. It is attached to the forwarded intent as the "bean"
     * extra and is null when the database has no match.
     */
    private MainInfoBean bean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = HWPushTranslateActivity.this;

        Intent intent = getIntent();
        //开始解析
        String argu = intent.toUri(Intent.URI_INTENT_SCHEME);
        if (!TextUtils.isEmpty(argu) && argu.contains("social_action")) {//argue内容中有key值
            String action = argu.substring(argu.indexOf("social_action") + "social_action".length() + 1, argu.indexOf("#"));
            Log.e("HuaWeiPush_action", "onResume: " + action);
            if (!TextUtils.isEmpty(action)) {
                // Splitting the example on :// gives key chat and rest mid=12&uid=34. The rest is
                // split on & and the prefixes removed, giving mid 12 and uid 34, so mid must come
                // before uid.
                String[] actionArr = action.split("://");
                String key = actionArr[0];
                if (TextUtils.equals(key, "chat") && actionArr.length > 1) {
                    String[] taList = actionArr[1].split("&");
                    String mid = taList[0].replaceAll("mid=", "");
                    String uid = taList[1].replaceAll("uid=", "");

                    intent.putExtra("social_action", key);

                    bean = MainDBManager.getInstance(HWPushTranslateActivity.this).queryMainUser(mid);

                    intent.putExtra("bean", bean);
                    // ChatActivity is chosen only when a user is logged in and the pushed uid
                    // equals that user's uid as text. Otherwise the component stays unset and the
                    // later check sends the intent to MainActivity.
                    if (QzApplication.getInstance().isLogin && QzApplication.getInstance().infoBean != null
                            && TextUtils.equals(uid, QzApplication.getInstance().infoBean.uid + "")) {
                        intent.setClass(this, ChatActivity.class);
                    }
                }
            }
        }


        // With no task rooted at MainActivity, the intent always goes to MainActivity, even when
        // ChatActivity was chosen. With MainActivity running, only a ChatActivity target is kept.
        if (!isExistMainActivity(MainActivity.class)) {
            // 向微信注册app，获取与微信通信的api
            regToWeiXin();
            intent.setClass(this, MainActivity.class);
        } else if (intent.getComponent() == null
                || !ChatActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent.setClass(this, MainActivity.class);
        }

        // The incoming intent is reused, so its data, its original extras and the added
        // social_action and bean extras all reach the target.
        startActivity(intent);
        finish();
    }

    /**
     * 注册app到微信平台。应用必须 调用此接口并成功注册程序之后，才能响应SDK内部的所有微信事件。所以必须在应用启动时，
     * 就调用该方法注册当前应用到微信sdk中。
     */
    public void regToWeiXin() {
        WXAPIFactory.createWXAPI(getApplicationContext(), QzApplication.getInstance().appid, true)
                .registerApp(QzApplication.getInstance().appid);
    }

    /*
     * 检查正在运行的任务中是否有以该activity为根的任务
     * */
    private boolean isExistMainActivity(Class<?> clz) {
        ComponentName cmpName = new Intent(this,
                clz).resolveActivity(this.getPackageManager());
        boolean flag = false;
        if (cmpName != null) {// 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) this
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            ActivityManager.RunningTaskInfo task = taskInfoList.get(0);
            int numActivities = taskInfoList.get(0).numActivities;
            // Scans up to the 10 tasks returned above and reports true when any of them has the
            // given class as its root activity.
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }


}
