/*
 * List adapter that inflates adapter_main rows for HomeEntry items into MainHolder views; convert
 * leaves each row as inflated. autoPlay(boolean) only stores its argument in autoPlaly.
 */
package com.obmevia.qiezisocial.ui.main;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.HomeEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class MainAdapter extends BaseQuickAdapter<HomeEntry, MainHolder> {

    private int min = 80;
    private int max = 150;
    private final Random random = new Random();
    /**
     * Holds color resource ids, not color values; they must be resolved through resources before
     * use.
     */
    public int[] colors = new int[]{R.color.test1, R.color.test2, R.color.test3, R.color.test4, R.color.test5, R.color.test6};
    HashMap<String, Integer> numMap = new HashMap<>();
    boolean autoPlaly = false;

    public MainAdapter(@Nullable List<HomeEntry> data) {
        super(R.layout.adapter_main, data);
    }

    public void autoPlay(boolean autoPlaly) {
        this.autoPlaly = autoPlaly;
    }

    @Override
    protected void convert(MainHolder helper, HomeEntry item) {

    }
}
