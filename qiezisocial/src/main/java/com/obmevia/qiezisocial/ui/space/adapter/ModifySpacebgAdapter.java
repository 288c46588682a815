/*
 * Shows a list of background images, where each Integer item is a drawable resource id. A check
 * overlay marks the row whose adapter position equals selectPosition, and the last row gets extra
 * bottom space. setSelectPosition only stores the index; nothing here calls notify, so the caller
 * must refresh the adapter for the overlay to move.
 */
package com.obmevia.qiezisocial.ui.space.adapter;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cjt2325.cameralibrary.util.ScreenUtils;
import com.obmevia.qiezisocial.R;

import java.util.List;

public class ModifySpacebgAdapter extends BaseQuickAdapter<Integer,BaseViewHolder> {

    /**
     * Starts at 0, so the first background appears selected before any choice is made.
     */
    int selectPosition = 0 ;

    public ModifySpacebgAdapter(@Nullable List<Integer> data) {
        super(R.layout.adapter_modify_spacebg, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        if(helper.getAdapterPosition()==selectPosition){
            helper.setImageResource(R.id.adapter_modify_spacebg_choose,R.mipmap.spacebg_select);
        } else {
            helper.setImageResource(R.id.adapter_modify_spacebg_choose,0);
        }
        helper.setImageResource(R.id.adapter_modify_spacebg_img,item);
        FrameLayout viewById = helper.getView(R.id.root_view);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewById.getLayoutParams();
        int dip2px1 = ScreenUtils.dip2px(mContext, 10);
        int dip2px = ScreenUtils.dip2px(mContext, 30);
        // Every row gets 10dp margins except the final one, which gets 30dp at the bottom. With 5
        // items, only position 4 gets the extra space. Both branches set margins, so a recycled
        // view never keeps the larger value.
        if(helper.getAdapterPosition()==mData.size()-1) {
            layoutParams.setMargins(dip2px1, dip2px1, dip2px1, dip2px);
        } else {
            layoutParams.setMargins(dip2px1, dip2px1, dip2px1, dip2px1);
        }
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }
}
