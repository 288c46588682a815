/*
 * Process-wide static state: a float-window flag starting false and one shared GLSurfaceView.
 */
package com.dalritec.social.view.chat;

import android.opengl.GLSurfaceView;

public class ChatConst {
    public static boolean isShowFloatWindow = false;
    public static GLSurfaceView mVideoViewLayout;
}
