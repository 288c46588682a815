/*
 * Shows another user's profile space: a header with avatar, photo banner, level, interest tags and
 * friend and chat buttons, above a paged list of that user's question posts, which the viewer can
 * answer by text or voice. initView builds the header and list, initData picks the chat-list
 * record and requests page zero, and every page response fills the list and also redraws the
 * header from the user info it carries. An answer goes from the dialog through an optional audio
 * upload to the answer request, and then to local chat and chat-list database writes and a
 * NewMsgEvent broadcast. The one global video player is released when its row is recycled and on
 * pause, and it gets the first chance to handle back.
 */
package com.obmevia.qiezisocial.ui.space;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.MsgEntry;
import com.obmevia.qiezisocial.entry.MultiMsgEntry;
import com.obmevia.qiezisocial.entry.MultiSpaceEntry2;
import com.obmevia.qiezisocial.entry.SpaceEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.greendao.entry.ChatEntry;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.greendao.utils.ChatDBManager;
import com.obmevia.qiezisocial.greendao.utils.MainDBManager;
import com.obmevia.qiezisocial.model.ChatModel;
import com.obmevia.qiezisocial.model.FriendModel;
import com.obmevia.qiezisocial.model.QsModel;
import com.obmevia.qiezisocial.model.SpaceModel;
import com.obmevia.qiezisocial.model.callback.DialogCallback;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.socket.event.NewMsgEvent;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.chat.ChatActivity;
import com.obmevia.qiezisocial.ui.main.adapter.MsgAdapter;
import com.obmevia.qiezisocial.ui.main.dialog.AnswerDialog;
import com.obmevia.qiezisocial.ui.main.dialog.LvDialog;
import com.obmevia.qiezisocial.ui.main.fragment.holder.BannerViewHolder;
import com.obmevia.qiezisocial.utils.DateUtils;
import com.obmevia.qiezisocial.utils.PrevUtils;
import com.obmevia.qiezisocial.utils.ScreenUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.utils.xml.DrawableUtils;
import com.obmevia.qiezisocial.utils.xml.SoundXb;
import com.obmevia.qiezisocial.utils.xml.TxtXb;
import com.obmevia.qiezisocial.utils.xml.XmlUtils;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;
import com.obmevia.qiezisocial.widget.ninegridImage.ImageInfo;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.samlss.broccoli.PlaceholderParameter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Other-user space screen; the header view is built by hand and added to the MsgAdapter as a list
 * header, so it scrolls with the posts.
 */
public class OthersSpaceActivity2 extends BaseActivity {
    private static final String TAG = "OthersSpaceActivity2";

    /**
     * Uid of the profile owner, from the "uid" intent extra; it drives every space request and the
     * chat-list lookup.
     */
    private String uid;
    private MZBannerView bannerView;
    private ImageView spHead, spSex;
    private TextView spNick, spAge, spCity, spAccount, spSign, spFindTag, spCareer;
    private TextView spInfoLabel, spXqLabel, spFindTagLabel;
    private TextView spXq1, spXq2, spXq3, spXq4, spXq5, spXq6, spLv;
    /**
     * Tag views still free to take an interest label; setHeadInfo takes views out of this list as
     * it fills them and hides whatever is left.
     */
    private List<TextView> xqList;
    private TextView spAdd, spChat;
    private TextView spAlbum;
    /**
     * Profile data from the latest space response; it is replaced by every page, including
     * load-more pages, and stays null until the first successful response.
     */
    private UserEntry userinfor;
    private AnswerDialog answerDialog;
    private LvDialog lvDialog;

    private View headView;
    private MsgAdapter adapter;
    private int nid = -1;

    /**
     * Banner page sources: full media URLs when the user has photos, otherwise four mipmap
     * resource ids written as strings.
     */
    private List<String> picList;
    /**
     * Chat-list record for this uid, passed to ChatActivity; it comes from the intent or from
     * MainDBManager and may stay null if neither has one.
     */
    private MainInfoBean bean;
    /**
     * Level number as a string, mapped to the title shown after "Lv n" in the header.
     */
    private Map<String, String> levelName;
    @BindView(R.id.space_smart_refresh)
    SmartRefreshLayout spaceSmartRefresh;

