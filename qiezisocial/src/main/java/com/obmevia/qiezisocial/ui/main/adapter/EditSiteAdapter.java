/*
 * Lists the scenario entries being edited and shows each txt. The first row is fixed, with a
 * location icon and no delete button. The other rows show a delete button only while model is not
 * 0, and its taps go to the adapter's child click listener.
 */
package com.obmevia.qiezisocial.ui.main.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.LoginEntry;
import com.obmevia.qiezisocial.widget.QzTextView;

import java.util.List;

/**
 * 编辑圈地附近时的site
 */

public class EditSiteAdapter extends BaseQuickAdapter<LoginEntry.Scenarios, BaseViewHolder> {
    /**
     * 0 hides the delete buttons on every row; any other value shows them on rows after the first.
     */
    private int model=0;

    public EditSiteAdapter(@Nullable List<LoginEntry.Scenarios> data) {
        super(R.layout.ap_edit_site, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, LoginEntry.Scenarios item) {

        QzTextView ap_edit_content = helper.getView(R.id.ap_edit_content);
        QzTextView ap_edit_delete = helper.getView(R.id.ap_edit_delete);
        helper.addOnClickListener(R.id.ap_edit_delete);
        ap_edit_content.setText(item.txt);

        // The position is read at bind time, so a row that moves to position 0 only gets the icon
        // once it is rebound.
        if (helper.getAdapterPosition() == 0) {
            ap_edit_content.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.edit_loca, 0);
            //删除按钮隐藏
            ap_edit_delete.setVisibility(View.GONE);
        } else {
            ap_edit_content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            if(model==0){
                ap_edit_delete.setVisibility(View.GONE);
            }else {
                ap_edit_delete.setVisibility(View.VISIBLE);
            }
        }

    }

    public void setModel(int model) {
        this.model = model;
        // Rebinds all rows, because button visibility is decided from model only while a row is
        // bound.
        notifyDataSetChanged();
    }

    public int getModel() {
        return model;
    }

}
