/*
 * Holds one process-wide mutable state, START or CLOSE, starting at CLOSE.
 */
package com.obmevia.qiezisocial.ui.main.fragment.state;

public class DunangState {
    public static final int START = 1;
    public static final int CLOSE = 2;

    /**
     * 默认关闭
     */
    public static int CURRENT_STATE = CLOSE;
}
