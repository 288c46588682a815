// Stand-in for the ArcSoft face detection SDK (com.arcsoft.facedetection): the vendor engine is not rebuilt. Its
// licence stays in force and no key is made for it: like a licence server, the stand-in refuses every key, so
// the engine never starts and detection answers that it is not started.
package com.arcsoft.facedetection;

import java.util.List;

public class AFD_FSDKEngine {
    /** The NV21 frame format. */
    public static final int CP_PAF_NV21 = 2050;

    public AFD_FSDKError AFD_FSDK_InitialFaceEngine(String appid, String sdkKey, int orientPriority, int scale, int maxFaceNum) {
        return new AFD_FSDKError(AFD_FSDKError.MERR_INVALID_KEY);
    }

    public AFD_FSDKError AFD_FSDK_StillImageFaceDetection(byte[] data, int width, int height, int format, List<AFD_FSDKFace> list) {
        return new AFD_FSDKError(AFD_FSDKError.MERR_BAD_STATE);
    }

    public AFD_FSDKError AFD_FSDK_UninitialFaceEngine() {
        return new AFD_FSDKError(AFD_FSDKError.MOK);
    }
}
