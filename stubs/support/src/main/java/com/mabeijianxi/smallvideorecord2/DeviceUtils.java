// Stand-in for mabeijianxi small-video-record2 (FFmpeg video recording and compression): device checks.
package com.mabeijianxi.smallvideorecord2;

import android.os.Build;

public class DeviceUtils {
    public static boolean isZte() {
        return Build.MANUFACTURER.toLowerCase().contains("zte") || Build.MODEL.toLowerCase().contains("zte");
    }
}
