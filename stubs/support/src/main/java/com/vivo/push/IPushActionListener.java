// Stand-in for the vivo push SDK (com.vivo.push): no vivo push service runs here: the result of a push action.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
