/*
 * Shows a full-screen dialog of ten fixed status labels and lets the user pick one. onCreate
 * styles each label by whether it equals the current selectTxt and attaches a click handler to it.
 * Choosing a different label marks it, reports it through OnMomentStatListener and dismisses the
 * dialog, while tapping the marked label unmarks it and clears selectTxt without notifying anyone.
 * Tapping the root view also dismisses, and show stretches the window over the whole screen.
 */
package com.obmevia.qiezisocial.ui.pub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obmevia.qiezisocial.R;

import java.util.HashMap;
import java.util.Map;

public class MomentDialog extends Dialog {

    /**
     * Parallel to stats: ids[i] is the TextView that shows stats[i], so both arrays must keep the
     * same length and order.
     */
    private int[] ids = new int[]{ R.id.dlg_moment_tv1, R.id.dlg_moment_tv2, R.id.dlg_moment_tv3,
            R.id.dlg_moment_tv4, R.id.dlg_moment_tv5, R.id.dlg_moment_tv6, R.id.dlg_moment_tv7,
            R.id.dlg_moment_tv8, R.id.dlg_moment_tv9, R.id.dlg_moment_tv10
    };
    private String[] stats = new String[] { "想被爱", "想被撩", "想瘦着", "奋不顾身", "怒火中烧", "找帅哥", "来相亲", "求安慰", "想盘人", "想调戏"
    };

    /**
     * Maps each label text to the TextView showing it; filled once per onCreate.
     */
    private Map<String, View> views = new HashMap<>();

    OnMomentStatListener listener;
    String selectTxt = "";

    /**
     * The context must be an Activity because it is cast to one for setOwnerActivity. selectTxt
     * names the label to show as marked, and an empty string or a text not in stats marks none.
     */
    public MomentDialog(@NonNull Context context, String selectTxt) {
        super(context, R.style.full_dialog);
        setOwnerActivity((Activity) context);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.layout_moment);
        this.selectTxt = selectTxt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int i=0; i<ids.length; i++) {

            final TextView view = findViewById(ids[i]);
            if(TextUtils.equals(selectTxt, stats[i])){
                view.setBackgroundResource(R.drawable.flow_tv_select);
            }else{
                view.setBackgroundResource(R.drawable.text_view_border);
            }
            // Copied into a final local so the anonymous listener can read the index of its own
            // label.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares against the current selectTxt, which earlier clicks may have
                    // changed, not only the value given to the constructor.
                    if (TextUtils.equals(selectTxt, stats[finalI])) {
                        v.setBackgroundResource(R.drawable.text_view_border);
                        selectTxt = "";
                    } else {
                        v.setBackgroundResource(R.drawable.flow_tv_select);
                        selectTxt = stats[finalI];
                        if (listener != null) {
                            listener.onStatSelect(selectTxt);
                        }
                        dismiss();
                    }
                }
            });
            view.setText(stats[i]);
            views.put(stats[i], view);
        }
        findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setOnMomentStatListener(MomentDialog.OnMomentStatListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        // The layout params are changed after super.show(), once the window exists. MATCH_PARENT
        // in both directions plus zero decor padding makes the dialog cover the whole screen, so
        // taps outside the labels land on root_view and dismiss it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }


    public interface OnMomentStatListener {
        void onStatSelect(String stat);
    }
}
