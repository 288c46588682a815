/*
 * Works out the shown text itself instead of using maxLines. It lays out the full text at a given
 * width, and only when the text runs past MAX_LINES does it rebuild it as the first lines plus a
 * coloured suffix.
 */
package com.dalritec.social.widget.qz;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Text cut to MAX_LINES lines with "…全文" at the end when it is longer. */
public class QzExpandableTextView extends AppCompatTextView {
    public static final int MAX_LINES = 4;
    private static final String MORE = "…全文";

    public QzExpandableTextView(Context context) {
        super(context);
    }

    public QzExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows text as it fits width pixels; width is given because a recycled row may not be laid out yet. */
    public void updateForRecyclerView(CharSequence text, int width) {
        // Clamped to 1 so the layout width stays positive even when the view is narrower than its
        // padding.
        int available = Math.max(width - getPaddingLeft() - getPaddingRight(), 1);
        StaticLayout layout = new StaticLayout(text, getPaint(), available, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        if (layout.getLineCount() <= MAX_LINES) {
            setText(text);
            return;
        }
        int lineStart = layout.getLineStart(MAX_LINES - 1);
        int end = layout.getLineEnd(MAX_LINES - 1);
        float moreWidth = getPaint().measureText(MORE);
        // Removes characters from the end of the last kept line until that line ends without a
        // newline and the line plus MORE fits. At worst the line is emptied and MORE stands alone.
        while (end > lineStart && (text.charAt(end - 1) == '\n' || getPaint().measureText(text, lineStart, end) + moreWidth > available)) {
            end--;
        }
        SpannableStringBuilder shown = new SpannableStringBuilder(text.subSequence(0, end)).append(MORE);
        // Only the last two characters, 全文, get the colour; the ellipsis keeps the text colour.
        shown.setSpan(new ForegroundColorSpan(Color.parseColor("#5B7BB4")), shown.length() - 2, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(shown);
    }
}
