package com.obmevia.qiezisocial.widget.dialog;

import android.content.Context;
import android.os.Bundle;

import com.obmevia.qiezisocial.R;

/**
 * The first-run agreement: the user agreement and privacy text with "cancel" and "sure".
 */
public class AuthorDialog extends BaseDialog {

    public AuthorDialog(Context context, int[] clickIds) {
        super(context, R.layout.dialog_author, clickIds);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setwidth(0.85f);
    }
}
