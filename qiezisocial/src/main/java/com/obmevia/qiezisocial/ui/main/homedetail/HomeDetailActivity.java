/*
 * Shows home entries as a vertical pager, one full-screen page per entry, followed by a footer
 * page with the opened entry's user profile and buttons for chat, add friend and follow. initData
 * reads the extras, fills the adapter and scrolls to the opened index. When a scroll settles, the
 * listener releases the shared NiceVideoPlayer, autoplays the new page through setAutoPlayMedia
 * and playMedia, and near the end appends entries via loadmoreData, getPackData and
 * removeDuplicate. currentVisiablePosition is shared by initData and the scroll listener to tell a
 * new page from the same one. onPause releases playback and onResume replays the first visible
 * page, except on the first resume, which isFirstStart skips because initData's delayed autoplay
 * covers it.
 */
package com.obmevia.qiezisocial.ui.main.homedetail;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cjt2325.cameralibrary.util.ScreenUtils;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.entry.MediaEntry;
import com.obmevia.qiezisocial.entry.MultiHomeEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.greendao.utils.MainDBManager;
import com.obmevia.qiezisocial.model.FriendModel;
import com.obmevia.qiezisocial.model.HomeModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.chat.ChatActivity;
import com.obmevia.qiezisocial.ui.main.HomeCommentActivity;
import com.obmevia.qiezisocial.ui.main.adapter.HomeDetailAdapter;
import com.obmevia.qiezisocial.ui.main.adapter.ViewPagerLayoutManager;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;
import com.obmevia.qiezisocial.utils.ScreenUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.lzy.okgo.model.Response;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Vertical one-page-per-item feed opened with the "user", "data" and "position" extras. Only the
 * page that exactly fills the list is autoplayed.
 */
public class HomeDetailActivity extends BaseActivity {

    /**
     * Injected through the BindView annotation from the layout returned by getLayoutId; initView
     * uses it straight away, so binding has to be done before initView runs.
     */
    @BindView(R.id.home_detail_ry)
    RecyclerView homeDetailRy;

    /**
     * Entries from the "data" extra, used only in initData to seed the adapter; scrolling, loading
     * and click handling all read adapter.getData() instead.
     */
    private ArrayList<MultiHomeEntry> data;

    /**
     * Its list holds only entries; the footer page is added as a footer view, so its adapter
     * position is one past the last entry, e.g. position 10 with 10 entries.
     */
    HomeDetailAdapter adapter;

    /**
     * Cached conversation record for the opened entry's user, looked up once in initData; nothing
     * else in this class reads it.
     */
    private MainInfoBean cacheBean;

    //获取传递过来的用户的数据
    private UserEntry userEntry;

    /**
     * Index of the opened entry in the passed list; refreshData scrolls back to this same index
     * after replacing the list.
     */
    private int position;

    /**
     * The opened entry: its userinfor becomes userEntry, and getPackData compares its id to move
     * the matching entry to the front.
     */
    private HomeNewEnty user;

    //控制是否第一次起步
    private boolean isFirstStart = true;

    /**
     * Pager layout; playMedia uses its first visible position to turn an adapter position into a
     * child index of the RecyclerView.
     */
    private ViewPagerLayoutManager manager;

    /**
     * Views of the footer profile page, looked up once in initLastView; initEvent registers click
     * listeners on some of them, so initLastView must have run before initEvent.
     */
    private TextView lastVxz, lastVheight, lastVchat, lastVweight, lastVadd, lastVguanzhu;
    private TextView lastVbirth, lastVcity, lastVname;
    private ImageView lastVbg, lastVhead, lastVsex;
    private View lastView;

    /**
     * Top bar inside the footer page, not the screen's own; its return action is wired in
     * initEvent to finish the screen.
     */
    private Topbar bar;

    /**
     * Layout holding root_view and the paging RecyclerView that initView looks up and configures.
     */
    @Override
    protected int getLayoutId() {

        return R.layout.activity_detail_home;
    }

