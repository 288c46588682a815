/*
 * Keeps one recording in static fields shared by all callers. startRecording stops any running
 * recording, starts an MP3Recorder on a new file and schedules LEVEL on the main handler. LEVEL
 * reposts itself until recorder is null, and stopRecording cancels it, stops the recorder and
 * reports to the callback given at start.
 */
package com.obmevia.qiezisocial.utils.mp3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.czt.mp3recorder.MP3Recorder;
import com.obmevia.qiezisocial.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * One voice recording at a time (MP3Recorder) into the temp folder as "record_&lt;time&gt;.mp3".
 * While recording, onRecording gets the level in dB every 100 ms; stopRecording ends it with
 * onStop(path, milliseconds), or onReset when nothing was recorded.
 */
public class Mp3RecorderUtils {
    private static MP3Recorder recorder;
    private static RecorderCallback callback;
    private static File file;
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
            int amplitude = recorder.getRealVolume();
            // Amplitude becomes decibels as 20 times log10: 1000 gives 60 dB, and 1 or less gives
            // 0 rather than the log of zero.
            callback.onRecording(amplitude > 1 ? 20 * Math.log10(amplitude) : 0);
            handler.postDelayed(this, 100);
        }
    };

    public static void startRecording(Context context, RecorderCallback recorderCallback) {
        if (recorder != null) {
            // The running recording is reported to its own callback before callback is replaced.
            stopRecording();
        }
        callback = recorderCallback;
        file = new File(FileUtils.getTempFilePath(context) + "record_" + System.currentTimeMillis() + ".mp3");
        recorder = new MP3Recorder(file);
        try {
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // Cleared so that stopRecording and LEVEL do nothing after a failed start.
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
        // Counted from the moment the start succeeded, not from the call to startRecording.
        long duration = System.currentTimeMillis() - startTime;
        recorder.stop();
        recorder = null;
        // An empty file means nothing was captured, so it is deleted and reported as a reset.
        if (file.length() > 0) {
            callback.onStop(file.getAbsolutePath(), duration);
        } else {
            file.delete();
            callback.onReset();
        }
    }
}
