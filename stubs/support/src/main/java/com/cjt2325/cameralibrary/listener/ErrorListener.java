// Stand-in for the CJT CameraView library (com.cjt2325.cameralibrary): the camera failed, or may not record sound.
package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
