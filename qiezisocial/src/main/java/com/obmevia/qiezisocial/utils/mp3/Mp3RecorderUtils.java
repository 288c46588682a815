package com.obmevia.qiezisocial.utils.mp3;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.obmevia.qiezisocial.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * One voice recording at a time from the microphone into the temp folder (AAC in an MP4
 * container, "record_&lt;time&gt;.m4a"). While recording, onRecording gets the level in dB every
 * 100 ms; stopRecording ends it with onStop(path, milliseconds), or onReset when nothing was
 * recorded.
 */
public class Mp3RecorderUtils {
    private static MediaRecorder recorder;
    private static RecorderCallback callback;
    private static String path;
    private static long startTime;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface RecorderCallback {
        void onStart();

        void onRecording(double volume);

        void onStop(String path, double duration);

        void onReset();
    }

    private static final Runnable LEVEL = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) return;
            int amplitude = recorder.getMaxAmplitude();
            callback.onRecording(amplitude > 1 ? 20 * Math.log10(amplitude) : 0);
            handler.postDelayed(this, 100);
        }
    };

    public static void startRecording(Context context, RecorderCallback recorderCallback) {
        if (recorder != null) {
            stopRecording();
        }
        callback = recorderCallback;
        path = FileUtils.getTempFilePath(context) + "record_" + System.currentTimeMillis() + ".m4a";
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            callback.onReset();
            return;
        }
        startTime = System.currentTimeMillis();
        callback.onStart();
        handler.postDelayed(LEVEL, 100);
    }

    public static void stopRecording() {
        if (recorder == null) return;
        handler.removeCallbacks(LEVEL);
        long duration = System.currentTimeMillis() - startTime;
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        recorder.release();
        recorder = null;
        if (ok && new File(path).exists()) {
            callback.onStop(path, duration);
        } else {
            new File(path).delete();
            callback.onReset();
        }
    }
}
