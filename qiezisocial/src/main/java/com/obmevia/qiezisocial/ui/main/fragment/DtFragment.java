/*
 * Shows a paged list of posts in a RecyclerView in one of three modes chosen by the factory used:
 * a square page for a scenario or fixed id, the logged-in user's own space, or another user's
 * space. initData loads the first page, and the adapter's load-more hook asks for later pages from
 * the current item count; both go through getData into one of two request methods that convert the
 * server list and either replace or append adapter data. A menu click stores the tapped post's nid
 * and position in fields that the report and delete pop-ups read later. A comment click stores its
 * position for onActivityResult. pubDtSuccess is reached only while the fragment is registered
 * with EventBus.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmevia.qiezisocial.QzApplication;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.CommentBean;
import com.obmevia.qiezisocial.entry.DtEntry;
import com.obmevia.qiezisocial.entry.LoginEntry;
import com.obmevia.qiezisocial.entry.MultiDtEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.model.DtModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseFragment;
import com.obmevia.qiezisocial.ui.chat.ChatActivity;
import com.obmevia.qiezisocial.ui.main.CommentDetailActivity;
import com.obmevia.qiezisocial.ui.main.adapter.DtAdatper;
import com.obmevia.qiezisocial.ui.pub.PubDtActivity;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;
import com.obmevia.qiezisocial.utils.ScreenUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.popupwindow.BasePopupWindow;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DtFragment extends BaseFragment {
    private static final String TAG = "DtFragment";

    @BindView(R.id.dt_ry)
    RecyclerView dtRy;
    @BindView(R.id.ft_home_tag)
    FrameLayout ftHomeTag;
    @BindView(R.id.ft_dt_pub)
    FrameLayout dtPub;
    /**
     * Built in initView; every later method that touches it assumes that has already happened.
     */
    DtAdatper adapter;
    private View headView;
    /**
     * -1 means unset; getDtData replaces it with scenarios.id only while it is still -1. It is
     * also passed to the publish screen as "id".
     */
    private int currentId=-1;//当前位置的id
    private LoginEntry.Scenarios scenarios;
    /**
     * Only read by getUserData, as the user whose posts are fetched.
     */
    private String uid;//用户界面的处理
    /**
     * Only userInstance sets 1 or 2; both newInstance overloads leave 0. The value picks the
     * request in getData, is handed to the adapter, and decides which menu a post offers.
     */
    private int dtType=0;//0 修改广场 1 个人空间自己的 2 他人空间的
    /**
     * Square page for a scenario; currentId stays -1, so the first getDtData call takes
     * scenarios.id.
     */
    public static DtFragment newInstance(LoginEntry.Scenarios scenarios){
        DtFragment fragment=new DtFragment();
        fragment.setScenarios(scenarios);
        return fragment;
    }
    public void setScenarios(LoginEntry.Scenarios scenarios) {
        this.scenarios = scenarios;
    }

    public LoginEntry.Scenarios getScenarios() {
        return scenarios;
    }

    /**
     * Compares the uid text with the logged-in uid as a string, e.g. infoBean.uid 42 and uid "42"
     * gives type 1; with no logged-in info the type is always 2.
     */
    public static DtFragment userInstance(String uid){
        DtFragment fragment=new DtFragment();
        fragment.setUid(uid);
        UserEntry infoBean = QzApplication.getInstance().infoBean;
        if(infoBean!=null&& TextUtils.equals(""+infoBean.uid,uid)){//用户自己
            fragment.setDtType(1);
        }else{//浏览他人空间
            fragment.setDtType(2);
        }
        return fragment;
    }

    /**
     * Square page with a fixed id; homeTag makes initView show the top block and the publish
     * button.
     */
    public static DtFragment newInstance(int currentId){
        DtFragment fragment=new DtFragment();
        fragment.setCurrentId(currentId);
        fragment.setHomeTag(true);
        return fragment;
    }
    public void setCurrentId(int currentId) {
        this.currentId = currentId;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDtType(int dtType) {
        this.dtType = dtType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dt;
    }

    /**
     * homeTag must be set before this runs. The adapter starts with no data and is filled by the
     * first request, and a preload number of 3 makes it ask for more when the list is three items
     * from its end.
     */
    @Override
    protected void initView() {
        if (homeTag) {
            ftHomeTag.setVisibility(View.VISIBLE);
            dtPub.setVisibility(View.VISIBLE);
        }
        adapter = new DtAdatper(null);
        adapter.setDtType(dtType);

        adapter.setEnableLoadMore(true);
        adapter.setPreLoadNumber(3);

        adapter.setEmptyView(noData);
        dtRy.setLayoutManager(new LinearLayoutManager(context));
        dtRy.setAdapter(adapter);
        initHeadView();
        initPopwindow();
    }

    /**
     * Both pop-ups use the same layout; the delete one only has its text changed.
     */
    BasePopupWindow       deletePop;
    BasePopupWindow       reportPop;
    /**
     * Each tap handler dismisses its pop-up first, then acts only when the user is logged in and
     * nid is set. A successful action clears nid, so a repeated tap does nothing until another
     * post's menu is opened.
     */
    private void initPopwindow() {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_report, null, false);
             reportPop = new BasePopupWindow(context);
            reportPop.showAnimMode=1;
            reportPop.setContentView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//点击举报
                    reportPop.dismiss();
                    if (application.isLogin(context)&&!TextUtils.isEmpty(nid)) {
                        report();
                    }
                }
            });
        View view1 = LayoutInflater.from(context).inflate(R.layout.layout_report, null, false);
        ((TextView) view1.findViewById(R.id.pop_tv)).setText("删除");
        deletePop = new BasePopupWindow(context);
        deletePop.showAnimMode=1;
        deletePop.setContentView(view1);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//点击删除
                deletePop.dismiss();
                if (application.isLogin(context)&&!TextUtils.isEmpty(nid)) {
                    delete();
                }
            }
        });
    }

    /**
     * Set together with reportPosition on every menu click; report and delete send whatever value
     * it holds when tapped.
     */
    public String nid;//记录当前点击动态的nid
    /**
     * The server message is toasted for any successful HTTP response. Only a stat of "ok" removes
     * the row at reportPosition, then resets it to -1 so a later callback removes nothing.
     */
    private void report() {
        DtModel.reportDt(activity, nid, new JsonCallback<BaseEntry>() {
            @Override
            public void onSuccess(Response<BaseEntry> response) {
                if (response.isSuccessful()) {
                    TipsUtil.showToast(context, response.body().msg);
                    if (TextUtils.equals(response.body().stat, "ok")) {
                        nid=null;
                        // The list may have changed since the menu opened, e.g. size 5 with
                        // position 5 skips the removal.
                        if(adapter.getData().size()>reportPosition&&reportPosition>=0){
                            adapter.remove(reportPosition);
                            reportPosition=-1;
                        }
                    }
                }
            }
        });
    }
    /**
     * Same flow as report but deletes the post; it is only reachable from deletePop, which is
     * shown only for the logged-in user's own posts.
     */
    private void delete() {
        DtModel.deleteUserDt(activity, nid, new JsonCallback<BaseEntry>() {
            @Override
            public void onSuccess(Response<BaseEntry> response) {
                if (response.isSuccessful()) {
                    TipsUtil.showToast(context, response.body().msg);
                    if (TextUtils.equals(response.body().stat, "ok")) {
                        nid=null;
                        if(adapter.getData().size()>reportPosition&&reportPosition>=0){
                            adapter.remove(reportPosition);
                            reportPosition=-1;
                        }
                    }
                }
            }
        });
    }

    /**
     * Inflated once and reused; getDtData adds it as the header when the first square page comes
     * back empty.
     */
    private void initHeadView() {
          headView = LayoutInflater.from(context).inflate(R.layout.layout_empty_dt, null, false);
    }

    @Override
    protected void initEvent() {
        // Passes scenarios and currentId so the publish screen knows which page the post belongs
        // to; nothing happens when isLogin returns false.
        dtPub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(application.isLogin(context)){
                    Intent intent=new Intent(context,PubDtActivity.class);
                    intent.putExtra("scenarios", scenarios);
                    intent.putExtra("id",currentId);
                    startActivity(intent);
                }

            }
        });
        // The current item count is the next start offset, e.g. 20 posts loaded gives start 20.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                int size = adapter.getData().size();
                getData(size);
            }
        }, dtRy);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position here is the data index, without header rows.
                DtEntry bean = DtFragment.this.adapter.getData().get(position).bean;
                UserEntry userinfor = bean.userinfor;
                String id = bean.id;
                int childRid=view.getId();
                switch (childRid){
                    case R.id.ap_dt_report://底部menu
                        // Square pages always offer report; space pages offer delete only when the
                        // post's uid equals the logged-in uid, and report otherwise.
                        if(dtType==0){//公共模块点击
                            nid=id;
                            reportPosition=position;
                            // Places the pop-up one view width left of the button and at its
                            // vertical middle, e.g. a 80x40 view at (600, 1000) gives (520, 1020).
                            int[] viewScreenLocation = ScreenUtil.getViewScreenLocation(view);
                            reportPop.showAtLocation(view, Gravity.NO_GRAVITY,
                                    viewScreenLocation[0] - view.getWidth(),
                                    viewScreenLocation[1] + view.getHeight() / 2);;
                        }else{
                            if(application.infoBean!=null&&application.infoBean.uid==userinfor.uid){
                                nid=id;
                                reportPosition=position;
                                int[] viewScreenLocation = ScreenUtil.getViewScreenLocation(view);
                                deletePop.showAtLocation(view, Gravity.NO_GRAVITY,
                                        viewScreenLocation[0] - view.getWidth(),
                                        viewScreenLocation[1] + view.getHeight() / 2);;
                            }else{
                                nid=id;
                                reportPosition=position;
                                int[] viewScreenLocation = ScreenUtil.getViewScreenLocation(view);
                                reportPop.showAtLocation(view,Gravity.NO_GRAVITY,
                                        viewScreenLocation[0] - view.getWidth(),
                                        viewScreenLocation[1] + view.getHeight() / 2);;
                            }
                        }
                        break;
                    case R.id.ap_dt_head:
                        // Inside a space list the avatar tap does nothing.
                        if(dtType==0){
                            startActivity(new Intent(context, OthersSpaceActivity.class).putExtra("uid",""+userinfor.uid));
                        }
                        break;
                    case R.id.ap_dt_comment:
                        // Stored before the login check so onActivityResult finds the right row.
                        currentCommentPosition = position;
                        if (application.isLogin(context)) {
                            //显示该动态的内容已经相应地内容(写评论)
                            Log.e(TAG, "onItemChildClick: "+position+"  headp:"+DtFragment.this.adapter.getHeaderLayoutCount() );
                            // getViewByPosition counts header rows, so the header count is added,
                            // e.g. data index 2 with one header becomes 3.
                            View viewByPosition = DtFragment.this.adapter.getViewByPosition(position + DtFragment.this.adapter.getHeaderLayoutCount(), R.id.ap_dt_bottom);
                            showInputComment(viewByPosition);
                            Intent intent = new Intent(context, CommentDetailActivity.class);
                            intent.putExtra("id",id);
                            // REQUEST_COMMENT routes the result to the matching branch of
                            // onActivityResult.
                            startActivityForResult(intent, REQUEST_COMMENT);
                            activity.overridePendingTransition(0, 0);
                        }
                        break;
                    case R.id.ap_dt_chat:
                        // Chat opens only when logged in and the post's author is not the current
                        // user.
                        if (application.isLogin(context)&&application.infoBean.uid!=(userinfor.uid)) {
                            Intent intent=new Intent(context,ChatActivity.class);
                            intent.putExtra("user",userinfor);
                            startActivity(intent);
                        }
                        break;
                    case R.id.ap_dt_label:
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        getData(0);
    }

    /**
     * dtType 0 loads the square feed, 1 and 2 load the user feed, and any other value loads
     * nothing.
     */
    private void getData(int start) {
        if(dtType==0){
            getDtData(start);
        }else {
            if (dtType==1||dtType==2) {//数据来源完全一致
            getUserData(start);
            }
        }
    }

    /**
     * A start of 0 replaces the list; an empty first page leaves the current data and adds no
     * header. Later pages append and complete the load-more, or end it when empty. Failures only
     * mark load-more as failed when start is not 0.
     */
    private void getUserData(int start) {
        DtModel.getUserDt(this, start, uid, new JsonCallback<BaseEntry<List<DtEntry>>>() {
            @Override
            public void onSuccess(Response<BaseEntry<List<DtEntry>>> response) {
                if (response.isSuccessful()) {
                    BaseEntry<List<DtEntry>> baseEntry = response.body();
                    if (TextUtils.equals(baseEntry.stat, "ok")) {
                        List<DtEntry> list1=baseEntry.set;
                        List<MultiDtEntry> list2=convertData(list1);
                        if(start==0){
                            if (list2!=null) {
                                adapter.setNewData(list2);
                            }
                        }else{
                            if(list2!=null){
                                adapter.addData(list2);
                                adapter.loadMoreComplete();
                            }else{//没有更多的数据了,判断是否需要设置尾停
                                // With fewer than three items, e.g. two posts, true asks the
                                // adapter to hide its end-of-list footer.
                                if(adapter.getData().size()<3){
                                    adapter.loadMoreEnd(true);
                                }else{
                                    adapter.loadMoreEnd();
                                }
                            }
                        }
                    } else {
                        TipsUtil.showToast(context, baseEntry.msg);
                        if(start!=0){
                            adapter.loadMoreFail();
                        }
                    }
                }else if(start!=0){
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onError(Response<BaseEntry<List<DtEntry>>> response) {
                super.onError(response);
                if(start!=0){
                    adapter.loadMoreFail();
                }
            }
        });
    }
    /**
     * currentId is resolved from scenarios once, and the device's longitude and latitude are sent
     * along.
     */
    private void getDtData(int start) {
        if(currentId==-1&&scenarios!=null){
            currentId=scenarios.id;
        }
        DtModel.getKnow(this, start, currentId, application.getLongitude(), application.getLatitude(), new JsonCallback<BaseEntry<List<DtEntry>>>() {
            @Override
            public void onSuccess(Response<BaseEntry<List<DtEntry>>> response) {
                if (response.isSuccessful()) {
                    BaseEntry<List<DtEntry>> baseEntry = response.body();
                    if (TextUtils.equals(baseEntry.stat, "ok")) {
                        List<DtEntry> list1=baseEntry.set;
                        List<MultiDtEntry> list2=convertData(list1);
                        if(start==0){
                            if (list2!=null) {
                                // Drops a header left by an earlier empty load once real data
                                // arrives.
                                adapter.removeAllHeaderView();
                                adapter.setNewData(list2);
                            }else{
                                // An empty first page shows headView without clearing any data
                                // already shown.
                                adapter.setHeaderView(headView);
                            }
                        }else{
                            if(list2!=null){
                                adapter.addData(list2);
                                adapter.loadMoreComplete();
                            }else{//没有更多的数据了,判断是否需要设置尾停
                                if(adapter.getData().size()<3){
                                    adapter.loadMoreEnd(true);
                                }else{
                                    adapter.loadMoreEnd();
                                }
                            }
                        }
                    } else {
                        TipsUtil.showToast(context, baseEntry.msg);
                        if(start!=0){
                            adapter.loadMoreFail();
                        }
                    }
                }else if(start!=0){
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onError(Response<BaseEntry<List<DtEntry>>> response) {
                super.onError(response);
                if(start!=0){
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Returns null for a null or empty list, which callers read as "no data". Every post is
     * wrapped with the IMG item type.
     */
    private List<MultiDtEntry> convertData(List<DtEntry> list) {
        if(list==null||list.size()==0){
            return null;
        }
        List<MultiDtEntry> list1=new ArrayList<>();
        for(DtEntry entry:list){
            MultiDtEntry bean=new MultiDtEntry(MultiDtEntry.IMG,entry);
            list1.add(bean);
        }
        return list1;
    }
    /**
     * A position inside the list inserts there; otherwise the entry is appended, e.g. size 3 with
     * position 5 appends.
     */
    public void addNewData(int position,DtEntry entry){
        MultiDtEntry entry1=new MultiDtEntry(MultiDtEntry.IMG,entry);
        if(adapter.getData().size()>position){
            adapter.addData(position,entry1);
        }else{
            if (position>=0) {
                adapter.addData(entry1);

            }
        }
    }


    /**
     * Data index of the last comment click, read when the comment screen returns.
     */
    private int currentCommentPosition;
    private final int REQUEST_COMMENT = 121;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_COMMENT:
                    String text = data.getStringExtra("text");
                    // Skips the update if the list shrank below the stored position.
                    if (adapter.getData().size()>currentCommentPosition) {
                        MultiDtEntry entry = adapter.getData().get(currentCommentPosition);
                        CommentBean commentBean=new CommentBean();
                        commentBean.uid=application.infoBean.uid+"";
                        commentBean.text=text;
                        commentBean.userinfor=application.infoBean;
                        entry.bean.commentset.add(0,commentBean);
                        adapter.notifyItemChanged(currentCommentPosition+adapter.getHeaderLayoutCount());
                    }
                    break;
            }
        }
    }

    /**
     * After 300 ms, scrolls so the view's bottom edge sits 360 dp below the screen top, e.g. at
     * density 3 (1080 px) a view at y 1500 with height 100 scrolls by 1500 - 980 = 520 px. A null
     * view is ignored.
     */
    public void showInputComment(View view) {
        if (view == null) {
            return;
        }
        final int rvInputY = ScreenUtil.getViewScreenLocation(view)[1];
        final int rvInputHeight = view.getHeight();
        //滚动到底部
        final int rvHeight = 360;
        if (dtRy != null) {
            dtRy.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int screenHeight = ScreenUtil.dip2px(context, rvHeight);
                    dtRy.smoothScrollBy(0, rvInputY - (screenHeight - rvInputHeight));
                }
            }, 300);

        }
    }

    /**
     * Only set by newInstance(int); read once in initView.
     */
    private boolean homeTag;
    public void setHomeTag(boolean homeTag) {//头部是否需要添加一段位置
        this.homeTag = homeTag;
    }
    /**
     * Data index from the last menu click; -1 after a successful removal.
     */
    private int reportPosition;

    /**
     * Delivered on the main thread, since it changes the adapter. A newly published post is put at
     * the top of the user's own space list; a square page gets it from DongTaiActivity, which adds it to the
     * page showing only.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pubDtSuccess(DtEntry entry){
        //更新数据
        if (entry!=null&&dtType==1) {
            // Position 0 puts the post first; on an empty list addNewData appends it instead.
            addNewData(0,entry);
        }
    }
}
