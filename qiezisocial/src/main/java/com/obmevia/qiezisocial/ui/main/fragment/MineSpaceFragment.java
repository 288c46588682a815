/*
 * Shows a paged list of space posts, either the signed-in user's own (when uid is empty) or
 * another user's (when uid is set), and lets the user delete or report one of them. refreshData()
 * loads the first page at offset 0 and replaces the list. Reaching the end of the list triggers
 * loadMoreData(), which requests from offset and appends the results. Each server entry of type
 * dunang becomes a HOME_DUNANG row, and each moment or circledongtai entry becomes a HOME_MOMENT
 * row; other types are dropped but still counted in offset. Tapping a row's delete button stores
 * its id in nid and shows a popup, which leads to a confirm dialog and then delete(), or straight
 * to report(). The shared video player is released when its row is recycled, when it scrolls above
 * the screen top, or when the fragment pauses.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cjt2325.cameralibrary.util.ScreenUtils;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.DontTaiEntry;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.entry.MultiSpaceEntry2;
import com.obmevia.qiezisocial.model.HomeModel;
import com.obmevia.qiezisocial.model.SpaceModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseFragment;
import com.obmevia.qiezisocial.ui.main.HomeCommentActivity;
import com.obmevia.qiezisocial.ui.main.dialog.HintDialog;
import com.obmevia.qiezisocial.ui.space.adapter.SpaceAdaper2;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;
import com.obmevia.qiezisocial.widget.popupwindow.BasePopupWindow;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的个人空间
 */

public class MineSpaceFragment extends BaseFragment {

    private static final String TAG = "MineSpaceFragment";

    @BindView(R.id.mine_ry)
    RecyclerView mineRy;
    @BindView(R.id.mine_smart_refresh)
    SmartRefreshLayout mineSmartRefresh;

    private LinearLayoutManager layoutManager;
    /**
     * Holds MultiSpaceEntry2 rows. It is created empty in initView() and filled only by the
     * first-page and load-more callbacks.
     */
    SpaceAdaper2 adaper;
    /**
     * One popup is reused for every row. Its label is fixed when it is built in initDeletePop().
     */
    private BasePopupWindow deletePop;

    /**
     * Id of the post whose delete button was tapped last. While it is -1, delete() only shows an
     * error toast and report() sends nothing.
     */
    private int nid = -1;
    /**
     * Number of entries received from the server for the current list, including dropped types.
     */
    private int offset;
    /**
     * getInstance() returns this single cached instance to every caller until it is destroyed, so
     * uid and nid are shared by all callers.
     */
    private static MineSpaceFragment fragment;
    /**
     * Null or empty selects the user's own space (myDongtai); any other value loads that user's
     * posts (userDongtai). It must be set before initView() for the popup label to match, and
     * before refreshData().
     */
    public String uid;
    /**
     * Confirmation dialog shown before deleting one's own post. Its item click runs delete() and
     * then closes the dialog.
     */
    HintDialog hintDialog;

