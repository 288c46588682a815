// Stand-in for Umeng share (com.umeng.share-core, not served), plain: the share services are not rebuilt;
// an image to share, from a resource or a bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    final int resId;
    final Bitmap bitmap;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        resId = 0;
        this.bitmap = bitmap;
    }
}
