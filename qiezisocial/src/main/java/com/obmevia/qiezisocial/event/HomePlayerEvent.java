/*
 * Event with one boolean, isOpen, copied from the constructor argument.
 */
package com.obmevia.qiezisocial.event;

public class HomePlayerEvent {
    public boolean isOpen;

    public HomePlayerEvent(boolean isopen) {
        this.isOpen = isopen;
    }
}
