/*
 * Message model compared only by its string id. equals and hashCode treat a null id and an empty
 * id alike, so these messages work as keys in hash-based collections.
 */
package com.obmevia.qiezisocial.entry;

import android.text.TextUtils;

import java.util.List;

public class MsgEntry {
    public String type;
    public String uid;
    public String id;
    public String extra;
    public String nolocal;
    public List<InforBean> infor;
    public UserEntry userinfor;

    public static class InforBean {
        public int no;
        public String txt;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj==null){
            return false;
        }
        if(getClass()!=obj.getClass()){
            return false;
        }
        final MsgEntry other=(MsgEntry)obj;
        // Two messages with non-empty ids are equal only when the ids match. A message with a null
        // or empty id equals only another whose id is also null or empty.
        if(!TextUtils.isEmpty(this.id)){
            if(!TextUtils.equals(this.id,other.id)){
                return false;
            }
        }else {
            if(!TextUtils.isEmpty(other.id)){
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Null and empty ids both hash to 0, which keeps the hash consistent with equals.
        return TextUtils.isEmpty(id) ? 0 : id.hashCode();
    }

}
