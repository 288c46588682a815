/*
 * Spawns avatar images at the bottom-right corner of the layout and flings each one along a curved
 * path toward a random spot. Each image grows from half to full size on the way, and a short
 * vibration fires as its flight begins. A background thread started by startAnim posts addCircle
 * to the UI thread every sleepTime milliseconds. pauseAnim only stops the posting, while stopAnim
 * ends the thread. The overridden removeView runs when each flight ends and refills a pool that
 * addCircle draws from, so views are reused rather than rebuilt. addCircle needs a finished
 * measure pass, because the path math reads the measured width and height.
 */
package com.obmevia.qiezisocial.widget.flotage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.image.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FlotageImgLayout2 extends FrameLayout {

    private int mHeight;
    private int mWidth;
    private Interpolator[] interpolators;
    float startX;

    private Interpolator line = new LinearInterpolator();
    private Interpolator acc = new AccelerateInterpolator();
    private Interpolator dce = new DecelerateInterpolator();
    private Interpolator accdec = new AccelerateDecelerateInterpolator();

    Drawable drawables[] = new Drawable[12];
    private Random random = new Random();
    /**
     * Default size bounds in pixels; init replaces both with dimension resources.
     */
    private int maxDia = 280;
    private int minDia = 210;
    private int startYmargin;
    private int startXmargin;

    /**
     * The spawner thread reads both flags on every loop pass; volatile makes changes from
     * startAnim, pauseAnim and stopAnim on the UI thread visible there.
     */
    volatile boolean startControl = true;
    volatile boolean pause = false;
    /**
     * Holds the running spawner thread. The loop also exits when this no longer points at its own
     * thread, so an old thread left behind by stopAnim cannot keep posting after startAnim makes a
     * new one.
     */
    private volatile Thread animThrad;

    private Vibrator vibrator;
    /**
     * Delay between spawns: at 100 ms, about ten images are added per second while not paused.
     */
    private long sleepTime = 100;
    private VibrationEffect vibrationEffect;

    public FlotageImgLayout2(@NonNull Context context) {
        super(context);
        init();
    }

    public FlotageImgLayout2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlotageImgLayout2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    private void init() {
        //获取系统震动服务
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect exists only from API 26. Below that, vibrationEffect stays null and the
        // start listener falls back to vibrate(long).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrationEffect = VibrationEffect.createOneShot(20, 1);
        }
        // These margins offset both the bottom-right layout gravity and the path's start point, so
        // the two line up.
        startXmargin = (int) getContext().getResources().getDimension(R.dimen.qb_px_30);
        startYmargin = (int) getContext().getResources().getDimension(R.dimen.qb_px_95);
        interpolators = new Interpolator[4];
        interpolators[0] = line;
        interpolators[1] = acc;
        interpolators[2] = dce;
        interpolators[3] = accdec;

        //加载本地资源
        drawables[0] = getResources().getDrawable(R.mipmap.match_head1);
        drawables[1] = getResources().getDrawable(R.mipmap.match_head2);
        drawables[2] = getResources().getDrawable(R.mipmap.match_head3);
        drawables[3] = getResources().getDrawable(R.mipmap.match_head4);
        drawables[4] = getResources().getDrawable(R.mipmap.match_head5);
        drawables[5] = getResources().getDrawable(R.mipmap.match_head6);
        drawables[6] = getResources().getDrawable(R.mipmap.match_head7);
        drawables[7] = getResources().getDrawable(R.mipmap.match_head8);
        drawables[8] = getResources().getDrawable(R.mipmap.match_head9);
        drawables[9] = getResources().getDrawable(R.mipmap.match_head10);
        drawables[10] = getResources().getDrawable(R.mipmap.match_head11);
        drawables[11] = getResources().getDrawable(R.mipmap.match_head12);

        maxDia = (int) getContext().getResources().getDimension(R.dimen.qb_px_93);
        minDia = (int) getContext().getResources().getDimension(R.dimen.qb_px_70);


    }

    public void startAnim() {
        pause = false;
        // While a thread exists, a repeat call only clears pause. A new thread is made only after
        // stopAnim has set animThrad to null.
        if (animThrad == null) {
            startControl = true;
            animThrad = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (startControl && animThrad == Thread.currentThread()) {
                        try {
                            if (!pause) {
                                // Views may only be added on the UI thread, so the spawn is posted
                                // rather than run here.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        addCircle();
                                    }
                                });
                            }
                            // stopAnim interrupts this sleep. The exception is caught, and the
                            // loop condition, now false, ends the thread.
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

                }
            });


            animThrad.start();
        }
    }

    public void pauseAnim() {
        // The spawner keeps looping and sleeping but posts nothing; images already in flight
        // finish normally.
        pause = true;
    }

    public void stopAnim() {
        startControl = false;
        if (animThrad != null) {
            animThrad.interrupt();
            animThrad = null;
        }
    }


    public void addCircle() {
        LayoutParams myLayoutParams = getMyLayoutParams();
        // Takes the oldest pooled view if there is one, otherwise a new CircleImageView.
        final ImageView iv = (ImageView) Recycle();
        // nextInt(12) yields 0 to 11, covering all twelve drawables.
        iv.setImageDrawable(drawables[random.nextInt(12)]);
        iv.setLayoutParams(myLayoutParams);
        //从屏幕底部加入
        addView(iv);
        AnimatorSet animatorSet = getAnimator(iv);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.O)
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (vibrator.hasVibrator()) {
                    if (vibrationEffect != null) {
                        vibrator.vibrate(vibrationEffect);
                    } else {
                        vibrator.vibrate(20);
                    }
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);


                // Goes through the overridden removeView, which returns iv to the pool for a later
                // addCircle.
                FlotageImgLayout2.this.removeView(iv);


            }
        });
        animatorSet.start();

    }


    private AnimatorSet getAnimator(ImageView iv) {

        // Scale runs from 0.5 to 1 over 500 ms, matching the 500 ms path, so the image reaches
        // full size as it arrives.
        ObjectAnimator sx = ObjectAnimator.ofFloat(iv, "scaleX", .5f, 1f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(iv, "scaleY", .5f, 1f);
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.setDuration(500);
        animatorSet2.playTogether(sx, sy);
        AnimatorSet animatorSet1 = new AnimatorSet();
        ValueAnimator bezierValueAnimator = getBezierValueAnimator(iv);
        animatorSet1.playTogether(animatorSet2, bezierValueAnimator);
        // One random easing is applied to every child of the set, so scale and path speed up and
        // slow down together.
        animatorSet1.setInterpolator(interpolators[random.nextInt(4)]);
        animatorSet1.setTarget(iv);
        return animatorSet1;

    }

    private ValueAnimator getBezierValueAnimator(final ImageView iv) {

        // Start point: the bottom-right corner minus the margins and minDia. For example, with
        // width 1000, height 1600, margins 30 and 95 and minDia 70, p0 is (900, 1435) and p1 is
        // (450, 717.5).
        PointF p0 = new PointF(mWidth - startXmargin - minDia, mHeight - startYmargin - minDia);
        PointF p1 = new PointF(p0.x / 2, p0.y / 2);
        // x is drawn from -width/2 up to width-1, e.g. -500 to 999. Targets at or right of a third
        // of the width get a y inside the top maxDia pixels; others get any y above p0.
        int x = random.nextInt(mWidth + mWidth / 2) - mWidth / 2;
        int y = x >= mWidth / 3 ? random.nextInt(maxDia) : random.nextInt((int) p0.y);
        PointF p2 = new PointF(x, y);
        // The control point is the midpoint between p1, halfway to the origin, and the target p2.
        PointF control = new PointF((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierEvaluator2(control), p0, p2);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                iv.setX(point.x);
                iv.setY(point.y);
            }
        });

        valueAnimator.setDuration(500);
        return valueAnimator;
    }


    /**
     * fy is the height above the bottom margin. With fy 1505, scale 1 gives y from 752 to 1503,
     * and any other scale gives y from 0 to 751.
     */
    private PointF getPointF(int scale) {
        PointF pointF = new PointF();
        pointF.x = random.nextInt(mWidth);
        int fy = mHeight - startYmargin;
        if (scale == 1) {
            pointF.y = random.nextInt(fy / 2) + fy / 2;
        } else {
            pointF.y = random.nextInt(fy / 2);
        }

        return pointF;
    }


    List<View> list = new ArrayList<>();

    /**
     * Every view removed through this method, by any caller, enters the pool; Recycle takes from
     * the front.
     */
    @Override
    public void removeView(View view) {

        list.add(view);
        super.removeView(view);
    }

    private View Recycle() {
        if (list.isEmpty()) {
            return new CircleImageView(getContext());
        } else {
            View remove = list.get(0);
            list.remove(remove);
            return remove;
        }

    }


    public LayoutParams getMyLayoutParams() {
        int imgSize = getRandomRes(maxDia, minDia);
        LayoutParams layoutParams = new LayoutParams(imgSize, imgSize);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.setMargins(0, 0, startXmargin, startYmargin);
        return layoutParams;
    }

    private int getRandomRes(int max, int min) {
        int randomInt = random.nextInt(max);
        // Folds the draw into min to max. For example, with 280 and 210, nextInt gives 0 to 279,
        // and % 71 maps that to 0 to 70, so the result is 210 to 280.
        return randomInt % (max - min + 1) + min;
    }
}
