/*
 * Callbacks of a voice recorder: level while recording, file path and duration on stop, start,
 * floating panel shown or hidden, cancel.
 */
package com.obmevia.qiezisocial.utils.mp3;

public interface RecorderListener {

    /**
     * 录制中
     */
    void onRecording(double leven);

    /**
     * 停止录音
     */
    void onStop(String pathName, double voiceTime);

    /**
     * 录音开始
     */
    void onRecorderStart();

    /**
     * 显示上浮框
     */
    void onShowVoice();

    /**
     * 隐藏上浮框
     */
    void onHideVoiceGp();

    /**
     * 取消了
     */
    void onShoCancle();
}
