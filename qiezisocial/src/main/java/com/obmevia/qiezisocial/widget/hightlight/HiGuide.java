/*
 * Puts a dimmed layer over the activity's window with a rounded hole around one target view, and
 * can place a tips layout next to the hole. First addHightLight sets the target, hole shape and
 * tips; then show builds the layer and adds it to the decor view. The layer's touch handler sends
 * taps inside the hole and taps elsewhere to different listeners. A per-key boolean in
 * SharedPreferences, set by showSuccess, keeps the guide from showing again; closing through
 * touchDismiss does not set it.
 */
package com.obmevia.qiezisocial.widget.hightlight;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A one-time guide over the screen: the page dims except a rounded hole around one view, with a
 * tips layout beside it. showSuccess closes it and remembers (per key) that it was seen.
 */
public class HiGuide {
    private final Activity activity;
    private final String key;
    private View target;
    /**
     * {0, 0} makes the hole match the target's bounds exactly.
     */
    private int[] offset = {0, 0};
    private int radius;
    private Overlay.Tips tips;
    private View.OnClickListener highlightListener, guideListener;
    private boolean touchDismiss;
    /**
     * This is non-null while the guide is on screen, and show checks it.
     */
    private FrameLayout layer;

    public HiGuide(Activity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    private SharedPreferences prefs() {
        // One preferences file holds every guide; each guide's key stores one "seen" flag.
        return activity.getSharedPreferences("hiGuide", Context.MODE_PRIVATE);
    }

    /**
     * offset {x, y} widens the hole on each side (negative values grow it), radius rounds it.
     */
    public HiGuide addHightLight(View view, int[] offset, int radius, Overlay.Tips tips) {
        this.target = view;
        this.offset = offset;
        this.radius = radius;
        this.tips = tips;
        return this;
    }

    public HiGuide addHightLightClickListener(View.OnClickListener listener) {
        highlightListener = listener;
        return this;
    }

    public HiGuide addGuideViewClickListener(View.OnClickListener listener) {
        guideListener = listener;
        return this;
    }

    public HiGuide touchDismiss(boolean touchDismiss) {
        this.touchDismiss = touchDismiss;
        return this;
    }

    /**
     * Shows the guide; false when it was seen already or nothing is highlighted.
     */
    public boolean show() {
        // The check on layer stops a second overlay from being stacked while one is already
        // showing.
        if (target == null || layer != null || prefs().getBoolean(key, false)) {
            return false;
        }
        int[] loc = new int[2];
        // The target must already be laid out; before layout its size reads as zero and the hole
        // collapses.
        target.getLocationInWindow(loc);
        // A view at (100, 200) sized 80 × 40 with offset {-10, -10} gives the hole (90, 190, 190,
        // 250).
        final RectF hole = new RectF(loc[0] + offset[0], loc[1] + offset[1],
                loc[0] + target.getWidth() - offset[0], loc[1] + target.getHeight() - offset[1]);
        final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        layer = new FrameLayout(activity) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                // Drawing into a separate layer makes CLEAR erase only the dim colour, so the page
                // shows through the hole instead of the hole turning black.
                int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
                canvas.drawColor(0xB3000000);
                canvas.drawRoundRect(hole, radius, radius, clear);
                canvas.restoreToCount(save);
                // Children such as the tips view are drawn after the layer is restored, so the
                // hole does not erase them.
                super.dispatchDraw(canvas);
            }
        };
        layer.setWillNotDraw(false);
        layer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event is consumed, so the page underneath gets no touches while the guide
                // is up; the tap is handled only on ACTION_UP.
                if (event.getAction() != MotionEvent.ACTION_UP) return true;
                // The hole is compared with the touch point in the layer's coordinates; the layer
                // fills the decor view, which is where the hole was measured.
                View.OnClickListener l = hole.contains(event.getX(), event.getY()) ? highlightListener : guideListener;
                if (l != null) l.onClick(v);
                // This closes the guide without storing the key, so a later show displays it
                // again.
                if (touchDismiss) dismiss();
                return true;
            }
        });
        if (tips != null) {
            View tipsView = LayoutInflater.from(activity).inflate(tips.layoutId, layer, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The tips view's top-left corner is placed here. For the hole above with gravityX 2,
            // gravityY 4 and a margin top of 20, leftMargin is 140 and topMargin is 270. gravityY
            // 3 and 4 both anchor at the hole's bottom.
            lp.leftMargin = (int) (tips.gravityX == 3 ? hole.right : tips.gravityX == 2 ? hole.centerX() : hole.left) + tips.margin.left - tips.margin.right;
            lp.topMargin = (int) (tips.gravityY >= 3 ? hole.bottom : tips.gravityY == 2 ? hole.centerY() : hole.top) + tips.margin.top - tips.margin.bottom;
            layer.addView(tipsView, lp);
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(layer,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    private void dismiss() {
        if (layer != null) {
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(layer);
            // Clearing layer lets show run again if the key was not stored.
            layer = null;
        }
    }

    /**
     * The guide was understood: close it and never show it again.
     */
    public void showSuccess() {
        // apply() writes in the background, but the in-memory value updates at once, so an
        // immediate show already sees the flag.
        prefs().edit().putBoolean(key, true).apply();
        dismiss();
    }
}
