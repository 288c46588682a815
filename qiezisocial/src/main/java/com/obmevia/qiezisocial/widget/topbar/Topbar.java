/*
 * Inflates the top_bar layout into itself, keeps references to its views and applies the Topbar
 * XML attributes through the same setters callers use later. Clicks on the return icon and the
 * right text go to the TopBarListener set with setTbListener; clicks before one is set do nothing.
 * Background and alpha apply to the inner tb_gp group, not to this FrameLayout.
 */
package com.obmevia.qiezisocial.widget.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.qiezisocial.R;

/**
 * The title bar of the screens (as social's Topbar): a return icon on the left, a centred title,
 * an optional text action on the right and a bottom line. Both clicks go to the TopBarListener.
 */
public class Topbar extends FrameLayout {
    private FrameLayout tbGp;
    private ImageView leftReturn;
    private TextView tbTitle;
    private TextView rightTv;
    private View lineView;
    private TopBarListener tbListener;

    public Topbar(Context context) {
        this(context, null);
    }

    public Topbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Topbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true makes the layout's views children of this view, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.top_bar, this, true);
        tbGp = (FrameLayout) findViewById(R.id.tb_gp);
        leftReturn = (ImageView) findViewById(R.id.tb_left_return);
        tbTitle = (TextView) findViewById(R.id.tb_title);
        rightTv = (TextView) findViewById(R.id.tb_right_txt);
        lineView = findViewById(R.id.tb_line);
        leftReturn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tbListener != null) tbListener.onReturn();
            }
        });
        rightTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tbListener != null) tbListener.onTxtClick();
            }
        });
        // Defaults when an attribute is absent: the return icon and bottom line are shown, the
        // title colour is tv_333, the background is white and there is no right text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Topbar);
        setTitle(a.getString(R.styleable.Topbar_tb_title));
        tbTitle.setTextColor(a.getColor(R.styleable.Topbar_tb_title_color, ContextCompat.getColor(context, R.color.tv_333)));
        showReturn(a.getBoolean(R.styleable.Topbar_tb_show_return, true));
        // A missing tb_left_drawable reads as null, which keeps the icon from the layout.
        setReturnDrawable(a.getDrawable(R.styleable.Topbar_tb_left_drawable));
        setRightTxt(a.getString(R.styleable.Topbar_tb_right_txt));
        lineView.setVisibility(a.getBoolean(R.styleable.Topbar_tb_show_line, true) ? VISIBLE : GONE);
        setTbBackground(a.getColor(R.styleable.Topbar_tb_bg, ContextCompat.getColor(context, R.color.white)));
        // The TypedArray is returned to the pool only after every attribute has been read.
        a.recycle();
    }

    public void setTbListener(TopBarListener tbListener) {
        this.tbListener = tbListener;
    }

    public void setTitle(String title) {
        // A null title shows as empty text.
        tbTitle.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    public void showReturn(boolean showReturn) {
        leftReturn.setVisibility(showReturn ? VISIBLE : GONE);
    }

    /**
     * A null drawable keeps the current icon.
     */
    public void setReturnDrawable(Drawable drawable) {
        if (drawable != null) {
            leftReturn.setImageDrawable(drawable);
        }
    }

    /**
     * Shows the right text action; null or empty hides it.
     */
    public void setRightTxt(String rightTxt) {
        rightTv.setText(rightTxt);
        // The text is set first, and visibility then follows from it.
        rightTv.setVisibility(TextUtils.isEmpty(rightTxt) ? GONE : VISIBLE);
    }

    public void setRightTxtBg(Drawable drawable) {
        rightTv.setBackground(drawable);
    }

    /**
     * The right text with a text colour and a background (resource ids).
     */
    public void setRightTetWithStyle(String rightTxt, int colorRes, int backgroundRes) {
        setRightTxt(rightTxt);
        // colorRes and backgroundRes are resource ids; ContextCompat resolves the colour.
        rightTv.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        rightTv.setBackgroundResource(backgroundRes);
    }

    public void setTbBackground(int color) {
        // Colours tb_gp only; the Topbar view's own background is untouched.
        tbGp.setBackgroundColor(color);
    }

    public void setTbAlpha(float alpha) {
        // Fades only tb_gp and what it contains.
        tbGp.setAlpha(alpha);
    }
}
