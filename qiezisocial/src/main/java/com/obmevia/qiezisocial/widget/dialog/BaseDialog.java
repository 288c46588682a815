package com.obmevia.qiezisocial.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.obmevia.qiezisocial.R;

/**
 * A dialog showing one layout. Clicks on the views whose ids are given go to the
 * OnBaseDialogItemClickListener (the dialog stays open; the listener decides).
 */
public class BaseDialog extends android.app.Dialog implements View.OnClickListener {
    private final int layoutId;
    private final int[] clickIds;
    private OnBaseDialogItemClickListener listener;
    /** The context the dialog was made with (its Activity); getContext() is a theme wrapper. */
    protected final Context context;

    public interface OnBaseDialogItemClickListener {
        void OnItemClick(BaseDialog dialog, View view);
    }

    public BaseDialog(Context context, int layoutId, int[] clickIds) {
        this(context, R.style.base_dialog, layoutId, clickIds);
    }

    public BaseDialog(Context context, int themeResId, int layoutId, int[] clickIds) {
        super(context, themeResId);
        this.context = context;
        this.layoutId = layoutId;
        this.clickIds = clickIds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        if (clickIds != null) {
            for (int id : clickIds) {
                View view = findViewById(id);
                if (view != null) view.setOnClickListener(this);
            }
        }
    }

    public void setOnBaseDialogItemClickListener(OnBaseDialogItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.OnItemClick(this, view);
        }
    }

    /**
     * The dialog's width as a fraction of the screen width.
     */
    public void setwidth(float fraction) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * fraction);
        getWindow().setAttributes(params);
    }
}
