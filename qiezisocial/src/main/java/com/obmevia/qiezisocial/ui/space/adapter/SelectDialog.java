/*
 * A full-screen dialog that lays out tappable words in a FlyScrollLayout and reports the one
 * tapped. The words come from the list given to setDefaultData when it is non-empty; otherwise
 * setDataType picks one of two built-in arrays. onCreate reads these settings only once, so both
 * setters must be called before the dialog is first shown. Tapping a word passes it to the
 * SelectListener and closes the dialog, while tapping the layout itself just closes it.
 */
package com.obmevia.qiezisocial.ui.space.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.random.FlyScrollLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectDialog extends Dialog {


    private FlyScrollLayout flyLayout;
    /**
     * Fallback words used when no list is set and isCareerData is false.
     */
    private String[] defaultStateData = new String[]{
            "小狼狗粘","御姐范","失恋中","奋不顾身",
            "听我唱歌","想家了","侃大山","求骂醒",
            "找同乡","约玩游戏","线下面基","寻人夜聊",
            "以诗会友","佛系聊天","唠两句","找美女",
            "找帅哥","陪聊会","想翘班","唱两句",
            "想听方言","宿醉一场",};
    /**
     * Fallback words used when no list is set and isCareerData is true, which is the default.
     */
    private String[] defaultCareerData = new String[]{
            "灵魂画手","旅行家","流浪者","家庭少妇",
            "刚毕业","小网红","上班族","学妹",
            "新媒体","宣传","公关","媒介",
            "广告","行政","打杂跑腿","万能助理",
            "写手","资深策划","万能小编","多才多艺",
            "在校男","管理者","互联网","金融",
            "教育","搬砖","开挖掘机","美食家",
            "公务员","创业路上","汽车医生","IT男",
            "买房找我","靠嘴吃饭","闲的起飞","男医生",
            "女护士","快递小哥","工科男","女园丁",
            "救死扶伤","做作业了","减肥在望","自由职业"
    };

    boolean isCareerData = true;

    private List<String> data = new ArrayList<>();
    /**
     * Keeps the reference as given. A null or empty list makes onCreate fall back to the built-in
     * arrays.
     */
    public void setDefaultData(List<String> data){
        this.data = data;
    }

    public void setDataType(boolean isCareerData){
        this.isCareerData = isCareerData;
    }

    public SelectDialog(@NonNull Context context) {
        super(context,R.style.full_dialog);
        // The context is cast to Activity, so the dialog must be built from an Activity context or
        // a ClassCastException is thrown.
        setOwnerActivity((Activity) context);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.layout_career2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flyLayout = findViewById(R.id.fly_view);
        // Each word source is wrapped in a one-element outer array before it is passed to setData.
        if(data!=null&&data.size()>0){
            flyLayout.setData(new List[]{data});
        }else {
            if(isCareerData){
                flyLayout.setData(new String[][]{
                        defaultCareerData
                });
            }else {
                flyLayout.setData(new String[][]{
                        defaultStateData
                });
            }
        }

        flyLayout.setOnFlyEverythingListener(new FlyScrollLayout.OnFlyEverythingListener() {
            @Override
            public void onItemClick(View view, int i, String string) {
                // The listener is optional; the dialog closes after a tap either way.
                if(listener!=null){
                    listener.onSelect(string);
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

    /**
     * Stays null until setSelectListener is called, and onItemClick checks for that.
     */
    SelectListener listener;
    public void setSelectListener(SelectListener listener){
        this.listener = listener;
    }
    @Override
    public void show() {
        // This runs after super.show(), so the centred, full-screen size is applied to the shown
        // window. Removing the decor view's padding lets the content reach the screen edges.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    /**
     * Receives the text of the tapped word.
     */
    public interface SelectListener{
        public void onSelect(String name);
    }
}
