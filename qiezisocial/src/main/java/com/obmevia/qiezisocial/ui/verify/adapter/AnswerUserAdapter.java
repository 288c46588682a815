/*
 * Binds each answer entry to the visitor row layout. The time is always set, and the nick, sex
 * icon and avatar are set only when the entry carries user info.
 */
package com.obmevia.qiezisocial.ui.verify.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.AnswerListEntry;

import java.util.List;

/**
 * The users who answered my lock questions, a row each (as a visitor row); the avatar is a child
 * click that opens the user's space.
 */
public class AnswerUserAdapter extends BaseQuickAdapter<AnswerListEntry.AnswerlistBean, BaseViewHolder> {
    public AnswerUserAdapter(@Nullable List<AnswerListEntry.AnswerlistBean> data) {
        super(R.layout.adapter_visitor, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnswerListEntry.AnswerlistBean item) {
        // This is registered on every bind, before the null check, so an avatar tap reaches the
        // adapter's child-click listener even in rows without user info.
        helper.addOnClickListener(R.id.ap_visitor_head);
        helper.setText(R.id.ap_visitor_time, item.time);
        // Rows without user info stop here with only the time set.
        if (item.userinfor == null) return;
        helper.setText(R.id.ap_visitor_nick, item.userinfor.nick);
        // Any sex value other than the literal "男", including null, shows the girl icon.
        helper.setImageResource(R.id.ap_visitor_sex, TextUtils.equals(item.userinfor.sex, "男") ? R.mipmap.sex_boy : R.mipmap.sex_girl);
        // The face field is a file name appended to a fixed picture base URL.
        Glide.with(mContext).load("http://media.example/pic/" + item.userinfor.face).into((ImageView) helper.getView(R.id.ap_visitor_head));
    }
}
