// Stand-in for jianxiexpression (com.mabeijianxi, not served): a text view for text with expressions. The
// expressions are Unicode emoji (see ExpressionCache), which a TextView shows as they are.
package com.mabeijianxi.jianxiexpression.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExpressionTextView extends TextView {
    public ExpressionTextView(Context context) {
        super(context);
    }

    public ExpressionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
