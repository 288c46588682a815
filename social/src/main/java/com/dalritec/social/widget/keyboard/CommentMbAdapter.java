/*
 * List adapter that shows each preset comment string as one row.
 */
package com.dalritec.social.widget.keyboard;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritec.social.R;

import java.util.List;

/**
 * 评论适配器
 */

public class CommentMbAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public CommentMbAdapter(List<String> data) {
        super(R.layout.ap_comment_mb,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Each row's text view receives the string exactly as given.
        TextView text=(TextView)helper.itemView.findViewById(R.id.ap_comment_mb_txt);
        text.setText(item);
    }
}
