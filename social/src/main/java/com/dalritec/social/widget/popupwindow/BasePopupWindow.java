package com.dalritec.social.widget.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup that wraps its content, closes on an outside tap and takes focus. showAnimMode 1 fades
 * and scales it in and out; 0 shows it with no animation.
 */
public class BasePopupWindow extends PopupWindow {
    protected final Context mContext;
    private int showAnimMode;

    public BasePopupWindow(Context context) {
        super(context);
        mContext = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public int getShowAnimMode() {
        return showAnimMode;
    }

    public void setShowAnimMode(int showAnimMode) {
        this.showAnimMode = showAnimMode;
        setAnimationStyle(showAnimMode == 1 ? android.R.style.Animation_Dialog : 0);
    }
}
