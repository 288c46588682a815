package com.obmevia.qiezisocial.ui.space.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.VisitorEntry;

import java.util.List;

/**
 * Visitor list rows showing avatar, nickname, sex icon and visit time.
 */
public class VisitorAdapter extends BaseQuickAdapter<VisitorEntry, BaseViewHolder> {
    public VisitorAdapter(@Nullable List<VisitorEntry> data) {
        super(R.layout.adapter_visitor, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VisitorEntry item) {
        ImageView head=helper.getView(R.id.ap_visitor_head);
        TextView nick=helper.getView(R.id.ap_visitor_nick);
        ImageView sex=helper.getView(R.id.ap_visitor_sex);
        TextView time=helper.getView(R.id.ap_visitor_time);
        RelativeLayout root=helper.getView(R.id.root_view);

        // Avatar, nickname and sex icon are cleared first. The time is only written when present,
        // so a recycled row keeps a previous item's time if it is absent here.
        if (!TextUtils.isEmpty(item.time)) time.setText(item.time);
        Glide.with(mContext).load((String) null).into(head);
        nick.setText("");
        sex.setImageDrawable(null);
        // The time is set before this check, so it still shows when the visitor has no user info.
        if (item.userinfor==null) return;

        if (!TextUtils.isEmpty(item.userinfor.face)){
            Glide.with(mContext).load("http://media.example/pic/" + item.userinfor.face).into(head);
        }
        if (!TextUtils.isEmpty(item.userinfor.nick)){
            nick.setText(item.userinfor.nick);
        }
        // Sex is matched against the literal strings "男" and "女". Any other value leaves the icon
        // empty.
        if (TextUtils.equals(item.userinfor.sex,"男")){
            sex.setImageResource(R.mipmap.sex_boy);
        }else if (TextUtils.equals(item.userinfor.sex,"女")){
            sex.setImageResource(R.mipmap.sex_girl);
        }
    }
}
