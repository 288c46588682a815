/*
 * Serializable feed post model whose identity is its int id alone. Lists and sets therefore treat
 * two posts with the same id as equal even when other fields differ, which supports removing
 * duplicates and finding a post by id.
 */
package com.obmevia.qiezisocial.entry;

import java.io.Serializable;
import java.util.List;

public class HomeNewEnty implements Serializable {
    public String flag;
    public int id;
    public int rank;
    public String uid;
    public int count;
    public String text;
    public String type;
    public String topic;
    public String created;
    public int prise;
    public int comment;
    public int tuijian;
    public int iprise;
    public UserEntry userinfor;
    public List<MediaEntry> media;
    public String uri;
    public String extra;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // The classes must match exactly, so an instance of a subclass never equals a HomeNewEnty.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final HomeNewEnty other = (HomeNewEnty) obj;
        if (this.id == other.id) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals by using the id as the hash; for example, id 42 hashes to 42.
        return id;
    }

}
