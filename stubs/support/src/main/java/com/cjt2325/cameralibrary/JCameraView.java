// Stand-in for the CJT CameraView library (com.cjt2325.cameralibrary): the camera is a device, so this view
// only lets the screens run. Its shoot button "takes" the file set with setDeviceFile (a picture, or a video
// when recording), shows it for confirmation, and hands the confirmed photo or video to the JCameraListener.
package com.cjt2325.cameralibrary;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.cjt2325.cameralibrary.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JCameraView extends FrameLayout {
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;

    /** Asked when a shown video is confirmed; false keeps it shown. */
    public interface CheckConfirmListener {
        boolean checkConfirm();
    }

    private final ImageView mPhoto;
    private final Button mShoot;
    private final Button mClose;
    private final LinearLayout mConfirmBar;
    private int mFeatures = BUTTON_STATE_BOTH;
    private int mMediaQuality;
    private String mSaveVideoPath;
    private String mDeviceFile;
    private ErrorListener mErrorListener;
    private JCameraListener mJCameraListener;
    private ClickListener mCloseClickListener;
    private ClickListener mLeftClickListener;
    private CheckConfirmListener mCheckConfirmListener;
    private Bitmap mCaptureBitmap;
    private Bitmap mFirstFrame;
    private String mVideoUrl;
    private boolean mVideoDelivered;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        mPhoto = new ImageView(context);
        addView(mPhoto, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mClose = button(context, "Close", v -> {
            if (mCloseClickListener != null) mCloseClickListener.onClick();
        });
        addView(mClose, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        LinearLayout shootBar = new LinearLayout(context);
        shootBar.setGravity(Gravity.CENTER);
        Button left = button(context, "Album", v -> {
            if (mLeftClickListener != null) mLeftClickListener.onClick();
        });
        mShoot = button(context, "Shoot", v -> shoot(mFeatures != BUTTON_STATE_ONLY_RECORDER));
        // A long press records at once by copying the device file, where the library records from
        // the camera for as long as the button is held. In capture-only mode the press is not
        // consumed.
        mShoot.setOnLongClickListener(v -> {
            if (mFeatures == BUTTON_STATE_ONLY_CAPTURE) return false;
            shoot(false);
            return true;
        });
        shootBar.addView(left);
        shootBar.addView(mShoot);
        addView(shootBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mConfirmBar = new LinearLayout(context);
        mConfirmBar.setGravity(Gravity.CENTER);
        mConfirmBar.addView(button(context, "Retake", v -> cancel()));
        mConfirmBar.addView(button(context, "OK", v -> confirm()));
        addView(mConfirmBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        showPreview();
    }

    private static Button button(Context context, String text, OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /** The file the device's camera would give: a picture, or a video when recording. */
    public void setDeviceFile(String path) {
        mDeviceFile = path;
    }

    public void setSaveVideoPath(String path) {
        mSaveVideoPath = path;
        File dir = new File(path);
        if (!dir.exists()) dir.mkdirs();
    }

    /** BUTTON_STATE_ONLY_CAPTURE, BUTTON_STATE_ONLY_RECORDER or BUTTON_STATE_BOTH (tap shoots, long press records). */
    public void setFeatures(int state) {
        mFeatures = state;
        mShoot.setText(state == BUTTON_STATE_ONLY_RECORDER ? "Record" : "Shoot");
    }

    /** The bit rate a recording would use. */
    public void setMediaQuality(int quality) {
        // The value is only stored, since nothing here records. The library passes it to the
        // camera's recorder as the encoding bit rate.
        mMediaQuality = quality;
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    public void setJCameraLisenter(JCameraListener jCameraListener) {
        mJCameraListener = jCameraListener;
    }

    public void setCloseClickListener(ClickListener listener) {
        mCloseClickListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        mLeftClickListener = listener;
    }

    public void setCheckConfirmListener(CheckConfirmListener listener) {
        mCheckConfirmListener = listener;
    }

    /** Shows a video chosen elsewhere, with its first frame, for confirmation. */
    public void setPlayVideo(Bitmap firstFrame, String url) {
        mFirstFrame = firstFrame;
        mVideoUrl = url;
        mVideoDelivered = true;
        showConfirm(firstFrame);
    }

    /** No camera device to open. */
    public void onResume() {
    }

    /** No camera device to close. */
    public void onPause() {
    }

    private void shoot(boolean capture) {
        // Both modes work from the file given to setDeviceFile, not from a camera. Without that
        // file, or with a path that does not exist, only the error listener's onError is called.
        if (mDeviceFile == null || !new File(mDeviceFile).exists()) {
            if (mErrorListener != null) mErrorListener.onError();
            return;
        }
        if (capture) {
            // The picture is the device file decoded as it is, not a camera frame. A file that
            // does not decode as an image reports onError, just like a missing one.
            mCaptureBitmap = BitmapFactory.decodeFile(mDeviceFile);
            if (mCaptureBitmap == null) {
                if (mErrorListener != null) mErrorListener.onError();
                return;
            }
            showConfirm(mCaptureBitmap);
            return;
        }
        if (getContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (mErrorListener != null) mErrorListener.AudioPermissionError();
            return;
        }
        try {
            File dir = new File(mSaveVideoPath != null ? mSaveVideoPath : getContext().getCacheDir().getPath());
            if (!dir.exists()) dir.mkdirs();
            File video = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
            copy(new File(mDeviceFile), video);
            mVideoUrl = video.getPath();
            mFirstFrame = firstFrame(mVideoUrl);
            mVideoDelivered = false;
            showConfirm(mFirstFrame);
        } catch (IOException e) {
            if (mErrorListener != null) mErrorListener.onError();
        }
    }

    private static Bitmap firstFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing left to free
            }
        }
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
    }

    /** A photo goes to the listener; a recorded video goes once, then the check listener decides. */
    private void confirm() {
        if (mCaptureBitmap != null) {
            if (mJCameraListener != null) mJCameraListener.captureSuccess(mCaptureBitmap);
            mCaptureBitmap = null;
            showPreview();
            return;
        }
        if (!mVideoDelivered) {
            mVideoDelivered = true;
            if (mJCameraListener != null) mJCameraListener.recordSuccess(mVideoUrl, mFirstFrame);
            if (mCheckConfirmListener == null) showPreview();
            return;
        }
        if (mCheckConfirmListener == null || mCheckConfirmListener.checkConfirm()) showPreview();
    }

    private void cancel() {
        if (mVideoUrl != null && !mVideoDelivered) FileUtil.deleteFile(mVideoUrl);
        mCaptureBitmap = null;
        mVideoUrl = null;
        showPreview();
    }

    private void showConfirm(Bitmap bitmap) {
        mPhoto.setImageBitmap(bitmap);
        ((ViewGroup) mShoot.getParent()).setVisibility(GONE);
        mClose.setVisibility(GONE);
        mConfirmBar.setVisibility(VISIBLE);
    }

    private void showPreview() {
        mPhoto.setImageBitmap(null);
        ((ViewGroup) mShoot.getParent()).setVisibility(VISIBLE);
        mClose.setVisibility(VISIBLE);
        mConfirmBar.setVisibility(GONE);
    }
}
