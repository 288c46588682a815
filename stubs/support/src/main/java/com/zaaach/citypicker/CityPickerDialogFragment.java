// Stand-in for CityPicker 2.x (com.zaaach.citypicker): the dialog. It lists the located city, then the hot
// cities; any other city is typed into the field and taken with OK. A pick goes to the OnPickListener with its
// place in that list (the typed city comes last).
package com.zaaach.citypicker;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's dialog, which lists every city from its bundled database with an index bar
 * and search, this one lists only the located and hot cities and builds any other from typed text,
 * with empty province and code.
 */
public class CityPickerDialogFragment extends DialogFragment {
    private final List<City> mCities = new ArrayList<>();
    private boolean enableAnim;
    private OnPickListener mOnPickListener;

    void setUp(boolean enableAnim, LocatedCity location, List<HotCity> hotCities, OnPickListener listener) {
        this.enableAnim = enableAnim;
        if (location != null) mCities.add(location);
        if (hotCities != null) mCities.addAll(hotCities);
        mOnPickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout search = new LinearLayout(getContext());
        final EditText input = new EditText(getContext());
        input.setHint("City");
        search.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button ok = new Button(getContext());
        ok.setText("OK");
        ok.setOnClickListener(v -> {
            String name = input.getText().toString().trim();
            if (!TextUtils.isEmpty(name)) pick(mCities.size(), new City(name, "", ""));
        });
        search.addView(ok);
        root.addView(search);
        List<String> names = new ArrayList<>();
        for (City city : mCities) names.add(city.getName());
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> pick(position, mCities.get(position)));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (enableAnim && dialog.getWindow() != null) dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        return dialog;
    }

    private void pick(int position, City city) {
        dismissAllowingStateLoss();
        if (mOnPickListener != null) mOnPickListener.onPick(position, city);
    }
}
