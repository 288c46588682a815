package com.dalritec.social.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/** A picture with round corners in the image-question cards; the chosen one gets a border (setBorderWidth, 0 for none). */
public class RoundImageView extends RoundRectImageView {
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Width in px of the border drawn round the picture. */
    public void setBorderWidth(int width) {
        border.setStyle(Paint.Style.STROKE);
        border.setColor(0xFFFF6666);
        border.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (border.getStrokeWidth() > 0) canvas.drawRect(0, 0, getWidth(), getHeight(), border);
    }
}
