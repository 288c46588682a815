package com.obmevia.qiezisocial.entry;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A list row of the given view type holding one item (bean).
 */
public class ChatMultiEntry<T> implements MultiItemEntity {
    private int type;
    public T bean;

    public ChatMultiEntry(int type, T bean) {
        this.type = type;
        this.bean = bean;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
