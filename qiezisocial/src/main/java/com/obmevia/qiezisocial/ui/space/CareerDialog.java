/*
 * Shows a full-screen dialog of fourteen fixed career labels and highlights the one equal to the
 * text passed in. onCreate pairs careers[i] with the view ids[i] by index. Tapping an unselected
 * label highlights it, reports it to the listener and closes the dialog. Tapping the selected
 * label clears the selection and leaves the dialog open, and tapping the root view closes it
 * without reporting.
 */
package com.obmevia.qiezisocial.ui.space;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.obmevia.qiezisocial.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述 职业选择弹出窗口
 */
public class CareerDialog extends Dialog{

    /**
     * May be null, in which case taps still update the selection but report nothing.
     */
    OnCareerListener listener;

    /**
     * Must match ids in length and order, because index i labels view ids[i] and the loop runs
     * over ids.length.
     */
    private String[] careers = new String[]{"汽车医生", "IT男", "买房找我", "靠嘴吃饭", "闲的起飞", "男医生",
            "女护士", "快递小哥", "工科男", "女园丁", "救死扶伤", "做作业了", "减肥在望", "自由职业"};
    private Map<String, View> views = new HashMap<>();

    private int[] ids = new int[]{R.id.dlg_career_tv1, R.id.dlg_career_tv2, R.id.dlg_career_tv3, R.id.dlg_career_tv4,
            R.id.dlg_career_tv5, R.id.dlg_career_tv6, R.id.dlg_career_tv7, R.id.dlg_career_tv8,
            R.id.dlg_career_tv9, R.id.dlg_career_tv10, R.id.dlg_career_tv11, R.id.dlg_career_tv12,
            R.id.dlg_career_tv13, R.id.dlg_career_tv14};
    /**
     * An empty string means that no career is selected.
     */
    String selectTxt = "";

    public CareerDialog(@NonNull Context context, String content) {
        super(context, R.style.full_dialog);
        // The cast requires the context to be an Activity, otherwise construction throws
        // ClassCastException.
        setOwnerActivity((Activity) context);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.layout_career);
        this.selectTxt = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int i = 0;i < ids.length;i ++) {
            TextView tv = (TextView) findViewById(ids[i]);
            // TextUtils.equals accepts null, so a null content matches no label and every label
            // gets the plain border.
            if(TextUtils.equals(selectTxt, careers[i])){//如果是选中的条目，就改变背景
                tv.setBackgroundResource(R.drawable.flow_tv_select);
            }else{//非选中条目，弹出本窗体时，它就没有选项边框了。
                tv.setBackgroundResource(R.drawable.text_view_border);
            }
            // Copies the loop index into a final variable so the click listener can read careers
            // at that position.
            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, with "IT男" selected, tapping it again restores the border,
                    // empties selectTxt and keeps the dialog open without calling the listener.
                    if(TextUtils.equals(selectTxt, careers[finalI])){
                        v.setBackgroundResource(R.drawable.text_view_border);
                        selectTxt = "";
                    }else{
                        v.setBackgroundResource(R.drawable.flow_tv_select);
                        selectTxt = careers[finalI];
                        if(listener != null){
                            listener.careerSelect(selectTxt);
                        }
                        CareerDialog.this.dismiss();
                    }
                }
            });
            tv.setText(careers[i]);
            views.put(careers[i], tv);
        }

        findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CareerDialog.this.dismiss();
            }
        });
    }

    public void setOnCareerListener(OnCareerListener listener){
        this.listener = listener;
    }

    public interface OnCareerListener{
        void careerSelect(String txt);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show so the window exists. It stretches the window to full width and
        // height and removes the decor padding so the content reaches the edges.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

}
