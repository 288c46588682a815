/*
 * Empty defaults for both top bar events, so a subclass overrides only the events it handles.
 */
package com.obmevia.qiezisocial.widget.topbar;

public abstract class SimpBarListener implements TopBarListener {
    @Override
    public void onReturn() {
    }

    @Override
    public void onTxtClick() {
    }
}
