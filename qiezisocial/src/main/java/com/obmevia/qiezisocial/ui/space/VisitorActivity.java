/*
 * Lists visitors page by page through SpaceModel.getVisitor and opens a tapped visitor's space in
 * OthersSpaceActivity. initView builds the adapter and sets up the refresh layout, and initData
 * and initEvent both use that adapter, so it has to exist before they run. initData fetches the
 * first page once, and later pages come only from the load-more listener. The adapter's data list
 * is the one record of what has been loaded, and its size sets the offset of each next request.
 */
package com.obmevia.qiezisocial.ui.space;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.entry.VisitorEntry;
import com.obmevia.qiezisocial.model.SpaceModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.space.adapter.VisitorAdapter;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class VisitorActivity extends BaseActivity {

    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.visitor_ry)
    RecyclerView visitorRy;
    @BindView(R.id.visitor_refresh)
    SmartRefreshLayout visitorRefresh;

    /**
     * Holds every loaded visitor, and its data size is also the paging offset that loadMoreData
     * sends.
     */
    VisitorAdapter adapter;

    @Override
    protected void initView() {
        rootView = (ViewGroup) findViewById(R.id.root_view);

        // Created with no data, so the empty view set next is what shows until the first page
        // arrives.
        adapter = new VisitorAdapter(null);
        adapter.setEmptyView(noData);
        // An empty 30-px-tall footer adds blank space below the last visitor row.
        FrameLayout frameLayout = new FrameLayout(mContext);
        // getDimension returns a pixel size as a float, which is cast to int for the footer
        // height.
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.qb_px_30)));
        adapter.setFooterView(frameLayout);
        visitorRy.setLayoutManager(new LinearLayoutManager(mContext));

        visitorRy.setAdapter(adapter);
        // Pull-to-refresh is off, so the list loads once in initData and then grows only by
        // load-more. Load-more also stays off while the rows don't fill the screen.
        visitorRefresh.setEnableLoadMoreWhenContentNotFull(false);
        visitorRefresh.setEnableRefresh(false);
    }

    @Override
    protected void initData() {
        refreshData();
    }

    @Override
    protected void initEvent() {

        bar.setTbListener(new SimpBarListener(){
            @Override
            public void onReturn() {
                // Closes this screen when the top bar's return action fires.
                activity.finish();
            }
        });

        visitorRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter parameter shadows the field. position is used straight as a data
                // index, which holds because no header view is added.
                List<VisitorEntry> data = adapter.getData();
                VisitorEntry visitorEntry = data.get(position);
                UserEntry userinfor = visitorEntry.userinfor;
                // Visitors without userinfor do nothing on tap. The uid is passed as a string made
                // from userinfor.uid.
                if (userinfor != null){
                    startActivity(new Intent(mContext, OthersSpaceActivity.class)
                            .putExtra("uid", ""+userinfor.uid));
                }

            }
        });

    }

    void refreshData(){
        // Offset 0 fetches the first page, and setNewData replaces whatever the list held.
        SpaceModel.getVisitor(activity, 0, new JsonCallback<BaseEntry<List<VisitorEntry>>>() {
            @Override
            public void onSuccess(Response<BaseEntry<List<VisitorEntry>>> response) {
                // A response that is not successful is ignored, which leaves the list as it was.
                if(response.isSuccessful()){
                    BaseEntry<List<VisitorEntry>> body = response.body();
                    // visitor can be null, which the log below counts as 0 rows before the list is
                    // handed to setNewData.
                    List<VisitorEntry> visitor = body.visitor;

                    Log.e("visitor", "size: " + (visitor == null ? 0 : visitor.size()));
                    adapter.setNewData(visitor);

                }
            }
        });

    }

    void loadMoreData(){
        // The offset is the number of rows already shown. With 20 loaded, the next request starts
        // at 20.
        SpaceModel.getVisitor(activity, adapter.getData().size(), new JsonCallback<BaseEntry<List<VisitorEntry>>>() {
            @Override
            public void onSuccess(Response<BaseEntry<List<VisitorEntry>>> response) {
                if (response.isSuccessful()){
                    BaseEntry<List<VisitorEntry>> body = response.body();
                    List<VisitorEntry> visitors = body.visitor;
                    // A null or empty page marks the end. Load-more then stops asking for more
                    // pages.
                    if (visitors != null && visitors.size() > 0){
                        // addData appends after the rows already shown, so the next offset grows
                        // with the list.
                        adapter.addData(visitors);
                        // Ends the load-more state so that reaching the bottom again can request
                        // the next page.
                        visitorRefresh.finishLoadMore();
                    }else{
                        visitorRefresh.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onError(Response<BaseEntry<List<VisitorEntry>>> response) {
                super.onError(response);
                // A failed request ends load-more as failed and leaves the loaded rows untouched,
                // so a later load-more retries from the same offset.
                visitorRefresh.finishLoadMore(false);
            }
        });


    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_visitor;
    }
}
