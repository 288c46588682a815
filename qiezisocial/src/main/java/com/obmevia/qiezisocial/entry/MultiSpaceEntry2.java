/*
 * Wraps a HomeNewEnty with a view-type code, so a multi-type list adapter can choose a layout for
 * each row from getItemType; the two declared codes are 12 and 13.
 */
package com.obmevia.qiezisocial.entry;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MultiSpaceEntry2 implements MultiItemEntity {
    public static final int HOME_DUNANG=12;
    public static final int HOME_MOMENT=13;
    private  int type;
    public HomeNewEnty bean;
    public MultiSpaceEntry2(int type,HomeNewEnty bean) {
        this.type=type;
        this.bean=bean;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
