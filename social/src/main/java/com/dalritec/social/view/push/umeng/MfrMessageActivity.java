/*
 * Handles notification clicks delivered through UmengNotifyClickActivity. onMessage logs the
 * intent, reads the JSON string extra named body, and on the UI thread parses it into UPushEntry.
 * When the parsed entry carries a custom payload, it is only logged. Otherwise the activity either
 * opens WelcomeActivity, when exactly one activity is counted in the process, or finishes. The
 * count comes from reflection over ActivityThread's activity map.
 */
package com.dalritec.social.view.push.umeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.umeng.message.UmengNotifyClickActivity;
import com.dalritec.social.R;
import com.dalritec.social.entry.UPushEntry;
import com.dalritec.social.view.main.WelcomeActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class MfrMessageActivity extends UmengNotifyClickActivity {
    private static final String TAG = "MfrMessageActivity1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umeng_notify);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Log.i(TAG, "bundle: " + bundle);
        }

        Log.i("PushHelper","-------getactivity size :" + getActivitys());
        final String body = intent.getStringExtra("body");
        Log.i(TAG, "body: " + body);
        // A null or empty body skips both parsing and the launch decision.
        if (!TextUtils.isEmpty(body)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Gson throws on malformed JSON here, and a body that parses to JSON null
                    // yields a null entry, which takes the else branch.
                    UPushEntry uPushEntry = new Gson().fromJson(body, UPushEntry.class);
                    if (uPushEntry!=null && uPushEntry.body!=null && uPushEntry.body.custom!=null){
                        Log.i("PushHelper","UPushEntry is not Empty:" + uPushEntry.body.custom);
                    }else {
                        // Only a count of exactly 1 starts WelcomeActivity; any other count,
                        // including the 0 that getActivitys returns on a reflection failure, just
                        // finishes.
                        if (getActivitys() == 1){
                            startActivity(new Intent(MfrMessageActivity.this, WelcomeActivity.class));
                            MfrMessageActivity.this.finish();
                        }else {
                            MfrMessageActivity.this.finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * 统计当前进程中的activity数量
     *
     * @return activity数量
     */
    public int getActivitys() {
        try {
            Class<?> activityThreadClass = Class
                    .forName("android.app.ActivityThread");
            Method getActivityThreadMethod = activityThreadClass
                    .getMethod("currentActivityThread");
            Object activityThread = getActivityThreadMethod.invoke(null);

            Field field = activityThreadClass.getDeclaredField("mActivities");
            field.setAccessible(true);
            int sum = 0;
            Map activities = (Map) field.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class<?> activityRecordClass = activityRecord.getClass();
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity topActivity = (Activity) activityField.get(activityRecord);
                // sum is advanced inside this log message, so the returned count depends on this
                // statement staying as it is.
                Log.e("activityThreadClass", "index:" + sum++ + ",sum:" + activities.size() + ", class name:" + topActivity.getClass().getName());
            }
            return sum;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when a reflection step throws, so callers cannot tell this from an empty
        // activity map.
        return 0;
    }
}
