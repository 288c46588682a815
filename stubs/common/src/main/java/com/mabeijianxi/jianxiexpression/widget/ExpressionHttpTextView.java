// Stand-in for jianxiexpression (com.mabeijianxi, not served): a text view for text with expressions whose
// web addresses are links that open when tapped.
package com.mabeijianxi.jianxiexpression.widget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExpressionHttpTextView extends TextView {
    public ExpressionHttpTextView(Context context) {
        this(context, null);
    }

    public ExpressionHttpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAutoLinkMask(Linkify.WEB_URLS);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
