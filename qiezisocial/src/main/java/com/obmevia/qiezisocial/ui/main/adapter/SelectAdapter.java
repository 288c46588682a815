/*
 * Shows a list of colleges, each row with its name and a selection marker, and keeps one selected
 * row by adapter position. A row click stores the old and new positions and rebinds both rows, so
 * onBindViewHolder shows the marker only on the new one. getSelectCollege then reads the chosen
 * entry back from that same position.
 */
package com.obmevia.qiezisocial.ui.main.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.CollegeEntry;
import com.obmevia.qiezisocial.widget.azlist.AZBaseAdapter;
import com.obmevia.qiezisocial.widget.azlist.AZItemEntity;

import java.util.List;

public class SelectAdapter extends AZBaseAdapter<CollegeEntry, SelectAdapter.ItemHolder> {

    /**
     * Position of the selected row, or -1 while nothing has been chosen; getSelectCollege treats
     * -1 as no selection.
     */
    private int selectPosition=-1;
    /**
     * Position that was selected before the latest click, kept so its row can be redrawn without
     * the marker.
     */
    private int lastSelectPosition =-1;
    Context mContext;

    public SelectAdapter(Context mContext, @Nullable List<AZItemEntity<CollegeEntry>> list) {
        super(list);
        this.mContext = mContext;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ap_select_college, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        // A null or empty name is shown as blank text, so a recycled row never keeps an earlier
        // item's name.
        if (!TextUtils.isEmpty(mDataList.get(position).getValue().name))
            holder.mTextName.setText(mDataList.get(position).getValue().name);
        else
            holder.mTextName.setText("");
        if (selectPosition==position){
            holder.selectImg.setVisibility(View.VISIBLE);
            holder.selectView.setVisibility(View.VISIBLE);
        }
        else{
            holder.selectImg.setVisibility(View.GONE);
            holder.selectView.setVisibility(View.GONE);
        }

        // This runs after the select check. A row equal to lastSelectPosition is hidden unless
        // it is also selectPosition, as happens when the same row is clicked twice.
        if (lastSelectPosition ==position && selectPosition !=position){
            holder.selectImg.setVisibility(View.GONE);
            holder.selectView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both rows are notified: the clicked row gains the marker and the previous row is
                // rebound hidden. Clicking the row that is already selected sets both values to
                // the same position, so it stays marked.
                lastSelectPosition = selectPosition;
                selectPosition = position;
                notifyItemChanged(position);
                notifyItemChanged(lastSelectPosition);
            }
        });
    }

    public AZItemEntity<CollegeEntry> getSelectCollege(){
        // Returns null when nothing is selected or the stored position is outside the list, for
        // example position 5 after the list shrank to 5 entries.
        if (selectPosition == -1 || getDataList()==null || getDataList().size()<=selectPosition)return null;
        return getDataList().get(selectPosition);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView mTextName;
        ImageView selectImg;
        View selectView;
        ItemHolder(View view) {
            super(view);
            mTextName = (TextView) view.findViewById(R.id.ap_select_college_name);
            selectImg = (ImageView) view.findViewById(R.id.ap_select_college_img);
            selectView = view.findViewById(R.id.ap_select_college_left);
        }
    }
}
