/*
 * Draws a letter header above the first item of each letter group in a RecyclerView.
 * getItemOffsets reserves itemHeight pixels above the first child of each group. onDraw paints the
 * header background and the letter into that gap. Both decide through isGroupStart, which reads
 * the letters from the adapter. The adapter must be an AZBaseAdapter, or the casts throw.
 */
package com.obmevia.qiezisocial.widget.azlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

/**
 * Draws the letter title above the first item of each letter group (the list's adapter is an
 * AZBaseAdapter).
 */
public class AZTitleDecoration extends RecyclerView.ItemDecoration {
    private final TitleAttributes attributes;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Height, colours and text size of the titles.
     */
    public static class TitleAttributes {
        public int itemHeight;
        public int backgroundColor = 0xFFF2F2F2;
        public int textColor = 0xFF666666;
        public float textSize;
        public int textPadding;

        public TitleAttributes(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            // Sizes in dp and sp are converted to pixels: at density 3 the header is 84 px high
            // and the padding is 48 px.
            itemHeight = (int) (28 * density);
            textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
            textPadding = (int) (16 * density);
        }
    }

    public AZTitleDecoration(TitleAttributes attributes) {
        this.attributes = attributes;
        paint.setTextSize(attributes.textSize);
    }

    private boolean isGroupStart(RecyclerView parent, int position) {
        AZBaseAdapter adapter = (AZBaseAdapter) parent.getAdapter();
        // getChildAdapterPosition returns -1 for a view with no adapter position, such as one
        // being removed; that view gets no header.
        if (adapter == null || position < 0) return false;
        String letter = adapter.getSortLetters(position);
        // A group starts at position 0 or where the letter differs from the one before. For
        // letters A, A, B that is positions 0 and 2. An item with a null letter never starts a
        // group.
        return letter != null && (position == 0 || !TextUtils.equals(letter, adapter.getSortLetters(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the top offset is set, so each group's first row is pushed down by exactly the
        // header height.
        outRect.set(0, isGroupStart(parent, parent.getChildAdapterPosition(view)) ? attributes.itemHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isGroupStart(parent, position)) continue;
            // The header fills the gap reserved above the child: from child.getTop() minus
            // itemHeight up to child.getTop().
            int bottom = child.getTop();
            // One paint serves both the background and the text, so its colour is set before each
            // of them.
            paint.setColor(attributes.backgroundColor);
            c.drawRect(parent.getPaddingLeft(), bottom - attributes.itemHeight, parent.getWidth() - parent.getPaddingRight(), bottom, paint);
            paint.setColor(attributes.textColor);
            String letter = ((AZBaseAdapter) parent.getAdapter()).getSortLetters(position);
            // Example baseline: with an 84 px header and 42 px text, it sits 21 px plus half the
            // descent above the child's top, which roughly centres the letter.
            c.drawText(letter, parent.getPaddingLeft() + attributes.textPadding,
                    bottom - (attributes.itemHeight - attributes.textSize) / 2 - paint.descent() / 2, paint);
        }
    }
}
