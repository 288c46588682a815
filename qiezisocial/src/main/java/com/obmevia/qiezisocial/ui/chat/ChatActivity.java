/*
 * Runs a one-to-one chat with a single peer. It loads that peer's stored ChatEntry rows and sends
 * text, voice, image and video over the web socket of the base activity. It also keeps the peer's
 * MainInfoBean summary row (last message, times, unread count) in step. initData or onNewIntent
 * picks the peer from the intent and builds list items through getData, whose int view type
 * encodes sender and kind. Media rows are stored first with a pending status; showUpFileProgress
 * uploads them and paresResult sends the frame built by getSendMsg. application.chatUid holds the
 * open peer until onDestroy sets it to -1.
 */
package com.obmevia.qiezisocial.ui.chat;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.ChatMultiEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.greendao.entry.ChatEntry;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.greendao.utils.ChatDBManager;
import com.obmevia.qiezisocial.greendao.utils.MainDBManager;
import com.obmevia.qiezisocial.model.ChatModel;
import com.obmevia.qiezisocial.model.FriendModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.socket.AbsBaseWebSocketService;
import com.obmevia.qiezisocial.socket.WebSocketService;
import com.obmevia.qiezisocial.socket.event.CommonResponse;
import com.obmevia.qiezisocial.socket.event.NewMsgEvent;
import com.obmevia.qiezisocial.socket.event.WebSocketSendDataErrorEvent;
import com.obmevia.qiezisocial.ui.base.BaseWebSocketActivity;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;
import com.obmevia.qiezisocial.utils.BitmapUtils;
import com.obmevia.qiezisocial.utils.FileUtils;
import com.obmevia.qiezisocial.utils.NotifycationUtils;
import com.obmevia.qiezisocial.utils.ScreenUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.utils.mp3.RecorderListener;
import com.obmevia.qiezisocial.widget.keyboard.EmojiEmoticonsKeyBoard;
import com.obmevia.qiezisocial.widget.popupwindow.BasePopupWindow;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.mabeijianxi.jianxiexpression.ExpressionGridFragment;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.vincent.videocompressor.VideoCompress;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class ChatActivity extends BaseWebSocketActivity implements ExpressionGridFragment.ExpressionClickListener, ExpressionGridFragment.ExpressionDeleteClickListener, ExpressionGridFragment.ExpressionaddRecentListener {

    /**
     * Request codes that onActivityResult matches to send the album pick, the video capture and
     * the photo capture on to addImg or addVideo.
     */
    private static final int REQUEST_PHOTO_ALBUM = 112;
    private static final int REQUEST_ADD_VIDEO = 113;
    private static final int REQUEST_TAKE_PHOTO = 114;
    /**
     * Set just before the camera intent is launched; onActivityResult hands it to addImg for
     * REQUEST_TAKE_PHOTO, because a capture with EXTRA_OUTPUT writes to this path instead of
     * returning the image.
     */
    private String takeImageFile;//拍照图片

    @BindView(R.id.bar)
    Topbar bar;

    @BindView(R.id.chat_ry)
    RecyclerView chatRy;
    @BindView(R.id.chat_keyboard)
    EmojiEmoticonsKeyBoard chatKeyboard;
    @BindView(R.id.chat_record)
    FrameLayout chatRecord;
    @BindView(R.id.chat_audio_top)
    ImageView chatAudioTop;
    @BindView(R.id.chat_audio_top_cancle)
    ImageView chatAudioTopCancle;
    @BindView(R.id.chat_voice)
    ImageView chatVoice;
    @BindView(R.id.chat_msg_hint)
    TextView chatMsgHint;

    /**
     * The adapter holds a load-bar header, so adapter position n is data index n - 1 and
     * getData().size() is the last adapter position.
     */
    ChatAdapter adapter;
    BasePopupWindow addPopwindow;
    /**
     * Summary row for this peer in the main table; successful local inserts and each list build
     * write the last message text, type and times back through MainDBManager.
     */
    private MainInfoBean mainInfoBean;
    /**
     * Peer id; it stays 0 when neither intent extra is present, and sendTxt and paresResult then
     * skip the socket send.
     */
    private long uid;
    private String face;
    private SharedPreferences userInfo;
    private LinearLayoutManager layoutManager;
    /**
     * Own id and avatar, taken from application.infoBean when set, otherwise from the userEntry
     * preferences with 0 and empty defaults.
     */
    private int myid;
    private String myface;
    /**
     * Measured height of the add popup's content, subtracted from the anchor's screen y so the
     * popup opens above it.
     */
    private int windowHeight;
    private int windowWidth;
    /**
     * Intent extra; the value "zr" makes the first onSendClick send a fixed text before the
     * user's, then it is cleared so that happens once.
     */
    private String scene;
    private UserEntry userEntry;
    /**
     * Unread count carried in by the bean; it sets the new-message banner and the jump target, and
     * is zeroed after a jump.
     */
    private int msgNum = 0;
    /**
     * Header view of the adapter, visible only while an older page is being prepended.
     */
    private View loadBar;
    /**
     * Keeps the paging scroll listener from starting a second load while one is pending.
     */
    boolean loading = false;

    @Override
    protected int getLayoutId() {
        isUseBaseUi = false;
        return R.layout.activity_chat;
    }

    /**
     * Builds the list with an empty data set and a hidden load-bar header, prepares the add popup,
     * and reads the from and scene extras.
     */
    @Override
    protected void initView() {
        rootView = (ViewGroup) findViewById(R.id.root_view);
        layoutManager = new LinearLayoutManager(mContext);
        adapter = new ChatAdapter(mContext, null);
        chatRy.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) chatRy.getItemAnimator()).setSupportsChangeAnimations(false);
        chatRy.setAdapter(adapter);
        // The header's adapter position 0 is what the paging listener waits to see fully visible.
        loadBar = LayoutInflater.from(mContext).inflate(R.layout.layout_loadbar, null, false);
        loadBar.setVisibility(View.GONE);
        adapter.addHeaderView(loadBar);

        initAddPopwindow();

        String from = getIntent().getStringExtra("from");
        scene = getIntent().getStringExtra("scene");

        // Opened from the home screen: the return button is shown with a close icon instead.
        if (TextUtils.equals(from, "home")) {
            bar.setReturnDrawable(ContextCompat.getDrawable(mContext, R.mipmap.detail_close));
            bar.showReturn(true);
        }

        // Kept for onSendClick, which re-reads the own id from it on every send.
        userInfo = mContext.getSharedPreferences("userEntry", Context.MODE_PRIVATE);
    }

    /**
     * Chooses the peer from the "bean" extra (an existing conversation) or the "user" extra (a
     * profile with no conversation yet). It then loads the history, clears this peer's unread
     * count and shows the new-message banner.
     */
    @Override
    protected void initData() {
        SharedPreferences userInfo = mContext.getSharedPreferences("userEntry", Context.MODE_PRIVATE);
        // Total unread count across conversations; setShortcut takes this peer's count off it.
        final int newMsg = userInfo.getInt("newMsgNumb", 0);
        SharedPreferences.Editor edit = userInfo.edit();

        mainInfoBean = (MainInfoBean) getIntent().getSerializableExtra("bean");
        userEntry = (UserEntry) getIntent().getSerializableExtra("user");
        if (mainInfoBean != null) {
            uid = mainInfoBean.getUid();
            // Chatting with oneself closes the screen; finish() only schedules that, so the rest
            // of this method still runs.
            if (application.infoBean != null && uid == application.infoBean.uid) {
                finish();
            }

            // Marks which peer's chat is open; onDestroy writes -1 back.
            application.chatUid = uid;

            face = mainInfoBean.getFace();
            String nick = mainInfoBean.getNick();
            String remark = mainInfoBean.getRemark();
            // A remark set for the peer wins over the nickname for the title; with both empty the
            // title stays as it is.
            if (!TextUtils.isEmpty(remark)) {
                bar.setTitle(remark);
            } else if (!TextUtils.isEmpty(nick)) {
                bar.setTitle(nick);
            }

            // The adapter is still empty, so the second argument is -1 here. onNewIntent also
            // passes -1, onNewMsg passes 0 and the paging listener passes the current item count.
            List<ChatEntry> list = ChatDBManager.getInstance(mContext).queryUserList(uid, adapter.getData().size() - 1);
            msgNum = mainInfoBean.getMsgNum();
            // Entering the conversation counts its unread messages as read, so they come off the
            // stored total and the launcher badge.
            setShortcut(edit, newMsg, msgNum);

            mainInfoBean.setMsgNum(0);
            // A conversation of type ganswerlist is stored as temporal from now on. Temporal ones
            // get the right-hand text, whose click sends a friend application in onTxtClick.
            if (TextUtils.equals("ganswerlist", mainInfoBean.getType())) {
                mainInfoBean.setType("temporal");
            }
            if (TextUtils.equals("temporal", mainInfoBean.getType())) {
                bar.setRightTxt("加好友");
            }

            // Persists the zeroed unread count and any type change.
            MainDBManager.getInstance(mContext).updateUser(mainInfoBean);
            if (list != null && list.size() > 0) {
                // getData also rewrites each row's show-time flag and updates the summary row
                // while it builds the items.
                adapter.setNewData(getData(list, true));
                // After 200 ms the list is measured with unspecified specs. When its content is
                // taller than the screen height minus the qb_px_89 dimension, items are stacked
                // from the end so the newest sits at the bottom. Shorter chats keep top stacking,
                // so no empty gap opens above the first message.
                chatKeyboard.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatRy.measure(0, 0);
                        int dimension = (int) mContext.getResources().getDimension(R.dimen.qb_px_89);
                        int heightPixels = ScreenUtil.getDisplayHeightPixels(mContext);
                        int maxHeight = heightPixels - dimension;
                        if (chatRy.getMeasuredHeight() > maxHeight) {
                            layoutManager.setStackFromEnd(true);
                        }
                    }
                }, 200);
                // Runs in a post, so it acts on the data just set, ahead of the delayed measure.
                scrollToBottom();
            }
        } else if (userEntry != null) {
            uid = userEntry.uid;
            if (application.infoBean != null && uid == application.infoBean.uid) {
                finish();
            }
            application.chatUid = uid;
            // A chat opened from a profile always starts as temporal, so the add-friend text is
            // shown.
            bar.setRightTxt("加好友");
            String nick = userEntry.nick;
            if (!TextUtils.isEmpty(nick)) {
                bar.setTitle(nick);
            }

            // Builds a temporal summary row from the profile fields (account takes the card value)
            // and stamps it with the current time.
            MainInfoBean mainInfo = new MainInfoBean();
            mainInfo.setUid(uid);
            mainInfo.setSex(userEntry.sex);
            mainInfo.setNick(userEntry.nick);
            mainInfo.setBirth(userEntry.birth);
            mainInfo.setCard(userEntry.card);
            mainInfo.setCareers(userEntry.careers);
            mainInfo.setCity(userEntry.city);
            mainInfo.setHeight(userEntry.height);
            mainInfo.setWeight(userEntry.weight);
            mainInfo.setEdu(userEntry.edu);
            mainInfo.setTopic(userEntry.topic);
            mainInfo.setXz(userEntry.xz);
            mainInfo.setAccount(userEntry.card);
            mainInfo.setPic((ArrayList<String>) userEntry.pic);
            mainInfo.setFace(userEntry.face);
            mainInfo.setType("temporal");
            mainInfo.setCreated(System.currentTimeMillis());
            // The row belongs to the signed-in user, taken from the application or, failing that,
            // the stored uid.
            mainInfo.setUserId(application.infoBean != null ? application.infoBean.uid : userInfo.getInt("uid", 0));
            MainDBManager.getInstance(mContext).insertUser(mainInfo);
            // Re-read by uid so mainInfoBean is the stored row that later updateUser calls write
            // to.
            mainInfoBean = MainDBManager.getInstance(mContext).queryMainUser("" + uid);
        } else {
            // Neither extra: the screen closes and uid stays 0.
            activity.finish();
        }

        if (application.infoBean != null) {
            myid = application.infoBean.uid;
            myface = application.infoBean.face;
        } else {
            myid = userInfo.getInt("uid", 0);
            myface = userInfo.getString("face", "");
        }

        // The banner appears 500 ms after setup, showing the count followed by a fixed label.
        if (msgNum > 0) {
            chatMsgHint.setText(msgNum + "条新消息");
            chatMsgHint.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMsgHintAnim();
                }
            }, 500);
        }
    }

    /**
     * Slides the banner down from qb_px_30 above its place over 300 ms. It becomes visible as the
     * slide starts and is dismissed again 3 s after the slide ends.
     */
    private void showMsgHintAnim() {
        float dimension = getResources().getDimension(R.dimen.qb_px_30);
        ObjectAnimator animator = ObjectAnimator.ofFloat(chatMsgHint, "translationY", -dimension, 0f);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                chatMsgHint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                chatMsgHint.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissMsgHintAnim();
                    }
                }, 3000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Slides the banner back up over 300 ms and sets it GONE whether the animation ends or is
     * cancelled, so a cancelled slide also leaves it hidden.
     */
    private void dismissMsgHintAnim() {
        float dimension = getResources().getDimension(R.dimen.qb_px_30);
        ObjectAnimator animator = ObjectAnimator.ofFloat(chatMsgHint, "translationY", 0f, -dimension);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                chatMsgHint.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                chatMsgHint.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Takes this peer's unread count off the stored total and caps the badge at 99. Example: total
     * 120 with 5 here stores 115 and shows 99; total 3 with 5 here clamps to 0. commit() writes
     * synchronously. The lint suppression is needed because the editor is created by the caller
     * and committed here.
     */
    @SuppressLint("CommitPrefEdits")
    private void setShortcut(SharedPreferences.Editor edit, int newMsg, int msgNum) {
        int newMsgNumb = newMsg - msgNum;
        if (newMsgNumb < 0)
            newMsgNumb = 0;
        int number = newMsgNumb > 99 ? 99 : newMsgNumb;
        ShortcutBadger.applyCount(mContext, number);

        edit.putInt("newMsgNumb", newMsgNumb);
        edit.commit();
    }

    /**
     * Reuses this screen for another peer: it cancels the chat notification, empties the list and
     * reloads from the new "bean" extra. Unlike initData, it reads only the nickname for the
     * title, leaves the badge and banner alone, and ignores a "user" extra.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NotifycationUtils.getInstance(mContext).cancelNotify(NotifycationUtils.CHAT_NOTIFY_ID);

        // Cleared and redrawn at once. setNewData below fills the list when rows are found.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        mainInfoBean = (MainInfoBean) intent.getSerializableExtra("bean");
        if (mainInfoBean != null) {
            uid = mainInfoBean.getUid();
            application.chatUid = uid;

            face = mainInfoBean.getFace();
            String nick = mainInfoBean.getNick();
            if (!TextUtils.isEmpty(nick)) {
                bar.setTitle(nick);
            }

            // The list was just emptied, so the second argument is -1, as in initData.
            List<ChatEntry> list = ChatDBManager.getInstance(mContext).queryUserList(uid, adapter.getData().size() - 1);
            mainInfoBean.setMsgNum(0);
            MainDBManager.getInstance(mContext).updateUser(mainInfoBean);
            if (list != null && list.size() > 0) {
                adapter.setNewData(getData(list, true));
                chatRy.measure(0, 0);
                // The threshold here is the screen height minus the status bar minus 84 dp,
                // measured at once instead of after a delay. Stacking is also set back to false
                // for short chats, since the previous peer's load may have turned it on.
                if (chatRy.getMeasuredHeight() > (ScreenUtil.getDisplayHeightPixels(mContext) - ScreenUtil.getStatusBarHeight(mContext) - ScreenUtil.dip2px(mContext, 84))) {
                    layoutManager.setStackFromEnd(true);
                } else {
                    layoutManager.setStackFromEnd(false);
                }
                scrollToBottom();
            }
        }

        // Own id and avatar are read again, from the application or the stored preferences.
        if (application.infoBean != null) {
            myid = application.infoBean.uid;
            myface = application.infoBean.face;
        } else {
            SharedPreferences userInfo = mContext.getSharedPreferences("userEntry", Context.MODE_PRIVATE);
            myid = userInfo.getInt("uid", 0);
            myface = userInfo.getString("face", "");
        }
    }

    /**
     * Turns stored rows into list items. The list is reversed in place, so the caller's list
     * changes too. Each row's show-time flag is recomputed and written back, and when reverse is
     * true the summary row follows the rows as they are added. The paging listener passes false so
     * older pages leave the summary alone.
     */
    public List<ChatMultiEntry<ChatEntry>> getData(List<ChatEntry> list, boolean reverse) {
        List<ChatMultiEntry<ChatEntry>> result = new ArrayList<>();
        Collections.reverse(list);

        // Time of the last row whose timestamp is shown; a stamp is shown only when a row is more
        // than 5 minutes (300000 ms) after it. Example with no flags set and now long past: rows
        // at 1000000, 1100000 and 1500000 ms show, hide, show, since 100000 ≤ 300000 and 500000 >
        // 300000, both measured from the last shown stamp.
        long last = 0;
        for (int i = 0; i < list.size(); i++) {
            ChatEntry entry = list.get(i);
            long from = entry.getFrom();
            long to = entry.getTo();
            // created must hold a numeric millisecond string; parseLong throws on anything else.
            long current = Long.parseLong(entry.getCreated());
            // A row already flagged keeps its stamp only if it is more than 5 minutes past the
            // last shown one; with last still 0 the gap is measured from the epoch, so it holds
            // for any real time.
            if (entry.getIsShowCreated()) {
                if ((current - last) > 5 * 60 * 1000) {
                    last = current;
                } else {
                    entry.setIsShowCreated(false);
                }
            } else {
                if (last != 0) {
                    if ((current - last) > 5 * 60 * 1000) {
                        entry.setIsShowCreated(true);
                        last = current;
                    } else {
                        entry.setIsShowCreated(false);
                    }
                } else {
                    // No stamp shown yet: the row is compared with the current time instead. A row
                    // from the last 5 minutes gets no stamp and leaves last at 0 for the next row.
                    if ((System.currentTimeMillis() - current) > 5 * 60 * 1000) {
                        entry.setIsShowCreated(true);
                        last = current;
                    } else {
                        entry.setIsShowCreated(false);
                    }
                }
            }
            // Writes the recomputed flag back so the stored rows agree with what is shown.
            ChatDBManager.getInstance(mContext).updateUser(entry);

            String act = entry.getType();
            String content = entry.getContent();
            // True while every earlier row got an item, so the summary ends on the row where the
            // first unknown type appears. Example: types gtxt, x, gtxt update the summary at i = 0
            // and at i = 1 (the check comes before the add). At i = 2 result.size() is 1, so the
            // updates stop.
            if (i == result.size() && reverse) {
                // Text rows store their content, the other known types a bracketed label, and
                // unknown types their raw content.
                if (TextUtils.equals(act, "gtxt")) {
                    mainInfoBean.setMsg(content);
                } else if (TextUtils.equals(act, "gpic")) {
                    mainInfoBean.setMsg("[图片]");
                } else if (TextUtils.equals(act, "gaudio")) {
                    mainInfoBean.setMsg("[语音]");
                } else if (TextUtils.equals(act, "gvideo")) {
                    mainInfoBean.setMsg("[视频]");
                } else if (TextUtils.equals(act, "gquestion")) {
                    mainInfoBean.setMsg("[互动问答]");
                } else {
                    mainInfoBean.setMsg(content);
                }
                mainInfoBean.setNewMsgTime(Long.parseLong(entry.getCreated()));
                MainDBManager.getInstance(mContext).updateUser(mainInfoBean);
            }
            // View types: rows from the peer map to 111 text or picture, 113 audio, 116 video and
            // 117 question; own rows map to 110, 114, 115 and 112. Rows of any other type are left
            // out of the list, but their flag was still saved.
            if (from == uid) {
                if (TextUtils.equals(act, "gtxt") || TextUtils.equals(act, "gpic")) {
                    ChatMultiEntry<ChatEntry> multi = new ChatMultiEntry<>(111, entry);
                    result.add(multi);
                } else if (TextUtils.equals(act, "gaudio")) {
                    ChatMultiEntry<ChatEntry> multi = new ChatMultiEntry<>(113, entry);
                    result.add(multi);
                } else if (TextUtils.equals(act, "gvideo")) {
                    ChatMultiEntry<ChatEntry> multi = new ChatMultiEntry<>(116, entry);
                    result.add(multi);
                } else if (TextUtils.equals(act, "gquestion")) {
                    ChatMultiEntry<ChatEntry> multi = new ChatMultiEntry<>(117, entry);
                    result.add(multi);
                }
            } else {
                if (TextUtils.equals(act, "gtxt") || TextUtils.equals(act, "gpic")) {
                    ChatMultiEntry<ChatEntry> multi = new ChatMultiEntry<>(110, entry);
                    result.add(multi);
                } else if (TextUtils.equals(act, "gaudio")) {
                    ChatMultiEntry<ChatEntry> multi = new ChatMultiEntry<>(114, entry);
                    result.add(multi);
                } else if (TextUtils.equals(act, "gvideo")) {
                    ChatMultiEntry<ChatEntry> multi = new ChatMultiEntry<>(115, entry);
                    result.add(multi);
                } else if (TextUtils.equals(act, "gquestion")) {
                    ChatMultiEntry<ChatEntry> multi = new ChatMultiEntry<>(112, entry);
                    result.add(multi);
                }
            }
        }
        return result;
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                activity.finish();
            }

            @Override
            public void onTxtClick() {
                super.onTxtClick();
                // Sends a friend application for the peer and shows the server's msg, or the HTTP
                // code and message on failure.
                FriendModel.applyFriend(activity, uid + "", new JsonCallback<BaseEntry>() {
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
        });
        chatMsgHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the first unread item. Example: 50 items with 5 unread gives 50 - 5 + 1
                // = 46, the adapter position of data index 45, where the +1 skips the header.
                // msgNum is zeroed so a second tap does nothing.
                if (msgNum > 0) {
                    int position = (adapter.getData().size() - msgNum) + 1;
                    scrollToPosition(position);
                    dismissMsgHintAnim();
                    msgNum = 0;
                }
            }
        });

        chatRy.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The list's bottom moved up, as when the soft keyboard opens, so after 100 ms the
                // list scrolls to the last adapter position to keep the newest message in view.
                if (bottom < oldBottom) {
                    chatRy.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chatRy.scrollToPosition(adapter.getData().size());
                        }
                    }, 100);
                }
            }
        });

        chatRy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Lifting a finger on the list closes any open keyboard or panel;
                        // returning false leaves the touch to the list so it still scrolls.
                        chatKeyboard.reset();

                        break;
                }
                return false;
            }
        });

        // The paging listener is attached only after 2000 ms, so scrolls from the initial load and
        // scrollToBottom don't reach it.
        chatRy.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatRy.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        final LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int nextPosition = manager.findFirstCompletelyVisibleItemPosition();
                        // Position 0 is the header, so it is fully visible only at the very top.
                        // Paging starts there when a peer is set, the list holds at least 45 items
                        // and no load is running.
                        if (nextPosition == 0) {
                            if (uid != 0) {
                                if (adapter != null && adapter.getData().size() >= 45) {
                                    if (!loading) {
                                        loading = true;
                                        // Queried on the main thread, with the current item count
                                        // as second argument.
                                        final List<ChatEntry> list = ChatDBManager.getInstance(mContext).queryUserList(uid, adapter.getData().size());
                                        if (list.size() > 0) {
                                            loadBar.setVisibility(View.VISIBLE);
                                            // Shows the load bar at the top. After 1000 ms it
                                            // prepends the older rows without touching the summary
                                            // (reverse false) and keeps the previously first item
                                            // at the top: list.size() new rows plus the header put
                                            // it at position list.size() + 1.
                                            manager.scrollToPositionWithOffset(0, 0);
                                            chatRy.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    adapter.getData().addAll(0, getData(list, false));
                                                    adapter.notifyDataSetChanged();
                                                    manager.scrollToPositionWithOffset(list.size() + 1, 0);
                                                    manager.setStackFromEnd(true);

                                                    loadBar.setVisibility(View.GONE);
                                                    loading = false;
                                                }
                                            }, 1000);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }, 2000);

        chatKeyboard.setRecorderListener(new RecorderListener() {
            @Override
            public void onRecorderStart() {
                chatRecord.setVisibility(View.VISIBLE);
                chatAudioTop.setVisibility(View.VISIBLE);
                chatVoice.setVisibility(View.VISIBLE);
                chatAudioTopCancle.setVisibility(View.GONE);
            }

            @Override
            public void onRecording(double db) {
                // Raises the level of the voice drawable with loudness above 10. The cast binds
                // before the multiply, so 42.7 gives 42 * 100 = 4200.
                Drawable drawable = chatVoice.getDrawable();
                if (db > 10) {
                    int level = (int) db * 100;
                    drawable.setLevel(level);
                }
            }

            @Override
            public void onStop(String filePath, double duration) {
                // Duration arrives in milliseconds and is truncated to whole seconds, with a
                // minimum of 1: 2999 ms gives 2, and 400 ms gives 1.
                int duraSend = (int) (duration / 1000.0);
                if (duraSend == 0) {
                    duraSend = 1;
                }
                // Stored as an own audio row with status 2 and the local file path as content. No
                // socket send happens here; that is done on the upload path through
                // showUpFileProgress and paresResult.
                ChatEntry entry = new ChatEntry();
                entry.setContent(filePath);
                entry.setExtra(duraSend + "");
                entry.setCreated(String.valueOf(System.currentTimeMillis()));
                entry.setFrom(myid);
                entry.setTo(uid);
                entry.setFace(myface);
                entry.setType("gaudio");
                entry.setMsgId(System.currentTimeMillis() + "");
                entry.setChatId(uid);
                entry.setMsgStat(2);
                entry.setUserId(myid);
                boolean success = ChatDBManager.getInstance(mContext).insertUser(entry);
                // The summary and the list change only if the insert succeeded.
                if (success) {
                    mainInfoBean.setMsg("[语音]");
                    mainInfoBean.setCreated(System.currentTimeMillis());
                    mainInfoBean.setNewMsgTime(System.currentTimeMillis());
                    mainInfoBean.setMsgType("gaudio");
                    MainDBManager.getInstance(mContext).updateUser(mainInfoBean);
                    ChatMultiEntry<ChatEntry> multiEntry = new ChatMultiEntry<>(114, entry);
                    adapter.addData(multiEntry);
                    scrollToBottom();
                }
            }

            @Override
            public void onHideVoiceGp() {
                chatRecord.setVisibility(View.GONE);
            }

            @Override
            public void onShowVoice() {
                chatVoice.setVisibility(View.VISIBLE);
                chatAudioTopCancle.setVisibility(View.GONE);
            }

            @Override
            public void onShoCancle() {
                chatVoice.setVisibility(View.GONE);
                chatAudioTopCancle.setVisibility(View.VISIBLE);
            }
        });

        chatKeyboard.setOnFuncClickListener(new EmojiEmoticonsKeyBoard.OnFuncClickListener() {
            @Override
            public void onAddClick(View anchor) {
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];

                // The popup's bottom edge sits on the anchor's top (y - windowHeight). The x
                // position is the anchor's left edge.
                addPopwindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y - windowHeight);
            }

            @Override
            public void onSendClick(String content) {
                // The own id is taken from preferences on each send, replacing any value set from
                // the application.
                myid = userInfo.getInt("uid", 0);
                // With scene "zr" a fixed text goes out first, only over the socket and not shown
                // (addMsg false). Clearing scene limits this to the first send.
                if (TextUtils.equals(scene, "zr")) {
                    sendTxt(myid, "你很有魅力我对你一见钟情哦", false);
                    scene = null;
                }
                sendTxt(myid, content, true);
            }
        });

        adapter.setChatApListener(new ChatAdapter.OnChactApListerner() {
            @Override
            public void onFileDownload(String url, final ChatEntry bean) {
                // The local name is the current time in ms; the url with a fixed prefix removed is
                // passed as the second name.
                String fileName = System.currentTimeMillis() + "";
                String hostUrl = "http://media.example/chat-pic/";
                String finalFileName = url.replaceAll(hostUrl, "");
                FileUtils.downloadFile(mContext, url, fileName, finalFileName, new FileUtils.DownloadFileCallback() {
                    @Override
                    public void onSuccess(String path) {
                        if (TextUtils.equals(bean.getType(), "gpic")) {
                            bean.setContent(path);
                        } else if (TextUtils.equals(bean.getType(), "gaudio")) {
                            bean.setContent(path);

                        } else if (TextUtils.equals(bean.getType(), "gvideo")) {
                            bean.setContent(path);
                            // For video a frame is saved as a jpg thumbnail, and extra becomes
                            // "thumbnailPath&&durationMs", the same layout addVideo uses.
                            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                            mmr.setDataSource(path);
                            Bitmap frameAtTime = mmr.getFrameAtTime();
                            String imgFilePath = FileUtils.getChatFilePath(mContext) + System.currentTimeMillis() + ".jpg";
                            BitmapUtils.saveSmallBitmap2SDCard(frameAtTime, imgFilePath);
                            String vido_duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            try {
                                mmr.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // METADATA_KEY_DURATION is a millisecond string; parseInt throws if it
                            // is missing.
                            int duration = Integer.parseInt(vido_duration);
                            bean.setExtra(imgFilePath + "&&" + duration);
                        } else if (TextUtils.equals(bean.getType(), "giftrev")) {
                            bean.setExtra(path);
                        }
                        // Saved for every type, handled or not, once the download succeeds.
                        ChatDBManager.getInstance(mContext).updateUser(bean);
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            }

            // Resends a stored row as it is, with a freshly taken message id, and returns whether
            // the socket accepted it. The row's msgId changes only when a real id was available;
            // this method neither changes its status nor saves it.
            @Override
            public boolean onReSend(ChatEntry entry) {
                // Takes the prefetched id and marks it used with "0" before asking for the next
                // one, as in sendTxt.
                String id = ChatModel.id;
                ChatModel.id = "0";
                ChatModel.getId(ChatActivity.this.activity);
                String act = entry.getType();
                boolean success = sendMessage(getSendMsg(act, id, entry.getFrom() + "", entry.getTo() + "", entry.getContent(), entry.getExtra()));
                if (success) {
                    if (!TextUtils.equals(id, "0")) {
                        entry.setMsgId(id);
                    }
                }
                return success;
            }

            @Override
            public void showUpFileProgress(final String act, final TextView pTv, final ChatEntry bean, final int position) {
                if (TextUtils.equals(act, "gvideo")) {
                    String videoPath = bean.getContent();
                    String extra = bean.getExtra();
                    String[] split = extra.split("&&");
                    if (split.length > 0) {
                        String imgPath = split[0];
                        ArrayList<String> list = new ArrayList<>();
                        list.add(videoPath);
                        list.add(imgPath);
                        ChatModel.uploadMedia(activity, "", list, new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                pTv.setText("");
                                if (response.isSuccessful()) {
                                    paresResult(act, response.body(), bean, position);
                                } else {
                                    // Upload failed: status 1 marks the row as failed. It is not
                                    // saved here, so only the in-memory row and the shown item
                                    // change.
                                    bean.setMsgStat(1);
                                    adapter.notifyItemChanged(position);
                                    TipsUtil.showToast(mContext, response.code() + "");
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                TipsUtil.showToast(mContext, response.code() + "");
                                pTv.setText("");
                                bean.setMsgStat(1);
                                adapter.notifyItemChanged(position);
                            }

                            @Override
                            public void uploadProgress(Progress progress) {
                                // Shows progress as a percentage: fraction 0.5 gives "50.0%".
                                float fraction = progress.fraction;
                                pTv.setText(fraction * 100 + "%");
                            }
                        });
                    }

                } else if (TextUtils.equals(act, "gpic") || TextUtils.equals(act, "gaudio")) {
                    // Picture and audio upload only the content path; the response goes through
                    // paresResult as for video.
                    String content = bean.getContent();
                    ArrayList<String> list = new ArrayList<>();
                    list.add(content);
                    ChatModel.uploadMedia(activity, "", list, new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (response.isSuccessful()) {
                                paresResult(act, response.body(), bean, position);
                            } else {
                                bean.setMsgStat(1);
                                adapter.notifyItemChanged(position);
                                TipsUtil.showToast(mContext, response.code() + "");
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            bean.setMsgStat(1);
                            adapter.notifyItemChanged(position);
                            TipsUtil.showToast(mContext, response.code() + "");
                        }
                    });
                }
            }

            @Override
            public void compressAndShowBar(final View v, String inputPath, final String outputP, final ChatEntry bean, final int position) {
                VideoCompress.compressVideoLow(inputPath, outputP, new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {
                        if (v != null) {
                            v.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (v != null) {
                            v.setVisibility(View.INVISIBLE);
                        }
                        bean.setMsgStat(2);
                        bean.setContent(outputP);
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onFail() {
                        if (v != null) {
                            v.setVisibility(View.INVISIBLE);
                        }
                        bean.setMsgStat(3);
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onProgress(float percent) {

                    }
                });

            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping an avatar opens that user's space page. For types 110, 115 and 114 (own
                // text/picture, video and audio) the row's userId is used, for all others its
                // chatId.
                ChatMultiEntry bean = (ChatMultiEntry) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.adapter_chat_head:
                        if (bean.getItemType() == 110 || bean.getItemType() == 115 || bean.getItemType() == 114) {
                            startActivity(new Intent(mContext, OthersSpaceActivity.class).putExtra("uid", "" + ((ChatEntry) bean.bean).getUserId()));
                        } else {
                            startActivity(new Intent(mContext, OthersSpaceActivity.class).putExtra("uid", "" + ((ChatEntry) bean.bean).getChatId()));
                        }
                        break;
                }
            }
        });
    }

    /**
     * Sends a text over the socket and, when addMsg is true, stores and shows it. Does nothing
     * when the own id is 0. With peer id 0 the send is skipped and the row is stored as failed.
     */
    private void sendTxt(int myid, String content, boolean addMsg) {
        if (myid != 0) {
            // ChatModel.id holds one prefetched message id. It is taken, set to "0" and a new one
            // requested, so a later send that finds "0" knows no fresh id was ready; the row then
            // keeps a local millisecond id.
            String id = ChatModel.id;
            ChatModel.id = "0";
            ChatModel.getId(ChatActivity.this.activity);
            boolean success = false;
            if (myid != 0 && uid != 0) {
                success = sendMessage(getSendMsg("gtxt", id, myid + "", uid + "", content, ""));
            }

            if (!addMsg) {
                return;
            }
            final ChatEntry entry = new ChatEntry();
            entry.setType("gtxt");
            entry.setLayout("");
            entry.setFace(myface);
            entry.setCreated(String.valueOf(System.currentTimeMillis()));
            entry.setContent(content);
            entry.setFrom(myid);
            if (!TextUtils.equals(id, "0")) {
                entry.setMsgId(id);
            } else {
                entry.setMsgId(System.currentTimeMillis() + "");
            }
            entry.setChatId(uid);
            entry.setTo(uid);
            entry.setUserId(myid);
            // A failed send marks the row with status 1; otherwise the entry keeps its default
            // status.
            if (!success) {
                entry.setMsgStat(1);
            }
            // 110 is the own text/picture type from getData.
            ChatMultiEntry<ChatEntry> multiEntry = new ChatMultiEntry<>(110, entry);
            // The summary and the list change only if the insert succeeded.
            boolean inserted = ChatDBManager.getInstance(mContext).insertUser(entry);
            if (inserted) {
                mainInfoBean.setCreated(System.currentTimeMillis());
                mainInfoBean.setNewMsgTime(System.currentTimeMillis());
                mainInfoBean.setMsg(content);
                mainInfoBean.setMsgType("gtxt");
                MainDBManager.getInstance(mContext).updateUser(mainInfoBean);
                adapter.addData(multiEntry);
                scrollToBottom();
            }
        }
    }

    /**
     * Builds the add popup once. Its content is measured here, before it is ever shown, so
     * onAddClick can place it above the anchor using windowHeight. Each button dismisses the popup
     * right after starting its action, without waiting for the permission result.
     */
    private void initAddPopwindow() {
        addPopwindow = new BasePopupWindow(mContext);
        addPopwindow.showAnimMode = 1;
        addPopwindow.setAnimationStyle(R.style.chat_pop_anim);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.pop_chat_add, null, false);
        addPopwindow.setContentView(inflate);
        inflate.measure(0, 0);
        windowHeight = inflate.getMeasuredHeight();
        windowWidth = inflate.getMeasuredWidth();
        addPopwindow.setBgAlpha(1f);

        inflate.findViewById(R.id.pop_chat_add_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxPermissions rxPermissions = new RxPermissions(ChatActivity.this.activity);
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {//有权限
                            // The picker allows one item of any type; onActivityResult sends a
                            // video to addVideo and anything else to addImg.
                            Matisse.from(ChatActivity.this.activity)
                                    .choose(MimeType.ofAll())
                                    .captureStrategy(new CaptureStrategy(true, "com.obmevia.qiezisocial.fileprovider"))//存储到哪里
                                    .maxSelectable(1)//图片选择的最多数量
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .thumbnailScale(0.85f)
                                    .theme(R.style.Matisse_Dracula)
                                    .imageEngine(new GlideEngine())
                                    .forResult(REQUEST_PHOTO_ALBUM);
                        } else {
                            TipsUtil.showToast(mContext, "您没有授权该权限，请在设置中打开授权");
                        }
                    }
                });

                addPopwindow.dismiss();
            }
        });
        inflate.findViewById(R.id.pop_chat_add_takephoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxPermissions rxPermissions = new RxPermissions(ChatActivity.this.activity);
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {//有权限
                            // A new file path for each capture; onActivityResult reads it back.
                            takeImageFile = FileUtils.getChatFilePath(mContext) + System.currentTimeMillis() + ".jpg";
                            Uri imageUri;
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                imageUri = Uri.fromFile(new File(takeImageFile));
                            } else {
                                imageUri = FileProvider.getUriForFile(ChatActivity.this.activity, "com.obmevia.qiezisocial.fileprovider", new File(takeImageFile));
                            }

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Launched only if some app handles image capture; otherwise nothing
                            // happens.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                            }
                        } else {
                            TipsUtil.showToast(mContext, "您没有授权该权限，请在设置中打开授权");
                        }
                    }
                });

                addPopwindow.dismiss();
            }
        });
        inflate.findViewById(R.id.pop_chat_add_recordvideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxPermissions rxPermissions = new RxPermissions(ChatActivity.this.activity);
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.RECORD_AUDIO
                        , Manifest.permission.CAMERA)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {//有权限
                                    //1-高质量  0-低质量
                                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                    // Quality 1 is high, and recording is limited to 30 seconds; a
                                    // denied permission gives no message here.
                                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
                                    startActivityForResult(intent, REQUEST_ADD_VIDEO);
                                }
                            }
                        });

                addPopwindow.dismiss();
            }
        });
        inflate.findViewById(R.id.pop_chat_add_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the call screen as initiator of a video call with both ids; the call
                // button below does the same with start "audio".
                startActivity(new Intent(mContext, ChatAVActivity.class).putExtra("start", "video").putExtra("invoke", "initiator").putExtra("from", myid + "").putExtra("to", uid + ""));
                addPopwindow.dismiss();
            }
        });
        inflate.findViewById(R.id.pop_chat_add_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ChatAVActivity.class).putExtra("start", "audio").putExtra("invoke", "initiator").putExtra("from", myid + "").putExtra("to", uid + ""));
                addPopwindow.dismiss();
            }
        });
    }

    /**
     * Called with the upload response. Only stat "ok" leads to a socket send. att holds one file
     * for pic and audio and two for video. The bean is saved and its row refreshed on every path.
     * A JSON error or a stat other than "ok" marks it failed (stat 1).
     */
    public void paresResult(String act, String responseStr, ChatEntry bean, int position) {
        try {
            JSONObject object = new JSONObject(responseStr);
            String stat = object.getString("stat");
            String msg = object.getString("msg");
            if (TextUtils.equals("ok", stat)) {
                /*
                 * 发送chat
                 */
                JSONArray att = object.getJSONArray("att");
                // The id is taken before att is checked, so it is used up even when no message is
                // sent.
                String id = ChatModel.id;
                ChatModel.id = "0";
                ChatModel.getId(ChatActivity.this.activity);
                // A missing att throws and lands in the catch. An empty array, or one with more
                // than two entries, sends nothing and leaves the status unchanged before the row
                // is saved.
                if (att != null && att.length() > 0) {
                    if (att.length() == 1) {
                        JSONObject jsonObject = att.getJSONObject(0);
                        String file = jsonObject.getString("file");
                        String extra = jsonObject.getString("extra");

                        // The own id is refreshed from the application when it is set.
                        if (application.infoBean != null) {
                            myid = application.infoBean.uid;
                        }

                        if (myid != 0 && uid != 0) {
                            boolean success;
                            // Picture frames carry the row's own "height&&width" extra, which
                            // getSendMsg splits; audio uses the server's extra for the file.
                            if (TextUtils.equals(act, "gpic")) {
                                success = sendMessage(getSendMsg(act, id, myid + "", uid + "", file, bean.getExtra()));
                            } else {
                                success = sendMessage(getSendMsg(act, id, myid + "", uid + "", file, extra));
                            }
                            if (success) {
                                bean.setMsgStat(0);
                                if (!TextUtils.equals(id, "0")) {
                                    bean.setMsgId(id);
                                }
                            } else {
                                bean.setMsgStat(1);
                            }
                        } else {
                            bean.setMsgStat(1);
                        }
                    }

                    // Video: att[0]'s file becomes the movie src and att[1]'s file the poster in
                    // getSendMsg. With the upload list ordered [video, thumbnail], this pairs them
                    // as uploaded if the response keeps that order.
                    if (att.length() == 2) {
                        JSONObject jsonImgObj = att.getJSONObject(0);
                        String file = jsonImgObj.getString("file");
                        JSONObject jsonVideoObj = att.getJSONObject(1);
                        String videoFile = jsonVideoObj.getString("file");
                        if (application.infoBean != null) {
                            myid = application.infoBean.uid;
                        }
                        // The duration comes from the row's "thumbnail&&ms" extra; without exactly
                        // two parts it is sent as "0".
                        String extra = bean.getExtra();
                        String duration = "0";
                        String[] split = extra.split("&&");
                        if (split != null && split.length == 2) {
                            duration = split[1];
                        }

                        if (myid != 0 && uid != 0) {
                            boolean success = sendMessage(getSendMsg(act, id, myid + "", uid + "", file, videoFile + "&&" + duration));
                            if (success) {
                                bean.setMsgStat(0);
                                if (!TextUtils.equals(id, "0")) {
                                    bean.setMsgId(id);
                                }
                            } else {
                                bean.setMsgStat(1);
                            }
                        } else {
                            bean.setMsgStat(1);
                        }
                    }
                }
            } else {
                bean.setMsgStat(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bean.setMsgStat(1);
        }
        ChatDBManager.getInstance(mContext).updateUser(bean);
        adapter.notifyItemChanged(position);
    }

    /**
     * Routes picker and capture results; a cancelled result does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PHOTO_ALBUM) {
                List<String> pathResult = Matisse.obtainPathResult(data);
                List<Uri> uriList = Matisse.obtainResult(data);
                if (pathResult != null && pathResult.size() > 0) {
                    String path = pathResult.get(0);
                    // The type is judged from the file extension. A video mime goes to addVideo
                    // with the picker's Uri; anything else, including an unknown extension, goes
                    // to addImg with the path.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(path);
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (mime != null && mime.contains("video")) {
                        addVideo(uriList.get(0));
                    } else {
                        addImg(path);
                    }
                }
            } else if (requestCode == REQUEST_TAKE_PHOTO) {
                addImg(takeImageFile);
            } else if (requestCode == REQUEST_ADD_VIDEO) {
                // The capture app returns the recorded video's Uri.
                Uri data1 = data.getData();

                addVideo(data1);
            }
        }
    }

    /**
     * Stores a picked or recorded video as an own pending row with status 3. Content is
     * "sourcePath&&targetPath" for compression, and extra is "thumbnailPath&&durationMs". Returns
     * quietly when the Uri is null or no file path can be found.
     */
    public void addVideo(Uri data) {
        String imgFilePath = FileUtils.getChatFilePath(mContext) + System.currentTimeMillis() + ".jpg";
        String videoFilePath = FileUtils.getChatFilePath(mContext) + System.currentTimeMillis() + ".mp4";

        if (data == null) {
            return;
        }

        String path = null;
        if (data.toString().startsWith("file://")) {//这种方式是得到mp4路径
            path = data.getPath();
        } else {
            Cursor cursor = mContext.getContentResolver().query(data, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        if (path == null) {
            return;
        }

        // A frame of the source is saved as the thumbnail, and the millisecond duration is read
        // before the retriever is released.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(path);
        Bitmap frameAtTime = mmr.getFrameAtTime();
        BitmapUtils.saveSmallBitmap2SDCard(frameAtTime, imgFilePath);
        String vido_duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int duration = Integer.parseInt(vido_duration);

        ChatEntry entry = new ChatEntry();
        entry.setContent(path + "&&" + videoFilePath);
        entry.setExtra(imgFilePath + "&&" + duration);
        entry.setCreated(String.valueOf(System.currentTimeMillis()));
        entry.setFrom(myid);
        entry.setTo(uid);
        entry.setFace(myface);
        entry.setType("gvideo");
        entry.setMsgId(System.currentTimeMillis() + "");
        entry.setChatId(uid);
        // Status 3 is also what compressAndShowBar restores on failure; success there moves the
        // row to 2.
        entry.setMsgStat(3);
        entry.setUserId(myid);
        boolean success = ChatDBManager.getInstance(mContext).insertUser(entry);
        if (success) {
            mainInfoBean.setMsg("[视频]");
            mainInfoBean.setCreated(System.currentTimeMillis());
            mainInfoBean.setNewMsgTime(System.currentTimeMillis());
            mainInfoBean.setMsgType("gvideo");
            MainDBManager.getInstance(mContext).updateUser(mainInfoBean);
            ChatMultiEntry<ChatEntry> multiEntry = new ChatMultiEntry<>(115, entry);
            adapter.addData(multiEntry);
            scrollToBottom();
        }
    }

    /**
     * Copies a picture into the chat folder, scaling down large ones, and stores it as an own row
     * with status 2 and "height&&width" as extra.
     */
    public void addImg(String path) {
        String targetFile = FileUtils.getChatFilePath(mContext) + System.currentTimeMillis() + ".jpg";
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions first, without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int outHeight;
        int outWidth;
        // Scales only when the height is over 1920 and the width over 1080, using the smaller of
        // the two ratios so both fit. Example: 3000 wide and 4000 high gives ratios 0.36 and 0.48,
        // so 0.36 and a 1080 by 1440 result. A 1000 by 3000 picture is copied unscaled, since its
        // width is within 1080.
        if (options.outHeight > 1920 && options.outWidth > 1080) {
            float widScale = 1080.0f / options.outWidth;
            float heightScale = 1920.0f / options.outHeight;
            float scale = widScale < heightScale ? widScale : heightScale;

            Matrix matrix_imagezoom = new Matrix();
            matrix_imagezoom.postScale(scale, scale);
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix_imagezoom, false);
            BitmapUtils.saveSmallBitmap2SDCard(bitmap, targetFile);
            outHeight = (int) (options.outHeight * scale);
            outWidth = (int) (options.outWidth * scale);
        } else {
            outHeight = options.outHeight;
            outWidth = options.outWidth;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            BitmapUtils.saveSmallBitmap2SDCard(bitmap, targetFile);
        }

        ChatEntry entry = new ChatEntry();
        entry.setContent(targetFile);
        // Height comes first; getSendMsg reads the parts in the same order.
        entry.setExtra(outHeight + "&&" + outWidth);
        entry.setCreated(String.valueOf(System.currentTimeMillis()));
        entry.setFrom(myid);
        entry.setTo(uid);
        //myself
        entry.setFace(myface);

        entry.setType("gpic");
        entry.setMsgId(System.currentTimeMillis() + "");
        entry.setChatId(uid);
        entry.setMsgStat(2);
        entry.setUserId(myid);
        boolean success = ChatDBManager.getInstance(mContext).insertUser(entry);
        if (success) {
            mainInfoBean.setMsg("[图片]");
            mainInfoBean.setCreated(System.currentTimeMillis());
            mainInfoBean.setNewMsgTime(System.currentTimeMillis());
            mainInfoBean.setMsgType("gpic");
            MainDBManager.getInstance(mContext).updateUser(mainInfoBean);
            ChatMultiEntry<ChatEntry> multiEntry = new ChatMultiEntry<>(110, entry);
            adapter.addData(multiEntry);
            scrollToBottom();
        }
    }

    /**
     * Posted so it runs after pending layout. Position getData().size() is the last item because
     * the header takes position 0. Once that item is laid out, the offset (list height minus item
     * height) places its bottom at the list's bottom.
     */
    public void scrollToBottom() {
        chatRy.post(new Runnable() {
            @Override
            public void run() {
                chatRy.scrollToPosition(adapter.getData().size());

                layoutManager.scrollToPositionWithOffset(adapter.getData().size(), 0);
                View viewByPosition = layoutManager.findViewByPosition(adapter.getData().size());
                if (viewByPosition != null) {
                    layoutManager.scrollToPositionWithOffset(adapter.getData().size(), chatRy.getMeasuredHeight() - viewByPosition.getMeasuredHeight());
                }
            }
        });
    }

    /**
     * Clamps negative positions to 0; the banner jump uses it.
     */
    public void scrollToPosition(int position) {
        if (position < 0)
            position = 0;
        layoutManager.scrollToPosition(position);
    }

    /**
     * Builds the socket frame for a private message. The envelope holds act, the ids and the time;
     * data holds created and expire (both now), extra, and content markup built from str and extra
     * by act. Example: gpic with extra "1440&&1080" gives <pic
     * src="…"width="1080"height="1440"></pic>. Acts other than the four get empty content, and a
     * JSON error returns an empty string.
     */
    public String getSendMsg(String act, String id, String from, String to, String str, String extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "message");
            json.put("act", act);
            json.put("created", System.currentTimeMillis());
            json.put("range", "private");
            json.put("from", from);
            json.put("to", to);
            json.put("id", id);
            JSONObject joContent = new JSONObject();
            joContent.put("created", System.currentTimeMillis());
            joContent.put("expire", System.currentTimeMillis());
            joContent.put("layout", "");
            joContent.put("extra", extra);
            StringBuilder builder = new StringBuilder();
            if (TextUtils.equals(act, "gtxt")) {
                builder.append("<txt>");
                builder.append(str);
                builder.append("</txt>");
            } else if (TextUtils.equals(act, "gpic")) {
                String width = "";
                String height = "";
                String[] split = extra.split("&&");
                if (split != null && split.length == 2) {
                    height = split[0];
                    width = split[1];
                }
                builder.append("<pic src=\"");
                builder.append(str);
                builder.append("\"width=\"");
                builder.append(width);
                builder.append("\"height=\"");
                builder.append(height);
                builder.append("\"></pic>");
            } else if (TextUtils.equals(act, "gaudio")) {
                // Audio: any "dura" text is removed from extra, and the rest becomes the dura
                // attribute.
                extra = extra.replaceAll("dura", "");
                builder.append("<sound src=\"");
                builder.append(str);
                builder.append("\"dura=\"");
                builder.append(extra);
                builder.append("\"></sound>");
            } else if (TextUtils.equals(act, "gvideo")) {
                String poster = "";
                String duration = "";
                // Video: extra is "poster&&duration"; with only one part, just the poster is set.
                String[] split = extra.split("&&");
                if (split.length > 0) {
                    poster = split[0];
                    if (split.length == 2) {
                        duration = split[1];
                    }
                }
                builder.append("<movie src=\"");
                builder.append(str);
                builder.append("\"dura=\"");
                builder.append(duration);
                builder.append("\"poster=\"");
                builder.append(poster);
                builder.append("\"></movie>");
            }
            joContent.put("content", builder.toString());
            json.put("data", joContent);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected Class<? extends AbsBaseWebSocketService> getWebSocketClass() {
        return WebSocketService.class;
    }

    @Override
    protected void onCommonResponse(CommonResponse response) {

    }

    @Override
    protected void onErrorResponse(WebSocketSendDataErrorEvent response) {

    }

    /**
     * Emoticon picker callbacks forward to the keyboard's edit field and its recent list.
     */
    @Override
    public void expressionClick(String emoticonPath) {
        EmojiEmoticonsKeyBoard.input(chatKeyboard.getEdit(), emoticonPath);
    }

    @Override
    public void expressionDeleteClick(View v) {
        EmojiEmoticonsKeyBoard.delete(chatKeyboard.getEdit());
    }

    @Override
    public void expressionaddRecent(String emoticonPath) {
        chatKeyboard.expressionaddRecent(emoticonPath);
    }

    /**
     * Called on the main thread when a new message is posted on the event bus. It reloads this
     * peer's rows with 0 as second argument, appends those not already listed, then scrolls down.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMsg(NewMsgEvent event) {
        List<ChatEntry> list = ChatDBManager.getInstance(mContext).queryUserList(uid, 0);
        List<ChatMultiEntry<ChatEntry>> newData = getNewData(list);
        adapter.addData(newData);
        scrollToBottom();
    }

    /**
     * Like getData, but for live messages. Rows already in the adapter are removed from the
     * caller's list with removeAll (which uses ChatEntry.equals), and the list is then reversed in
     * place. Timestamps are not recomputed and question rows get no item. The summary row follows
     * the rows while each one gets an item, as in getData.
     */
    public List<ChatMultiEntry<ChatEntry>> getNewData(List<ChatEntry> list) {
        final List<ChatMultiEntry<ChatEntry>> data = adapter.getData();
        List<Object> newLs = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            Object bean = data.get(i).bean;
            newLs.add(bean);
        }
        list.removeAll(newLs);
        List<ChatMultiEntry<ChatEntry>> result = new ArrayList<>();
        Collections.reverse(list);
        for (int i = 0; i < list.size(); i++) {
            ChatEntry entry = list.get(i);
            long from = entry.getFrom();
            String act = entry.getType();
            String msgId = entry.getMsgId();
            String content = entry.getContent();
            if (i == result.size()) {
                if (TextUtils.equals(act, "gtxt")) {
                    mainInfoBean.setMsg(content);
                } else if (TextUtils.equals(act, "gpic")) {
                    mainInfoBean.setMsg("[图片]");
                } else if (TextUtils.equals(act, "gaudio")) {
                    mainInfoBean.setMsg("[语音]");
                } else if (TextUtils.equals(act, "gvideo")) {
                    mainInfoBean.setMsg("[视频]");
                } else if (TextUtils.equals(act, "gquestion")) {
                    mainInfoBean.setMsg("[互动问答]");
                } else {
                    mainInfoBean.setMsg(content);
                }
                mainInfoBean.setNewMsgTime(Long.parseLong(entry.getCreated()));
                MainDBManager.getInstance(mContext).updateUser(mainInfoBean);
            }
            if (from == uid) {
                if (TextUtils.equals(act, "gtxt") || TextUtils.equals(act, "gpic")) {
                    ChatMultiEntry<ChatEntry> multi = new ChatMultiEntry<>(111, entry);
                    result.add(multi);
                } else if (TextUtils.equals(act, "gaudio")) {
                    ChatMultiEntry<ChatEntry> multi = new ChatMultiEntry<>(113, entry);
                    result.add(multi);
                } else if (TextUtils.equals(act, "gvideo")) {
                    ChatMultiEntry<ChatEntry> multi = new ChatMultiEntry<>(116, entry);
                    result.add(multi);
                }
            } else {
                if (TextUtils.equals(act, "gtxt") || TextUtils.equals(act, "gpic")) {
                    ChatMultiEntry<ChatEntry> multi = new ChatMultiEntry<>(110, entry);
                    result.add(multi);
                } else if (TextUtils.equals(act, "gaudio")) {
                    ChatMultiEntry<ChatEntry> multi = new ChatMultiEntry<>(114, entry);
                    result.add(multi);
                } else if (TextUtils.equals(act, "gvideo")) {
                    ChatMultiEntry<ChatEntry> multi = new ChatMultiEntry<>(115, entry);
                    result.add(multi);
                }
            }
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the chat clears its notification.
        NotifycationUtils.getInstance(mContext).cancelNotify(NotifycationUtils.CHAT_NOTIFY_ID);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the keyboard and any open panel when the screen is paused.
        chatKeyboard.reset();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the shared video player when the screen is hidden.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In full-screen mode the keyboard widget gets the key first; the activity handles it only
        // if the widget doesn't consume it.
        if (EmoticonsKeyboardUtils.isFullScreen(this)) {
            boolean isConsume = chatKeyboard.dispatchKeyEventInFullScreen(event);
            return isConsume ? isConsume : super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No chat is open any more.
        application.chatUid = -1;
    }
}
