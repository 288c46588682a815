/*
 * Holds one process-wide mutable state code among four constants, starting at MUTE rather than
 * START.
 */
package com.obmevia.qiezisocial.ui.main.fragment.state;

public class VideoPlayerState {
    public static final int START = 1;
    public static final int MUTE = 2;
    public static final int PASSIVE_MUTE1 = 3;
    public static final int PASSIVE_MUTE2 = 4;

    /**
     * 默认静音
     */
    public static int CURRENT_STATE = MUTE;
}
