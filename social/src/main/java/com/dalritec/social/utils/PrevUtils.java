/*
 * Shows a list of pictures in a full-screen dialog with a swipeable pager. The dialog and pager
 * are built in code on each call; each page is an ImageView made on demand and removed when the
 * pager drops it.
 */
package com.dalritec.social.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dalritec.social.widget.ninegridImage.ImageInfo;

import java.util.List;

/** Full-screen preview of a grid's pictures. */
public class PrevUtils {

    /**
     * Records the tapped view's place in each ImageInfo and shows the big pictures in a pager, opened
     * at position; a tap on a picture closes it.
     */
    public static void onImageItemClick(Context context, View view, int position, List<ImageInfo> imageInfo) {
        int[] location = new int[2];
        // Every ImageInfo gets the tapped view's size and screen position, the same values for all
        // pictures in the list.
        view.getLocationOnScreen(location);
        for (ImageInfo info : imageInfo) {
            info.imageViewWidth = view.getWidth();
            info.imageViewHeight = view.getHeight();
            info.imageViewX = location[0];
            info.imageViewY = location[1];
        }
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The pager has one page per ImageInfo; an empty list gives an empty pager.
                return imageInfo.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View v, @NonNull Object o) {
                // instantiateItem returns the page view itself, so identity is enough here.
                return v == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int i) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> dialog.dismiss());
                ImageInfo info = imageInfo.get(i);
                // Pictures without a big URL fall back to the thumbnail.
                Glide.with(context).load(info.bigImageUrl != null ? info.bigImageUrl : info.thumbnailUrl).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int i, @NonNull Object o) {
                container.removeView((View) o);
            }
        });
        // Set before the dialog shows, so the preview opens on the tapped picture instead of the
        // first one.
        pager.setCurrentItem(position);
        dialog.setContentView(pager);
        dialog.show();
    }
}
