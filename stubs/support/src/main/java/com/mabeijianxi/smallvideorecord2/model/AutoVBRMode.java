// Stand-in for mabeijianxi small-video-record2 (FFmpeg video recording and compression): H.264 variable bit rate settings.
package com.mabeijianxi.smallvideorecord2.model;

public class AutoVBRMode {
    public final int crfSize;
    public String velocity = "ultrafast";

    public AutoVBRMode(int crfSize) {
        this.crfSize = crfSize;
    }

    public AutoVBRMode setVelocity(String velocity) {
        this.velocity = velocity;
        return this;
    }
}
