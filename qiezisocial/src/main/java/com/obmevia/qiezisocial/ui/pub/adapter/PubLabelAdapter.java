package com.obmevia.qiezisocial.ui.pub.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;

import java.util.List;

/**
 * The titles a moment may be published under, in one row; one of them at a time is chosen.
 */
public class PubLabelAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int select = -1;

    public PubLabelAdapter(@Nullable List<String> data) {
        super(R.layout.ap_pub_label, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.ap_pub_label_txt, item);
        helper.setBackgroundRes(R.id.ap_pub_label_txt, helper.getAdapterPosition() == select ? R.drawable.select_label : R.drawable.select_label2);
    }

    @Override
    public void setNewData(@Nullable List<String> data) {
        select = -1;
        super.setNewData(data);
    }

    public void setSelect(int position) {
        select = position;
        notifyDataSetChanged();
    }

    /** The chosen title, or null while none is chosen. */
    public String getSelect() {
        return select >= 0 && select < getData().size() ? getData().get(select) : null;
    }
}
