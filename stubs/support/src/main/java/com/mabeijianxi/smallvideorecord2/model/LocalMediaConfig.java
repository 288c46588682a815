// Stand-in for mabeijianxi small-video-record2 (FFmpeg video recording and compression): what to compress, and how.
package com.mabeijianxi.smallvideorecord2.model;

public class LocalMediaConfig {
    public final String videoPath;
    public final int captureThumbnailsTime;
    public final AutoVBRMode compressMode;
    public final float scale;
    public final int frameRate;

    private LocalMediaConfig(Buidler b) {
        videoPath = b.videoPath;
        captureThumbnailsTime = b.captureThumbnailsTime;
        compressMode = b.compressMode;
        scale = b.scale;
        frameRate = b.frameRate;
    }

    public static class Buidler {
        private String videoPath;
        private int captureThumbnailsTime = 1;
        private AutoVBRMode compressMode;
        private float scale = 1;
        private int frameRate;

        public Buidler setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        /** The second of the video whose frame becomes the thumbnail. */
        public Buidler captureThumbnailsTime(int seconds) {
            this.captureThumbnailsTime = seconds;
            return this;
        }

        public Buidler doH264Compress(AutoVBRMode mode) {
            this.compressMode = mode;
            return this;
        }

        /** The factor the video's sides are divided by. */
        public Buidler setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public Buidler setFramerate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public LocalMediaConfig build() {
            return new LocalMediaConfig(this);
        }
    }
}
