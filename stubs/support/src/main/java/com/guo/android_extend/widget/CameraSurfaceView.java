// Stand-in for android_extend (com.guo.android_extend), the camera helpers of the ArcSoft samples: the camera preview. When its surface is
// there it asks the listener for the camera, shows the preview, and hands every frame to onPreview; what
// onPreview returns (face boxes) goes to the CameraGLSurfaceView. The camera is freed with the surface.
package com.guo.android_extend.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * surfaceCreated gets the camera from setupCamera and starts the preview. onPreviewFrame runs each
 * frame through onPreview, onBeforeRender, the overlay and onAfterRender in that order.
 * surfaceDestroyed calls beforeReleaseCamera before freeing the camera. setOnCameraListener must
 * be called before the surface exists, or no camera is opened.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CameraSurfaceView";
    private OnCameraListener mOnCameraListener;
    private CameraGLSurfaceView mGLSurfaceView;
    private Camera mCamera;
    private boolean mDebugFps;
    private int mFrames;
    private long mFpsStart;

    public interface OnCameraListener {
        Camera setupCamera();

        void setupChanged(int format, int width, int height);

        boolean startPreviewImmediately();

        Object onPreview(byte[] data, int width, int height, int format, long timestamp);

        void onBeforeRender(CameraFrameData data);

        void onAfterRender(CameraFrameData data);

        void beforeReleaseCamera();
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnCameraListener(OnCameraListener listener) {
        mOnCameraListener = listener;
    }

    /** The view that shows each frame's result, the mirror (1 = mirrored) and the rotation in degrees. */
    public void setupGLSurafceView(CameraGLSurfaceView view, boolean autoFocus, int mirror, int rotate) {
        mGLSurfaceView = view;
        view.setUp(mirror == 1, rotate);
    }

    /** Logs the frames per second of the preview. */
    public void debug_print_fps(boolean preview, boolean render) {
        mDebugFps = preview || render;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mOnCameraListener == null) return;
        mCamera = mOnCameraListener.setupCamera();
        if (mCamera == null) return;
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            if (mOnCameraListener.startPreviewImmediately()) mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "preview failed", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mOnCameraListener != null) mOnCameraListener.setupChanged(format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera == null) return;
        if (mOnCameraListener != null) mOnCameraListener.beforeReleaseCamera();
        // The preview callback is cleared before stopPreview and release, so no frame reaches
        // onPreviewFrame after the camera is released.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        long timestamp = System.nanoTime();
        Object result = mOnCameraListener.onPreview(data, size.width, size.height, parameters.getPreviewFormat(), timestamp);
        CameraFrameData frame = new CameraFrameData(data, size.width, size.height, parameters.getPreviewFormat(), timestamp, result);
        mOnCameraListener.onBeforeRender(frame);
        if (mGLSurfaceView != null) mGLSurfaceView.showFrame(frame);
        mOnCameraListener.onAfterRender(frame);
        if (mDebugFps) logFps();
    }

    private void logFps() {
        long now = System.currentTimeMillis();
        mFrames++;
        if (now - mFpsStart >= 1000) {
            Log.d(TAG, "fps: " + mFrames * 1000 / Math.max(1, now - mFpsStart));
            mFrames = 0;
            mFpsStart = now;
        }
    }
}
