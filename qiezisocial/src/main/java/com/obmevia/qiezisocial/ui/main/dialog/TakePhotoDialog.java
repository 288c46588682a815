/*
 * Inflates dialog_take_photo through BaseDialog at the given position and calls setwidth(1f) on
 * creation; this class attaches no listeners of its own.
 */
package com.obmevia.qiezisocial.ui.main.dialog;

import android.content.Context;
import android.os.Bundle;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;

/**
 * 选择拍照来源
 */
public class TakePhotoDialog extends BaseDialog {
    public TakePhotoDialog(Context context, int[] position) {
        super(context, R.layout.dialog_take_photo,position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setwidth(1f);
    }
}
