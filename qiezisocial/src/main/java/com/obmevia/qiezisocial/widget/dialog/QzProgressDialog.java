package com.obmevia.qiezisocial.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's progress dialog: a spinner with a message, not cancelled by touches outside.
 */
public class QzProgressDialog extends ProgressDialog {

    public QzProgressDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_SPINNER);
        setCanceledOnTouchOutside(false);
    }
}
