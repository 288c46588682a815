/*
 * Relays connectivity broadcasts to EventBus subscribers as NetworkChangeEvent.
 */
package com.obmevia.qiezisocial.model.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obmevia.qiezisocial.utils.NetWorkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered for CONNECTIVITY_CHANGE; posts whether the device is now connected.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is read from NetWorkUtils when the broadcast arrives; the intent's extras are
        // not looked at.
        EventBus.getDefault().post(new NetworkChangeEvent(NetWorkUtils.isConnected(context)));
    }
}
