/*
 * Shows the comment threads of one item in an expandable list, posts new comments or replies, and
 * reports back how many were posted. The item id comes from the "id" intent extra. refreshComment
 * loads the first page at offset 0, and loadmoreComment pages on by the number of groups already
 * held. After every data change, openAllGroup expands each group, and group clicks are swallowed
 * so groups cannot collapse. The fields did, gPosition and cPosition hold the current reply
 * target: onReplyClick sets them, onReset restores them, and pubComment reads them to decide where
 * the new entry goes.
 */
package com.obmevia.qiezisocial.ui.main;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.CommentChildEntry;
import com.obmevia.qiezisocial.entry.CommentGroupEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.model.CommentModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.main.adapter.HomeCommentAdapter;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;
import com.obmevia.qiezisocial.utils.ScreenUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.keyboard.HomeKeyBoard;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class HomeCommentActivity extends BaseActivity {
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.home_comm_elist)
    ExpandableListView homeCommElist;
    @BindView(R.id.home_comm_keyboard)
    HomeKeyBoard homeCommKeyboard;
    @BindView(R.id.home_comm_refresh)
    SmartRefreshLayout homeCommRefresh;
    @BindView(R.id.empty_gp)
    FrameLayout emptyGp;
    @BindView(R.id.bottom)
    LinearLayout bottom;

    /**
     * Created with null data; groups arrive through setNewData, addData and the two add methods in
     * pubComment.
     */
    HomeCommentAdapter adapter;

    /**
     * id is the item whose comments are shown. did is the target sent with each post: it equals id
     * for a top-level comment and becomes a comment id after a reply is chosen.
     */
    private int id, did;
    /**
     * Never changed here; it is only handed back in the result from finish.
     */
    private int position;

    /**
     * gPosition -1 means the next post becomes a new group. Otherwise gPosition and cPosition are
     * the group and child indices passed to addTheReplyData.
     */
    private int gPosition = -1, cPosition = 0;

    /**
     * Counts posts the server answered with stat "ok"; it is returned as the "size" extra.
     */
    private int pubCommentSize = 0;

    @Override
    protected int getLayoutId() {
        isUseBaseUi = false;
        ScreenUtil.transluteStateBarAndNavBar(this);
        return R.layout.activity_home_comment;
    }

    @Override
    protected void initView() {
        // noData is inherited from BaseActivity; only its image is swapped for the
        // comment-specific picture.
        ImageView noDataImg = (ImageView) noData.findViewById(R.id.nodata_img);
        noDataImg.setImageResource(R.mipmap.nodata_comm);

        // The same view is placed in emptyGp and registered as the list's empty view, so the list
        // shows it while the adapter holds no groups.
        emptyGp.addView(noData, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        adapter = new HomeCommentAdapter(mContext, null);
        homeCommElist.setAdapter(adapter);
        //去掉最前面的指示器
        homeCommElist.setGroupIndicator(null);

        homeCommRefresh.setEnableRefresh(false);//是否启用下拉刷新功能
        // Load-more does not fire while the first page is too short to fill the screen.
        homeCommRefresh.setEnableLoadMoreWhenContentNotFull(false);

        homeCommElist.setEmptyView(noData);
    }

    @Override
    protected void initData() {
        id = getIntent().getIntExtra("id", -1);
        position = getIntent().getIntExtra("position", -1);
        // A missing extra yields -1, so the screen closes at once. This runs the overridden
        // finish, which reports size 0.
        if (id == -1) {
            activity.finish();
            return;
        } else {
            did = id;
        }

        refreshComment();
    }

    /**
     * 刷新评论
     */
    private void refreshComment() {
        // Offset 0 asks for the first page. An empty or null set leaves the adapter untouched, so
        // the empty view stays visible.
        CommentModel.getComment(activity, id, 0, new JsonCallback<BaseEntry<List<CommentGroupEntry>>>() {
            @Override
            public void onSuccess(Response<BaseEntry<List<CommentGroupEntry>>> response) {
                if (response.isSuccessful()) {
                    List<CommentGroupEntry> list = response.body().set;
                    if (list != null && list.size() > 0) {
                        adapter.setNewData(list);
                        // Groups added to the adapter start collapsed, so they are expanded after
                        // every data change.
                        openAllGroup();
                    }
                }
            }
        });
    }

    private void openAllGroup() {
        for (int i = 0; i < adapter.getData().size(); i++) {
            homeCommElist.expandGroup(i);
        }
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                activity.finish();
            }
        });
        homeCommKeyboard.setHomeKeyboardListener(new HomeKeyBoard.onHomeKeyboardListener() {
            @Override
            public void onSendClick(String content) {
                pubComment(content);
            }

            @Override
            public void onReset() {
                // Points the next post back at the item itself as a new top-level group.
                did = id;
                gPosition = -1;
                cPosition = 0;
            }
        });
        homeCommRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                loadmoreComment();
            }
        });
        adapter.setOnCommentListener(new HomeCommentAdapter.OnCommentListener() {
            @Override
            public void onHeadClick(UserEntry useInfo) {
                if (useInfo == null) return;
                startActivity(new Intent(mContext, OthersSpaceActivity.class)
                        .putExtra("uid", useInfo.uid + ""));
            }

            @Override
            public void onReplyClick(int commentId, String nickname, int _gPosition, int _cPosition) {
                // The next send becomes a reply to this comment and is inserted at the recorded
                // indices until onReset runs.
                did = commentId;

                gPosition = _gPosition;
                cPosition = _cPosition;

                homeCommKeyboard.getEdit().setHint("回复" + (nickname == null ? "" : nickname));
                EmoticonsKeyboardUtils.openSoftKeyboard(homeCommKeyboard.getEdit());
            }
        });

        homeCommElist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the expanded groups cannot be collapsed by
                // tapping.
                return true;
            }
        });
        homeCommElist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EmoticonsKeyboardUtils.closeSoftKeyboard(homeCommKeyboard.getEdit());
                // Returning false hides the keyboard without stealing the touch, so the list still
                // scrolls.
                return false;
            }
        });
    }

    /**
     * 加载更多评论
     */
    private void loadmoreComment() {
        // The offset is the number of groups already loaded; with 20 groups held, the request
        // starts at 20. If the adapter's data is null, no request is made.
        List<CommentGroupEntry> list = adapter.getData();
        if (list != null) {
            CommentModel.getComment(activity, id, list.size(), new JsonCallback<BaseEntry<List<CommentGroupEntry>>>() {
                @Override
                public void onSuccess(Response<BaseEntry<List<CommentGroupEntry>>> response) {
                    if (response.isSuccessful()) {
                        List<CommentGroupEntry> list = response.body().set;
                        if (list != null && list.size() > 0) {
                            adapter.addData(list);
                            openAllGroup();
                            homeCommRefresh.finishLoadMore();
                        } else {
                            // An empty page marks the end, so further pull-ups do not fire
                            // load-more.
                            homeCommRefresh.finishLoadMoreWithNoMoreData();
                        }
                    }
                }

                @Override
                public void onError(Response<BaseEntry<List<CommentGroupEntry>>> response) {
                    super.onError(response);
                    // Passing false ends the load-more as failed instead of leaving it spinning.
                    homeCommRefresh.finishLoadMore(false);
                }
            });
        }
    }

    /**
     * 发表评论
     *
     * @param content
     */
    private void pubComment(String content) {
        // Null or empty text is rejected with a toast before any request is sent.
        if (TextUtils.isEmpty(content)) {
            TipsUtil.showToast(mContext, "请输入评论内容");
            return;
        }
        CommentModel.pubComment(activity, id, did, content, new JsonCallback<BaseEntry<CommentChildEntry>>() {
            @Override
            public void onSuccess(Response<BaseEntry<CommentChildEntry>> response) {
                if (response.isSuccessful()) {
                    // The server message is shown whether or not stat is "ok"; only "ok" updates
                    // the count and the list.
                    TipsUtil.showToast(mContext, response.body().msg);
                    CommentChildEntry record = response.body().record;
                    if (TextUtils.equals(response.body().stat, "ok")) {
                        pubCommentSize++;
                        // With no reply target, the returned record is converted into a group and
                        // added, and the list is scrolled back to its start.
                        if (gPosition == -1) {
                            adapter.addTheCommentData(record.convertGroup());
                            homeCommElist.scrollTo(0, 0);
                        } else {
                            adapter.addTheReplyData(record, gPosition, cPosition);
                        }
                        openAllGroup();
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        // Every close path returns RESULT_OK with the post count and the original position,
        // including the top-bar return and the early exit in initData.
        setResult(RESULT_OK, new Intent()
                .putExtra("size", pubCommentSize).putExtra("position", position));
        super.finish();
        // The close animation is set after super.finish.
        overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In full-screen mode the keyboard widget sees key events first, and the default dispatch
        // runs only when the widget does not consume them.
        if (EmoticonsKeyboardUtils.isFullScreen(this)) {    //全屏状态
            boolean isConsum = homeCommKeyboard.dispatchKeyEventInFullScreen(event);
            return isConsum ? isConsum : super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }
}
