/*
 * Entry screen opened from a push notification. It logs the notification's extras, counts the
 * activities the process currently holds, and either opens WelcomeActivity when the count is 0 or
 * just closes itself. onNewIntent repeats the extras logging for a notification delivered to an
 * existing instance.
 */
package com.dalritec.social.view.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalritec.social.R;
import com.dalritec.social.view.main.WelcomeActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

public class HuaWeiPushActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umeng_notify);
        // 获取intent参数
        Intent intent = getIntent();
        getIntentData(intent);
        Log.i("HuaWeiPushActivity","huawei-------getactivity size :" + getActivitys());
        // A count of 0 also results when the reflection in getActivitys fails, so a failure falls
        // through to launching WelcomeActivity.
        if (getActivitys() == 0){
            startActivity(new Intent(HuaWeiPushActivity.this, WelcomeActivity.class));
            HuaWeiPushActivity.this.finish();
        }else {
            HuaWeiPushActivity.this.finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 修改activity的intent值
        setIntent(intent);
        // The setIntent call above makes later getIntent calls return this new intent instead of
        // the one that first created the activity.
        getIntentData(intent);
    }

    private void getIntentData(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // 获取扩展参数
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    // Bundle.getString returns null for a key whose value is not a String, so such
                    // extras are logged as null.
                    Log.i("HuaWeiPushActivity","receive data from push, key = " + key + ", content = " + bundle.getString(key));
                }
            }
        } else {
            Log.i("HuaWeiPushActivity","intent is null");
        }
    }

    /**
     * Counts activities by reading ActivityThread's private mActivities map through reflection,
     * reading and logging each record's activity field; any exception along the way returns 0.
     */
    public int getActivitys() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method getActivityThreadMethod = activityThreadClass.getMethod("currentActivityThread");
            Object activityThread = getActivityThreadMethod.invoke(null);

            Field field = activityThreadClass.getDeclaredField("mActivities");
            field.setAccessible(true);
            Map activities = (Map) field.get(activityThread);
            int sum = 0;
            for (Object activityRecord : activities.values()) {
                Class<?> activityRecordClass = activityRecord.getClass();
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity topActivity = (Activity) activityField.get(activityRecord);
                // sum is incremented inside this log message, so removing or changing the log
                // statement also changes the returned count.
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
        return 0;
    }
}
