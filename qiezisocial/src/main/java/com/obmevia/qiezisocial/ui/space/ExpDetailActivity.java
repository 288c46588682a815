/*
 * Lists experience records page by page. initData requests offset 0, and each load-more gesture
 * requests from the number of items already shown. An empty page marks the end, and the first page
 * replaces the adapter data while later pages are appended. A failed or erroring request ends the
 * load-more as failed without changing the data.
 */
package com.obmevia.qiezisocial.ui.space;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.ExpDetailEntry;
import com.obmevia.qiezisocial.model.LoginModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.friendlist.adapter.DividerLinearItemDecoration;
import com.obmevia.qiezisocial.ui.space.adapter.ExpDetailAdapter;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

/**
 * @描述 经验明细
 */
public class ExpDetailActivity extends BaseActivity {

    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.visitor_ry)
    RecyclerView ry;
    @BindView(R.id.visitor_refresh)
    SmartRefreshLayout refreshLayout;


    ExpDetailAdapter adapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_visitor;
    }

    @Override
    protected void initView() {
        bar.setTitle("经验明细");
        // Pull-to-refresh is off, so after the first request only load-more gestures start a
        // request.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);

        // Starts with no data, and the first page arrives through setNewData.
        adapter = new ExpDetailAdapter(null);
        ry.setLayoutManager(new LinearLayoutManager(mContext));
        ry.setAdapter(adapter);
        ry.addItemDecoration(new DividerLinearItemDecoration(DividerItemDecoration.VERTICAL,
                ContextCompat.getColor(mContext, R.color.edit_bg), 0, 0));
    }

    @Override
    protected void initData() {
        loadData(0);
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener(){
            @Override
            public void onReturn() {
                super.onReturn();
                activity.finish();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadmoreData();
            }
        });
    }

    /**
     * Uses the current item count as the next offset, so with 20 records shown the request starts
     * at 20.
     */
    private void loadmoreData() {
        if(adapter.getData() == null){
            refreshLayout.finishLoadMoreWithNoMoreData();
            return;
        }

        loadData(adapter.getData().size());
    }

    /**
     * start is the offset sent with the request, and 0 marks the first page.
     */
    private void loadData(final int start){
        LoginModel.getExporeCord(activity, start, new JsonCallback<BaseEntry<List<ExpDetailEntry>>>() {
            @Override
            public void onSuccess(Response<BaseEntry<List<ExpDetailEntry>>> response) {
                if(response.isSuccessful()){
                    List<ExpDetailEntry> set = response.body().set;
                    // This also applies to the first page, so an empty record list shows "no more
                    // data" right away.
                    if(set == null || set.size() == 0){//没有更多数据了
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        return;
                    }

                    // The first page did not start from a load-more gesture, so no finishLoadMore
                    // is needed on this branch.
                    if(start == 0){
                        adapter.setNewData(set);
                    }else{
                        adapter.addData(set);
                        refreshLayout.finishLoadMore();
                    }
                }else{
                    // Nothing is added, so a later load-more retries the same offset.
                    refreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onError(Response<BaseEntry<List<ExpDetailEntry>>> response) {
                super.onError(response);
                refreshLayout.finishLoadMore(false);
            }
        });
    }

}
