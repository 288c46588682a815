/*
 * Shows the moments feed in a pull-to-refresh list. initData and a pull down both call loadData
 * with offset 0, and a pull up calls it with the current row count. Each server record becomes a
 * row through row(), and the rows then either replace or extend the adapter data. Two EventBus
 * handlers on the main thread change that same adapter data: onPublished puts a new record first,
 * and onZan marks a row liked by its index. The header buttons post SelectPageEvent with a page
 * index.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.entry.MultiHomeEntry;
import com.obmevia.qiezisocial.entry.ZanEvent;
import com.obmevia.qiezisocial.event.SelectPageEvent;
import com.obmevia.qiezisocial.model.HomeModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.base.BaseFragment;
import com.obmevia.qiezisocial.ui.main.DongTaiActivity;
import com.obmevia.qiezisocial.ui.main.adapter.HomeAdapter2;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.VerticalScrollTextView;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The moments feed (getnewset): each row opens the detail pages (HomeDetailActivity), what I
 * publish joins the top, and likes given in the detail pages stay on the rows.
 */
public class HomeFragment2 extends BaseFragment {
    @BindView(R.id.home_ry)
    RecyclerView homeRy;
    @BindView(R.id.home_refresh)
    SmartRefreshLayout homeRefresh;
    @BindView(R.id.root_view)
    FrameLayout rootView;
    @BindView(R.id.home_func)
    ImageView homeFunc;
    @BindView(R.id.home_chatlist)
    ImageView homeChatlist;
    @BindView(R.id.home_mine)
    ImageView homeMine;
    @BindView(R.id.home_chatlist_hint_tv)
    TextView homeChatlistHintTv;
    @BindView(R.id.home_chatlist_hint)
    FrameLayout homeChatlistHint;
    @BindView(R.id.pop_msg_head)
    CircleImageView popMsgHead;
    @BindView(R.id.pop_msg_sex)
    ImageView popMsgSex;
    @BindView(R.id.pop_msg_name)
    TextView popMsgName;
    @BindView(R.id.pop_msg_txt)
    TextView popMsgTxt;
    @BindView(R.id.pop_msg_img)
    TextView popMsgImg;
    @BindView(R.id.msg_gp)
    FrameLayout msgGp;
    @BindView(R.id.msg_pub_label)
    VerticalScrollTextView publabel;
    @BindView(R.id.home_dt)
    TextView homeDt;
    @BindView(R.id.ft_home_label_title)
    QzTextView labelTitle;
    @BindView(R.id.ft_home_indicator)
    LinearLayout indicatorGp;

    HomeAdapter2 adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home2;
    }

    @Override
    protected void initView() {
        // -1 means no background was picked, so the default home_bg1 is used; any other value is
        // set as a resource id as it stands.
        rootView.setBackgroundResource(application.currentHomeBg == -1 ? R.mipmap.home_bg1 : application.currentHomeBg);
        // The adapter starts with null data; the first rows arrive through initData's loadData(0).
        adapter = new HomeAdapter2((BaseActivity) activity, null);
        homeRy.setLayoutManager(new LinearLayoutManager(context));
        homeRy.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        homeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(0);
            }
        });
        homeRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The offset is the number of rows already held. With 20 rows, the request asks
                // from 20 and its rows are appended.
                loadData(adapter.getData().size());
            }
        });
    }

    @Override
    protected void initData() {
        loadData(0);
    }

    /**
     * From offset 0 the feed is replaced, else the rows are added.
     */
    private void loadData(final int offset) {
        HomeModel.getHomeInfo2(activity, offset, new JsonCallback<BaseEntry<List<HomeNewEnty>>>() {
            @Override
            public void onSuccess(Response<BaseEntry<List<HomeNewEnty>>> response) {
                // Both spinners are stopped whichever one started the request, and before any
                // check, so a failed or non-ok reply still ends the pull.
                homeRefresh.finishRefresh();
                homeRefresh.finishLoadMore();
                // A failed response or a stat other than "ok" leaves the current rows untouched.
                if (!response.isSuccessful() || !TextUtils.equals(response.body().stat, "ok")) return;
                List<MultiHomeEntry> rows = new ArrayList<>();
                // A null set gives an empty list. From offset 0 that empties the feed; from a
                // later offset nothing is added.
                if (response.body().set != null) {
                    for (HomeNewEnty bean : response.body().set) rows.add(row(bean));
                }
                if (offset == 0) adapter.setNewData(rows);
                else adapter.addData(rows);
            }
        });
    }

    /**
     * A moment with a picture or video gets the big bubble.
     */
    private static MultiHomeEntry row(HomeNewEnty bean) {
        // A moment counts as media only when the list exists and has at least one entry; a null or
        // empty list gives the plain CIRCLE_DONGTAI row.
        boolean media = bean.media != null && !bean.media.isEmpty();
        return new MultiHomeEntry(media ? MultiHomeEntry.CIRCLE_DONGTAI_BIG : MultiHomeEntry.CIRCLE_DONGTAI, bean);
    }

    /**
     * A record the publishing screens post after the server took it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublished(HomeNewEnty record) {
        if (record == null) return;
        // The new row goes in at index 0 and the list scrolls there so it is in view; every
        // existing row's index grows by one.
        adapter.addData(0, row(record));
        homeRy.scrollToPosition(0);
    }

    /**
     * A like given in the detail pages, whose positions are the feed's.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZan(ZanEvent event) {
        // Indexes outside the current list are dropped, for example when the feed has since been
        // refreshed to fewer rows.
        if (event.position < 0 || event.position >= adapter.getData().size()) return;
        HomeNewEnty bean = adapter.getData().get(event.position).bean;
        // An already liked row is left as it is, so a repeated event does not count twice;
        // otherwise iprise becomes 1 and prise 5 becomes 6.
        if (bean.iprise == 1) return;
        bean.iprise = 1;
        bean.prise++;
    }

    /**
     * The function menu and question publishing (home_func, ft_msg_pubquestion) belong to the
     * question page, which this page does not hold.
     */
    @OnClick({R.id.home_func, R.id.home_chatlist, R.id.home_mine, R.id.msg_gp, R.id.home_dt, R.id.ft_msg_pubquestion})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home_dt:
                startActivity(new Intent(context, DongTaiActivity.class));
                break;
            case R.id.home_mine:
                EventBus.getDefault().post(new SelectPageEvent(0));
                break;
            case R.id.home_chatlist:
            case R.id.msg_gp:
                // The chat list button and a tap on the banner itself both hide the banner and
                // then ask for page 2; home_mine asks for page 0.
                msgGp.setVisibility(View.GONE);
                EventBus.getDefault().post(new SelectPageEvent(2));
                break;
        }
    }
}
