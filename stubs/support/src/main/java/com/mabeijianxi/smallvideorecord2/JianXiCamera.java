// Stand-in for mabeijianxi small-video-record2 (FFmpeg video recording and compression): where recordings and compressed
// videos are kept.
package com.mabeijianxi.smallvideorecord2;

public class JianXiCamera {
    private static String sVideoCachePath;

    public static void setVideoCachePath(String path) {
        sVideoCachePath = path.endsWith("/") ? path : path + "/";
    }

    public static String getVideoCachePath() {
        return sVideoCachePath;
    }

    /** The FFmpeg engine is not rebuilt, so there is nothing to load or log. */
    public static void initialize(boolean isDebug, String logPath) {
    }
}
