/*
 * Shows a full-screen dialog of tappable labels in a FlyScrollLayout. Tapping a label reports it
 * to the SelectListener and closes the dialog, and tapping the layout itself also closes it. The
 * labels come from the caller's list when it is non-empty, otherwise from one of two built-in
 * arrays chosen by isDunangData. That choice is made in onCreate, which runs on the first show, so
 * setDefaultData and setDataType must be called before then.
 */
package com.obmevia.qiezisocial.ui.pub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.random.FlyScrollLayout;

import java.util.ArrayList;
import java.util.List;

public class PubLabelDialog extends Dialog {

    private FlyScrollLayout flyLayout;

    /**
     * Fallback labels used when isDunangData is false and no caller list was given.
     */
    private String[] defaultVideoData = new String[]{
            "搞笑段子", " 亮一嗓子",
            "大好河山", "放假发呆",
            "手指舞", "初心不改",
            "美食记", "生娃",
            "养娃日记", "家有萌宠",
            "古风", "时尚花路",
            "运动健身", "来碗鸡汤",
            "科技生活", "音乐蹦迪",
            "上班搬砖", "美妆摆拍",
            "帅哥美女"};

    /**
     * Fallback labels used when isDunangData is true, the default, and no caller list was given.
     */
    private String[] defaultDunangData = new String[]{
            "怒吼", "深情",
            "可怜巴巴", "小萝莉",
            "性感撩人", "没有感情",
            "困惑求撩", "深度着迷",
            "野性呼唤", "兴奋尖叫",
            "悲伤成河", "甜蜜柠檬",
            "尴尬不已", "崇拜不已",
            "哭哭啼啼", "装疯卖傻",
            "写手", "资深策划",
            "万能小编", "多才多艺",
            "在校男", "管理者",
            "互联网", "金融",
            "教育", "搬砖",
            "开挖掘机", "美食家",
            "公务员", "创业路上",
            "慷慨激昂", "百无聊赖",
            "热心求助", "烦恼发泄",
            "吟诗一首", "夜晚奇谈",
            "诗情话意"
    };

    boolean isDunangData = true; // true 用 defaultDunangData，false 用 defaultVideoData

    /**
     * Starts empty, so the built-in arrays apply unless a non-empty list is supplied.
     */
    private List<String> data = new ArrayList<>();

    public PubLabelDialog(@NonNull Context context) {
        super(context, R.style.full_dialog2);
        // The context must be an Activity, or this cast throws.
        setOwnerActivity((Activity) context);
        setCanceledOnTouchOutside(true);
        // Setting the content here lets onCreate find fly_view.
        setContentView(R.layout.layout_label);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flyLayout = findViewById(R.id.fly_view);
        flyLayout.setTextColorType(1);


        // A null or zero-length list falls through to the built-in arrays; a three-item saved list
        // is shown as those three items.
        if (data != null && data.size() > 0) {
            flyLayout.setData(data);

        } else {
            if (isDunangData) {
                flyLayout.setData(defaultDunangData);
            } else {
                flyLayout.setData(defaultVideoData);
            }
        }

        flyLayout.setOnFlyEverythingListener(new FlyScrollLayout.OnFlyEverythingListener() {
            @Override
            public void onItemClick(View view, int position, String label) {
                // Without a listener a tap still closes the dialog; it just reports nothing.
                if (listener != null){
                    listener.onSelect(label);
                }
                dismiss();
            }
        });

        flyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setDefaultData(List<String> data) {
        // Only the reference is stored, and onCreate reads it once, so changes after the first
        // show are not reflected.
        this.data = data;
    }

    public void setDataType(boolean isDunangData) {
        this.isDunangData = isDunangData;
    }

    SelectListener listener;

    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    public interface SelectListener {
        void onSelect(String label);
    }

    @Override
    public void show() {
        super.show();

        // Applied on every show: the window fills the screen and the decor view's padding is
        // removed.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();

        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(params);

    }
}
