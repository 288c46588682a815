package com.obmevia.qiezisocial.gettui;

import com.igexin.sdk.PushService;

/**
 * Empty subclass; all behavior comes from the Getui PushService it extends.
 */
public class TpPushService extends PushService {

}
