/*
 * Drives a place search on BaseKeyBoard. Each edit of the field goes to the listener as a trimmed
 * query or a map reset. The listener returns POIs through setNewData, and they fill a two-line
 * list registered as a funcLayout panel. Tapping a row stores it as selectData, tells the listener
 * and calls reset, which clears focus and reports the panel closed; gaining focus reports it open.
 */
package com.obmevia.qiezisocial.widget.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The place search of the map: typing searches (searchLoca; an emptied field resetMap), the places
 * found are listed in the panel, a tap selects one (selectLoca). The listener hears when the panel opens or closes.
 */
public class SearchKeyBoard extends BaseKeyBoard {
    private static final int FUNC_RESULT = 1;
    /**
     * The adapter's backing list; setNewData changes it in place and then notifies the adapter.
     */
    private final List<PoiItem> data = new ArrayList<>();
    private final ArrayAdapter<PoiItem> adapter;
    private PoiItem selectData;
    private SearchKeyBoardListener listener;

    public interface SearchKeyBoardListener {
        void onLayoutChange(boolean isOpen);

        void resetMap();

        void searchLoca(String value);

        void selectLoca(PoiItem item);
    }

    public SearchKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        edit.setHint("搜索地点");
        ListView list = new ListView(context);
        // simple_list_item_2 has two text views: getView fills text1 with the title and text2 with
        // the snippet, replacing the default toString text.
        adapter = new ArrayAdapter<PoiItem>(context, android.R.layout.simple_list_item_2, android.R.id.text1, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                PoiItem item = getItem(position);
                ((android.widget.TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
                ((android.widget.TextView) view.findViewById(android.R.id.text2)).setText(item.getSnippet());
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is stored before reset, so getSelectData returns it afterwards.
                selectData = data.get(position);
                if (listener != null) listener.selectLoca(selectData);
                reset();
            }
        });
        funcLayout.addFuncView(FUNC_RESULT, list);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes made before a listener is set are ignored. Every change fires here,
                // whether typed or set from code.
                if (listener == null) return;
                // Whitespace-only text counts as empty, so it resets the map instead of searching.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    listener.resetMap();
                } else {
                    listener.searchLoca(s.toString().trim());
                }
            }
        });
        edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is reported here; reset reports the closed state.
                if (hasFocus && listener != null) listener.onLayoutChange(true);
            }
        });
    }

    public void setSearchKeyboardListener(SearchKeyBoardListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the places found.
     */
    public void setNewData(List<PoiItem> pois) {
        data.clear();
        if (pois != null) data.addAll(pois);
        adapter.notifyDataSetChanged();
        // The panel is opened only when there are results and it is not already the current panel;
        // an empty result leaves the panel as it is.
        if (!data.isEmpty() && funcLayout.getCurrentFuncKey() != FUNC_RESULT) {
            funcLayout.toggleFuncView(FUNC_RESULT, isSoftKeyboardPop(), edit);
        }
    }

    /**
     * The place last tapped, or null.
     */
    public PoiItem getSelectData() {
        return selectData;
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing focus lets a later tap on the field gain focus again and fire the focus
        // listener.
        edit.clearFocus();
        if (listener != null) listener.onLayoutChange(false);
    }
}
