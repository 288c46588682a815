package com.dalritec.social.widget.image;

import android.content.Context;
import android.util.AttributeSet;

/** A picture with round corners in the image-question cards; the same drawing as RoundRectImageView. */
public class RoundImageView extends RoundRectImageView {
    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
