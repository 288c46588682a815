/*
 * Shows the current user's followed users as a vertical list that is filled from the server and
 * grows by load-more paging. refreshData fetches the first page with 0 as the count argument and
 * replaces the list; loadMoreData sends the number of rows already shown and appends the result. A
 * refresh runs on each resume and each time the fragment becomes visible after onCreate, and it
 * clears the no-more-data state that paging sets. Tapping a row opens that user's space with a
 * shared-element transition and a reveal centre.
 */
package com.obmevia.qiezisocial.ui.space;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.MyattUEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.model.SpaceModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseFragment;
import com.obmevia.qiezisocial.ui.friendlist.adapter.DividerLinearItemDecoration;
import com.obmevia.qiezisocial.ui.space.adapter.FollloweeAdapter;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class FolloweeFragment extends BaseFragment{
    @BindView(R.id.mine_ry)
    RecyclerView mineRy;
    @BindView(R.id.mine_smart_refresh)
    SmartRefreshLayout mineSmartRefresh;
    Unbinder unbinder;
    FollloweeAdapter adapter;
    /**
     * One shared instance for the whole process, created lazily by getInstance; every later call
     * returns this same object.
     */
    private static FolloweeFragment fragment;
    /**
     * setUserVisibleHint can be called before onCreate, so this flag gates refreshes until the
     * fragment exists.
     */
    protected boolean isCreated = false;

    public static FolloweeFragment getInstance() {
        if (fragment==null){
            fragment = new FolloweeFragment();
        }
        return fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The adapter starts with no data; rows arrive from refreshData.
        adapter = new FollloweeAdapter(null);
        mineRy.setLayoutManager(new LinearLayoutManager(context));
        mineRy.addItemDecoration(new DividerLinearItemDecoration(LinearLayoutManager.VERTICAL, ContextCompat.getColor(context,R.color.edit_bg),0,0));
        mineRy.setAdapter(adapter);
        // noData comes from the base class and is shown while the adapter holds no rows.
        adapter.setEmptyView(noData);
        // Pull-to-refresh is off, so the layout is used only for load more at the bottom.
        mineSmartRefresh.setEnableRefresh(false);
        // Load more does not fire while the rows do not fill the screen.
        mineSmartRefresh.setEnableLoadMoreWhenContentNotFull(false);
        // Once the no-more-data state is set, the footer stays at the end of the list.
        mineSmartRefresh.setEnableFooterFollowWhenNoMoreData(true);
    }

    @Override
    protected void initEvent() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows are UserEntry objects, so the cast matches the list that refreshData and
                // loadMoreData put in the adapter.
                UserEntry entry = (UserEntry) adapter.getData().get(position);
                FolloweeFragment.startActivityWithAnim( activity,view,new Intent(context, OthersSpaceActivity.class).putExtra("uid",entry.uid+""));
            }
        });
        mineSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                loadMoreData();
            }
        });
    }

    private void loadMoreData() {
        // With nothing loaded yet, the load-more spinner is closed at once and no request is sent.
        if (adapter.getData()==null||adapter.getData().size()==0){
            mineSmartRefresh.finishLoadMore();
            return;
        }
        // The current row count is the second argument; for example, with 20 rows shown, 20 is
        // sent and the returned rows are appended.
        SpaceModel.myAttuser(activity, adapter.getData().size(), new JsonCallback<MyattUEntry>() {
            @Override
            public void onSuccess(Response<MyattUEntry> response) {
                if (response.isSuccessful()) {
                    MyattUEntry entry = response.body();
                    if (TextUtils.equals(entry.stat, "ok")) {
                        List<UserEntry> set = entry.set;
                        // An empty or null page sets the no-more-data state; refreshData clears
                        // that state again.
                        if (set != null && set.size() > 0) {
                            adapter.addData(set);
                            mineSmartRefresh.finishLoadMore();
                        } else {
                            mineSmartRefresh.finishLoadMoreWithNoMoreData();
                        }
                    } else {
                        // A reply without "ok" status, or with an unsuccessful response, closes
                        // the footer as a failed load.
                        mineSmartRefresh.finishLoadMore(false);
                    }
                } else {
                    mineSmartRefresh.finishLoadMore(false);
                }
            }

            @Override
            public void onError(Response<MyattUEntry> response) {
                super.onError(response);
                mineSmartRefresh.finishLoadMore(false);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        isCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isCreated){
            return;

        }
        if (isVisibleToUser) {
            refreshData();
        }


    }

    private void refreshData() {
        SpaceModel.myAttuser(activity, 0, new JsonCallback<MyattUEntry>() {
            @Override
            public void onSuccess(Response<MyattUEntry> response) {
                if (response.isSuccessful()) {
                    MyattUEntry entry = response.body();
                    if (TextUtils.equals(entry.stat, "ok")) {
                        List<UserEntry> set = entry.set;
                        // A null or empty set here empties the list, and the adapter then shows
                        // the empty view.
                        adapter.setNewData(set);
                        // Clears the no-more-data state so paging can start again from the fresh
                        // first page.
                        mineSmartRefresh.setNoMoreData(false);

                    }
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * The shared element is tagged "transition", so the target screen needs a view with that
     * transition name. The reveal centre is the view's screen position plus half its size: a
     * 200x80 view at (100, 400) gives revealX 200 and revealY 440.
     */
    public static void startActivityWithAnim(Activity activity, View v, Intent intent) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, v, "transition");

        int revealX = v.getWidth() / 2;
        int revealY = v.getHeight() / 2;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        intent.putExtra("revealX", location[0] + revealX);
        intent.putExtra("revealY", location[1] + revealY);

        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }
}
