/*
 * Event object with one int position, set in the constructor but public and changeable afterwards.
 */
package com.obmevia.qiezisocial.entry;

public  class  ZanEvent{
    public ZanEvent(int position) {
        this.position=position;
    }

    public   int position;
}
