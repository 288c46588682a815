// Stand-in for android_extend (com.guo.android_extend), the camera helpers of the ArcSoft samples: one preview frame, with what onPreview made of it.
package com.guo.android_extend.widget;

public class CameraFrameData {
    public final byte[] data;
    public final int width;
    public final int height;
    public final int format;
    public final long timestamp;
    public final Object params;

    public CameraFrameData(byte[] data, int width, int height, int format, long timestamp, Object params) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.format = format;
        this.timestamp = timestamp;
        this.params = params;
    }
}
