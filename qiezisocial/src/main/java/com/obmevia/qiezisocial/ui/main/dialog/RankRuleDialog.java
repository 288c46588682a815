/*
 * Shows a full-width notice dialog that reuses dialog_noitce, filled with the weekly ranking title
 * and the rank_rule string resource; its confirm button only dismisses.
 */
package com.obmevia.qiezisocial.ui.main.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;

/**
 * 排行榜公告 弹框
 */

public class RankRuleDialog extends BaseDialog {
    public RankRuleDialog(Context context) {
        super(context, R.layout.dialog_noitce,null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setwidth(1f);
        TextView title = (TextView) findViewById(R.id.title);
        // The title and body are set here at runtime rather than coming from the layout, so this
        // layout id is filled with ranking text only through this code.
        title.setText("一见钟情周榜规则");
        TextView content = (TextView) findViewById(R.id.content);
        content.setText(R.string.rank_rule);
        findViewById(R.id.notice_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
