// Stand-in for jianxiexpression (com.mabeijianxi, not served): an edit field for text with expressions that
// reports the back key pressed while the soft keyboard is up.
package com.mabeijianxi.jianxiexpression.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ExpressionEditText extends EditText {
    private OnBackKeyClickListener onBackKeyClickListener;

    public interface OnBackKeyClickListener { void onBackKeyClick(); }

    public ExpressionEditText(Context context) {
        super(context);
    }

    public ExpressionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener listener) {
        onBackKeyClickListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onBackKeyClickListener != null)
            onBackKeyClickListener.onBackKeyClick();
        return super.onKeyPreIme(keyCode, event);
    }
}
