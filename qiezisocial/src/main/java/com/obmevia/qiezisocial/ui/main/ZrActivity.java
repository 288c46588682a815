/*
 * The camera view calls back into this activity: setupCamera opens the front camera in NV21, and
 * onPreview keeps a reference to each preview frame. Taking a picture turns the latest frame into
 * a JPEG, rotates it and saves it to a temporary file. That path, imgPath, is shared by the
 * preview, the album result and search(). showPreview(false) clears imgPath, so confirming after a
 * cancel does nothing. When first is set, search() runs in two stages: registration, then the
 * search itself on success.
 */
package com.obmevia.qiezisocial.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.entry.ZrEntry;
import com.obmevia.qiezisocial.model.PubModel;
import com.obmevia.qiezisocial.model.callback.DialogCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.utils.BitmapUtils;
import com.obmevia.qiezisocial.utils.FileUtils;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.ZrScannerView;
import com.guo.android_extend.java.ExtByteArrayOutputStream;
import com.guo.android_extend.widget.CameraFrameData;
import com.guo.android_extend.widget.CameraGLSurfaceView;
import com.guo.android_extend.widget.CameraSurfaceView;
import com.lzy.okgo.model.Response;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;
import java.util.List;

/**
 * Face search: takes a picture with the front camera (or picks one from the album), shows it, and on
 * confirm uploads it with PubModel.zr; the look-alikes the server returns open in ZrLikeActivity. With
 * the extra "first" the face is registered first (PubModel.addFace). Views are bound by ZrActivity_ViewBinding.
 */
public class ZrActivity extends BaseActivity implements CameraSurfaceView.OnCameraListener {
    /**
     * Lets onActivityResult recognise the album picker's result.
     */
    private static final int REQUEST_ALBUM = 120;
    ZrScannerView zrScanner;
    ImageView scannerToolbarAlbum;
    TextView scannerToolbarTitle;
    ImageView scannerToolbarBack;
    RelativeLayout toolbar;
    CameraSurfaceView zrSurfaceView;
    CameraGLSurfaceView zrGlsurfaceView;
    QzTextView zrScannerHint;
    TextView zrRestart;
    ImageView zrAlbum;
    ImageView imgPreview;
    ImageView imgTakephoto;
    ImageView imgCancel;
    ImageView imgConfirm;
    QzTextView hintFirst;
    FrameLayout rootView;
    ImageView albumPreview;
    ImageView switchLight;
    ImageView zrRank;

