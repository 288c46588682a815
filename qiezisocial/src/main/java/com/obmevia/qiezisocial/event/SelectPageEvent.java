/*
 * Event with a single int index, assigned by the constructor and left public for receivers.
 */
package com.obmevia.qiezisocial.event;

//首页切换
public class SelectPageEvent {
    public SelectPageEvent(int i) {
        this.index=i;
    }

    public int index;
}
