/*
 * The two callbacks a top bar sends its owner; SimpBarListener gives both empty defaults.
 */
package com.obmevia.qiezisocial.widget.topbar;

public interface TopBarListener {
    /**
     * 回退事件
     */
    void onReturn();

    /**
     * 操作栏文字点击事件
     */
    void onTxtClick();
}
