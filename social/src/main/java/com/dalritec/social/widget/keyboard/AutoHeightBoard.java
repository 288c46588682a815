package com.dalritec.social.widget.keyboard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A panel that stays above the soft keyboard: while the keyboard is up its bottom padding is the
 * keyboard's height less delBottomMargin (the room its host already leaves below the panel).
 */
public class AutoHeightBoard extends MyAutoHeightLayout {
    public int delBottomMargin;

    public AutoHeightBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSoftKeyboardHeightChanged(int height) {
    }

    @Override
    public void OnSoftPop(int height) {
        super.OnSoftPop(height);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), Math.max(0, height - delBottomMargin));
    }

    @Override
    public void OnSoftClose() {
        super.OnSoftClose();
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
    }
}
