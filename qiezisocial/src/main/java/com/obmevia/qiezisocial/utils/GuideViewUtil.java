/*
 * Lays a full-screen ImageView over the activity's decor view. Each tap steps it through the given
 * drawable ids, and it is removed after the last one. The "guide" preferences hold one flag per
 * key, and that flag decides whether the overlay is added at all.
 */
package com.obmevia.qiezisocial.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Shows guide pictures one after another over the whole screen, each tap the next. With a key the
 * guide shows once only (remembered in the "guide" preferences).
 */
public class GuideViewUtil {
    private final Activity activity;
    private final List<Integer> resIds;
    private final String key;
    /**
     * Position in resIds of the picture on screen. It starts at 0, only grows and is never reset.
     */
    private int index;

    public GuideViewUtil(Activity activity, List<Integer> resIds) {
        this(activity, resIds, null);
    }

    public GuideViewUtil(Activity activity, List<Integer> resIds, String key) {
        this.activity = activity;
        this.resIds = resIds;
        this.key = key;
    }

    public void setGuideView() {
        final SharedPreferences sp = activity.getSharedPreferences("guide", Context.MODE_PRIVATE);
        // Nothing is shown when there are no pictures, or when a key is given and its flag is
        // already false. A missing flag reads as true, so a new key shows the guide.
        if (resIds == null || resIds.isEmpty() || (!TextUtils.isEmpty(key) && !sp.getBoolean(key, true))) {
            return;
        }
        // The overlay goes on the decor view, so it lies above the activity's content view.
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final ImageView guide = new ImageView(activity);
        guide.setScaleType(ImageView.ScaleType.FIT_XY);
        guide.setImageResource(resIds.get(0));
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index++;
                if (index < resIds.size()) {
                    guide.setImageResource(resIds.get(index));
                } else {
                    decor.removeView(guide);
                    // The flag is written only after the last picture, so leaving partway through
                    // shows the guide again next time.
                    if (!TextUtils.isEmpty(key)) sp.edit().putBoolean(key, false).apply();
                }
            }
        });
        decor.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
