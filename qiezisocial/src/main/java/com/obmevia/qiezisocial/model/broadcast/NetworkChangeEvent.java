/*
 * Event object carrying only whether the network is connected.
 */
package com.obmevia.qiezisocial.model.broadcast;

public class NetworkChangeEvent {
    public boolean isConnected;

    public NetworkChangeEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
