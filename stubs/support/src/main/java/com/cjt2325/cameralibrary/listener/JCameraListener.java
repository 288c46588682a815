// Stand-in for the CJT CameraView library (com.cjt2325.cameralibrary): a confirmed photo or video.
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
