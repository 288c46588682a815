/*
 * Shows a list of picture names as images, one per row of adapter_space_pic. Each name is added to
 * the end of a fixed media path prefix and loaded with Glide into the row's ImageView.
 */
package com.obmevia.qiezisocial.ui.space.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;

import java.util.List;

public class SpacePicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public SpacePicAdapter(@Nullable List<String> data) {
        super(R.layout.adapter_space_pic, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        // For an item "a.jpg", the URL loaded is the media prefix followed by "a.jpg".
        Glide.with(mContext).load("http://media.example/pic/" + item)

                .into(new GlideDrawableImageViewTarget((ImageView) holder.getView(R.id.ap_space_pic)) {
                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
                        // Only calls the parent, which puts the loaded drawable into the
                        // ImageView.
                        super.onResourceReady(drawable, anim);
                    }
                });
    }
}
