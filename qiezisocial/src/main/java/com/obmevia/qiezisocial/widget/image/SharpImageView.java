/*
 * Clips an image to a rounded rectangle with a small downward triangle on its bottom edge, like a
 * speech bubble. The corner radius and the pointer offset come from XML attributes in dp, with
 * defaults 15 and 22, and the pointer is fixed at 10 by 5 dp. onLayout stores the bubble's size
 * without the pointer strip, and onDraw builds the outline from those values and clips the canvas
 * before the image draws.
 */
package com.obmevia.qiezisocial.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.utils.ScreenUtil;

public class SharpImageView extends AppCompatImageView {

    private Paint paint;

    private int radian; // 圆角的弧度
    private int sharpX; // 尖角X轴的起始位置，Y轴的起始位置不可设置，因为一直在底部

    private int sharpWidth; // 宽
    private int sharpHeight; // 高
    float width, height; // 整个view的宽

    public SharpImageView(Context context) {
        this(context, null);
    }

    public SharpImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SharpImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SharpImageView);
        // radian is the corner radius and sharpX the pointer offset, both given in dp.
        radian = ScreenUtil.dip2px(context, typedArray.getInt(R.styleable.SharpImageView_radian, 15));
        sharpX = ScreenUtil.dip2px(context, typedArray.getInt(R.styleable.SharpImageView_sharpX, 22));
        typedArray.recycle();

        paint = new Paint();
        sharpWidth = ScreenUtil.dip2px(context, 10);
        sharpHeight = ScreenUtil.dip2px(context, 5);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        // The bottom sharpHeight pixels are kept for the pointer below the bubble.
        height = getHeight() - sharpHeight;  // 去掉尖角高度
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // If the view is no larger than the radius, no clip is applied and the image draws as a
        // plain rectangle.
        if (width > radian && height > radian) {
            //开始绘制最终的图形
            Path path = new Path();
            //左上圆角
            path.moveTo(radian, 0);
            // Each corner is a quadratic curve whose control point is the rectangle's corner,
            // which gives a near-circular rounding.
            path.lineTo(width - radian, 0);
            //右上圆角
            path.quadTo(width, 0, width, radian);
            //右边直线到右下圆角
            path.lineTo(width, height - radian);
            //右下圆角
            path.quadTo(width, height, width - radian, height);
            //三角标在这里
            path.lineTo(radian + sharpX + sharpWidth, height);
            // The pointer base runs from radian+sharpX to radian+sharpX+sharpWidth, with a 1 px
            // flat tip at its middle. With radian 45, sharpX 66 and sharpWidth 30 px, the base is
            // 111 to 141 and the tip is 125 to 126.
            path.lineTo(radian + sharpX + sharpWidth/2, height + sharpHeight);
            path.lineTo(radian + sharpX + sharpWidth/2 - 1, height + sharpHeight);
            path.lineTo(radian + sharpX, height);
            //左下圆角
            path.lineTo(radian, height);
            path.quadTo(0, height, 0, height - radian);
            //左边直线到左上圆角
            path.lineTo(0, radian);
            path.quadTo(0, 0, radian, 0);


            //裁剪
            canvas.clipPath(path);
        }
        // The image draws inside whatever clip was set above.
        super.onDraw(canvas);
    }
}
