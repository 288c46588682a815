// Stand-in for mabeijianxi small-video-record2 (FFmpeg video recording and compression): FFmpeg is an engine and is not
// rebuilt, so the video is handed on as it is: copied into a new folder under JianXiCamera's cache path, with
// a real JPEG thumbnail of the frame at captureThumbnailsTime. Runs on the caller's thread.
package com.mabeijianxi.smallvideorecord2;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalMediaCompress {
    private final LocalMediaConfig config;

    public LocalMediaCompress(LocalMediaConfig config) {
        this.config = config;
    }

    public OnlyCompressOverBean startCompress() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            File source = new File(config.videoPath);
            File dir = new File(JianXiCamera.getVideoCachePath(), String.valueOf(System.currentTimeMillis()));
            if (!source.isFile() || (!dir.exists() && !dir.mkdirs())) return new OnlyCompressOverBean(false, null, null);
            File video = new File(dir, "video.mp4");
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(video)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            retriever.setDataSource(source.getPath());
            Bitmap frame = retriever.getFrameAtTime(config.captureThumbnailsTime * 1000000L);
            if (frame == null) return new OnlyCompressOverBean(false, video.getPath(), null);
            File pic = new File(dir, "thumbnail.jpg");
            try (OutputStream out = new FileOutputStream(pic)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return new OnlyCompressOverBean(true, video.getPath(), pic.getPath());
        } catch (IOException | RuntimeException e) {
            return new OnlyCompressOverBean(false, null, null);
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing left to free
            }
        }
    }
}
