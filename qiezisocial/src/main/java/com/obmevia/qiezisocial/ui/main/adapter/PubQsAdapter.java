/*
 * Shows a list of prompt strings for publishing a question, one per ap_pub_question row.
 */
package com.obmevia.qiezisocial.ui.main.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;

import java.util.List;

/**
 * 发布问题提示语Adapter
 */

public class PubQsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public PubQsAdapter( @Nullable List<String> data) {
        super(R.layout.ap_pub_question, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Null or empty prompts set empty text, so a reused row does not keep an earlier prompt.
        if(!TextUtils.isEmpty(item)){
            helper.setText(R.id.ap_pub_qs_txt,item);
        }else{
            helper.setText(R.id.ap_pub_qs_txt,"");
        }
    }
}
