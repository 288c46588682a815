// Stand-in for jianxiexpression (com.mabeijianxi, not served): one page of the expression panel, a grid of
// expressions ending in a delete key. Taps go to the host Activity's ExpressionGridFragment listeners.
package com.mabeijianxi.jianxiexpression;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseInsideFragment extends Fragment {
    static final String DELETE = "\u232B";
    private ArrayAdapter<String> adapter;

    /** The expressions this page shows, in order. */
    protected abstract List<String> expressions();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = inflater.getContext();
        GridView grid = new GridView(c);
        grid.setNumColumns(7);
        adapter = new ArrayAdapter<String>(c, 0, new ArrayList<>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView t = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                t.setGravity(Gravity.CENTER);
                t.setTextSize(24);
                t.setText(getItem(position));
                return t;
            }
        };
        refresh();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onTap(view, adapter.getItem(position)));
        return grid;
    }

    /** Shows the current expressions again. */
    protected void refresh() {
        if (adapter == null) return;
        adapter.clear();
        adapter.addAll(expressions());
        adapter.add(DELETE);
    }

    private void onTap(View view, String item) {
        Object host = getActivity();
        if (DELETE.equals(item)) {
            if (host instanceof ExpressionGridFragment.ExpressionDeleteClickListener)
                ((ExpressionGridFragment.ExpressionDeleteClickListener) host).expressionDeleteClick(view);
            return;
        }
        if (host instanceof ExpressionGridFragment.ExpressionClickListener)
            ((ExpressionGridFragment.ExpressionClickListener) host).expressionClick(item);
        if (host instanceof ExpressionGridFragment.ExpressionaddRecentListener)
            ((ExpressionGridFragment.ExpressionaddRecentListener) host).expressionaddRecent(item);
    }
}
