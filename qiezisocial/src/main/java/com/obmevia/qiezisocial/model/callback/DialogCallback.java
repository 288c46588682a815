/*
 * Ties a QzProgressDialog to one OkGo request: the start of the request shows it, upload progress
 * rewrites its text, and the finish hides it, while JSON conversion comes from JsonCallback.
 */
package com.obmevia.qiezisocial.model.callback;

import android.app.Activity;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.obmevia.qiezisocial.widget.dialog.QzProgressDialog;

/**
 * A JsonCallback that shows a progress dialog with the given message while the request runs.
 * With showProgress, uploads add the percentage of the files (fileCount of them) sent so far.
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {
    private QzProgressDialog dialog;
    private String msg;
    private boolean showProgress;
    private int fileCount;

    /**
     * Leaves dialog null, so every hook below does nothing and the callback acts as a plain
     * JsonCallback.
     */
    public DialogCallback() {
    }

    public DialogCallback(Activity activity, String msg) {
        this(activity, msg, false, 0);
    }

    public DialogCallback(Activity activity, String msg, boolean showProgress, int fileCount) {
        this.msg = msg;
        this.showProgress = showProgress;
        this.fileCount = fileCount;
        // A null activity skips the dialog; the null checks in the hooks depend on this.
        if (activity != null) {
            dialog = new QzProgressDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(msg);
        }
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void uploadProgress(Progress progress) {
        if (dialog != null && showProgress) {
            // fraction runs from 0 to 1 over the whole upload, so 0.456 shows as "45%"; fileCount
            // is printed as the caller passed it.
            dialog.setMessage(msg + " " + (int) (progress.fraction * 100) + "% (" + fileCount + ")");
        }
    }

    @Override
    public void onFinish() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
