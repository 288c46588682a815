package com.obmevia.qiezisocial.widget.random;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Labels scattered at random over the layout (a RandomScrollLayout inside); data may come in
 * groups, which are shown together. A tap on a label reports it; taps beside the labels reach this
 * layout's own click listener.
 */
public class FlyScrollLayout extends FrameLayout {
    private final RandomScrollLayout labels;

    public interface OnFlyEverythingListener {
        void onItemClick(View view, int position, String label);
    }

    public FlyScrollLayout(Context context) {
        this(context, null);
    }

    public FlyScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        labels = new RandomScrollLayout(context);
        addView(labels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 0: labels in random colours; other values: white labels.
     */
    public void setTextColorType(int type) {
        labels.setTextColorType(type);
    }

    public void setData(List<String> data) {
        labels.setData(new ArrayList<>(data));
    }

    public void setData(String[] data) {
        labels.setData(data);
    }

    public void setData(List[] groups) {
        ArrayList<String> all = new ArrayList<>();
        for (List group : groups) {
            for (Object label : group) all.add(String.valueOf(label));
        }
        labels.setData(all);
    }

    public void setData(String[][] groups) {
        ArrayList<String> all = new ArrayList<>();
        for (String[] group : groups) Collections.addAll(all, group);
        labels.setData(all);
    }

    public void setOnFlyEverythingListener(final OnFlyEverythingListener listener) {
        labels.setOnItemClickListener(new RandomScrollLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String content) {
                listener.onItemClick(view, position, content);
            }
        });
    }
}
