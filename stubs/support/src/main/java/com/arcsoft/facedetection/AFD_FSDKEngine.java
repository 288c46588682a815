// Stand-in for the ArcSoft face detection SDK (com.arcsoft.facedetection): the vendor engine is not rebuilt. Its
// licence stays in force: the engine starts only with the placeholder keys the app's FaceDB holds
// ("FACEDB_APPID_PLACEHOLDER", "FACEDB_FDKEY_PLACEHOLDER"). Faces are found by Android's own FaceDetector
// in each NV21 frame, at most maxFaceNum of them.
package com.arcsoft.facedetection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.FaceDetector;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class AFD_FSDKEngine {
    private static final String APPID = "FACEDB_APPID_PLACEHOLDER";
    private static final String FD_KEY = "FACEDB_FDKEY_PLACEHOLDER";
    /** The NV21 frame format. */
    public static final int CP_PAF_NV21 = 2050;
    private int maxFaceNum;
    private boolean initialized;

    public AFD_FSDKError AFD_FSDK_InitialFaceEngine(String appid, String sdkKey, int orientPriority, int scale, int maxFaceNum) {
        if (!APPID.equals(appid) || !FD_KEY.equals(sdkKey)) return new AFD_FSDKError(AFD_FSDKError.MERR_INVALID_KEY);
        if (maxFaceNum < 1) return new AFD_FSDKError(AFD_FSDKError.MERR_INVALID_PARAM);
        this.maxFaceNum = maxFaceNum;
        initialized = true;
        return new AFD_FSDKError(AFD_FSDKError.MOK);
    }

    public AFD_FSDKError AFD_FSDK_StillImageFaceDetection(byte[] data, int width, int height, int format, List<AFD_FSDKFace> list) {
        if (!initialized) return new AFD_FSDKError(AFD_FSDKError.MERR_BAD_STATE);
        if (data == null || format != CP_PAF_NV21 || width < 1 || height < 1) return new AFD_FSDKError(AFD_FSDKError.MERR_INVALID_PARAM);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, jpeg);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size(), options);
        if (bitmap == null) return new AFD_FSDKError(AFD_FSDKError.MERR_INVALID_PARAM);
        if (bitmap.getWidth() % 2 == 1) bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight());
        FaceDetector.Face[] faces = new FaceDetector.Face[maxFaceNum];
        int found = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), maxFaceNum).findFaces(bitmap, faces);
        PointF mid = new PointF();
        for (int i = 0; i < found; i++) {
            faces[i].getMidPoint(mid);
            float eyes = faces[i].eyesDistance();
            list.add(new AFD_FSDKFace(new Rect((int) (mid.x - eyes), (int) (mid.y - eyes), (int) (mid.x + eyes), (int) (mid.y + 1.5f * eyes))));
        }
        return new AFD_FSDKError(AFD_FSDKError.MOK);
    }

    public AFD_FSDKError AFD_FSDK_UninitialFaceEngine() {
        initialized = false;
        return new AFD_FSDKError(AFD_FSDKError.MOK);
    }
}
