/*
 * Wraps a HomeNewEnty with a view type so that a multi-type list adapter can pick a layout for
 * each row; getItemType returns the type fixed at construction.
 */
package com.obmevia.qiezisocial.entry;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class MultiHomeEntry implements MultiItemEntity,Serializable {
    /**
     * View type codes in decimal: 12, 16, 15, 17, 13, 22, 30, 31 and 29. All are distinct, so each
     * can have its own layout.
     */
    public static final int HOME_DUNANG=12;
    public static final int HOME_STATE=0x10;
    public static final int HOME_AD=0x0f;
    public static final int HOME_MATCH=0x11;
    public static final int HOME_MOMENT=0x0d;
    public static final int HOME_DUNANG2=0x16;
    public static final int CIRCLE_DONGTAI=30;
    public static final int CIRCLE_DONGTAI_BIG=31;
    public static final int LITTLE_CIRCLE=29;
    /**
     * Private with no setter, so a row's layout cannot change once built.
     */
    private int type;
    public HomeNewEnty bean;
    /**
     * Any int is accepted without being checked against the constants above, and bean is stored
     * without a null check.
     */
    public MultiHomeEntry(int type, HomeNewEnty bean) {
        this.type=type;
        this.bean = bean;
    }
    @Override
    public int getItemType() {
        return type;
    }
}
