/*
 * Adapter item that wraps a MsgEntry with a view type taken from the constants below or any other
 * int. setType lets one item change layout later, and getItemType always reports the current
 * value, so the adapter must be refreshed after a change.
 */
package com.obmevia.qiezisocial.entry;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class MultiMsgEntry implements MultiItemEntity,Serializable {
    private int type;
    public static int MSG_HEAD=0x16;
    public static int MSG_HEAD2=0x20;
    public static int MSG_PUB=0x17;
    public static int QUESTION=0x18;
    public static int QUESTION_MINE=0x19;
    public static int QUESTION_INVITE=0x1a;
    public static int MSG_DATA=0x0c;
    public MsgEntry bean;
    public void setType(int type){
        this.type=type;
    };
    public MultiMsgEntry(int type, MsgEntry bean) {
        this.type=type;
        this.bean = bean;
    }
    @Override
    public int getItemType() {
        return type;
    }
}