    @BindView(R.id.sapce_ry)
    RecyclerView sapceRy;
    /**
     * Preview data for the user's photos, shared by the album button and the banner view holders;
     * it is cleared and refilled in place on each setHeadInfo call.
     */
    final ArrayList<ImageInfo> imageInfos = new ArrayList<>();
    /**
     * Top bar taken from the header view, so it is only usable after initHeadView has run.
     */
    private Topbar bar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_otherspace;
    }

    @Override
    protected void initView() {
        // Hides the system UI before the layout is filled, giving a full-screen header.
        ScreenUtil.hideSystemUI(activity);
        uid = getIntent().getStringExtra("uid");
        // Without a uid there is nothing to load; finish() only schedules the close, so the rest
        // of this method still runs.
        if (TextUtils.isEmpty(uid)) {
            activity.finish();
        }
        levelName = new HashMap<>();
        rootView = (ViewGroup) findViewById(R.id.root_view);
        initHeadView();
        // The adapter starts with no data; refreshData fills it later through setNewData.
        adapter = new MsgAdapter(activity, null);
        sapceRy.setAdapter(adapter);
        sapceRy.setLayoutManager(new LinearLayoutManager(mContext));
        // With setHeaderFooterEmpty(true, false) the header stays visible when the adapter shows
        // its empty view, so a user with no posts still gets a profile.
        adapter.addHeaderView(headView);
        adapter.setHeaderFooterEmpty(true, false);
        // Pull-to-refresh is off; only load-more paging is used. Load-more is not offered when the
        // list does not fill the screen, and the no-more footer follows the content.
        spaceSmartRefresh.setEnableRefresh(false);
        spaceSmartRefresh.setEnableLoadMoreWhenContentNotFull(false);
        spaceSmartRefresh.setEnableFooterFollowWhenNoMoreData(true);
        picList = new ArrayList<>();
        // initPlaceholders needs the header views, so it must come after initHeadView.
        initDialog();
        initPlaceholders();
        initLevelName();
    }

    /**
     * Keys are level strings "1" to "15". Levels 1–3 share one title and 4–5 share another. Each
     * value starts with a space so it can follow "Lv n" directly.
     */
    private void initLevelName() {
        levelName.put("1", " 花种");
        levelName.put("2", " 花种");
        levelName.put("3", " 花种");
        levelName.put("4", " 发芽的青春");
        levelName.put("5", " 发芽的青春");
        levelName.put("6", " 含苞");
        levelName.put("7", " 肆意待放");
        levelName.put("8", " 舞动花瓣");
        levelName.put("9", " 燃烧中的花朵");
        levelName.put("10", " 万花丛中");
        levelName.put("11", " 霸王花");
        levelName.put("12", " 青春的蒲公英");
        levelName.put("13", " 花花世界");
        levelName.put("14", " 花蕾之梦");
        levelName.put("15", " 花魁");
    }

    @Override
    protected void initData() {
        // An intent-supplied record is used first. Otherwise the local chat-list database is
        // searched by uid, and the result may be null.
        bean = (MainInfoBean) getIntent().getSerializableExtra("bean");
        if (bean == null) {
            bean = MainDBManager.getInstance(mContext).queryMainUser(uid);
        }
        // When nobody is logged in, or the profile is someone else's, the back icon is swapped for
        // the close icon. application.infoBean.uid is compared as a string against the uid extra.
        if (application.infoBean == null || !TextUtils.equals(uid, application.infoBean.uid + "")) {
            bar.setReturnDrawable(ContextCompat.getDrawable(mContext, R.mipmap.otherspace_cose));
        }
        // Requests page zero, which fills both the list and the header.
        refreshData();
    }

    @Override
    protected void initEvent() {
        // When a moment or dunang row is recycled, the global player is released only if that
        // row's player is the one currently active, so playback does not go on for a view that has
        // left the screen.
        sapceRy.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                int type = holder.getItemViewType();
                if (type == MultiSpaceEntry2.HOME_MOMENT) {
                    NiceVideoPlayer niceVideoPlayer = ((BaseViewHolder) holder).getView(R.id.ap_mine_moment_player);
                    if (niceVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    }
                } else if (type == MultiSpaceEntry2.HOME_DUNANG) {
                    NiceVideoPlayer niceVideoPlayer = ((BaseViewHolder) holder).getView(R.id.ap_mine_dunang_player);
                    if (niceVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Answering needs a login; without one the tap does nothing.
                if (!application.isLogin(mContext)) {
                    return;
                }
                // Every item comes from converData, so the cast to MultiMsgEntry holds for list
                // positions.
                MsgEntry bean = ((MultiMsgEntry) adapter.getData().get(position)).bean;
                if (TextUtils.equals(application.infoBean.uid + "", bean.uid)) {
                    // 自己的状态无法回复
                    return;
                }
                // The dialog keeps the post, its position and the flag, and the initDialog
                // listener reads them back when the answer is confirmed.
                answerDialog.setData(bean, position,true);
                answerDialog.show();
            }
        });
        // Each load-more gesture asks for the next page, offset by the number of posts already
        // shown.
        spaceSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });
    }

    /**
     * Inflates the header with no parent and binds all header views. It shows the group meant for
     * other users' profiles and hides the take-photo entry, and wires the header buttons. The
     * banner loops and has no indicator.
     */
    private void initHeadView() {
        xqList = new ArrayList<>();
        headView = LayoutInflater.from(mContext).inflate(R.layout.layout_otherspace_top, null, false);
        spAccount = headView.findViewById(R.id.sp_account);
        spAdd = headView.findViewById(R.id.sp_add);
        spChat = headView.findViewById(R.id.sp_chat);
        spHead = headView.findViewById(R.id.sp_head);
        spNick = headView.findViewById(R.id.sp_nick);
        spSex = headView.findViewById(R.id.sp_sex);
        spSign = headView.findViewById(R.id.sp_sgin);
        spInfoLabel = headView.findViewById(R.id.sp_info_label);
        spCity = headView.findViewById(R.id.sp_city);
        spAge = headView.findViewById(R.id.sp_age);
        spCareer = headView.findViewById(R.id.sp_career);

        spXqLabel = headView.findViewById(R.id.sp_xq_lable);
        spXq1 = headView.findViewById(R.id.sp_xq1);
        spXq2 = headView.findViewById(R.id.sp_xq2);
        spXq3 = headView.findViewById(R.id.sp_xq3);
        spXq4 = headView.findViewById(R.id.sp_xq4);
        spXq5 = headView.findViewById(R.id.sp_xq5);
        spXq6 = headView.findViewById(R.id.sp_xq6);
        spLv = headView.findViewById(R.id.sp_lv);

        bannerView = headView.findViewById(R.id.sp_banner);
        spAlbum = headView.findViewById(R.id.sp_album);
        // The group for other users' profiles is shown and the take-photo entry is hidden.
        headView.findViewById(R.id.sp_other_gp).setVisibility(View.VISIBLE);
        headView.findViewById(R.id.sp_take_photo).setVisibility(View.GONE);
        bannerView.setCanLoop(true);
        bannerView.setIndicatorVisible(false);
        xqList.add(spXq1);
        xqList.add(spXq2);
        xqList.add(spXq3);
        xqList.add(spXq4);
        xqList.add(spXq5);
        xqList.add(spXq6);
        bar = headView.findViewById(R.id.bar);
        spFindTagLabel = headView.findViewById(R.id.sp_findTag_label);
        spFindTag = headView.findViewById(R.id.sp_findTag);

        // Tapping the posts group opens SpaceActivity for the same uid.
        headView.findViewById(R.id.sp_dt_gp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext,
                        SpaceActivity.class).putExtra("uid", uid));
            }
        });

        spAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A friend request is sent only when logged in and after the profile has loaded,
                // because it needs userinfor.uid. Either the server message or the HTTP code and
                // message is shown.
                if (application.isLogin(mContext) && userinfor != null) {
                    FriendModel.applyFriend(activity, userinfor.uid + "", new JsonCallback<BaseEntry>() {
                        @Override
                        public void onSuccess(Response<BaseEntry> response) {
                            if (response.isSuccessful()) {
                                TipsUtil.showToast(mContext, response.body().msg);
                            } else {
                                TipsUtil.showToast(mContext, response.code() + response.message());
                            }
                        }
                    });
                }
            }
        });
        spChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the chat with the cached chat-list record and the loaded profile; either
                // may still be null if the page has not loaded.
                if (application.isLogin(mContext)) {
                    startActivity(new Intent(mContext, ChatActivity.class)
                            .putExtra("bean", bean).putExtra("user", userinfor));
                }
            }
        });
        spAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the photo previewer at index 0, anchored on the banner, only when the user
                // has photos.
                if (imageInfos.size() > 0) {
                    PrevUtils.onImageItemClick(mContext, bannerView, 0, imageInfos);
                }
            }
        });
        spLv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level dialog is created on first tap and reused after that.
                if (lvDialog == null) {
                    lvDialog = new LvDialog(mContext);
                }
                lvDialog.show();
            }
        });
        // The top bar's return action closes this screen.
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                activity.finish();
            }
        });
    }

    /**
     * Puts grey placeholder shapes over the text, button and avatar views until the first
     * successful space response; refreshData clears them all at once. The avatar gets an oval and
     * the other views get rectangles.
     */
    @Override
    public void initPlaceholders() {
        super.initPlaceholders();
        mBroccoli.addPlaceholders(
                new PlaceholderParameter.Builder()
                        .setView(spNick)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 15)).build(),
                new PlaceholderParameter.Builder()
                        .setView(spAccount)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 15)).build(),
                new PlaceholderParameter.Builder()
                        .setView(spFindTagLabel)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 15)).build(),

                new PlaceholderParameter.Builder()
                        .setView(spInfoLabel)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 15)).build(),
                new PlaceholderParameter.Builder()
                        .setView(spXqLabel)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 15)).build(),

                new PlaceholderParameter.Builder()
                        .setView(spCareer)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 30)).build(),
                new PlaceholderParameter.Builder()
                        .setView(spAge)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 30)).build(),
                new PlaceholderParameter.Builder()
                        .setView(spCity)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 30)).build(),
                new PlaceholderParameter.Builder()
                        .setView(spSex)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 30)).build(),
                new PlaceholderParameter.Builder()
                        .setView(spSign)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 30)).build(),
                new PlaceholderParameter.Builder()
                        .setView(spFindTag)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 30)).build(),
                new PlaceholderParameter.Builder()
                        .setView(spXq1)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 30)).build(),
                new PlaceholderParameter.Builder()
                        .setView(spXq2)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 30)).build(),
                new PlaceholderParameter.Builder()
                        .setView(spXq3)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 30)).build(),
                new PlaceholderParameter.Builder()
                        .setView(spXq4)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 30)).build(),
                new PlaceholderParameter.Builder()
                        .setView(spXq5)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 30)).build(),
                new PlaceholderParameter.Builder()
                        .setView(spXq6)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 30)).build(),
                new PlaceholderParameter.Builder()
                        .setView(spChat)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 30)).build(),
                new PlaceholderParameter.Builder()
                        .setView(spAdd)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 30)).build(),
                new PlaceholderParameter.Builder()
                        .setView(spHead)
                        .setDrawable(DrawableUtils.createOvalDrawable(placeholderColor)).build());
        // The placeholders show right away; the real values replace them in setHeadInfo after
        // clearAllPlaceholders.
        mBroccoli.show();
    }

    /**
     * Only the answ_sure button is routed to the listener, which reads the answer and the post
     * that setData stored on the dialog.
     */
    private void initDialog() {
        answerDialog = new AnswerDialog(activity, new int[]{R.id.answ_sure});
        answerDialog.setOnBaseDialogItemClickListener(new BaseDialog.OnBaseDialogItemClickListener() {
            @Override
            public void OnItemClick(BaseDialog dialog, View view) {
                // answer[0] is the kind and answer[1] the content: "0" means text, and "1" means a
                // local audio file path that upAudioFile uploads and then deletes.
                String[] answer = answerDialog.getAnswer();
                int position = answerDialog.position;
                String id = answerDialog.id;
                String qs = answerDialog.question;
                boolean isFix = answerDialog.isFix;
                UserEntry user = answerDialog.bean.userinfor;
                // An empty answer leaves the dialog open and shows a prompt, so the user can type
                // again.
                if (TextUtils.isEmpty(answer[1])) {
                    TipsUtil.showToast(mContext, "请输入回复的答案");
                    return;
                }
                answerDialog.dismiss();
                // Text is wrapped as <txt>…</txt> and sent directly; audio is uploaded first, and
                // its server file name becomes a <sound> tag in paresResult. Any other kind value
                // is ignored after the dialog closes.
                if (answer[0].equals("0")) {
                    answQs(id, qs, "<txt>"+answer[1]+"</txt>", user);
                } else if (answer[0].equals("1")) {
                    upAudioFile(id, qs, answer[1], user);
                }
            }
        });
    }

    /**
     * Requests offset 0 and replaces the list. A response with no posts shows the empty view under
     * the header. Placeholders are cleared and the header is drawn only when the body is non-null;
     * any other outcome leaves the placeholders up.
     */
    private void refreshData() {
        SpaceModel.userSpace(activity, uid, 0, new JsonCallback<SpaceEntry>() {
            @Override
            public void onSuccess(Response<SpaceEntry> response) {
                if (response.isSuccessful()) {
                    SpaceEntry entry = response.body();
                    if (entry != null) {
                        List<MsgEntry> set = entry.set;
                        userinfor = entry.userinfor;
                        if (set != null && set.size() > 0) {
                            // setNewData replaces any existing rows instead of appending to them.
                            adapter.setNewData(converData(set));
                        } else {
                            adapter.setEmptyView(noData);
                        }
                        mBroccoli.clearAllPlaceholders();
                        setHeadInfo();
                    }
                }
            }
        });
    }

    /**
     * Offset paging: the request offset is the current row count, so with 20 rows shown the server
     * is asked for the posts from offset 20. Each outcome ends the load-more state. Appended rows
     * allow more. An empty set or a null body marks no more data. A failed response or a network
     * error ends it as failed, so the user can retry.
     */
    private void loadMoreData() {
        // With no rows there is no page to continue from, so the footer goes straight to
        // no-more-data.
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            spaceSmartRefresh.finishLoadMoreWithNoMoreData();
            return;
        }
        SpaceModel.userSpace(activity, uid, adapter.getData().size(), new JsonCallback<SpaceEntry>() {
            @Override
            public void onSuccess(Response<SpaceEntry> response) {
                if (response.isSuccessful()) {
                    SpaceEntry entry = response.body();
                    if (entry != null) {
                        List<MsgEntry> set = entry.set;
                        userinfor = entry.userinfor;
                        if (set != null && set.size() > 0) {
                            // New rows are appended after the ones already shown and the header is
                            // redrawn, because the response carries the user info again.
                            adapter.addData(converData(set));
                            spaceSmartRefresh.finishLoadMore();
                        } else {
                            spaceSmartRefresh.finishLoadMoreWithNoMoreData();
                        }
                        setHeadInfo();
                    } else {
                        spaceSmartRefresh.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    spaceSmartRefresh.finishLoadMore(false);
                }
            }

            @Override
            public void onError(Response<SpaceEntry> response) {
                super.onError(response);
                spaceSmartRefresh.finishLoadMore(false);
            }
        });
    }

    /**
     * Wraps each post as a QUESTION-type multi-item in the same order, which is the only row type
     * this screen adds.
     */
    private List<MultiMsgEntry> converData(List<MsgEntry> list) {
        ArrayList<MultiMsgEntry> set = new ArrayList<>();
        for (MsgEntry entry : list) {
            set.add(new MultiMsgEntry(MultiMsgEntry.QUESTION, entry));
        }
        return set;
    }

    /**
     * Uploads the single recorded file with an empty first argument while a progress dialog shows.
     * On success the raw JSON goes to paresResult; on failure only the code is shown.
     */
    private void upAudioFile(final String id, final String qs, final String answ, final UserEntry user) {
        ArrayList<String> list = new ArrayList<>();
        list.add(answ);
        ChatModel.uploadMedia(activity, "", list, new DialogCallback<String>(activity, "正在处理...") {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful()) {
                    paresResult(id, qs, response.body(), answ, user);
                } else {
                    TipsUtil.showToast(mContext, response.code() + response.message());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                TipsUtil.showToast(mContext, response.code() + "");
            }
        });
    }

    /**
     * Parses the upload reply. On stat "ok" it builds a <sound> tag from the first attachment's
     * file and extra fields, sends the answer, and deletes the local recording. Any other stat
     * shows msg. Malformed JSON, or a missing stat or msg, is only logged.
     */
    public void paresResult(String id, String qs, String result, String answ, UserEntry user) {
        try {
            JSONObject object = new JSONObject(result);
            String stat = object.getString("stat");
            String msg = object.getString("msg");
            if (TextUtils.equals("ok", stat)) {
                JSONArray att = object.getJSONArray("att");
                if (att != null && att.length() > 0) {
                    JSONObject obj = att.getJSONObject(0);
                    String file = obj.getString("file");
                    String dura = obj.getString("extra");
                    // Example: file "a.amr" with extra "3" gives <sound
                    // src='a.amr'dura='3'></sound>; addAnswQsChat and getAnswer later parse this
                    // string back.
                    String voice = new StringBuffer().append("<sound src='").append(file)
                            .append("'").append("dura='").append(dura).append("'></sound>").toString();
                    answQs(id, qs, voice, user);
                    // The local file is deleted only after a successful upload with at least one
                    // attachment, so failed uploads keep the recording.
                    FileUtil.deleteFile(answ);
                }
            } else {
                TipsUtil.showToast(mContext, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A post id and a logged-in user are required; without either the answer is dropped without a
     * message.
     */
    private void answQs(final String id, final String qs, final String answ, final UserEntry user) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The current user is captured now, so the callback writes the chat under the account that
        // sent the answer.
        final UserEntry mInfo = application.infoBean;
        if (mInfo == null) {
            return;
        }

        QsModel.answQs(this, id, qs, answ, new JsonCallback<BaseEntry>() {
            @Override
            public void onSuccess(Response<BaseEntry> response) {
                if (response.isSuccessful()) {
                    TipsUtil.showToast(mContext, response.body().msg);
                    // A successful HTTP response always shows the server message, but the local
                    // chat is recorded only when stat is "ok".
                    if (TextUtils.equals(response.body().stat, "ok")) {
                        addAnswQsChat(qs, answ, user, mInfo);
                    }
                }
            }

            @Override
            public void onError(Response<BaseEntry> response) {
                super.onError(response);
                TipsUtil.showToast(mContext, "error: " + response.code() + response.message());
            }
        });
    }

    /**
     * Writes the exchange into the local chat store as two messages: the question, as sent by the
     * post owner, and the answer, as sent by the current user. It then makes sure the owner has a
     * chat-list record and updates that record's last message and time.
     */
    public void addAnswQsChat(String qs, String answ, final UserEntry user, UserEntry mInfo) {
        ChatEntry chatEntry = new ChatEntry();
        chatEntry.setContent(qs);
        chatEntry.setType("gtxt");
        // The question row is dated one second earlier than the answer row, so it sorts before it;
        // the msgId, id and created fields all use that earlier time.
        chatEntry.setMsgId((System.currentTimeMillis() - 1000) + "");
        chatEntry.setChatId(user.uid);
        chatEntry.setFrom(user.uid);
        chatEntry.setTo(mInfo.uid);
        chatEntry.setUserId(mInfo.uid);
        chatEntry.setFace(user.face);
        chatEntry.setId(System.currentTimeMillis() - 1000);
        chatEntry.setCreated("" + (System.currentTimeMillis() - 1000));
        ChatDBManager.getInstance(activity).insertUser(chatEntry);

        // The answer row's time fields each call currentTimeMillis separately, so they can differ
        // by a millisecond.
        ChatEntry ce = new ChatEntry();
        ce.setMsgId(System.currentTimeMillis() + "");
        ce.setChatId(user.uid);
        ce.setFrom(mInfo.uid);
        ce.setTo(user.uid);
        ce.setUserId(mInfo.uid);
        ce.setFace(mInfo.face);
        ce.setId(System.currentTimeMillis());
        ce.setCreated("" + System.currentTimeMillis());
        // A text answer is stored as its inner text, typed gtxt. A sound answer is stored as the
        // full media URL with the duration in extra, typed gaudio.
        if (answ.contains("</txt>")) {
            ce.setContent(getAnswer(answ));
            ce.setType("gtxt");
        } else if (answ.contains("</sound>")) {
            // Backslashes are stripped before XML parsing. If parsing fails the row keeps no
            // content and is still typed gaudio.
            String content = answ.replaceAll("\\\\", "");
            SoundXb sound = XmlUtils.getSoundByXmlStr(content);
            if (sound != null) {
                ce.setContent("http://cdn.example/pic/" + sound.src);
                // 去掉 dura 字样，只保留时长
                String dura = sound.dura.replaceAll("dura", "");
                ce.setExtra(dura);
            }
            ce.setType("gaudio");
        }
        // The insert result decides, further down, whether the chat list is updated and the event
        // posted.
        boolean isSaveMsg = ChatDBManager.getInstance(activity).insertUser(ce);
        MainInfoBean info = MainDBManager.getInstance(activity).queryMainUser("" + user.uid);
        // An unknown owner gets a new chat-list record copied from the profile, marked "temporal",
        // with card used for both card and account.
        if (info == null) {
            MainInfoBean mainInfoBean = new MainInfoBean();
            mainInfoBean.setUid(user.uid);
            mainInfoBean.setSex(user.sex);
            mainInfoBean.setNick(user.nick);
            mainInfoBean.setBirth(user.birth);
            mainInfoBean.setCard(user.card);
            mainInfoBean.setCareers(user.careers);
            mainInfoBean.setCity(user.city);
            mainInfoBean.setHeight(user.height);
            mainInfoBean.setWeight(user.weight);
            mainInfoBean.setEdu(user.edu);
            mainInfoBean.setTopic(user.topic);
            mainInfoBean.setXz(user.xz);
            mainInfoBean.setAccount(user.card);
            mainInfoBean.setPic((ArrayList<String>) user.pic);
            mainInfoBean.setFace(user.face);
            mainInfoBean.setType("temporal");
            mainInfoBean.setCreated(System.currentTimeMillis());
            mainInfoBean.setUserId(mInfo.uid);
            MainDBManager.getInstance(activity).insertUser(mainInfoBean);
        }
        // Read again so that both the existing and the newly inserted record go through the same
        // update.
        MainInfoBean dbUser = MainDBManager.getInstance(activity).queryMainUser("" + user.uid);
        if (dbUser != null && isSaveMsg) {
            if (answ.contains("</txt>")) {
                dbUser.setMsg(getAnswer(answ));
            } else if (answ.contains("</sound>")) {
                dbUser.setMsg("[语音]");
            }
            // Sets the preview text ("[语音]" for audio) and the new-message time, then posts
            // NewMsgEvent so EventBus subscribers can react.
            dbUser.setNewMsgTime(System.currentTimeMillis());
            MainDBManager.getInstance(activity).updateUser(dbUser);
            EventBus.getDefault().post(new NewMsgEvent());
        }
    }

    /**
     * Turns a stored answer into display text. A <txt> answer yields its inner text, a <sound>
     * answer yields "src&&dura", and a failed parse yields "". Input with neither closing tag is
     * returned unchanged.
     */
    private String getAnswer(String result) {
        String content = result;
        if (result.contains("</txt>")) {
            String xmlStr = result.replaceAll("\\\\", "");
            TxtXb txt = XmlUtils.getTxtByXmlStr(xmlStr);
            if (txt != null) {
                content = txt.txt;
            } else {
                content = "";
            }
        } else if (result.contains("</sound>")) {
            String xmlStr = result.replaceAll("\\\\", "");
            SoundXb sound = XmlUtils.getSoundByXmlStr(xmlStr);
            if (sound != null) {
                content = sound.src + "&&" + sound.dura;
            } else {
                content = "";
            }
        }
        return content;
    }

    /**
     * Redraws the header from userinfor and does nothing before the first response. Missing nick,
     * career, level, card or find-tag values keep the views' previous text. Missing birth, city or
     * sign values hide their views.
     */
    private void setHeadInfo() {
        if (userinfor == null) {
            return;
        }
        // On your own profile the add and chat buttons are hidden; the uids are compared as
        // numbers here.
        if (application.infoBean != null && userinfor.uid == application.infoBean.uid) {
            spAdd.setVisibility(View.GONE);
            spChat.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(userinfor.nick)) {
            spNick.setText(userinfor.nick);
        }

        // Age is the difference between the birth date and today, both in yyyy-MM-dd form, with a
        // suffix added.
        if (!TextUtils.isEmpty(userinfor.birth)) {
            String date = DateUtils.dateDiff(userinfor.birth, DateUtils.getCurrentTime_Today(),
                    "yyyy-MM-dd");
            spAge.setText(date + "岁");
            spAge.setVisibility(View.VISIBLE);
        } else {
            spAge.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(userinfor.careers)) {
            spCareer.setText(userinfor.careers);
        }

        if (!TextUtils.isEmpty(userinfor.city)) {
            spCity.setText(userinfor.city);
            spCity.setVisibility(View.VISIBLE);
        } else {
            spCity.setVisibility(View.GONE);
        }

        // Example: level "6" shows "Lv 6" followed by the level-6 title with its leading space.
        if (!TextUtils.isEmpty(userinfor.level)) {
            spLv.setText("Lv "+ userinfor.level + levelName.get(userinfor.level));
        }

        // Only "男" gets the boy icon; any other value, null included, gets the girl icon.
        if (TextUtils.equals(userinfor.sex, "男")) {
            spSex.setImageResource(R.mipmap.sex_boy);
        } else {
            spSex.setImageResource(R.mipmap.sex_girl);
        }

        // The avatar is loaded from the media base URL plus the face name, and tapping it previews
        // that same URL at full size.
        if (!TextUtils.isEmpty(userinfor.face)) {
            Glide.with(mContext).load("http://cdn.example/pic/" + userinfor.face).into(spHead);
            spHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrevUtils.onImageItemClick(mContext, v, "http://cdn.example/pic/" + userinfor.face,
                            "http://cdn.example/pic/" + userinfor.face);
                }
            });
        }

        if (!TextUtils.isEmpty(userinfor.card)) {
            spAccount.setText("ID:" + userinfor.card);
            spAccount.setVisibility(View.VISIBLE);
        }

        // The find tag is shown only when it is non-empty and not "0".
        if (!TextUtils.isEmpty(userinfor.object) && !TextUtils.equals(userinfor.object, "0")) {
            spFindTag.setText(userinfor.object);
        }

        if (!TextUtils.isEmpty(userinfor.sign)) {
            spSign.setText(userinfor.sign);
        } else {
            spSign.setVisibility(View.GONE);
        }

        // Labels are split on single spaces, so a double space produces an empty token that is
        // skipped. Example: "music  travel" fills two tag views and leaves four views in xqList.
        if (!TextUtils.isEmpty(userinfor.label)) {
            String[] labels = userinfor.label.split(" ");
            if (labels != null && labels.length > 0) {
                for (String label : labels) {
                    // Each filled view is removed from xqList. No more than six labels are shown,
                    // because later labels find the list empty.
                    if (!TextUtils.isEmpty(label) && xqList.size() > 0) {
                        TextView view = xqList.get(0);
                        view.setText("#" + label);
                        xqList.remove(view);
                    }
                }
            }
        } else {
            spXqLabel.setVisibility(View.GONE);
        }

        // The views that were not filled are hidden; those removed above stay visible.
        if (xqList.size() > 0) {
            for (TextView view : xqList) {
                view.setVisibility(View.GONE);
            }
        }

        // Only the exact value "no" counts as not a friend; anything else, null included, shows
        // the friend labels.
        if (TextUtils.equals(userinfor.friend, "no")) {
            isFirend(false);
        } else {
            isFirend(true);
        }

        // 每次加载更多都会重新设置头部，先清空旧图片避免重复
        picList.clear();
        imageInfos.clear();
        // Each photo name becomes one full URL in picList and one ImageInfo, used both as
        // thumbnail and as big image, so the banner and the previewer stay index-aligned.
        List<String> pic = userinfor.pic;
        if (pic != null && pic.size() > 0) {
            spAlbum.setText(pic.size() + "");
            for (int i = 0; i < pic.size(); i++) {
                String s = pic.get(i);
                picList.add("http://cdn.example/pic/" + s);
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setBigImageUrl("http://cdn.example/pic/" + s);
                imageInfo.setThumbnailUrl("http://cdn.example/pic/" + s);
                imageInfos.add(imageInfo);
            }
            // Banner holders get imageInfos so a tap can open the previewer; only this branch
            // starts autoplay.
            bannerView.setPages(picList, new MZHolderCreator<BannerViewHolder>() {
                @Override
                public BannerViewHolder createViewHolder() {
                    return new BannerViewHolder(imageInfos);
                }
            });
            // 开始轮播
            bannerView.start();
        } else {
            // Without photos the banner shows four built-in images given as resource ids, using
            // holders that carry no preview data.
            picList.add(R.mipmap.otherspace_link_1 + "");
            picList.add(R.mipmap.otherspace_link_2 + "");
            picList.add(R.mipmap.otherspace_link_3 + "");
            picList.add(R.mipmap.otherspace_link_4 + "");

            bannerView.setPages(picList, new MZHolderCreator<BannerViewHolder>() {
                @Override
                public BannerViewHolder createViewHolder() {
                    return new BannerViewHolder();
                }
            });
        }
    }

    /**
     * Sets the add button's label from friendship. The chat button's label changes only for
     * friends and otherwise keeps its layout text.
     */
    private void isFirend(boolean isF) {
        if (!isF) {
            spAdd.setText("添加好友");
        } else {
            spAdd.setText("已加好友");
            spChat.setText("发消息");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tries the database again when returning to this screen, so a record created while away,
        // for example by addAnswQsChat, is picked up for the chat button.
        if (bean == null) {
            bean = MainDBManager.getInstance(mContext).queryMainUser(uid);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any video when the screen loses focus.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // The player manager handles back first; the activity closes only if the player did not
        // use the event.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }
}
