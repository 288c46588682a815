// Stand-in for android_extend (com.guo.android_extend), the camera helpers of the ArcSoft samples: focusing where the screen is touched.
package com.guo.android_extend.tools;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;

public class CameraHelper {
    /** On a tap, focuses the camera on the area around the touched point. */
    public static void touchFocus(Camera camera, MotionEvent event, View v, Camera.AutoFocusCallback callback) {
        if (camera == null || event.getAction() != MotionEvent.ACTION_UP || v.getWidth() == 0 || v.getHeight() == 0) return;
        int x = (int) (event.getX() / v.getWidth() * 2000 - 1000);
        int y = (int) (event.getY() / v.getHeight() * 2000 - 1000);
        Rect area = new Rect(Math.max(-1000, x - 100), Math.max(-1000, y - 100), Math.min(1000, x + 100), Math.min(1000, y + 100));
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
                camera.setParameters(parameters);
            }
            camera.autoFocus(callback);
        } catch (RuntimeException e) {
            // the camera refused to focus; the preview goes on
        }
    }
}
