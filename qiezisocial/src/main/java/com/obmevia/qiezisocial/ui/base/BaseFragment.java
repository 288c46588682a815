/*
 * Gives subclasses one setup order in onCreateView: context fields, layout inflation, view
 * binding, the shared empty views, EventBus registration, then the three init hooks. onDestroyView
 * undoes the binding, the pending requests and the registration.
 */
package com.obmevia.qiezisocial.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lzy.okgo.OkGo;
import com.obmevia.qiezisocial.QzApplication;
import com.obmevia.qiezisocial.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Base of the app's fragments: inflates getLayoutId, binds ButterKnife, registers on EventBus,
 * then initView, initEvent, initData. noData (empty list) and permissionView (location permission
 * hint, text in permission_txt) are ready-made empty views for the adapters.
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected FragmentActivity activity;
    protected QzApplication application;
    protected View noData;
    protected View permissionView;
    /**
     * Kept so onDestroyView can release the view bindings; bound fields must not be used after
     * that.
     */
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before getLayoutId, so subclasses can use them there and in the init hooks.
        context = getContext();
        activity = getActivity();
        application = QzApplication.getInstance();
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // Inflated without a parent so an adapter can take them as its empty view; each view
        // creation makes a new pair.
        noData = inflater.inflate(R.layout.layout_nodata, null, false);
        permissionView = inflater.inflate(R.layout.layout_permission, null, false);
        // Fragments without @Subscribe methods make EventBus throw; they stay unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                Log.d("BaseFragment", e.getMessage());
            }
        }
        // Runs after binding and registration, so the hooks can touch bound views and receive
        // events they cause.
        initView();
        initEvent();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels every request tagged with the host activity, so the activity's own requests and
        // those of sibling fragments using that tag end too.
        OkGo.getInstance().cancelTag(activity);
        // Called whether or not registration succeeded; a new view registers again in
        // onCreateView.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }
}
