/*
 * Shows an input dialog through BaseDialog at the caller-given position and forces the soft
 * keyboard open on every show. contentEt is looked up in onCreate, which super.show() triggers on
 * the first call, so it is already set when show() uses it.
 */
package com.obmevia.qiezisocial.ui.main.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.utils.SoftKeyboardUtil;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;

/**
 * 会话输入弹框
 */

public class SessionDialog extends BaseDialog {
    private EditText contentEt;
    public SessionDialog(Context context, int[] position) {
        super(context, R.layout.dialog_session,position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setwidth(1f);
        contentEt = (EditText) findViewById(R.id.content);
    }

    @Override
    public void show() {
        super.show();
        // Clearing the non-focusable flags lets the EditText receive IME input. The explicit
        // keyboard request then waits 200 ms, until after the window appears.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);//显示软键盘
        if(contentEt!=null){
            contentEt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SoftKeyboardUtil.showSoftKeyboard(contentEt);
                }
            }, 200);
        }
    }
}
