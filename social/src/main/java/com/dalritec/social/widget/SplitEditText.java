/*
 * Turns an EditText into a fixed-length numeric code entry. The constructor caps input with a
 * LengthFilter, hides the cursor and background, and adds a watcher that passes each edit to the
 * listener. onDraw paints boxes and dots in place of the text. The field's own Editable is the
 * only state: the watcher reports it and onDraw reads its length, so nothing else has to be kept
 * in step.
 */
package com.dalritec.social.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.dalritec.social.R;

/**
 * A code input drawn as splitLength boxes (default 4), one digit each. The listener hears every
 * change and, once all boxes are filled, the whole code.
 */
public class SplitEditText extends AppCompatEditText {
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int splitLength;
    private OnTextInputListener onTextInputListener;

    public interface OnTextInputListener {
        void onTextInputChanged(String text, int cursorPos);

        void onTextInputCompleted(String text);
    }

    public SplitEditText(Context context) {
        this(context, null);
    }

    public SplitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SplitEditText);
        // Read once, so it cannot change after construction. The filter, the watcher's completion
        // test and onDraw all use this count.
        splitLength = a.getInt(R.styleable.SplitEditText_splitLength, 4);
        a.recycle();
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter blocks input past splitLength, so the field never holds more characters than
        // there are boxes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(splitLength)});
        setCursorVisible(false);
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        boxPaint.setColor(Color.GRAY);
        // The dot colour comes from the text colour at construction time.
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, edits stay in the field but are not reported.
                if (onTextInputListener == null) return;
                String text = s.toString();
                onTextInputListener.onTextInputChanged(text, getSelectionStart());
                // Fires on every change that leaves the field full, not only the first. For
                // example, it fires again when a digit is deleted and retyped.
                if (text.length() == splitLength) onTextInputListener.onTextInputCompleted(text);
            }
        });
    }

    public void setOnTextInputListener(OnTextInputListener listener) {
        this.onTextInputListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the digits themselves are never painted; each filled box
        // shows a dot of radius size / 8 instead. Box size is the smaller of the height and each
        // box's share of the width. At density 1, a 300 px width and four boxes give (300 - 36) /
        // 4 = 66, which a 60 px height caps at 60, so the boxes start at 0, 72, 144 and 216.
        float gap = 12 * getResources().getDisplayMetrics().density;
        float size = Math.min(getHeight(), (getWidth() - gap * (splitLength - 1)) / splitLength);
        float top = (getHeight() - size) / 2;
        Editable text = getText();
        for (int i = 0; i < splitLength; i++) {
            float left = i * (size + gap);
            canvas.drawRect(left, top, left + size, top + size, boxPaint);
            if (text != null && i < text.length()) canvas.drawCircle(left + size / 2, top + size / 2, size / 8, textPaint);
        }
    }
}
