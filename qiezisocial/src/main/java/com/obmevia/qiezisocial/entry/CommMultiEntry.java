package com.obmevia.qiezisocial.entry;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A list row of the given view type holding one item (bean).
 */
public class CommMultiEntry<T> implements MultiItemEntity {
    private int type;
    public T bean;

    public CommMultiEntry(int type, T bean) {
        this.type = type;
        this.bean = bean;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