    /** The last preview frame and its size: a tap on imgTakephoto saves it. */
    private byte[] frame;
    private int frameWidth, frameHeight;
    /**
     * Path of the picture shown in imgPreview and sent by search(); null while the camera is
     * showing.
     */
    private String imgPath;
    /** Whether the user's face is still to be registered (faceadd) before searching. */
    private boolean first;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zr;
    }

    @Override
    protected void initView() {
        zrSurfaceView.setupGLSurafceView(zrGlsurfaceView, true, 1, 270);
        // Defaults to false, so without the extra the registration stage is skipped.
        first = getIntent().getBooleanExtra("first", false);
        hintFirst.setVisibility(first ? View.VISIBLE : View.GONE);
        // Starts on the camera view, which also clears imgPath.
        showPreview(false);
    }

    @Override
    protected void initEvent() {
        zrSurfaceView.setOnCameraListener(this);
        scannerToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }

    /** Shows the taken picture with cancel/confirm, or the camera with the shutter. */
    private void showPreview(boolean preview) {
        imgPreview.setVisibility(preview ? View.VISIBLE : View.GONE);
        imgCancel.setVisibility(preview ? View.VISIBLE : View.GONE);
        imgConfirm.setVisibility(preview ? View.VISIBLE : View.GONE);
        imgTakephoto.setVisibility(preview ? View.GONE : View.VISIBLE);
        // Every change of mode hides restart; only a failed search shows it.
        zrRestart.setVisibility(View.GONE);
        zrScanner.setVisibility(preview ? View.GONE : View.VISIBLE);
        if (preview) {
            imgPreview.setImageBitmap(BitmapFactory.decodeFile(imgPath));
        } else {
            // Clearing the path disables confirm until a new picture is taken or picked.
            imgPath = null;
        }
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.img_takephoto) {
            takePhoto();
        } else if (id == R.id.zr_album) {
            // Allows one image, with the picker locked to portrait; the result comes back through
            // onActivityResult under REQUEST_ALBUM.
            Matisse.from(activity)
                    .choose(MimeType.ofImage())
                    .maxSelectable(1)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .forResult(REQUEST_ALBUM);
        } else if (id == R.id.img_cancel || id == R.id.zr_restart) {
            showPreview(false);
        } else if (id == R.id.img_confirm) {
            search();
        } else if (id == R.id.zr_rank) {
            startActivity(new Intent(mContext, RankActivity.class));
        }
    }

    private void takePhoto() {
        // frame is null before the first preview callback and after beforeReleaseCamera, so a tap
        // at those times only shows a toast.
        if (frame == null) {
            TipsUtil.showToast(mContext, "相机未就绪");
            return;
        }
        YuvImage image = new YuvImage(frame, ImageFormat.NV21, frameWidth, frameHeight, null);
        ExtByteArrayOutputStream ops = new ExtByteArrayOutputStream();
        // Compresses the whole frame at quality 80, then decodes the JPEG back into a bitmap so it
        // can be rotated with BitmapUtils.
        image.compressToJpeg(new Rect(0, 0, frameWidth, frameHeight), 80, ops);
        Bitmap bmp = BitmapFactory.decodeByteArray(ops.getByteArray(), 0, ops.getByteArray().length);
        // If the frame does not decode, the screen stays as it is.
        if (bmp == null) return;
        // Every shot reuses the same file name in the temp directory and overwrites the previous
        // picture.
        imgPath = FileUtils.getTempFilePath(mContext) + "zr.jpg";
        BitmapUtils.saveSmallBitmap2SDCard(BitmapUtils.rotateBitmap(bmp, 270), imgPath);
        showPreview(true);
    }

    /** On first use the face is registered (faceadd) before the search; "addface" then remembers it. */
    private void search() {
        // Does nothing when there is no picture.
        if (TextUtils.isEmpty(imgPath)) return;
        if (first) {
            PubModel.addFace(activity, imgPath, new DialogCallback<BaseEntry>(activity, "正在上传...") {
                @Override
                public void onSuccess(Response<BaseEntry> response) {
                    BaseEntry body = response.body();
                    if (body != null && TextUtils.equals("ok", body.stat)) {
                        // Both the field and the "addface" preference are cleared before search()
                        // is called again. The second call therefore takes the search branch, and
                        // registration is not repeated.
                        first = false;
                        getSharedPreferences("addface", Context.MODE_PRIVATE).edit().putBoolean("first", false).apply();
                        hintFirst.setVisibility(View.GONE);
                        search();
                    } else {
                        // A null body falls back to the HTTP response message.
                        TipsUtil.showToast(mContext, body == null ? response.message() : body.msg);
                    }
                }
            });
            return;
        }
        zrScannerHint.setText("搜索中...");
        // The application's current longitude and latitude are sent along with the picture.
        PubModel.zr(activity, imgPath, application.getLongitude(), application.getLatitude(), new DialogCallback<ZrEntry>(activity, "正在搜索...") {
            @Override
            public void onSuccess(Response<ZrEntry> response) {
                ZrEntry body = response.body();
                if (body != null && TextUtils.equals("ok", body.stat)) {
                    // A null likeset becomes an empty list, so ZrLikeActivity always receives a
                    // list under "data".
                    ArrayList<HomeNewEnty> users = body.likeset == null ? new ArrayList<HomeNewEnty>() : new ArrayList<>(body.likeset);
                    startActivity(new Intent(mContext, ZrLikeActivity.class).putExtra("data", users));
                    // finish closes this screen once the results screen has been started.
                    finish();
                } else {
                    TipsUtil.showToast(mContext, body == null ? response.message() : body.msg);
                    // The restart button lets the user return to the camera through
                    // showPreview(false).
                    zrRestart.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or another request code leaves the current state untouched.
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK) {
            List<String> path = Matisse.obtainPathResult(data);
            if (path != null && path.size() > 0) {
                imgPath = path.get(0);
                showPreview(true);
            }
        }
    }

    @Override
    public Camera setupCamera() {
        // The preview view releases the camera when its surface goes.
        Camera camera = Camera.open(frontCameraId());
        try {
            Camera.Parameters parameters = camera.getParameters();
            // NV21 is the format takePhoto passes to YuvImage. If reading or setting the
            // parameters fails, the error is printed and the camera is returned with its current
            // settings.
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }

    /** Id of the first front-facing camera, or 0 when there is none. */
    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return i;
        }
        return 0;
    }

    @Override
    public Object onPreview(byte[] data, int width, int height, int format, long timestamp) {
        // Keeps only a reference to the latest buffer; takePhoto reads whatever was last
        // delivered, together with its size.
        frame = data;
        frameWidth = width;
        frameHeight = height;
        // Returns an empty array of rectangles for every frame.
        return new Rect[0];
    }

    @Override
    public void setupChanged(int format, int width, int height) {
    }

    @Override
    public boolean startPreviewImmediately() {
        return true;
    }

    @Override
    public void onBeforeRender(CameraFrameData data) {
    }

    @Override
    public void onAfterRender(CameraFrameData data) {
    }

    @Override
    public void beforeReleaseCamera() {
        // Dropping the frame here makes takePhoto refuse to run on the buffer of a released
        // camera.
        frame = null;
    }
}
