/*
 * Inflates the top_bar layout into this view, reads its styled XML attributes once in the
 * constructor, and applies them through the same setters callers can use later. Visibility and
 * content of the return icon, the centred and left titles, the bottom line, and the right text and
 * image are switched on child views held in fields. Clicks on the return icon, right text and
 * right image go to one TopBarListener. Each click handler reads that field at click time, so the
 * listener can be set before or after the handlers are attached.
 */
package com.dalritec.social.widget.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalritec.social.R;
import com.dalritec.social.widget.qz.QzTextView;

public class Topbar extends FrameLayout {
    private FrameLayout tbGp;
    private ImageView leftReturn;
    private TextView tbTitle;
    private QzTextView tvTitleLeft;
    private View lineView;
    private QzTextView rightTv;
    private ImageView rightimg;
    /**
     * Only the constructor assigns this, from tb_text_right. setRightTxt(String) takes a parameter
     * of the same name and leaves it unchanged, so showReturn and setRightTxtColor see only the
     * XML value.
     */
    private String rightTxt;

    public Topbar(@NonNull Context context) {
        this(context, null);
    }

    public Topbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Topbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Topbar);
        boolean isShowReturn = typedArray.getBoolean(R.styleable.Topbar_tb_left_show, true);
        boolean isShowRight = typedArray.getBoolean(R.styleable.Topbar_tb_show_right, false);
        Drawable lfetDrawable = typedArray.getDrawable(R.styleable.Topbar_tb_left_img);
        Drawable rightDrawable = typedArray.getDrawable(R.styleable.Topbar_tb_right_img);
        String title = typedArray.getString(R.styleable.Topbar_tb_title_text);
        String titleLeft = typedArray.getString(R.styleable.Topbar_tb_title_text_left);
        // The default of 0 means keep the layout's own size, because both title setters skip
        // setTextSize when it is 0. The value is already in pixels, so it is applied with
        // COMPLEX_UNIT_PX.
        float titleSize = typedArray.getDimensionPixelSize(R.styleable.Topbar_tb_title_text_size, 0);

        rightTxt = typedArray.getString(R.styleable.Topbar_tb_text_right);
        Drawable tb_rightDrawable = typedArray.getDrawable(R.styleable.Topbar_tb_right_src);
        boolean showLine = typedArray.getBoolean(R.styleable.Topbar_tb_show_line,true);
        boolean isShowRightTxt = typedArray.getBoolean(R.styleable.Topbar_tb_show_right_txt, false);
        int rightTxtColor = typedArray.getColor(R.styleable.Topbar_tb_right_txt_color, ContextCompat.getColor(context, R.color.tv_999));
        int titleColor = typedArray.getColor(R.styleable.Topbar_tb_title_text_color, ContextCompat.getColor(context, R.color.tv_666));
        int bg = typedArray.getColor(R.styleable.Topbar_tb_bg, ContextCompat.getColor(context, R.color.topbar));
        boolean isBold = typedArray.getBoolean(R.styleable.Topbar_tb_title_bold, false);
        int rightTxtPadding = typedArray.getDimensionPixelOffset(R.styleable.Topbar_tb_right_padding, 10);
        // Every value is read before recycling, because the TypedArray must not be touched
        // afterwards.
        typedArray.recycle();
        // With attachToRoot true, the layout's children become children of this FrameLayout, so
        // every findViewById below must run after this call.
        LayoutInflater.from(context).inflate(R.layout.top_bar, this, true);
        tbGp = (FrameLayout) findViewById(R.id.tb_gp);
        leftReturn = (ImageView) findViewById(R.id.tb_left_return);
        tbTitle = (TextView) findViewById(R.id.tb_title);
        tvTitleLeft = (QzTextView) findViewById(R.id.tb_title_left);
        lineView=findViewById(R.id.tb_line);
        rightTv = (QzTextView) findViewById(R.id.tb_right_txt);
        rightimg = (ImageView) findViewById(R.id.tb_right_img);
        // Order matters. showReturn relies on rightTxt, which was already set above. setTitleLeft
        // runs after setTitle, so if both title attributes are given, the left title wins and the
        // centred one is hidden.
        setRIghtTxt(rightTxt);
        setRightTxtColor(rightTxtColor);
        showRightTxt(isShowRightTxt);
        showReturn(isShowReturn);
        setLine(showLine);
        setReturnDrawable(lfetDrawable);
        setTbBackground(bg);
        setTitle(title,titleColor,titleSize);
        setTitleLeft(titleLeft, titleColor, titleSize);
        setTitleBold(isBold);
        // The boolean overload sets visibility and the click handler. The Drawable overload
        // replaces the image only when one was given, leaving the layout's image otherwise.
        setRightImg(isShowRight);
        setRightImg(rightDrawable);
    }

    /**
     * Switches to the left-aligned title only for non-empty text. The colour is always applied,
     * and the size only when it is non-zero.
     */
    private void setTitleLeft(String titleLeft, int color, float textSize) {
        if (!TextUtils.isEmpty(titleLeft)){
            tbTitle.setVisibility(GONE);
            tvTitleLeft.setVisibility(VISIBLE);
            tvTitleLeft.setText(titleLeft);
        }
        tvTitleLeft.setTextColor(color);
        if (textSize!=0){
            tvTitleLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        }
    }


    /**
     * rightimg 图标资源
     * @param rightDrawable
     */
    private void setRightImg(Drawable rightDrawable) {
        if (rightDrawable!=null){
            rightimg.setImageDrawable(rightDrawable);
        }
    }


    /**
     * The colour is applied only when the XML supplied right text, so a null tb_text_right keeps
     * the layout's colour.
     */
    private void setRightTxtColor(int rightTxtColor) {
        if (rightTxt!=null) {
            rightTv.setTextColor(rightTxtColor);
        }
    }

    private void setRIghtTxt(String rightTxt) {
        if (rightTxt!=null) {
            rightTv.setText(rightTxt);
        }
    }

    /**
     * Each call with true attaches a fresh listener, replacing the previous one. It forwards to
     * onTxtClick.
     */
    public void showRightTxt(boolean showRight) {
        if (showRight) {
            rightTv.setVisibility(VISIBLE);
            rightTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tbListener != null) {
                        tbListener.onTxtClick();
                    }
                }
            });
        }else{
            rightTv.setVisibility(GONE);
        }

    }


    public void showReturn(boolean showReturn) {
        // The icon is hidden only when it is not requested and there is no XML right text. For
        // example, tb_left_show false with tb_text_right "Save" still shows the icon.
        if (!showReturn&&TextUtils.isEmpty(rightTxt)){
            leftReturn.setVisibility(GONE);
        }else {
            leftReturn.setVisibility(VISIBLE);
            leftReturn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tbListener != null)
                        tbListener.onReturn();
                }
            });
        }

    }

    public void setReturnDrawable(Drawable drawable) {
        if (drawable != null) {
            leftReturn.setImageDrawable(drawable);
        }
    }
    public void setTbBackground(int color){
        tbGp.setBackgroundColor(color);
    }

    public void setTbAlpha(float alpha) {
        tbGp.setAlpha(alpha);
    }

    /**
     * 设置标题
     * @param title
     * @param textSize
     * @param titleColor
     */
    public void setTitle(String title, int titleColor, float textSize) {
        // Empty text leaves both titles' visibility and text as they were, but the colour and a
        // non-zero size still apply to the centred title.
        if (!TextUtils.isEmpty(title)){
            tbTitle.setVisibility(VISIBLE);
            tvTitleLeft.setVisibility(GONE);
            tbTitle.setText(title);
        }
        tbTitle.setTextColor(titleColor);
        if (textSize!=0){
            tbTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        }
    }

    /**
     * Passing null throws NullPointerException when the Boolean is unboxed.
     */
    public void setTitleBold(Boolean isBold) {
        if (isBold) {
            tbTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            tbTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * Unlike the three-argument overload, this always switches to the centred title, and empty or
     * null text clears it.
     */
    public void setTitle(String titleStr) {
        tbTitle.setVisibility(VISIBLE);
        tvTitleLeft.setVisibility(GONE);
        if (!TextUtils.isEmpty(titleStr))
            tbTitle.setText(titleStr);
        else tbTitle.setText("");
    }
    /**
     * Always switches to the left title, mirroring setTitle(String).
     */
    public void setTitleLeft(String titleStr) {
        tbTitle.setVisibility(GONE);
        tvTitleLeft.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(titleStr))
            tvTitleLeft.setText(titleStr);
        else tvTitleLeft.setText("");
    }

    /**
     * While this is null, every click on the bar's controls is ignored.
     */
    private TopBarListener tbListener;

    public void setTbListener(TopBarListener tbListener) {
        this.tbListener = tbListener;
    }

    public TopBarListener getTbListener() {
        return tbListener;
    }

    /**
     * 设置底部分割线是否显示
     * @param showLine
     */
    public void setLine(boolean showLine) {
        if (showLine){
            lineView.setVisibility(VISIBLE);
        }else{
            lineView.setVisibility(GONE);
        }
    }

    /**
     * 右边图片
     * @param showRight
     */
    public void setRightImg(boolean showRight) {
        // The right image reports onTxtClick, the same callback as the right text, so a listener
        // cannot tell the two apart.
        if (showRight){
            rightimg.setVisibility(VISIBLE);
            rightimg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tbListener != null) {
                        tbListener.onTxtClick();
                    }
                }
            });
        }else{
            rightimg.setVisibility(GONE);
        }

    }

    /**
     * 设置右边文本
     * @param rightTxt
     */
    public void setRightTxt(String rightTxt) {
        // Non-empty text also forces the return icon visible. Empty text hides only the right text
        // and leaves the return icon as it was.
        if (!TextUtils.isEmpty(rightTxt)){
            rightTv.setVisibility(VISIBLE);
            leftReturn.setVisibility(VISIBLE);
            rightTv.setText(rightTxt);
            rightTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tbListener != null) {
                        tbListener.onTxtClick();
                    }
                }
            });
        }else {
            rightTv.setVisibility(GONE);
        }
    }

    /**
     * 设置右边文本为图标
     * @param iconId
     */
    public void setRightDrawable(int iconId) {
        // iconId is a drawable resource id, and 0 hides the right text view. Otherwise the text is
        // cleared and the icon is placed at the start side, so the view shows only the icon.
        if (iconId!=0){
            rightTv.setVisibility(VISIBLE);
            leftReturn.setVisibility(VISIBLE);
            rightTv.setText("");
            rightTv.setCompoundDrawablesRelativeWithIntrinsicBounds(iconId,0,0,0);
            rightTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tbListener != null) {
                        tbListener.onTxtClick();
                    }
                }
            });
        }else {
            rightTv.setVisibility(GONE);
        }
    }
}
