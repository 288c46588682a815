// Stand-in for the OPPO push SDK (com.coloros.mcssdk): no OPPO push service runs here: a PushCallback that ignores every result the
// app does not override.
package com.coloros.mcssdk.callback;

public class PushAdapter implements PushCallback {
    @Override
    public void onRegister(int responseCode, String registerId) {
    }
}
