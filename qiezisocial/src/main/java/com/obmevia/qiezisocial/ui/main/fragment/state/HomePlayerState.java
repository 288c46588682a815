/*
 * Holds one process-wide mutable state code, one of five constants, starting at ClOSE until
 * reassigned.
 */
package com.obmevia.qiezisocial.ui.main.fragment.state;

public class HomePlayerState {
    public static final int START = 1;
    public static final int PAUSE = 2;
    public static final int ClOSE = 3;
    public static final int PASSIVE_PAUSE1 = 4;
    public static final int PASSIVE_PAUSE2 = 5;

    /**
     * 默认关闭
     */
    public static int CURRENT_STATE = ClOSE;
}
