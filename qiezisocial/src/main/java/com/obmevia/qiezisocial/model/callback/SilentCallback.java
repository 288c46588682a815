/*
 * Adds nothing to OkGo's StringCallback; subclasses supply response handling.
 */
package com.obmevia.qiezisocial.model.callback;

import com.lzy.okgo.callback.StringCallback;

public abstract class SilentCallback extends StringCallback {
}
