/*
 * Runs a front-camera face-matching screen. Camera frames arrive in onPreview, which runs face
 * detection at most every half second and counts how often the first face sits inside the
 * on-screen square frame. Once that count reaches three and no shade animation is playing, the
 * frame is turned into a JPEG, rotated, and saved to a temp path. The shade animation and a
 * score-counting thread then start together. When the shade view reports its animation finished,
 * upImg uploads the saved image and either opens the result screen or resets the shade so another
 * capture can occur. The detection engine is created in initView and released with the camera in
 * onDestroy.
 */
package com.obmevia.qiezisocial.ui.main.homedetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.arcsoft.facedetection.AFD_FSDKEngine;
import com.arcsoft.facedetection.AFD_FSDKError;
import com.arcsoft.facedetection.AFD_FSDKFace;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.model.FaceDB;
import com.obmevia.qiezisocial.model.PubModel;
import com.obmevia.qiezisocial.model.callback.DialogCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.utils.BitmapUtils;
import com.obmevia.qiezisocial.utils.FileUtils;
import com.obmevia.qiezisocial.utils.ScreenUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.ScanView;
import com.obmevia.qiezisocial.widget.ShadeView;
import com.obmevia.qiezisocial.widget.SquareLayout;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.guo.android_extend.java.ExtByteArrayOutputStream;
import com.guo.android_extend.tools.CameraHelper;
import com.guo.android_extend.widget.CameraFrameData;
import com.guo.android_extend.widget.CameraGLSurfaceView;
import com.guo.android_extend.widget.CameraSurfaceView;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MatchDetailActivity extends BaseActivity implements View.OnTouchListener, CameraSurfaceView.OnCameraListener, Camera.AutoFocusCallback {
    private static final String TAG = "MatchDetailActivity";
    @BindView(R.id.match_surfaceView)
    CameraSurfaceView matchSurfaceView;
    @BindView(R.id.match_glsurfaceView)
    CameraGLSurfaceView matchGlsurfaceView;
    @BindView(R.id.match_shadow)
    ShadeView matchShadow;
    @BindView(R.id.match_squareLayout)
    SquareLayout matchSquareLayout;
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.macth_scan)
    ScanView macthScan;
    @BindView(R.id.match_hint)
    TextView matchHint;
    @BindView(R.id.match_load)
    ImageView matchLoad;
    @BindView(R.id.match_value1)
    TextView matchValue1;
    @BindView(R.id.match_value3)
    TextView matchValue3;
    @BindView(R.id.match_value2)
    TextView matchValue2;
    @BindView(R.id.match_value5)
    TextView matchValue5;
    @BindView(R.id.match_value4)
    TextView matchValue4;

    /**
     * Fractions of the screen that bound the square frame, widened outward by 20% (times 0.8 on
     * the near edge, times 1.2 on the far edge). onPreview multiplies them by the frame dimensions
     * to test the face position.
     */
    private float topScal, bottomScal, leftScal, rightScal;
    private String imgPath;
    private Camera mCamera;
    int mCameraRotate;
    int mCameraMirror;
    private int mWidth;
    private int mHeight;
    private int mFormat;
    int mCameraID;
    private TextChangeThread txtThread;

    /**
     * 虹软人脸检测引擎
     */
    private AFD_FSDKEngine engine;
    private AFD_FSDKError err;
    private UserEntry userEntry;
    /**
     * Output list reused by the detector. onPreview copies and clears it on every frame, so it
     * holds results only right after a detection call.
     */
    List<AFD_FSDKFace> result = new ArrayList<>();
    /**
     * Time of the last detection call in milliseconds, used to limit detection to one call per 500
     * ms.
     */
    long millis = 0;
    /**
     * Net count of detection passes with the face inside the frame. Inside adds one, outside
     * subtracts one but never goes below zero, and reaching three triggers a capture.
     */
    int verifyTimes = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_match;
    }

    @Override
    protected void initView() {
        rootView = (ViewGroup) findViewById(R.id.root_view);

        // The preview size is requested in landscape: the width gets the display height and the
        // height gets the display width. setupCamera later replaces both with the size the camera
        // actually accepted.
        mHeight = ScreenUtil.getDisplayWidthPixels(mContext);
        mWidth = ScreenUtil.getDisplayHeightPixels(mContext);
        // The first front-facing camera's id, or 0 when there is none.
        mCameraID = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) { mCameraID = i; break; }
        }
        // This is the same 270-degree rotation that onPreview applies to the captured bitmap
        // before saving it.
        mCameraRotate = 270;
        mCameraMirror = 1;
        mFormat = ImageFormat.NV21;
        matchSurfaceView.setupGLSurafceView(matchGlsurfaceView, true, mCameraMirror, mCameraRotate);
        matchSurfaceView.debug_print_fps(true, false);

        //人脸引擎初始化
        engine = new AFD_FSDKEngine();
        err = engine.AFD_FSDK_InitialFaceEngine(FaceDB.appid, FaceDB.fd_key, 5, 16, 5);

        FrameLayout.LayoutParams ps = (FrameLayout.LayoutParams) matchSquareLayout.getLayoutParams();
        int mTop = ps.topMargin;
        int left = ps.leftMargin;
        int size = ScreenUtil.getDisplayWidthPixels(mContext) - left * 2;
        // Example: a top margin of 200, left margin of 90 and a 1080x2000 display give size 900,
        // topScal 0.08, bottomScal 0.66, leftScal about 0.067 and rightScal 1.1.
        topScal = (float) (mTop * 0.8 / ScreenUtil.getDisplayHeightPixels(mContext));
        bottomScal = (float) ((mTop + size) * 1.2 / ScreenUtil.getDisplayHeightPixels(mContext));
        leftScal = (float) (left * 0.8 / ScreenUtil.getDisplayWidthPixels(mContext));
        rightScal = (float) ((left + size) * 1.2 / ScreenUtil.getDisplayWidthPixels(mContext));

        initAnim();
        initThread();
    }

    /**
     * A Thread can run only once, so onPreview calls this again to get a fresh TextChangeThread
     * whenever the current one has already been started.
     */
    private void initThread() {
        txtThread = new TextChangeThread(3000);
    }

    /**
     * Spins the loading icon endlessly at constant speed, one turn per 1.5 s, until onMatchFinish
     * clears it.
     */
    private void initAnim() {
        RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1500);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        matchLoad.startAnimation(anim);
    }

    @Override
    protected void initData() {
        macthScan.setState(ScanView.STATE_SCAN);
    }

    @Override
    protected void initEvent() {
        // Touches on the GL view drive tap-to-focus through onTouch. The camera listener makes
        // this activity open the camera and receive the preview frames.
        matchGlsurfaceView.setOnTouchListener(this);
        matchSurfaceView.setOnCameraListener(this);

        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                activity.finish();
            }
        });

        // Fires after the shade animation started in onPreview completes. It stops the spinner and
        // the scan line, then uploads the frame saved at capture time.
        matchShadow.setOnMatchListener(new ShadeView.onMatchListener() {
            @Override
            public void onMatchFinish() {
                matchLoad.clearAnimation();
                matchLoad.setImageResource(R.mipmap.match_unload);
                macthScan.setState(ScanView.STATE_STOP);
                upImg();
            }
        });
    }


    /**
     * Does nothing when no frame has been captured yet, that is, when imgPath is null or empty.
     */
    private void upImg() {
        if (!TextUtils.isEmpty(imgPath)) {
            matchHint.setText("匹配中...");

            PubModel.yzpp(activity, imgPath, new DialogCallback<BaseEntry<List<HomeNewEnty>>>(activity, "正在匹配...") {
                @Override
                public void onSuccess(Response<BaseEntry<List<HomeNewEnty>>> response) {
                    // The temp image is deleted as soon as onSuccess runs, whether or not the
                    // server reports a match.
                    FileUtil.deleteFile(imgPath);
                    if (response.isSuccessful()) {
                        if (TextUtils.equals("ok", response.body().stat)) {
                            matchHint.setText("匹配成功!");
                            List<HomeNewEnty> users = response.body().set;
                            // Only a non-null list opens the result screen and closes this one. A
                            // null list leaves the user here with the success hint showing.
                            if (users != null) {
                                startActivity(new Intent(mContext, MatchResultActivity.class).putExtra("users", (ArrayList<HomeNewEnty>)users));
                                overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
                                activity.finish();
                            }
                        } else {
                            TipsUtil.showToast(mContext, response.body().msg);
                        }
                    } else {
                        TipsUtil.showToast(mContext, response.message());
                    }
                    // Runs after every onSuccess outcome, as in onError, so the shade returns to
                    // its starting state after each upload.
                    matchShadow.resetProgress();
                }

                @Override
                public void onError(Response<BaseEntry<List<HomeNewEnty>>> response) {
                    super.onError(response);
                    // Shows the HTTP status code immediately followed by the exception message,
                    // with no separator.
                    TipsUtil.showToast(mContext, response.code() + response.getException().getMessage());
                    matchShadow.resetProgress();
                }
            });
        }
    }

    @Override
    public void beforeReleaseCamera() {

    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hands focusing to the helper, with this activity as the autofocus callback. Returning
        // false leaves the touch event unconsumed.
        CameraHelper.touchFocus(mCamera, event, v, this);
        return false;
    }

    @Override
    public boolean startPreviewImmediately() {
        return true;
    }

    @Override
    public Camera setupCamera() {
        mCamera = Camera.open(mCameraID);
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            // If the camera rejects the requested size or format, setParameters throws, the
            // exception is only printed, and the camera keeps its defaults.
            parameters.setPreviewSize(mWidth, mHeight);
            parameters.setPreviewFormat(mFormat);
            // Logs the supported preview sizes, formats and fps ranges. These logs do not affect
            // the chosen parameters.
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            for (Camera.Size s : sizes) {
                Log.d(TAG, "SIZE:" + s.width + "x" + s.height);
            }
            List<Integer> formats = parameters.getSupportedPreviewFormats();
            for (Integer f : formats) {
                Log.d(TAG, "FORMAT:" + f);
            }
            List<int[]> fps = parameters.getSupportedPreviewFpsRange();
            for (int[] count : fps) {
                Log.d(TAG, "T:");
                for (int data : count) {
                    Log.d(TAG, "V=" + data);
                }
            }
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads back the preview size actually in effect, so that getBitmap and onPreview use the
        // real frame dimensions.
        if (mCamera != null) {
            mWidth = mCamera.getParameters().getPreviewSize().width;
            mHeight = mCamera.getParameters().getPreviewSize().height;
        }
        return mCamera;
    }

    @Override
    public void setupChanged(int format, int width, int height) {

    }

    @Override
    public void onBeforeRender(CameraFrameData data) {

    }

    @Override
    public void onAfterRender(CameraFrameData data) {

    }

    @Override
    public Object onPreview(byte[] data, int width, int height, int format, long timestamp) {
        // Detection runs only when more than 500 ms have passed since the last call. All other
        // frames skip the native call.
        long time = System.currentTimeMillis();
        if (time - millis > 500) {
            err = engine.AFD_FSDK_StillImageFaceDetection(data, width, height, 2050, result);
            millis = time;
        }
        // Copies the detected rectangles and then clears the list. As a result, frames between
        // detection calls return an empty array and leave verifyTimes unchanged.
        Rect[] rects = new Rect[result.size()];
        for (int i = 0; i < result.size(); i++) {
            rects[i] = new Rect(result.get(i).getRect());
        }
        result.clear();
        if (rects.length > 0) {
            Rect rect = rects[0];
            // Only the first face counts, and its edges are mirrored against the frame size before
            // the test. Example: width 640, left 100 and right 300 give rt 340 and lt 540; with
            // topScal 0.08 and bottomScal 0.66, 340 > 51.2 holds but 540 < 422.4 fails, so the
            // count drops.
            int rt = width - rect.right;
            int lt = width - rect.left;
            int tp = height - rect.bottom;
            int en = height - rect.top;
            // 人脸需处于取景框范围内
            if (!(rt > topScal * width && lt < bottomScal * width)
                    || !(tp > leftScal * height && en < rightScal * height)) {
                verifyTimes--;
                if (verifyTimes < 0) {
                    verifyTimes = 0;
                }
            } else {
                verifyTimes++;
                // Capture is blocked while the shade animation plays, so each animation has only
                // one upload. The counter keeps growing in the meantime.
                if (!matchShadow.isAnimPlaying()) {
                    if (verifyTimes >= 3) {
                        // Compresses the whole frame. If decoding returns null, the capture is
                        // skipped and the counter is kept, so the next inside pass tries again.
                        Bitmap bit = getBitmap(data, new Rect(0, 0, width, height));
                        if (bit != null) {
                            if (txtThread.getState() != Thread.State.NEW) {
                                initThread();
                            }
                            txtThread.start();
                            matchShadow.startAnim();
                            // The counter restarts at zero, so the next capture again needs three
                            // net inside passes.
                            verifyTimes = 0;
                            // The saved image is rotated 270 degrees and written under the same
                            // file name in the temp directory on every capture.
                            Bitmap rotateB = BitmapUtils.rotateBitmap(bit, 270);
                            imgPath = FileUtils.getTempFilePath(mContext)+"match.jpg";
                            BitmapUtils.saveSmallBitmap2SDCard(rotateB, imgPath);
                        }
                    }
                }
            }
        }
        return rects;
    }

    /**
     * 将预览帧转为位图
     */
    private Bitmap getBitmap(byte[] data, Rect rect) {
        // Uses mWidth and mHeight from setupCamera, so the data must be an NV21 frame of that
        // size. The rect selects the area encoded as JPEG at quality 80, which is then decoded
        // back into a Bitmap.
        YuvImage image = new YuvImage(data, ImageFormat.NV21, mWidth, mHeight, null);
        ExtByteArrayOutputStream ops = new ExtByteArrayOutputStream();
        image.compressToJpeg(rect, 80, ops);
        Bitmap bmp = BitmapFactory.decodeByteArray(ops.getByteArray(), 0, ops.getByteArray().length);
        try {
            ops.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    @Override
    protected void onDestroy() {
        // Releases the native detector and then the camera. mCamera is set to null after its
        // release.
        if (engine != null) {
            engine.AFD_FSDK_UninitialFaceEngine();
        }
        if (mCamera != null) {
            mCamera.release();
        }
        mCamera = null;
        super.onDestroy();
    }

    /**
     * Counts five displayed scores up from zero to random targets on a background thread, posting
     * each step to the views through matchHint.
     */
    class TextChangeThread extends Thread {
        private final int COUNT = 20;
        private int mCount = 0;
        private long animTime = 3000;
        private float maxValue1, maxValue2, maxValue3, maxValue4, maxValue5;
        private float average1, average2, average3, average4, average5;
        private float value1, value2, value3, value4, value5;

        public TextChangeThread(long animTime) {
            // Each target lies in [60, 100), and each step adds one twentieth of it. For a target
            // of 80, the text reads 4, 8, … up to 80.
            maxValue1 = (float) (Math.random() * 40 + 60);
            maxValue2 = (float) (Math.random() * 40 + 60);
            maxValue3 = (float) (Math.random() * 40 + 60);
            maxValue4 = (float) (Math.random() * 40 + 60);
            maxValue5 = (float) (Math.random() * 40 + 60);
            average1 = maxValue1 / COUNT;
            average2 = maxValue2 / COUNT;
            average3 = maxValue3 / COUNT;
            average4 = maxValue4 / COUNT;
            average5 = maxValue5 / COUNT;
            value1 = 0;
            value2 = 0;
            value3 = 0;
            value4 = 0;
            value5 = 0;

            this.animTime = animTime;
        }

        @Override
        public void run() {
            super.run();
            while (mCount < COUNT) {
                mCount++;
                value1 += average1;
                value2 += average2;
                value3 += average3;
                value4 += average4;
                value5 += average5;
                try {
                    // With animTime 3000, each of the 20 steps sleeps 150 ms, so the count takes
                    // about three seconds.
                    Thread.sleep(animTime / COUNT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Views can only be changed on the UI thread, so the update is posted there.
                // Values are shown rounded to whole numbers.
                matchHint.post(new Runnable() {
                    @Override
                    public void run() {
                        matchValue1.setText(String.format("%.0f", value1));
                        matchValue2.setText(String.format("%.0f", value2));
                        matchValue3.setText(String.format("%.0f", value3));
                        matchValue4.setText(String.format("%.0f", value4));
                        matchValue5.setText(String.format("%.0f", value5));
                    }
                });
            }
        }
    }
}
