// Stand-in for CityPicker 2.x (com.zaaach.citypicker): sets up and shows the city picker dialog.
package com.zaaach.citypicker;

import android.support.v4.app.FragmentManager;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.List;

public class CityPicker {
    private static final String TAG = "CityPicker";
    private FragmentManager mFragmentManager;
    private boolean enableAnim;
    private LocatedCity mLocation;
    private List<HotCity> mHotCities;
    private OnPickListener mOnPickListener;

    public static CityPicker getInstance() {
        return new CityPicker();
    }

    public CityPicker setFragmentManager(FragmentManager fm) {
        mFragmentManager = fm;
        return this;
    }

    public CityPicker enableAnimation(boolean enable) {
        enableAnim = enable;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity location) {
        mLocation = location;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> data) {
        mHotCities = data;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        mOnPickListener = listener;
        return this;
    }

    public void show() {
        CityPickerDialogFragment fragment = new CityPickerDialogFragment();
        fragment.setUp(enableAnim, mLocation, mHotCities, mOnPickListener);
        // Adds a new dialog on every call; the library first removes one already shown under this
        // tag.
        mFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }
}
