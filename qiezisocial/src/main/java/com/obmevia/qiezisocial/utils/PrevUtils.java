/*
 * Starts the image preview or the video detail screen from a tapped view, and remembers that view
 * in a static field so setCurrViewVisiable can later show or hide it. A single-image tap is
 * wrapped into a one-item list and goes through the list overload.
 */
package com.obmevia.qiezisocial.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obmevia.qiezisocial.ui.main.homedetail.MomentDetailActivity;
import com.obmevia.qiezisocial.widget.ninegridImage.ImageInfo;
import com.obmevia.qiezisocial.widget.ninegridImage.preview.ImagePreviewActivity;
import com.obmevia.qiezisocial.widget.ninegridImage.preview.NineGridViewClickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the big-image preview or the video player for a tapped view (request 102; the preview
 * answers 103). setCurrViewVisiable shows or hides the last tapped view.
 */
public class PrevUtils {
    /**
     * Shares its value with the nine-grid adapter, so one result code covers previews started from
     * either place.
     */
    public static final int REQUEST_PREVIEW = NineGridViewClickAdapter.REQUEST_PREVIEW;
    /**
     * Static and replaced at each preview start, so it keeps the last tapped view until the next
     * one.
     */
    private static View currView;

    public static void onImageItemClick(Context context, View view, String thumbnailUrl, String bigImageUrl) {
        ImageInfo info = new ImageInfo();
        info.setThumbnailUrl(thumbnailUrl);
        info.setBigImageUrl(bigImageUrl);
        List<ImageInfo> list = new ArrayList<>();
        list.add(info);
        onImageItemClick(context, view, 0, list);
    }

    public static void onImageItemClick(Context context, View view, int index, List<ImageInfo> imageInfos) {
        currView = view;
        ImagePreviewActivity.start(context, imageInfos, index, REQUEST_PREVIEW);
    }

    public static void onVideoItemClick(Context context, View view, String videoUrl, String imageUrl) {
        Intent intent = new Intent(context, MomentDetailActivity.class)
                .putExtra(MomentDetailActivity.PLAYER_RESOURCE, videoUrl)
                .putExtra(MomentDetailActivity.PLAYER_ALBUM, imageUrl);
        // Only an Activity can start for a result. Any other context starts the screen in a new
        // task and leaves currView unchanged, so setCurrViewVisiable then acts on the earlier
        // view.
        if (context instanceof Activity) {
            currView = view;
            ((Activity) context).startActivityForResult(intent, REQUEST_PREVIEW);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void setCurrViewVisiable(boolean visible) {
        if (currView != null) {
            // INVISIBLE rather than GONE keeps the view's space, so the surrounding layout does
            // not shift.
            currView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
