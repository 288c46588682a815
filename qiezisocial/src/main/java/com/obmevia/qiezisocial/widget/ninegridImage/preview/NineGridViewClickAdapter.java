/*
 * Holds the image list a NineGridView renders and opens ImagePreviewActivity when a cell is
 * tapped.
 */
package com.obmevia.qiezisocial.widget.ninegridImage.preview;

import android.content.Context;

import com.obmevia.qiezisocial.widget.ninegridImage.ImageInfo;
import com.obmevia.qiezisocial.widget.ninegridImage.NineGridView;

import java.util.List;

/**
 * The pictures of a NineGridView; a tap opens them in the big-image preview at that picture.
 */
public class NineGridViewClickAdapter {
    /**
     * Request code sent with the preview; the preview answers with its own result code 103.
     */
    public static final int REQUEST_PREVIEW = 102;
    private final Context context;
    private final List<ImageInfo> imageInfo;

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    public void onImageItemClick(Context context, NineGridView view, int index, List<ImageInfo> imageInfo) {
        // Uses the context the grid passes, not the stored field; the view argument is not used.
        ImagePreviewActivity.start(context, imageInfo, index, REQUEST_PREVIEW);
    }
}
