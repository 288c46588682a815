/*
 * Shows a confirm and cancel prompt whose title, body and labels come from one of eight style
 * codes. setTyle stores the code and setView applies it. onCreate calls setView again because the
 * text views exist only after creation, so a style chosen before showing takes effect then. Cancel
 * always dismisses.
 */
package com.obmevia.qiezisocial.ui.main.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;

public class HintDialog extends BaseDialog {
    private TextView cancel;
    private TextView confirm;
    private TextView content;
    private TextView title;
    /**
     * Defaults to 0, which matches no style code, so setView then leaves the layout's own texts.
     */
    private int currentStyle;
    //加入黑名单对话框
    public static int HINT_ADD_BLACKLIST = 1;
    //删除好友对话框
    public static int HINT_DELETE_FRIEND = 2;
    //删除聊天对方框
    public static int HINT_DELETE_CHAT = 3;
    //登出对话框
    public static int HINT_LOGOUT = 4;
    //删除动态
    public static int HINT_DELETE_DONGTAI = 5;
    //删除问题
    public static int HINT_DELETE_QUESTION = 6;
    //通知提示
    public static int HINT_NOTIFY=7;
    //定位服务提示
    public static int HINT_LOCA_PERMISSION=8;




    public HintDialog(Context context) {
        // Passes the confirm button as the only id in the array handed to the base dialog.
        super(context, R.layout.dialog_hint, new int[]{R.id.dlg_hint_confirm});
    }

    public HintDialog(Context context, int[] id) {
        super(context, R.layout.dialog_hint, id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setwidth(1f);
        getWindow().setWindowAnimations(R.style.dialog_style_hint);
        confirm = (TextView) findViewById(R.id.dlg_hint_confirm);
        cancel = (TextView) findViewById(R.id.dlg_hint_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content = (TextView) findViewById(R.id.dlg_hint_content);
        title = (TextView) findViewById(R.id.dlg_hint_title);

        setView();

    }


    /**
     * 设置模式
     */
    public void setTyle(int style) {
        currentStyle = style;
        setView();
    }

    private void setView() {
        // Before onCreate the views are null, so the style is only stored and applied later.
        if (content == null || title == null) {
            return;
        }
        // Styles 1 and 2 show both title and body, styles 3 to 6 show the title only.
        if (currentStyle == HINT_ADD_BLACKLIST) {
            content.setText(R.string.hint_add_blacklist_content);
            title.setText(R.string.hint_add_blacklist_title);
            title.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
        } else if (currentStyle == HINT_DELETE_FRIEND) {
            content.setText(R.string.hint_delete_friend_content);
            title.setText(R.string.hint_delete_friend_title);
            title.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
        } else if (currentStyle == HINT_DELETE_CHAT) {
            title.setText(R.string.hint_delete_chat_title);
            title.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        } else if (currentStyle == HINT_LOGOUT) {
            title.setText(R.string.hint_logout_title);
            title.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        } else if (currentStyle == HINT_DELETE_DONGTAI) {
            title.setText(R.string.hint_delete_donttai_title);
            title.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        } else if (currentStyle == HINT_DELETE_QUESTION) {
            title.setText(R.string.hint_delete_question);
            title.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        } else if (currentStyle == HINT_NOTIFY) {
            title.setText(R.string.hint_notify_title);
            content.setText(R.string.hint_notify_cotent);
            content.setGravity(Gravity.CENTER);
            confirm.setText("去开启");
            cancel.setText("不在提示");
            title.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            setCanceledOnTouchOutside(false);
        }else if (currentStyle==HINT_LOCA_PERMISSION){
            content.setText(R.string.hint_loca_permission_content);
            content.setVisibility(View.VISIBLE);
            confirm.setText("去开启");
            title.setVisibility(View.GONE);
            setCanceledOnTouchOutside(false);
        }

    }


}
