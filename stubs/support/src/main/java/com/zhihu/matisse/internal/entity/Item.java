// Stand-in for Matisse 0.5 (media picker): one media file the picker offers.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

public class Item {
    public final long id;
    public final String mimeType;
    public final String path;
    public final long size;
    public final long duration;
    private final Uri uri;

    public Item(long id, String mimeType, String path, long size, long duration, Uri uri) {
        this.id = id;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.uri = uri;
    }

    public Uri getContentUri() {
        return uri;
    }

    public boolean isImage() {
        // Any image/ type counts here; Matisse counts only the types in its MimeType.
        return mimeType != null && mimeType.startsWith("image/");
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    public boolean isGif() {
        return "image/gif".equals(mimeType);
    }
}
