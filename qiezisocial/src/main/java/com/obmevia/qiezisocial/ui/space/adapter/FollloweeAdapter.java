/*
 * Shows each UserEntry as a row of the adapter_main layout: the nickname, a gender icon drawn to
 * the right of the nickname, and an avatar loaded with Glide. Every branch writes some value, even
 * empty text or resource 0 when data is missing. Because of that, a recycled row never keeps the
 * previous user's content.
 */
package com.obmevia.qiezisocial.ui.space.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.UserEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class FollloweeAdapter extends BaseQuickAdapter<UserEntry,BaseViewHolder> {
    HashMap<String,Integer> numMap = new HashMap<>();
    private final Random random = new Random();
    public FollloweeAdapter(@Nullable List<UserEntry> data) {
        super(R.layout.adapter_main, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, UserEntry item) {
        ImageView headView = (ImageView) helper.getView(R.id.ap_space_head);
        TextView textView = (TextView) helper.getView(R.id.ap_space_nick);
        if(!TextUtils.isEmpty(item.nick)){
            textView.setText(item.nick);
        }else {
            textView.setText("");
        }
        // Only these two exact strings select the boy or girl icon. Any other value, null
        // included, removes the drawable by passing 0 for all four sides.
        if(TextUtils.equals(item.sex,"男")){
            textView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.sex_boy,0);
        }else if(TextUtils.equals(item.sex,"女")){
            textView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.sex_girl,0);
        }else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }
        if(!TextUtils.isEmpty(item.face)){
            // face is treated as a key appended to a fixed image-host prefix. Glide ties the
            // request to headView, so a newer load on a recycled row replaces the older one.
            Glide.with(mContext).load("http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/"+item.face).into(headView);
        }else {
            // Resource id 0 clears the image so no earlier avatar stays visible.
            headView.setImageResource(0);
        }
    }
}
