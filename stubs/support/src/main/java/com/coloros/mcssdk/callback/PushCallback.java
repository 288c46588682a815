// Stand-in for the OPPO push SDK (com.coloros.mcssdk): no OPPO push service runs here: the results of push calls.
package com.coloros.mcssdk.callback;

public interface PushCallback {
    void onRegister(int responseCode, String registerId);
}