    /**
     * Creates the cached instance lazily. After onDestroy() clears the cache, the next call builds
     * a fresh fragment.
     */
    public static MineSpaceFragment getInstance() {
        if (fragment == null) {
            fragment = new MineSpaceFragment();
        }
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        //添加recyclerview

        layoutManager = new LinearLayoutManager(context);
        mineRy.setLayoutManager(layoutManager);
        // Starts with no data. Nothing in this class loads the list on start, so rows appear only
        // after refreshData() is called from outside or after a successful delete.
        adaper = new SpaceAdaper2(null, true);
        mineRy.setAdapter(adaper);
        initDeletePop();
        mineSmartRefresh.setEnableRefresh(false);//刷新控件默认关闭刷新功能
        // Load-more fires only when the rows overflow the screen, so a short first page does not
        // request a second page straight away.
        mineSmartRefresh.setEnableLoadMoreWhenContentNotFull(false);
        // Keeps the footer right after the last row once finishLoadMoreWithNoMoreData() has been
        // called.
        mineSmartRefresh.setEnableFooterFollowWhenNoMoreData(true);
        // noData comes from BaseFragment and is shown while the adapter holds no rows.
        adaper.setEmptyView(noData);
        hintDialog = new HintDialog(context);
        // Puts the dialog into its delete-confirmation mode.
        hintDialog.setTyle(HintDialog.HINT_DELETE_DONGTAI);
        hintDialog.setOnBaseDialogItemClickListener(new BaseDialog.OnBaseDialogItemClickListener() {
            @Override
            public void OnItemClick(BaseDialog dailog, View contentView) {
                delete();
                hintDialog.dismiss();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        // The player view id differs for each row type, so each type looks up its own id before
        // comparing it with the manager's current player.
        mineRy.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                int itemViewType = holder.getItemViewType();
                if (itemViewType == MultiSpaceEntry2.HOME_MOMENT) {//动态
                    NiceVideoPlayer player = ((BaseViewHolder) holder).getView(R.id.ap_mine_moment_player);
                    if (player == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();//当播放器中的视频移出屏幕，则释放video数据，防止浮层式播放器消失后，声音还在继续(效果等同于QQ空间,微信朋友圈)
                    }
                } else if (itemViewType == MultiSpaceEntry2.HOME_DUNANG) {//独囔
                    NiceVideoPlayer player = ((BaseViewHolder) holder).getView(R.id.ap_mine_dunang_player);
                    if (player == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();//当播放器中的视频移出屏幕，则释放video数据，防止浮层式播放器消失后，声音还在继续(效果等同于QQ空间,微信朋友圈)
                    }
                }
            }
        });
        // Checked only when scrolling stops. A player whose top edge is at or above screen y 0 is
        // released; for example, a player at y -120 after scrolling up is released, while one at y
        // 300 keeps playing.
        mineRy.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //停止滑动时检查滑出屏幕部分了播放器，是则将其释放
                    NiceVideoPlayer niceVideoPlayer = NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer();
                    if (niceVideoPlayer != null) {
                        int[] location = new int[2];
                        niceVideoPlayer.getLocationOnScreen(location);
                        if (location[1] <= 0) {
                            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                        }
                    }
                }
            }
        });
        // position indexes adapter.getData(), which holds only the kept types, so bean is the
        // clicked row's own entry.
        adaper.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MultiSpaceEntry2 bean = (MultiSpaceEntry2) adapter.getData().get(position);
                if (view.getId() == R.id.ap_space_delete) {
                    // Stored for delete() or report(), which run later from the popup and the
                    // dialog.
                    nid = bean.bean.id;
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // Places the popup 85dp left of and 8dp above the button's top-left screen
                    // point. For example, a button at (900, 400) px at 3 px per dp puts the popup
                    // at (645, 376).
                    deletePop.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - ScreenUtils.dip2px(context, 85), location[1] - ScreenUtils.dip2px(context, 8));
                } else if (view.getId() == R.id.ap_space_comm) {
                    // Opens the comment screen for this post, passing its id under the key "id".
                    startActivity(new Intent(context, HomeCommentActivity.class).putExtra("id", bean.bean.id));
                    activity.overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
                }
            }
        });
        // Pull-to-refresh is disabled, so this footer listener is the only gesture that fetches
        // data; reloading the first page goes through refreshData().
        mineSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });
    }

    /**
     * Loads the first page and replaces the adapter data. It also resets offset to the received
     * count and clears the no-more-data state so load-more works again. A failed or unsuccessful
     * response leaves the list and offset as they were.
     */
    public void refreshData() {
        if (TextUtils.isEmpty(uid)) {
            SpaceModel.myDongtai(context, 0, new JsonCallback<DontTaiEntry>() {
                @Override
                public void onSuccess(Response<DontTaiEntry> response) {
                    if (response.isSuccessful()) {
                        DontTaiEntry body = response.body();
                        if (body != null) {
                            ArrayList<MultiSpaceEntry2> data = new ArrayList<>();
                            List<HomeNewEnty> set = body.set;
                            // offset counts every received entry, even dropped types, so the next
                            // request starts after all of them. For example, 10 entries of which 2
                            // have another type give 8 rows but an offset of 10.
                            offset = set != null ? set.size() : 0;
                            // Re-enables load-more after an earlier page came back empty.
                            mineSmartRefresh.setNoMoreData(false);
                            if (set != null && set.size() > 0) {
                                for (HomeNewEnty bean : set) {
                                    if (TextUtils.equals(bean.type, "dunang")) {
                                        data.add(new MultiSpaceEntry2(MultiSpaceEntry2.HOME_DUNANG, bean));
                                    } else if (TextUtils.equals(bean.type, "moment") || TextUtils.equals(bean.type, "circledongtai")) {
                                        data.add(new MultiSpaceEntry2(MultiSpaceEntry2.HOME_MOMENT, bean));
                                    }
                                }
                                adaper.setNewData(data);
                            } else {
                                // With no entries the list is cleared so the empty view shows.
                                adaper.setNewData(null);
                                adaper.setEmptyView(noData);
                            }
                        }
                    }
                }
            });
        } else {
            refreshOtherData();
        }
    }

    /**
     * Same first-page handling as the own-space branch of refreshData(), but it fetches the posts
     * of uid through userDongtai.
     */
    private void refreshOtherData() {
        SpaceModel.userDongtai(activity, uid, 0, new JsonCallback<DontTaiEntry>() {
            @Override
            public void onSuccess(Response<DontTaiEntry> response) {
                if (response.isSuccessful()) {
                    DontTaiEntry body = response.body();
                    if (body != null) {
                        ArrayList<MultiSpaceEntry2> data = new ArrayList<>();
                        List<HomeNewEnty> set = body.set;
                        offset = set != null ? set.size() : 0;
                        mineSmartRefresh.setNoMoreData(false);
                        if (set != null && set.size() > 0) {
                            for (HomeNewEnty bean : set) {
                                if (TextUtils.equals(bean.type, "dunang")) {
                                    data.add(new MultiSpaceEntry2(MultiSpaceEntry2.HOME_DUNANG, bean));
                                } else if (TextUtils.equals(bean.type, "moment") || TextUtils.equals(bean.type, "circledongtai")) {
                                    data.add(new MultiSpaceEntry2(MultiSpaceEntry2.HOME_MOMENT, bean));
                                }
                            }
                            adaper.setNewData(data);
                        } else {
                            adaper.setNewData(null);
                            adaper.setEmptyView(noData);
                        }
                    }
                }
            }
        });
    }

    /**
     * Appends the next page of uid's posts. offset advances only when entries arrive.
     */
    private void loadMoreOtherData() {
        // The offset is the number of entries received so far, including dropped types.
        SpaceModel.userDongtai(activity, uid, offset, new JsonCallback<DontTaiEntry>() {
            @Override
            public void onSuccess(Response<DontTaiEntry> response) {
                if (response.isSuccessful()) {
                    DontTaiEntry body = response.body();
                    if (body != null) {
                        ArrayList<MultiSpaceEntry2> data = new ArrayList<>();
                        List<HomeNewEnty> set = body.set;
                        if (set != null && set.size() > 0) {
                            for (HomeNewEnty bean : set) {
                                if (TextUtils.equals(bean.type, "dunang")) {
                                    data.add(new MultiSpaceEntry2(MultiSpaceEntry2.HOME_DUNANG, bean));
                                } else if (TextUtils.equals(bean.type, "moment") || TextUtils.equals(bean.type, "circledongtai")) {
                                    data.add(new MultiSpaceEntry2(MultiSpaceEntry2.HOME_MOMENT, bean));
                                }
                            }
                            adaper.addData(data);
                            // Advances by all received entries, not just the kept ones. For
                            // example, an offset of 10 plus a page of 10 entries gives 20.
                            offset += set.size();
                            mineSmartRefresh.finishLoadMore();
                        } else {
                            // An empty page ends paging. The footer stays in the no-more-data
                            // state until a first-page load clears it.
                            mineSmartRefresh.finishLoadMoreWithNoMoreData();
                        }
                    } else {
                        // finishLoadMore(false) marks this attempt as failed so the user can pull
                        // again. offset is unchanged, so the retry asks for the same page.
                        mineSmartRefresh.finishLoadMore(false);
                    }
                } else {
                    mineSmartRefresh.finishLoadMore(false);
                }
            }

            @Override
            public void onError(Response<DontTaiEntry> response) {
                super.onError(response);
                mineSmartRefresh.finishLoadMore(false);
            }
        });
    }

    /**
     * An empty list has nothing to page after, so paging ends at once without a request.
     */
    private void loadMoreData() {
        if (adaper.getData() == null || adaper.getData().size() == 0) {
            mineSmartRefresh.finishLoadMoreWithNoMoreData();
        } else {
            // Chooses the own-space or other-user endpoint by the same uid test that refreshData()
            // uses.
            if (TextUtils.isEmpty(uid)) {
                // Own space. The offset counts received entries, as in loadMoreOtherData().
                SpaceModel.myDongtai(context, offset, new JsonCallback<DontTaiEntry>() {
                    @Override
                    public void onSuccess(Response<DontTaiEntry> response) {
                        if (response.isSuccessful()) {
                            DontTaiEntry body = response.body();
                            if (body != null) {
                                ArrayList<MultiSpaceEntry2> data = new ArrayList<>();
                                List<HomeNewEnty> set = body.set;
                                if (set != null && set.size() > 0) {
                                    for (HomeNewEnty bean : set) {
                                        if (TextUtils.equals(bean.type, "dunang")) {
                                            data.add(new MultiSpaceEntry2(MultiSpaceEntry2.HOME_DUNANG, bean));
                                        } else if (TextUtils.equals(bean.type, "moment") || TextUtils.equals(bean.type, "circledongtai")) {
                                            data.add(new MultiSpaceEntry2(MultiSpaceEntry2.HOME_MOMENT, bean));
                                        }
                                    }
                                    adaper.addData(data);
                                    // Same offset rule as the other-user path: it grows by the
                                    // full received count.
                                    offset += set.size();
                                    mineSmartRefresh.finishLoadMore();
                                } else {
                                    mineSmartRefresh.finishLoadMoreWithNoMoreData();
                                }
                            } else {
                                mineSmartRefresh.finishLoadMore(false);
                            }
                        } else {
                            mineSmartRefresh.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Response<DontTaiEntry> response) {
                        super.onError(response);
                        mineSmartRefresh.finishLoadMore(false);
                    }
                });
            } else {
                loadMoreOtherData();
            }
        }
    }

    /**
     * The label is 删除 when uid is empty or equals the signed-in user's uid, and 举报 otherwise.
     * Because this runs inside initView(), the label reflects uid at that moment.
     */
    private void initDeletePop() {
        deletePop = new BasePopupWindow(context);
        deletePop.showAnimMode = 1;
        deletePop.setAnimationStyle(R.style.chat_pop_anim);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_space_delete, null, false);
        TextView delete = contentView.findViewById(R.id.delete_txt);
        // The signed-in uid is turned into a string with + "" so it can be compared with the
        // string uid.
        if ((application.infoBean != null && TextUtils.equals(uid, application.infoBean.uid + ""))
                || TextUtils.isEmpty(uid)) {
            delete.setText("删除");
        } else {
            delete.setText("举报");
        }
        deletePop.setContentView(contentView);
        // A tap anywhere on the popup content closes it. The uid test is repeated at click time:
        // one's own posts go through the hintDialog confirmation before delete(), while other
        // users' posts are reported straight away with no confirmation.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePop.dismiss();
                deletePop.dismiss();
                if(TextUtils.isEmpty(uid)){
                    hintDialog.show();
                }else if(application.infoBean!=null && TextUtils.equals(uid, application.infoBean.uid+"")) {
                    hintDialog.show();
                }else{
                    report();
                }
            }
        });
    }

    /**
     * Removes post nid on the server and shows the server's msg. Only stat "ok" reloads the first
     * page, which drops the removed row and resets offset. An unsuccessful HTTP response shows the
     * status code followed by its message text.
     */
    private void delete() {
        if (nid != -1) {
            SpaceModel.remnode(activity, nid, new JsonCallback<BaseEntry>() {
                @Override
                public void onSuccess(Response<BaseEntry> response) {
                    if (response.isSuccessful()) {
                        BaseEntry body = response.body();
                        TipsUtil.showToast(context, body.msg);
                        if (TextUtils.equals(body.stat, "ok")) {
                            refreshData();
                        }
                    } else {
                        TipsUtil.showToast(context, response.code() + response.message());
                    }
                }
            });
        } else {
            TipsUtil.showToast(context, "error");
        }
    }

    /**
     * Sends a report for post nid and shows the server's msg. The list is left unchanged.
     */
    private void report(){
        if (nid != -1) {
            HomeModel.reportMoment(activity, nid, new JsonCallback<BaseEntry>() {
                @Override
                public void onSuccess(Response<BaseEntry> response) {
                    if (response.isSuccessful()) {
                        BaseEntry body = response.body();
                        TipsUtil.showToast(context, body.msg);
                    } else {
                        TipsUtil.showToast(context, response.code() + response.message());
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();//当个人空间处于onPause状态时,把播放视频的播放器释放
    }

    /**
     * Clears the cached instance only when it is this one, so a destroyed older instance cannot
     * clear a newer cache.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment == this) {
            fragment = null;
        }
    }

}
