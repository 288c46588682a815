// Stand-in for the Getui SDK (com.igexin.sdk): a push service is not rebuilt and no Getui server is reached: the SDK's service, which has
// nothing to do and stops at once.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