    /**
     * Builds an empty adapter, the vertical pager and the footer page; data arrives later in
     * initData. rootView is set here because initData and refreshData post delayed autoplay runs
     * on it.
     */
    @Override
    protected void initView() {
        rootView = (ViewGroup) findViewById(R.id.root_view);
        adapter = new HomeDetailAdapter(activity,null);
        manager = new ViewPagerLayoutManager(mContext, OrientationHelper.VERTICAL);
        homeDetailRy.setLayoutManager(manager);
        homeDetailRy.setAdapter(adapter);
        initLastView();
        adapter.addFooterView(lastView);
    }

    /**
     * Inflated with a null parent, so the view gets no layout params from a parent and they have
     * to be set by hand below.
     */
    private void initLastView(){
        lastView = LayoutInflater.from(mContext).inflate(R.layout.layout_home_detail_bottom,null,false);
        int height = ScreenUtils.getScreenHeight(mContext);
        // Full screen height so this view fills exactly one page of the vertical pager.
        lastView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));

        bar = (Topbar) lastView.findViewById(R.id.bar);

        lastVbg = (ImageView) lastView.findViewById(R.id.ap_home_detail_bg);
        lastVhead = (ImageView) lastView.findViewById(R.id.ap_home_detail_head);
        lastVsex = (ImageView) lastView.findViewById(R.id.ap_home_detail_sex);

        lastVbirth = (TextView) lastView.findViewById(R.id.ap_home_detail_birth);
        lastVcity = (TextView) lastView.findViewById(R.id.ap_home_detail_city);
        lastVxz = (TextView) lastView.findViewById(R.id.ap_home_detail_xz);

        lastVheight = (TextView) lastView.findViewById(R.id.ap_home_detail_height);
        lastVweight = (TextView) lastView.findViewById(R.id.ap_home_detail_weight);

        lastVname = (TextView) lastView.findViewById(R.id.ap_home_detail_name);

        lastVchat = (TextView) lastView.findViewById(R.id.ap_home_detail_chat);
        lastVadd = (TextView) lastView.findViewById(R.id.ap_home_detail_add);
        lastVguanzhu = (TextView) lastView.findViewById(R.id.ap_home_detail_guanzhu);
    }

    /**
     * Reads the opened entry, the list and the index from the intent, and closes the screen if any
     * of them is missing. Otherwise it loads the list into the adapter, jumps to the index and
     * schedules the first autoplay.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        user = (HomeNewEnty) intent.getSerializableExtra("user");
        data = (ArrayList<MultiHomeEntry>) intent.getSerializableExtra("data");
        // -1 marks a missing position and makes the check below finish the screen.
        position = intent.getIntExtra("position",-1);
        if (user!=null){
            userEntry = user.userinfor;
        }
        //第一次进入时显示上滑引导
        if (getSharedPreferences("guide", MODE_PRIVATE).getInt("upGuide", 0) == 0) {
            // Only the adapter flag is set here; the "upGuide" preference is never written in this
            // class, so this check alone does not stop the guide from showing again.
            adapter.setShowUpGlide(true);
        }
        // Any missing extra closes the screen before the adapter gets data.
        if (user == null || userEntry == null || data==null || position==-1) {
            activity.finish();
            return;
        }
        cacheBean = MainDBManager.getInstance(mContext).queryMainUser(userEntry.uid + "");
        adapter.setNewData(data);
        // Jumps without animation, so the opened page is the first thing seen and no scroll-idle
        // event is needed to reach it.
        manager.scrollToPosition(position);
        currentVisiablePosition = position;
        // Delayed 200 ms so the scrolled-to page is laid out before playMedia reads its child view
        // and screen position.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setAutoPlayMedia(position,false);
            }
        },200);
    }

    /**
     * Skips the first resume because initData already schedules autoplay. Later resumes replay the
     * first visible page, which onPause had released.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirstStart) {
            // true makes the player continue from its last position after the release done in
            // onPause.
            setAutoPlayMedia(((LinearLayoutManager)homeDetailRy.getLayoutManager()).findFirstVisibleItemPosition(),true);
        }else{
            isFirstStart = false;
        }
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener(){
            @Override
            public void onReturn() {
                activity.finish();
            }
        });
        // The player is shared, so it is released only when the recycled page owns the one
        // currently playing. Recycling other pages leaves playback alone.
        homeDetailRy.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                // Only page types that carry a player are checked; any other view type is recycled
                // without touching playback.
                int viewType = holder.getItemViewType();
                if (viewType == MultiHomeEntry.HOME_MOMENT
                        || viewType == MultiHomeEntry.CIRCLE_DONGTAI_BIG
                        || viewType == MultiHomeEntry.CIRCLE_DONGTAI){
                    NiceVideoPlayer videoPlayer = ((BaseViewHolder)holder).getView(R.id.video_detail_player);
                    if(videoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()){
                        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    }
                }else if (viewType ==  MultiHomeEntry.HOME_DUNANG){
                    NiceVideoPlayer audioPlayer = ((BaseViewHolder)holder).getView(R.id.audio_detail_player);
                    if(audioPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()){
                        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    }
                }
            }
        });
        // All work waits for SCROLL_STATE_IDLE, which the pager reaches once it has settled on a
        // page, so intermediate positions during a fling are ignored.
        homeDetailRy.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // This local shadows the activity field of the same name; it is the page just
                    // settled on, which can also be the footer at index data size.
                    int position = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // currentVisiablePosition starts at the opened page, so settling back on it
                    // does not release and replay the initial autoplay.
                    if (position != currentVisiablePosition){
                        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                        currentVisiablePosition = position;
                        setAutoPlayMedia(currentVisiablePosition,false);
                    }
                    // Loads more when three or fewer items remain from the first visible one,
                    // e.g. size 10 and position 7 or later. Repeated
                    // idles there re-request, and duplicates are dropped in removeDuplicate.
                    if (adapter.getData() != null && adapter.getData().size() - position <= 3) {
                        loadmoreData();
                    }
                }
            }
        });
        // The click position indexes the adapter data, so get(position) is the tapped entry, and
        // its bean supplies the id, uid and user info used below.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MultiHomeEntry multiHomeEntry = (MultiHomeEntry) adapter.getData().get(position);
                HomeNewEnty item = multiHomeEntry.bean;
                UserEntry userEntry2 = item.userinfor;
                switch (view.getId()){
                    case R.id.video_detail_chat:
                    case R.id.audio_detail_chat:
                    case R.id.state_detail_chat:
                        // The position is sent along and comes back in onActivityResult to update
                        // this item's comment count.
                        startActivityForResult(new Intent(mContext, HomeCommentActivity.class).putExtra("id",item.id).putExtra("position",position),REQUEST_CODE_COMM);
                        activity.overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
                        break;
                    // The avatar on any page type opens that entry author's space, passing
                    // item.uid as it is.
                    case R.id.video_detail_head:
                    case R.id.audio_detail_head:
                    case R.id.state_detail_head:
                        Intent it = new Intent(mContext, OthersSpaceActivity.class);
                        it.putExtra("uid",item.uid);
                        startActivity(it);
                        break;
                    case R.id.video_detail_chat_tv:
                        // Chat opens only for a logged-in user and never for one's own entry.
                        if (application.isLogin(mContext) && userEntry2 != null && userEntry2.uid != application.infoBean.uid){
                            //从缓存中查找该用户的会话信息
                            MainInfoBean bean = MainDBManager.getInstance(mContext).queryMainUser(userEntry2.uid + "");
                            // The "home" source value and the cached conversation record travel
                            // with the user so the chat screen can pick up an existing session.
                            String from = "home";
                            Intent intent = new Intent(mContext, ChatActivity.class);
                            intent.putExtra("user",userEntry2);
                            intent.putExtra("bean",bean);
                            intent.putExtra("from",from);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        // The footer avatar opens the space of the opened entry's user, passing the uid as a
        // string, whereas the child-click handler passes item.uid without conversion.
        lastVhead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, OthersSpaceActivity.class).putExtra("uid",userEntry.uid+""));
            }
        });
        lastVadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while logged out, or with no user info, does nothing and gives no
                // feedback.
                if (application.isLogin(mContext) && userEntry != null){
                    FriendModel.applyFriend(activity, userEntry.uid + "", new JsonCallback<BaseEntry>() {
                        @Override
                        public void onSuccess(Response<BaseEntry> response) {
                            if (response.isSuccessful()){
                                TipsUtil.showToast(mContext,response.body().msg);
                            }else{
                                // For a failed response the toast joins the HTTP code and message
                                // with no space between them, e.g. 404 and "Not Found" give
                                // "404Not Found".
                                TipsUtil.showToast(mContext,response.code() + response.message());
                            }
                        }
                    });
                }
            }
        });
        lastVguanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (application.isLogin(mContext) && userEntry != null){
                    FriendModel.attUser(activity, userEntry.uid, new JsonCallback<BaseEntry>() {
                        @Override
                        public void onSuccess(Response<BaseEntry> response) {
                            if (response.isSuccessful()){
                                TipsUtil.showToast(mContext,response.body().msg);
                                String stat = response.body().stat;
                                // The toast shows on any successful response, but the label
                                // changes only when stat is "ok".
                                if (TextUtils.equals(stat,"ok")){
                                    isAtt(true);
                                }
                            }else{
                                TipsUtil.showToast(mContext,response.code() + response.message());
                            }
                        }
                    });
                }
            }
        });
        // Unlike the per-page chat button, this one checks only login and sends no cached
        // conversation record, so it can also open a chat with the current user.
        lastVchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (application.isLogin(mContext)){
                    Intent it = new Intent(mContext, ChatActivity.class);
                    it.putExtra("user",userEntry);
                    it.putExtra("from","home");
                    startActivity(it);
                }
            }
        });
    }

    /**
     * Applies comment counts reported back by HomeCommentActivity, which was started with
     * REQUEST_CODE_COMM and the item position.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comment screen returns "size" new comments and the item "position". E.g. comment 5
        // with size 2 becomes 7.
        if(requestCode == REQUEST_CODE_COMM && resultCode == Activity.RESULT_OK && data != null){
            int size = data.getIntExtra("size",0);
            int p = data.getIntExtra("position",-1);
            // A size of 0 or a missing position leaves the list untouched, so cancelling or
            // posting nothing triggers no redraw.
            if (size != 0 && p != -1){
                // p indexes the adapter list as it was when the comment screen was opened.
                MultiHomeEntry multiEntry = adapter.getData().get(p);
                multiEntry.bean.comment += size;
                adapter.notifyItemChanged(p);
            }
        }
    }

    /**
     * Request code for the comment screen, checked in onActivityResult.
     */
    private static int REQUEST_CODE_COMM = 0x01;
    /**
     * Page for which autoplay was last triggered by scrolling.
     */
    int currentVisiablePosition = 0;

    /**
     * 自动播放audio视频
     */
    private void setAutoPlayMedia(int position, boolean isResumeComeIn) {
        List<MultiHomeEntry> data = adapter.getData();
        if (data == null || data.size() <= position || position == -1) {
            return;
        }
        MultiHomeEntry homeEntry = data.get(position);
        List<MediaEntry> medias = homeEntry.bean.media;
        // Assumes media is non-null for every entry; an entry holding only images never reaches
        // playMedia.
        for (int x = 0; x < medias.size(); x++) {
            boolean isBreake = false;
            MediaEntry media = medias.get(x);
            if (TextUtils.equals(media.type, "video")
                    || TextUtils.equals(media.type, "audio")) {
                isBreake = playMedia(position,isResumeComeIn);
                if (isBreake) {
                    return;
                }
            }
        }
    }

    /**
     * Starts the player of the page at position only when its top and bottom match the
     * RecyclerView's on screen, i.e. the page is fully snapped. Returns false when not aligned,
     * for other view types, when the player view is missing, or when it is already playing and
     * buffering.
     */
    private boolean playMedia(int position, boolean isResumeComeIn) {
        int firstPosition = manager.findFirstVisibleItemPosition();
        // Adapter position to child index, e.g. position 5 with first visible 5 gives child 0.
        View playView = homeDetailRy.getChildAt(position - firstPosition);

        // Screen coordinates are compared rather than parent-relative ones, and index 1 of each
        // array is the y position.
        int[] listLocation = ScreenUtil.getViewScreenLocation(homeDetailRy);
        int recyclerTop = listLocation[1];
        int recyclerBottom = recyclerTop + homeDetailRy.getHeight();
        int[] viewLocation = ScreenUtil.getViewScreenLocation(playView);
        int playViewTop = viewLocation[1];
        int playViewBottom = playViewTop + playView.getHeight();
        // Exact equality means a page left even one pixel off its snap point is not started; the
        // next idle event or resume tries again.
        if (recyclerTop == playViewTop && recyclerBottom == playViewBottom) {
            // The view type decides which player id to look up: video pages use
            // video_detail_player and dunang pages audio_detail_player.
            if (homeDetailRy.getChildViewHolder(playView) != null) {
                BaseViewHolder holder = (BaseViewHolder) homeDetailRy.getChildViewHolder(playView);
                int viewType = holder.getItemViewType();
                if (viewType == MultiHomeEntry.HOME_MOMENT
                        || viewType == MultiHomeEntry.CIRCLE_DONGTAI_BIG
                        || viewType == MultiHomeEntry.CIRCLE_DONGTAI){
                    NiceVideoPlayer videoPlayer = holder.getView(R.id.video_detail_player);
                    if (videoPlayer == null || (videoPlayer.isPlaying() && videoPlayer.isBufferingPlaying()))
                        return false;
                    // The resume flag is set before start() so it is in effect when playback
                    // begins.
                    videoPlayer.continueFromLastPosition(isResumeComeIn);
                    videoPlayer.start();
                    videoPlayer.restart();
                    return true;
                }else if (viewType == MultiHomeEntry.HOME_DUNANG){
                    NiceVideoPlayer audioPlayer = holder.getView(R.id.audio_detail_player);
                    if (audioPlayer == null || (audioPlayer.isPlaying() && audioPlayer.isBufferingPlaying()))
                        return false;
                    // Same order as for video: the resume flag first, then start and restart.
                    audioPlayer.continueFromLastPosition(isResumeComeIn);
                    audioPlayer.start();
                    audioPlayer.restart();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reloads from offset 0, replaces the list and returns to the original position. Items already
     * in the adapter are filtered out before replacing.
     */
    private void refreshData() {
        // Offset 0 requests the first page of results from the server.
        HomeModel.getHomeInfo(activity, 0, new JsonCallback<BaseEntry<List<HomeNewEnty>>>() {
            @Override
            public void onSuccess(Response<BaseEntry<List<HomeNewEnty>>> response) {
                if (response.isSuccessful()) {
                    BaseEntry<List<HomeNewEnty>> body = response.body();
                    String stat = body.stat;
                    if (TextUtils.equals(stat, "ok")) {
                        List<HomeNewEnty> set = body.set;
                        if (set != null && set.size() > 0) {
                            List<MultiHomeEntry> packData = getPackData(set);
                            packData = removeDuplicate(packData);
                            // If every fetched entry is already shown, the list is kept and no
                            // scroll or autoplay happens.
                            if (packData.size() > 0) {
                                adapter.setNewData(packData);
                                // position is the activity field, not the current page, so the
                                // view goes back to the originally opened index.
                                manager.scrollToPosition(position);
                                rootView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setAutoPlayMedia(position,false);
                                    }
                                },200);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the next results and appends them as pages; it is called from the scroll listener
     * when three or fewer pages remain.
     */
    private void loadmoreData() {
        // The current item count is the offset, so the next request continues after the loaded
        // items.
        HomeModel.getHomeInfo(activity, adapter.getData().size(), new JsonCallback<BaseEntry<List<HomeNewEnty>>>() {
            @Override
            public void onSuccess(Response<BaseEntry<List<HomeNewEnty>>> response) {
                if (response.isSuccessful()) {
                    BaseEntry<List<HomeNewEnty>> body = response.body();
                    String stat = body.stat;
                    if (TextUtils.equals(stat, "ok")) {
                        List<HomeNewEnty> set = body.set;
                        if (set != null && set.size() > 0) {
                            List<MultiHomeEntry> packData = getPackData(set);
                            packData = removeDuplicate(packData);
                            // When every fetched entry is a duplicate nothing is appended, so the
                            // offset stays the same and the next idle near the end sends the same
                            // request again.
                            if (packData.size() > 0) {
                                adapter.addData(packData);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps type strings to view types and drops unknown ones. For dunang, moment and stat the
     * entry matching the opened entry's id is moved to the front; circledongtai entries keep their
     * order. A null type throws from the switch.
     */
    private List<MultiHomeEntry> getPackData(List<HomeNewEnty> list) {
        List<MultiHomeEntry> ret = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int x = 0; x < list.size(); x++) {
                HomeNewEnty item = list.get(x);
                String type = item.type;
                MultiHomeEntry entry = null;
                // Switching on a String compares with equals, so matching is exact and
                // case-sensitive.
                switch (type) {
                    case "dunang":
                        entry = new MultiHomeEntry(MultiHomeEntry.HOME_DUNANG, item);
                        //当前查看的条目放在最前面
                        if (item.id == user.id){
                            ret.add(0,entry);
                        }else{
                            ret.add(entry);
                        }
                        break;
                    case "moment":
                        entry = new MultiHomeEntry(MultiHomeEntry.HOME_MOMENT, item);
                        if (item.id == user.id){
                            ret.add(0,entry);
                        }else{
                            ret.add(entry);
                        }
                        break;
                    case "stat":
                        entry = new MultiHomeEntry(MultiHomeEntry.HOME_STATE, item);
                        if (item.id == user.id){
                            ret.add(0,entry);
                        }else{
                            ret.add(entry);
                        }
                        break;
                    // Pages built here always use CIRCLE_DONGTAI_BIG, so CIRCLE_DONGTAI pages can
                    // come only from the list passed in the intent.
                    case "circledongtai":
                        entry = new MultiHomeEntry(MultiHomeEntry.CIRCLE_DONGTAI_BIG, item);
                        ret.add(entry);
                        break;
                    default:
                        break;
                }
            }
        }
        return ret;
    }

    /**
     * 防止重复数据
     */
    private List<MultiHomeEntry> removeDuplicate(List<MultiHomeEntry> list) {
        List<MultiHomeEntry> oldList = adapter.getData();
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            // contains relies on MultiHomeEntry.equals, so what counts as a duplicate depends on
            // how that class defines equality.
            if (oldList.contains(it.next())) {
                it.remove();
            }
        }
        return list;
    }

    /**
     * Sets the add-friend label: true shows added, false shows add.
     */
    private void isFirend(boolean firend) {
        if (!firend) {
            lastVadd.setText("加好友");
        } else {
            lastVadd.setText("已加好友");
        }
    }

    /**
     * Sets the follow label: true shows followed and false shows follow. The follow callback calls
     * it with true only after a response whose stat is "ok".
     */
    private void isAtt(boolean att) {
        if (!att) {
            lastVguanzhu.setText("关注");
        } else {
            lastVguanzhu.setText("已关注");
        }
    }


    @Override
    public void onBackPressed() {
        // The player gets the back press first and the screen closes only if it does not consume
        // it.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    /**
     * Together with onResume, this makes sure no player keeps running while the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause stops playback in the background; onResume restarts the visible page.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }
}
