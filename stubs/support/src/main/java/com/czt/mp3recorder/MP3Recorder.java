// Stand-in for czt AndroidMP3Recorder (com.czt.mp3recorder): records the microphone into a file. The LAME MP3
// encoder is an engine and is not rebuilt: Android's MediaRecorder writes AAC audio (in an MPEG-4 container)
// under the given name, which Android's players read whatever the name says.
package com.czt.mp3recorder;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class MP3Recorder {
    private static final int MAX_VOLUME = 2000;
    private final File mRecordFile;
    private MediaRecorder mRecorder;

    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    public void start() throws IOException {
        if (mRecorder != null) return;
        MediaRecorder recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(mRecordFile.getPath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        mRecorder = recorder;
    }

    public void stop() {
        if (mRecorder == null) return;
        try {
            mRecorder.stop();
        } catch (RuntimeException ignored) {
            // stopped right after start: no audio was written
        } finally {
            mRecorder.release();
            mRecorder = null;
        }
    }

    public boolean isRecording() {
        return mRecorder != null;
    }

    /** The loudest sample since the last call, 0 to 32767. */
    public int getRealVolume() {
        return mRecorder == null ? 0 : mRecorder.getMaxAmplitude();
    }

    /** The loudness, 0 to getMaxVolume(). */
    public int getVolume() {
        return Math.min(getRealVolume(), MAX_VOLUME);
    }

    public int getMaxVolume() {
        return MAX_VOLUME;
    }
}
