// Stand-in for BaseRecyclerViewAdapterHelper 2.x (BRVAH, not served): a row holder whose child views
// report clicks to the adapter's item-child listeners.
package com.chad.library.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    BaseQuickAdapter<?, ?> adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    private int dataPosition() {
        return getAdapterPosition() - (adapter == null ? 0 : adapter.getHeaderLayoutCount());
    }

    public BaseViewHolder addOnClickListener(int... viewIds) {
        for (int id : viewIds) {
            View v = itemView.findViewById(id);
            if (v == null) continue;
            if (!v.isClickable()) v.setClickable(true);
            v.setOnClickListener(view -> {
                int pos = dataPosition();
                // A position below zero after taking off the header count is dropped here; BRVAH
                // 2.x drops only NO_POSITION and passes other positions on.
                if (adapter != null && adapter.getOnItemChildClickListener() != null && pos >= 0)
                    adapter.getOnItemChildClickListener().onItemChildClick(adapter, view, pos);
            });
        }
        return this;
    }

    public BaseViewHolder addOnLongClickListener(int... viewIds) {
        for (int id : viewIds) {
            View v = itemView.findViewById(id);
            if (v == null) continue;
            if (!v.isLongClickable()) v.setLongClickable(true);
            v.setOnLongClickListener(view -> {
                int pos = dataPosition();
                return adapter != null && adapter.getOnItemChildLongClickListener() != null && pos >= 0
                        && adapter.getOnItemChildLongClickListener().onItemChildLongClick(adapter, view, pos);
            });
        }
        return this;
    }
}
