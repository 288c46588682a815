/*
 * Holds the A–Z items shown by a RecyclerView and answers letter questions for the side bar and
 * the title decoration: the letter at a position and where a letter first appears. The list is
 * kept as given. It is neither copied nor sorted here, so the caller's order decides how items are
 * grouped.
 */
package com.obmevia.qiezisocial.widget.azlist;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over A–Z items, sorted by the caller; it finds where a letter starts.
 */
public abstract class AZBaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<AZItemEntity<T>> mDataList;

    public AZBaseAdapter(List<AZItemEntity<T>> dataList) {
        // A null list is replaced with an empty one, so mDataList is never null here or in
        // setDataList.
        mDataList = dataList == null ? new ArrayList<AZItemEntity<T>>() : dataList;
    }

    public List<AZItemEntity<T>> getDataList() {
        return mDataList;
    }

    public void setDataList(List<AZItemEntity<T>> dataList) {
        mDataList = dataList == null ? new ArrayList<AZItemEntity<T>>() : dataList;
        notifyDataSetChanged();
    }

    public String getSortLetters(int position) {
        // A position out of range returns null instead of throwing; the decoration relies on this
        // when it checks the neighbour of position 0.
        return position >= 0 && position < mDataList.size() ? mDataList.get(position).getSortLetters() : null;
    }

    /**
     * The first position under the letter, or -1.
     */
    public int getSortLettersFirstPosition(String letter) {
        // This is a linear scan. For letters A, A, B a search for "B" returns 2. TextUtils.equals
        // also treats two null letters as equal.
        for (int i = 0; i < mDataList.size(); i++) {
            if (TextUtils.equals(mDataList.get(i).getSortLetters(), letter)) return i;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
