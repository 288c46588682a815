package com.dalritec.social.entry;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * Pairs a bean with a list view type; getItemType returns type, which must match a layout the
 * adapter registered.
 */
public class BaseMultEntry<B> implements MultiItemEntity, Serializable {
    public int type;
    public B bean;

    public BaseMultEntry(int type, B bean) {
        this.type = type;
        this.bean = bean;
    }

    public BaseMultEntry() {
    }

    @Override
    public int getItemType() {
        return type;
    }
}
