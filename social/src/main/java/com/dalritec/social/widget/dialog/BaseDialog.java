/*
 * Builds a dialog from a layout id and a list of view ids. The constructor only stores them;
 * onCreate inflates the layout and makes the dialog the click listener of each listed view.
 * onClick passes the tapped view to whichever listener is set at tap time, so the listener can be
 * set before or after the dialog is shown.
 */
package com.dalritec.social.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalritec.social.R;

/**
 * A dialog that shows layoutResID and reports taps on the views listenedItems names to its
 * OnBaseDialogItemClickListener.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {
    private final int layoutResID;
    private final int[] listenedItems;
    private OnBaseDialogItemClickListener onBaseDialogItemClickListener;
    /** The context the dialog was made with (its Activity); getContext() is a theme wrapper. */
    protected final Context context;

    public interface OnBaseDialogItemClickListener {
        void onBaseDialogItemClick(BaseDialog dialog, View view);
    }

    /** The same listener, written with an onClick method. */
    public interface OnDialogItemClickListener extends OnBaseDialogItemClickListener {
        void onClick(BaseDialog dialog, View view);

        @Override
        default void onBaseDialogItemClick(BaseDialog dialog, View view) {
            // Because the base callback forwards here, onClick is the only abstract method, so a
            // lambda for it can be passed to setOnBaseDialogItemClickListener.
            onClick(dialog, view);
        }
    }

    public BaseDialog(Context context, int layoutResID, int[] listenedItems) {
        // Without a theme argument, the dialog uses R.style.dialog_custom.
        this(context, R.style.dialog_custom, layoutResID, listenedItems);
    }

    public BaseDialog(Context context, int themeResId, int layoutResID, int[] listenedItems) {
        super(context, themeResId);
        this.context = context;
        this.layoutResID = layoutResID;
        this.listenedItems = listenedItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID);
        // A null id array means no view is listened to. An id not found in the layout is skipped
        // instead of causing a failure.
        if (listenedItems != null) {
            for (int id : listenedItems) {
                View view = findViewById(id);
                if (view != null) view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A tap with no listener set does nothing.
        if (onBaseDialogItemClickListener != null) onBaseDialogItemClickListener.onBaseDialogItemClick(this, view);
    }

    public OnBaseDialogItemClickListener getOnBaseDialogItemClickListener() {
        return onBaseDialogItemClickListener;
    }

    public void setOnBaseDialogItemClickListener(OnBaseDialogItemClickListener listener) {
        this.onBaseDialogItemClickListener = listener;
    }
}
