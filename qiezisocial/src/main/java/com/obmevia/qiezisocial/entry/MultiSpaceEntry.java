/*
 * Adapter item that is either a data row or a time row. Each constructor sets the type and fills
 * one payload, leaving the other null, so bean is set only for SPACE_DATA and timeEntry only for
 * SPACE_TIME.
 */
package com.obmevia.qiezisocial.entry;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 描述：动态model
 */

public class MultiSpaceEntry implements MultiItemEntity {
    public static final int SPACE_DATA=121;
    public static final int SPACE_TIME=122;
    private int type;
    public HomeEntry bean;
    public TimeEntry timeEntry;
    public MultiSpaceEntry(HomeEntry bean) {
        this.type=SPACE_DATA;
        this.bean = bean;
    }
    public MultiSpaceEntry(TimeEntry bean) {
        this.type=SPACE_TIME;
        this.timeEntry = bean;
    }
    @Override
    public int getItemType() {
        return type;
    }
}
