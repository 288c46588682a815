/*
 * Lists PoiItem search results in ap_map rows and tracks one selected row. convert shows the
 * ap_map_sure marker only on the row whose adapter position equals selectPosition;
 * setSelectPosition moves the marker and rebinds every row; getSelectData returns that row's item.
 */
package com.obmevia.qiezisocial.ui.main.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;

import java.util.List;

public class MapResAdapter extends BaseQuickAdapter<PoiItem,BaseViewHolder>{
    /**
     * Defaults to 0, so the first result is marked until another is chosen.
     */
    private int selectPosition =0;
    public MapResAdapter(@Nullable List<PoiItem> data) {
        super(R.layout.ap_map, data);
    }

    @Override protected void convert(BaseViewHolder helper, PoiItem item) {
        String snippet = item.getSnippet();
        // The shown text is item.toString() when the snippet is non-empty; otherwise it is cleared.
        if(!TextUtils.isEmpty(snippet))helper.setText(R.id.ap_map_content,item.toString());
        else helper.setText(R.id.ap_map_content,"");
        if(helper.getAdapterPosition() == selectPosition){
            helper.setVisible(R.id.ap_map_sure,true);
        }else{
            helper.setVisible(R.id.ap_map_sure,false);
        }
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // A full refresh clears the marker from the old row as well as setting it on the new one.
        notifyDataSetChanged();
    }

    public PoiItem getSelectData(){
        // Returns null when the data is missing or too short: for example, three items with
        // selectPosition 3 give null.
        if(getData()!=null && getData().size()>selectPosition){
            return getData().get(selectPosition);
        }else{
            return null;
        }
    }
}
