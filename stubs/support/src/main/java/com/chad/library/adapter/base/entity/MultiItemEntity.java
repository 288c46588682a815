// Stand-in for BaseRecyclerViewAdapterHelper 2.x (BRVAH, support RecyclerView): a row of a multi-type adapter.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
