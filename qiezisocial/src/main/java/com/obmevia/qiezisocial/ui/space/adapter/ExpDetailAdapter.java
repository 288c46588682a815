/*
 * Binds each ExpDetailEntry to one row of the ap_expdetail layout, filling a description, a time
 * and an experience gain label. The caller passes the list in through the constructor, and
 * BaseQuickAdapter calls convert once for each row it shows.
 */
package com.obmevia.qiezisocial.ui.space.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.ExpDetailEntry;

import java.util.List;

public class ExpDetailAdapter extends BaseQuickAdapter<ExpDetailEntry,BaseViewHolder> {
    public ExpDetailAdapter(@Nullable List<ExpDetailEntry> data) {
        super(R.layout.ap_expdetail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpDetailEntry item) {
        if(!TextUtils.isEmpty(item.des)) {
            helper.setText(R.id.ap_exp_des, item.des);
        } else {
            helper.setText(R.id.ap_exp_des, "");
        }
        if(!TextUtils.isEmpty(item.time)){
            helper.setText(R.id.ap_exp_time,item.time);
        } else {
            helper.setText(R.id.ap_exp_time, "");
        }
        // The label is built by concatenation, so an exp of 5 shows as "+5Exp".
        helper.setText(R.id.ap_exp_exp,"+"+item.exp+"Exp");
    }
}
