/*
 * Scatters a list of words across a FrameLayout as tappable TextViews at jittered positions, in
 * rows that run left to right. setData wraps plain strings or takes LayoutData items, and initData
 * rebuilds one TextView per item with a click callback that reports its index and trimmed text.
 * onMeasure records the width and resets a placement cursor. The first onDraw after new data then
 * gives each child a random top/left margin that moves the cursor, wrapping to a new row when the
 * child would cross the right margin. isSetParams limits that placement to one pass per data set.
 */
package com.obmevia.qiezisocial.widget.random;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmevia.qiezisocial.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomScrollLayout extends FrameLayout {

    private static final String TAG = "randomscroll";
    private List<DefaultLayoutData> mDefaultLayoutDatas = new ArrayList<>();
    private static final int TV_PADDING_DEFAULT = 4;    //TextView内间距
    private static final int TV_MARGIN_DEFAULT = 4; //TextView间距
    private List<? extends LayoutData> mData;
    private int mTvPadding = TV_PADDING_DEFAULT;
    private int mTvMarginX = TV_MARGIN_DEFAULT;
    private int mTvMarginY = TV_MARGIN_DEFAULT;
    /**
     * Placement cursor: x just past the last placed child and the top of the current row, reset to
     * defaultMargin by every onMeasure and advanced by setTvLayoutParams.
     */
    int currentX = 0;
    int currentY = 0;
    private int defaultMargin;
    /**
     * Random jitter span, twice defaultMargin; a 1080 px width gives defaultMargin 54 and
     * defaultAdd 108.
     */
    int defaultAdd = 0;
    private int maxWidth;
    /**
     * Tallest child height seen in the current row, used for the step down when a row wraps.
     */
    int currentMaxHeight = 0;
    /**
     * Set once onDraw has positioned the children; initData clears it so new data is placed again.
     */
    boolean isSetParams = false;
    private int textColorType = 0;

    private int defaultSize = LayoutData.SIZE_14SP;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Size {

    }

    /**
     * textColorType = 0    字体为随机色
     * textColorType other  字体为白色
     *
     * @param textColorType int
     */
    public void setTextColorType(int textColorType) {
        this.textColorType = textColorType;
    }

    private final Context mContext;
    private Random mRandom = new Random();
    private int[] colors = {
            R.color.test1,
            R.color.test2,
            R.color.test3,
            R.color.test4,
            R.color.test5,
            R.color.test6,
            R.color.test7,
            R.color.test8,
            R.color.test9,
            R.color.test10,
            R.color.test11,
            R.color.test12,
            R.color.test13,
            R.color.test14,
            R.color.test15,
            R.color.test16
    };

    public interface LayoutData {
        /**
         * 获取显示文本
         *
         * @return String
         */
        String getText();

        /**
         * 获取文本大小
         *
         * @return int
         */
        int getTextSize();

        /**
         * Each value is what getTextView passes to pxForSp; DefaultLayoutData only produces 6, 7
         * or 8.
         */
        int SIZE_10SP = 5;
        int SIZE_12SP = 6;
        int SIZE_14SP = 7;
        int SIZE_16SP = 8;
        int SIZE_18SP = 9;
        int SIZE_20SP = 10;
        int SIZE_22SP = 12;
        int SIZE_24SP = 14;
        int SIZE_26SP = 16;
        int SIZE_28SP = 18;
        int SIZE_30SP = 20;
    }

    public RandomScrollLayout(@NonNull Context context) {
        super(context);
        this.mContext = context;
        // A ViewGroup only gets onDraw, where children are placed, when it has something to draw,
        // such as a background; this one is fully transparent.
        setBackgroundColor(0x00ffffff);
    }

    public RandomScrollLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setBackgroundColor(0x00ffffff);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures the children, so their measured sizes are ready when onDraw
        // places them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Side margin is a twentieth of the width, e.g. 1080 px gives 54.
        defaultMargin = maxWidth / 20;
        currentX = defaultMargin;
        currentY = defaultMargin;
        defaultAdd = defaultMargin*2;
        Log.e(TAG, "onMeasure:   max: " + maxWidth + "  defMar:" + defaultMargin+" ");
    }

    public void setData(@NonNull ArrayList<String> list) {
        // The shared wrapper list is cleared and refilled, then passed on as mData.
        mDefaultLayoutDatas.clear();
        for (String s : list) {
            mDefaultLayoutDatas.add(new DefaultLayoutData(s));
        }
        setData(mDefaultLayoutDatas);
    }

    public void setData(@NonNull String[] array) {
        mDefaultLayoutDatas.clear();
        for (String s : array) {
            mDefaultLayoutDatas.add(new DefaultLayoutData(s));
        }
        setData(mDefaultLayoutDatas);
    }

    public void setData(@NonNull List<? extends LayoutData> data) {
        // Stored by reference; initData then replaces every child view.
        this.mData = data;
        initData();
    }


    private TextView getTextView(LayoutData data) {
        int tvPadding = pxForDp(mTvPadding);
        int tvMarginX = pxForDp(mTvMarginX);
        int tvMarginY = pxForDp(mTvMarginY);
        // The item's size value is turned into pixels by pxForSp before it reaches setTextSize.
        int defaultTextSize = pxForSp(data.getTextSize());

        TextView textView = new TextView(mContext);
        textView.setText(data.getText());
        textView.setTextSize(defaultTextSize);
        int bgColor = getBgColor();

        // Type 0 gives each word a random palette color; any other value gives white.
        if (textColorType==0) {
            textView.setTextColor(bgColor);
        } else {
            textView.setTextColor(Color.WHITE);
        }
        textView.setPadding(tvPadding, tvPadding, tvPadding, tvPadding);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // These margins are later overwritten by setTvLayoutParams.
        layoutParams.setMargins(tvMarginX, tvMarginY, tvMarginX, tvMarginY);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    public void setTvLayoutParams(View child){
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
        int childW = child.getMeasuredWidth();
        int childH = child.getMeasuredHeight();
        if(childH>currentMaxHeight){
            currentMaxHeight = childH;
        }
        Log.e(TAG, "setTvLayoutParams: curX:"+currentX+"  curY:"+currentY
                +" childW:"+childW+" childH:"+childH);
        // Jitter both axes ahead of the cursor; with currentX 54 and defaultAdd 108, marginX falls
        // in 54..162.
        int marginX = getRandomXY(currentX, currentX +defaultAdd);
        int marginY = getRandomXY(currentY, currentY+defaultAdd);
        // Child would end past the right side margin: restart near the left margin and drop below
        // the row's tallest child plus a random gap.
        if(marginX +childW>maxWidth-defaultMargin){
            marginX = getRandomXY(defaultMargin, defaultMargin+defaultAdd);
            int currentAdd = getRandomXY(currentMaxHeight+defaultAdd, currentMaxHeight+defaultAdd*2);
            marginY += currentAdd;
            // The cursor drops by exactly one row step, while this child got an extra random drop,
            // so later children in the row sit near the cursor, not the child.
            currentY += currentMaxHeight+defaultAdd;
            currentMaxHeight = childH;
        }
        // Next child starts after this one's right edge, so children in a row do not overlap
        // horizontally.
        currentX = marginX+childW;
        lp.setMargins(marginX, marginY, 0, 0);
        child.setLayoutParams(lp);
    }

    /**
     * 随机生成x，y轴的位置
     * @param min int
     * @param max int
     * @return int
     */
    private int getRandomXY(int min, int max){
        int result =0;
        int mMax = max - min + 1;
        // Taking nextInt(max) modulo the span and adding min keeps the result in min..max; for
        // 54..162 the span is 109, and 0..161 % 109 + 54 gives 54..162.
        result = mRandom.nextInt(max)%mMax+ min;

        return result;
    }


    /**
     * 子项点击事件
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String content);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 初始化子项
     */
    private void initData() {
        if (mData != null) {
            // Old children go first so a new data set never mixes with the previous one.
            removeAllViews();
            isSetParams = false;
        } else {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            TextView textView = getTextView(mData.get(i));
            // Copied into a final local so each listener reports its own index.
            final int position = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, position, ((TextView) v).getText().toString().trim());
                    }
                }
            });
            addView(textView);
        }
    }

    private class DefaultLayoutData implements LayoutData {

        String mText ;
        public DefaultLayoutData(String text) {
            this.mText = text;
        }
        @Override
        public String getText() {
            return mText;
        }

        @Override
        public int getTextSize() {
            // nextInt(8) gives 0..7 and mod 3 gives 0..2, so the size is 6, 7 or 8; every call
            // draws a new value and also overwrites the outer defaultSize.
            defaultSize = mRandom.nextInt(8)%3+6;
            return defaultSize;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //子项位置只设置一次，避免重复测量、布局

        int childCount = getChildCount();
        // Placing runs only after measuring, when children have sizes; changing their params
        // requests a new layout, and the flag stops the next onDraw from shuffling them again.
        if (childCount > 0 && !isSetParams) {
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                setTvLayoutParams(view);
            }
            isSetParams = true;
        }
        super.onDraw(canvas);
    }

    @ColorInt
    private int getBgColor() {
        Random random = new Random();
        // Uniform pick among the 16 palette entries, resolved from the resource id to a color int.
        int index = random.nextInt(colors.length);
        return ContextCompat.getColor(mContext, colors[index]);

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int pxForDp(int dpValue) {
        // The result is cut down to an int, e.g. 4 dp at density 2.625 gives 10.5, stored as 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, getResources().getDisplayMetrics());
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    private int pxForSp(int spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        // Params that fail the layout's own check are wrapped in the nested margin-carrying type.
        return new LayoutParams(params);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

    }
}
