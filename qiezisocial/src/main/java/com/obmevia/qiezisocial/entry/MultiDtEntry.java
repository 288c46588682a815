/*
 * Adapter item that wraps a DtEntry with a view type. IMG and VIDEO are the type values defined
 * here, and the constructor accepts any int.
 */
package com.obmevia.qiezisocial.entry;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 描述：动态model
 */

public class MultiDtEntry implements MultiItemEntity,Serializable {

    public int type;
    public static int IMG=0x1101;
    public static int VIDEO=0x1102;
    public DtEntry bean;
    public MultiDtEntry(int type, DtEntry bean) {
        this.type=type;
        this.bean = bean;
    }
    @Override
    public int getItemType() {
        return type;
    }
}
