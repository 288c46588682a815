// Stand-in for the ArcSoft face detection SDK (com.arcsoft.facedetection): one face found, by its box in the frame.
package com.arcsoft.facedetection;

import android.graphics.Rect;

public class AFD_FSDKFace {
    private final Rect rect;

    public AFD_FSDKFace(Rect rect) {
        this.rect = rect;
    }

    public Rect getRect() {
        return rect;
    }
}
