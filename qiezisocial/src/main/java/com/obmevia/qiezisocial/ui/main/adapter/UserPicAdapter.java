/*
 * Shows a list of picture names as images: each row uses Glide to load the name appended to a
 * fixed base address into the ap_user_pic view of the ap_user_pic layout.
 */
package com.obmevia.qiezisocial.ui.main.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;

import java.util.List;

public class UserPicAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    public UserPicAdapter(@Nullable List<String> data) {
        super(R.layout.ap_user_pic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        Glide.with(mContext).load("http://pic-storage.example/pics/"+item).into((ImageView) helper.getView(R.id.ap_user_pic));
    }
}
