/*
 * Binds each LvEntry into an ap_lv row, copying its conditions, level and name into their text
 * views.
 */
package com.obmevia.qiezisocial.ui.main.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.LvEntry;

import java.util.List;

public class LvDlgAdapter extends BaseQuickAdapter<LvEntry,BaseViewHolder>{
    public LvDlgAdapter(@Nullable List<LvEntry> data) {
        super(R.layout.ap_lv, data);
    }

    /**
     * A null or empty field is skipped, which leaves whatever text a recycled row last held.
     */
    @Override protected void convert(BaseViewHolder helper, LvEntry item) {
        String conditions = item.conditions;
        String level = item.level;
        String name = item.name;
        if(!TextUtils.isEmpty(conditions))helper.setText(R.id.ap_lv_conditions,conditions);
        if(!TextUtils.isEmpty(level))helper.setText(R.id.ap_lv_level,level);
        if(!TextUtils.isEmpty(name))helper.setText(R.id.ap_lv_name,name);
    }
}
