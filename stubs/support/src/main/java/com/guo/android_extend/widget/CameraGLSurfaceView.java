// Stand-in for android_extend (com.guo.android_extend), the camera helpers of the ArcSoft samples: the view laid over the preview. It outlines the
// face boxes (Rect[]) that onPreview returned for the last frame, scaled from the frame to the view; mirror and
// rotation follow setupGLSurafceView.
package com.guo.android_extend.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class CameraGLSurfaceView extends View {
    private final Paint mPaint = new Paint();
    private CameraFrameData mFrame;
    private boolean mMirror;
    private int mRotate;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(0xFF00FF00);
    }

    void setUp(boolean mirror, int rotate) {
        mMirror = mirror;
        mRotate = rotate;
    }

    void showFrame(CameraFrameData frame) {
        mFrame = frame;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mFrame == null || !(mFrame.params instanceof Rect[])) return;
        boolean turned = mRotate == 90 || mRotate == 270;
        float sx = (float) getWidth() / (turned ? mFrame.height : mFrame.width);
        float sy = (float) getHeight() / (turned ? mFrame.width : mFrame.height);
        canvas.save();
        if (mMirror) canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        canvas.scale(sx, sy);
        if (turned) {
            canvas.translate(mFrame.height / 2f, mFrame.width / 2f);
            canvas.rotate(mRotate);
            canvas.translate(-mFrame.width / 2f, -mFrame.height / 2f);
        }
        for (Rect rect : (Rect[]) mFrame.params) canvas.drawRect(rect, mPaint);
        canvas.restore();
    }
}
