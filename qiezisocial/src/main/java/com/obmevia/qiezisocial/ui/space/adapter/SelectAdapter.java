/*
 * Shows string labels whose text colour cycles through a fixed palette by position, and keeps a
 * set of picked labels capped at six. addSelect toggles a label in or out of that set and
 * refreshes every row. convert then draws picked labels with the filled background and white text.
 * getSelect returns the live set itself, and adapterType is only stored and returned, never read
 * by this class.
 */
package com.obmevia.qiezisocial.ui.space.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.utils.TipsUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectAdapter extends BaseQuickAdapter<String,BaseViewHolder> {


    private int adapterType = 0 ;

    /**
     * The palette has 16 entries and is indexed by position modulo its length, so position 17 uses
     * the second colour.
     */
    private int[] colors = {
            R.color.test7,
            R.color.test8,
            R.color.test9,
            R.color.test10,
            R.color.test11,
            R.color.test12,
            R.color.test13,
            R.color.test14,
            R.color.test15,
            R.color.test16,
            R.color.test17,
            R.color.test18,
            R.color.test19,
            R.color.test20,
            R.color.test21,
            R.color.test22,
    };

    /**
     * Labels are tracked by their text, so two equal strings in the data share one selected state.
     */
    private Set<String> select = new HashSet<>();


    public SelectAdapter(@Nullable List<String> data) {
        super(R.layout.ap_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView view = helper.getView(R.id.ap_select_txt);
        if(!TextUtils.isEmpty(item))
            helper.setText(R.id.ap_select_txt,item);
        // The palette colour is set first and then overridden with white for selected labels, so
        // this order matters.
        helper.setTextColor(R.id.ap_select_txt, ContextCompat.getColor(mContext,colors[helper.getAdapterPosition()%colors.length]));
        if(select.contains(item)){
            view.setBackground(ContextCompat.getDrawable(mContext,R.drawable.select_label2));
            helper.setTextColor(R.id.ap_select_txt,ContextCompat.getColor(mContext,R.color.white));
        }else {
            view.setBackground(ContextCompat.getDrawable(mContext,R.drawable.select_label));
        }
    }

    /**
     * Works as a toggle. A label that is already selected is removed even when six are chosen. A
     * new label is added only while fewer than six are selected; otherwise a toast appears and the
     * set is unchanged. Each change refreshes the whole list.
     */
    public void addSelect(String s) {
        if(select.contains(s)){
            select.remove(s);
            notifyDataSetChanged();
        }else {
            if(select.size()<6) {
                select.add(s);
                notifyDataSetChanged();
            }else {
                TipsUtil.showToast(mContext,"最多只能选择6个标签哦!");
            }
        }
    }

    public Set<String> getSelect() {
        return select;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public int getAdapterType() {
        return adapterType;
    }

    /**
     * Toggles the label found at position in the adapter data, so position must be a valid index
     * into mData.
     */
    public void addSelect(int position) {
        addSelect(mData.get(position));
    }
}
