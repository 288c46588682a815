/*
 * Shows one post, a HomeEntry passed in the intent's "bean" extra, with its text, media and
 * author, and gives a keyboard bar whose actions all open ChatActivity with the author's record.
 * initData draws the passed entry at once through setInfo, then asks HomeModel.getInfo for fresh
 * data and runs setInfo again on success, so setInfo must be able to run twice over the same
 * views. When a post has pictures, a PollImgThread cycles the NoScrollViewPager every two seconds,
 * posting page changes to the UI thread; the activity keeps one such thread at a time and
 * interrupts it on redraw and in onDestroy. The add popup is built once in initView and launches
 * the picker, camera or video recorder after a runtime permission request.
 */
package com.obmevia.qiezisocial.ui.dynamic;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.HomeEntry;
import com.obmevia.qiezisocial.entry.MediaEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.greendao.utils.MainDBManager;
import com.obmevia.qiezisocial.model.HomeModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.chat.ChatActivity;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;
import com.obmevia.qiezisocial.utils.FileUtils;
import com.obmevia.qiezisocial.utils.PrevUtils;
import com.obmevia.qiezisocial.utils.ScreenUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.utils.mp3.RecorderListener;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.keyboard.EmojiEmoticonsKeyBoard;
import com.obmevia.qiezisocial.widget.popupwindow.BasePopupWindow;
import com.obmevia.qiezisocial.widget.round.CircleRelativeLayout;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.obmevia.qiezisocial.widget.viewPager.NoScrollViewPager;
import com.lzy.okgo.model.Response;
import com.mabeijianxi.jianxiexpression.ExpressionGridFragment;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class DynamicActivity extends BaseActivity implements ExpressionGridFragment.ExpressionClickListener, ExpressionGridFragment.ExpressionDeleteClickListener, ExpressionGridFragment.ExpressionaddRecentListener {

    private static final int REQUEST_PHOTO_ALBUM = 112;//调用相册
    private static final int REQUEST_ADD_VIDEO = 113;//调用相机录制视频
    private static final int REQUEST_TAKE_PHOTO = 114;//调用相机拍照
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.info_head)
    CircleImageView infoHead;
    @BindView(R.id.info_name)
    TextView infoName;
    @BindView(R.id.info_age)
    TextView infoAge;
    @BindView(R.id.info_guanzhu)
    TextView infoGuanzhu;
    @BindView(R.id.info_xz)
    TextView infoXz;
    @BindView(R.id.info_bg)
    CircleRelativeLayout infoBg;
    @BindView(R.id.info_txt1)
    TextView infoTxt1;
    @BindView(R.id.info_txt2)
    TextView infoTxt2;
    @BindView(R.id.info_txt_bg)
    FrameLayout infoTxtBg;
    @BindView(R.id.info_vp)
    NoScrollViewPager infoVp;
    @BindView(R.id.info_album)
    CircleImageView infoAlbum;
    @BindView(R.id.info_play)
    ImageView infoPlay;
    @BindView(R.id.info_album_bg)
    CircleRelativeLayout infoAlbumBg;
    @BindView(R.id.info_time)
    TextView infoTime;
    @BindView(R.id.topic_keyboard)
    EmojiEmoticonsKeyBoard topicKeyboard;
    /**
     * The viewer's own face and uid, from application.infoBean when it is present or else from the
     * "userEntry" preferences, where a missing uid reads as 0 and a missing face as an empty
     * string.
     */
    private String myface;
    private int myid;
    /**
     * The post being shown; first the intent extra, then swapped for the first entry of the server
     * reply if one arrives.
     */
    private HomeEntry bean;
    BasePopupWindow addPopwindow;
    /**
     * The popup content's natural size, measured once in initAddPopwindow.
     */
    private int windowWidth;
    private int windowHeight;
    /**
     * Path the camera app is asked to write the photo to; each capture gets a new name from the
     * current time in milliseconds.
     */
    private String takeImageFile;
    /**
     * At most one slide thread is kept here; setInfo interrupts the old one before starting a new
     * one.
     */
    private PollImgThread pollImgThread;
    /**
     * The author's record as stored in the local database; this is the extra handed to
     * ChatActivity.
     */
    private MainInfoBean mainInfoBean;
    /**
     * URL of the last "pic" media entry seen; used as the cover when playing a video.
     */
    private String albumImg;
    /**
     * URL built from the post's "video" media entry; while it is non-empty the cover and play
     * views are shown in place of the pager.
     */
    private String videoPath;

    /**
     * Besides returning the layout, this turns off isUseBaseUi and makes the status and navigation
     * bars translucent.
     */
    @Override
    protected int getLayoutId() {
        isUseBaseUi = false;
        ScreenUtil.transluteStateBarAndNavBar(this);
        return R.layout.activity_dynamic;
    }

    @Override
    protected void initView() {
        initEmoticonsKeyBoardBar();
        initAddPopwindow();
    }

    /**
     * Reads the post, draws it, refreshes it from the server and then fills in the viewer's own id
     * and face.
     */
    @Override
    protected void initData() {
        bean = (HomeEntry) getIntent().getSerializableExtra("bean");
        // The "color" extra is a color resource id, not a color value, since it is resolved
        // through ContextCompat.getColor; without it the test3 color is used.
        int color = getIntent().getIntExtra("color", R.color.test3);
        infoBg.setColor(ContextCompat.getColor(mContext, color));
        // setInfo runs here before myid is filled in below, so this first call sees myid still at
        // its default of 0.
        setInfo(bean);
        if (bean != null) {
            // The reply only replaces the post when the HTTP call succeeded, stat is "ok" and the
            // set is non-empty; otherwise the intent's version stays on screen.
            HomeModel.getInfo(activity, bean.id, new JsonCallback<BaseEntry<List<HomeEntry>>>() {
                @Override
                public void onSuccess(Response<BaseEntry<List<HomeEntry>>> response) {
                    if (response.isSuccessful()) {
                        BaseEntry<List<HomeEntry>> entry = response.body();
                        if (TextUtils.equals(entry.stat, "ok")) {
                            List<HomeEntry> set = entry.set;
                            if (set != null && set.size() > 0) {
                                bean = set.get(0);
                                setInfo(bean);
                            }
                        }
                    }
                }
            });
        }
        if (application.infoBean != null) {
            myid = application.infoBean.uid;
            myface = application.infoBean.face;
        } else {
            SharedPreferences sp = mContext.getSharedPreferences("userEntry", Context
                    .MODE_PRIVATE);
            myid = sp.getInt("uid", 0);
            myface = sp.getString("face", "");
        }
    }

    /**
     * Fills the card from a post: media posts get a white background, the text over the media and
     * either a video cover or an image pager; text-only posts put the text in infoTxt2. The author
     * part then loads or stores the author's database record and builds the name, avatar, follow
     * label and two detail lines.
     */
    private void setInfo(HomeEntry bean) {
        if (bean != null) {
            String text = bean.text;
            List<MediaEntry> media = bean.media;
            if (media != null && media.size() > 0) {
                infoBg.setColor(ContextCompat.getColor(mContext, R.color.white));
                if (!TextUtils.isEmpty(text)) {
                    infoTxtBg.setVisibility(View.VISIBLE);
                    infoTxt1.setText(text);
                }
                ArrayList<String> imgList = new ArrayList<>();
                for (MediaEntry entry : media) {
                    String org = entry.org;//大图
                    String type = entry.type;//媒体类型
                    String extra = entry.extra;
                    // Only "pic" entries with a non-empty name become pager pages; "video" entries
                    // set videoPath without checking org.
                    if (TextUtils.equals(type, "pic") && !TextUtils.isEmpty(org)) {
                        Glide.with(mContext).load("http://pics.example/media/" + org).into(infoAlbum);
                        albumImg = "http://pics.example/media/" + org;
                        imgList.add("http://pics.example/media/" + org);
                    }else if (TextUtils.equals(type,"video")){
                        videoPath = "http://pics.example/media/" + org;
                    }
                    // This check runs after every entry, so the last pass decides; because
                    // videoPath keeps its value across entries, one video entry is enough to show
                    // the cover and play views and hide the pager.
                    if (!TextUtils.isEmpty(videoPath)){
                        infoPlay.setVisibility(View.VISIBLE);
                        infoAlbumBg.setVisibility(View.VISIBLE);
                        infoAlbum.setVisibility(View.VISIBLE);
                        infoVp.setVisibility(View.GONE);
                    }else {
                        infoAlbumBg.setVisibility(View.GONE);
                        infoAlbum.setVisibility(View.GONE);
                        infoPlay.setVisibility(View.GONE);
                        infoVp.setVisibility(View.VISIBLE);
                    }
                }
                // With three pictures the thread gets MaxSize 2 and shows pages 1, 2, 0, 1, 2 and
                // so on.
                if (imgList.size() > 0) {
                    infoVp.setAdapter(new InfoAdapter(mContext, imgList));
                    if (pollImgThread == null) {
                        pollImgThread = new PollImgThread(imgList.size() - 1);
                    } else {
                        // The old thread is interrupted before being replaced so two threads never
                        // move the same pager; this matters because setInfo runs again when the
                        // server reply arrives.
                        if (!pollImgThread.isInterrupted()) {
                            pollImgThread.interrupt();
                        }
                        pollImgThread = new PollImgThread(imgList.size() - 1);
                    }
                    pollImgThread.start();
                }
            } else if (!TextUtils.isEmpty(text)) {
                infoTxt2.setText(text);
            }
            UserEntry info = bean.userinfor;
            if (info != null) {
                // Records are keyed by the author's uid as a string; a record already in the
                // database is reused as is.
                MainInfoBean localBean = MainDBManager.getInstance(this).queryMainUser("" + info.uid);
                if (localBean != null) {
                    mainInfoBean = localBean;
                } else {
                    mainInfoBean = info.getMainInfoBean(info, myid);
                    MainDBManager.getInstance(this).insertUser(mainInfoBean);
                    // After inserting, the row is read back so mainInfoBean holds what the
                    // database stored, not the object that was built.
                    mainInfoBean = MainDBManager.getInstance(this).queryMainUser("" + info.uid);
                }
                String birth = info.birth;
                String careers = info.careers;
                String topic = info.topic;
                String edu = info.edu;
                String city = info.city;
                String xz = info.xz;
                String height = info.height;
                String weight = info.weight;
                String nick = info.nick;
                String face = info.face;
                String att = info.att;
                int uid = info.uid;

                if (!TextUtils.isEmpty(nick)) {
                    infoName.setText(nick);
                }
                //头像
                if (!TextUtils.isEmpty(face)) {
                    Glide.with(mContext).load("http://pics.example/media/" + face).into(infoHead);
                }
                // The follow label is hidden when the viewer is the author, judged only from
                // application.infoBean.
                if (application.infoBean != null && application.infoBean.uid == uid) {
                    infoGuanzhu.setVisibility(View.GONE);
                }
                // Only an att of exactly "no" gets the not-followed style; any other value,
                // including null, gets the followed style.
                if (TextUtils.equals(att, "no")) {
                    infoGuanzhu.setBackground(ContextCompat.getDrawable(mContext, R.drawable.guanzhu_bg));
                    infoGuanzhu.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                    infoGuanzhu.setText("关注");
                } else {
                    infoGuanzhu.setBackground(ContextCompat.getDrawable(mContext, R.drawable.yiguanzhu_bg));
                    infoGuanzhu.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    infoGuanzhu.setText("已关注");
                }
                // Both lines are cleared first because setInfo runs twice and append would
                // otherwise repeat the text. With city "A", careers "B" and height "170" the first
                // line reads "A·B", two tabs, then the height label and 170; careers without a
                // city starts with the dot.
                infoAge.setText("");
                infoXz.setText("");
                if (!TextUtils.isEmpty(city)) {
                    infoAge.append(city);
                }
                if (!TextUtils.isEmpty(careers)) {
                    infoAge.append("·" + careers);
                }
                if (!TextUtils.isEmpty(height)) {
                    infoAge.append("\t\t身高：" + height);
                }
                if (!TextUtils.isEmpty(weight)) {
                    infoAge.append("\t\t体重：" + weight);
                }
                if (!TextUtils.isEmpty(xz)) {
                    infoXz.append("星座：" + xz);
                }
                if (!TextUtils.isEmpty(topic)) {
                    infoXz.append("\t\t兴趣爱好：" + topic);
                }
            }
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
        infoGuanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The cover opens the video player only when both a video URL and a cover image are known;
        // a post with a video but no picture does nothing here.
        infoAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(albumImg)){
                    PrevUtils.onVideoItemClick(mContext,v,videoPath,albumImg);
                }
            }
        });
        // Tapping the input field opens the chat in every case; the keyboard is reset first only
        // when the viewer is not the author.
        topicKeyboard.getEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean != null && bean.userinfor.uid != myid) {
                    topicKeyboard.reset();
                }
                startActivity(new Intent(mContext, ChatActivity.class).putExtra("bean", mainInfoBean));
            }
        });
    }

    /**
     * Opens the author's space unless the viewer is known to be that author; bean.uid must parse
     * as an int or parseInt throws.
     */
    @OnClick(R.id.info_bg)
    public void onViewClicked() {
        if (bean != null && (application.infoBean == null || Integer.parseInt(bean.uid) != application.infoBean.uid)) {
            startActivity(new Intent(mContext, OthersSpaceActivity.class).putExtra("uid", bean.uid));
        }
    }

    /**
     * Builds the add popup once; each of its three actions asks for permissions, launches its
     * picker or capture screen with its own request code and dismisses the popup at once, before
     * the permission answer comes back.
     */
    private void initAddPopwindow() {
        addPopwindow = new BasePopupWindow(mContext);
        addPopwindow.showAnimMode = 1;
        addPopwindow.setAnimationStyle(R.style.chat_pop_anim);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_chat_add, null, false);
        addPopwindow.setContentView(contentView);
        // Measuring with 0, 0 uses unspecified specs, so the sizes recorded are the content's
        // natural width and height.
        contentView.measure(0, 0);
        windowHeight = contentView.getMeasuredHeight();
        windowWidth = contentView.getMeasuredWidth();
        addPopwindow.setBgAlpha(1.0f);
        View add_img = contentView.findViewById(R.id.pop_chat_add_img);
        View add_takephoto = contentView.findViewById(R.id.pop_chat_add_takephoto);
        View add_recordvideo = contentView.findViewById(R.id.pop_chat_add_recordvideo);
        add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RxPermissions emits a single true only when every requested permission is
                // granted.
                new RxPermissions(activity)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    // Opens the media picker for one image or video in portrait;
                                    // its capture option writes through the same FileProvider
                                    // authority as the camera path below.
                                    Matisse.from(activity)
                                            .choose(MimeType.ofAll())
                                            .captureStrategy(new CaptureStrategy(true, "com.obmevia.qiezisocial.fileprovider"))
                                            .maxSelectable(1)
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
        add_takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new RxPermissions(activity)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    takeImageFile = FileUtils.getChatFilePath(mContext) + System.currentTimeMillis() + ".jpg";
                                    Uri uri = null;
                                    // Up to API 23 a plain file Uri is passed to the camera app;
                                    // from API 24 sharing a file Uri with another app throws, so a
                                    // FileProvider content Uri is used instead, and its authority
                                    // must match the provider the app declares.
                                    if (Build.VERSION.SDK_INT <= 23) {
                                        uri = Uri.fromFile(new File(takeImageFile));
                                    } else {
                                        uri = FileProvider.getUriForFile(activity, "com.obmevia.qiezisocial.fileprovider", new File(takeImageFile));
                                    }
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The capture intent is only started when some app can handle
                                    // it, which avoids an ActivityNotFoundException on devices
                                    // without a camera app.
                                    if (intent.resolveActivity(getPackageManager()) != null) {
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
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
        add_recordvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new RxPermissions(activity)
                        .request(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    Intent intent = null;
                                    intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                    // Quality 1 asks for high quality, and the duration limit is
                                    // in seconds, so recordings stop at 30 seconds; a denied
                                    // permission here shows no toast.
                                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);// 限制时长
                                    startActivityForResult(intent, REQUEST_ADD_VIDEO);
                                }
                            }
                        });

                addPopwindow.dismiss();
            }
        });
    }

    private void initEmoticonsKeyBoardBar() {

        // Both the add and the send buttons just open the chat with the author's record, and only
        // when the viewer is not the author; the typed message is not sent from this screen.
        topicKeyboard.setOnFuncClickListener(new EmojiEmoticonsKeyBoard.OnFuncClickListener() {
            @Override
            public void onAddClick(View v) {
                int[] position = new int[2];
                v.getLocationOnScreen(position);
                int left = position[0];
                int top = position[1];
                if (bean != null && bean.userinfor.uid != myid) {
                    startActivity(new Intent(mContext, ChatActivity.class).putExtra("bean", mainInfoBean));
                }
            }

            @Override
            public void onSendClick(String msg) {
                if (bean != null && bean.userinfor.uid != myid) {
                    startActivity(new Intent(mContext, ChatActivity.class).putExtra("bean", mainInfoBean));
                }
            }
        });
        topicKeyboard.setRecorderListener(new RecorderListener() {
            @Override
            public void onRecorderStart() {

            }

            @Override
            public void onRecording(double vol) {

            }

            @Override
            public void onStop(String file, double totalTime) {

            }

            @Override
            public void onShowVoice() {

            }

            @Override
            public void onShoCancle() {

            }

            @Override
            public void onHideVoiceGp() {

            }
        });
    }

    /**
     * The three expression callbacks route emoji insert, recent-list updates and delete to the
     * keyboard's edit field.
     */
    @Override
    public void expressionClick(String content) {
        EmojiEmoticonsKeyBoard.input(topicKeyboard.getEdit(), content);
    }

    @Override
    public void expressionaddRecent(String content) {
        topicKeyboard.expressionaddRecent(content);
    }

    @Override
    public void expressionDeleteClick(View v) {
        EmojiEmoticonsKeyBoard.delete(topicKeyboard.getEdit());
    }

    /**
     * Resetting on pause closes any open keyboard or panel before the screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        topicKeyboard.reset();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //判断是否全屏
        if (EmoticonsKeyboardUtils.isFullScreen(this)) {
            boolean isConsume = topicKeyboard.dispatchKeyEventInFullScreen(event);
            return isConsume ? isConsume : super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
    }

    @Override
    protected void onDestroy() {
        // The slide thread is interrupted so it stops posting page changes to a destroyed pager.
        if (pollImgThread != null && !pollImgThread.isInterrupted()) {
            pollImgThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * Cycles the pager through pages 0 to MaxSize, starting at page 1 after the first two-second
     * wait. With one picture MaxSize is 0, so every tick wraps to page 0.
     */
    class PollImgThread extends Thread {
        int MaxSize = 0;

        public PollImgThread(int MaxSize) {
            this.MaxSize = MaxSize;
        }

        @Override
        public void run() {
            super.run();
            int position = 1;
            while (true) {
                //间隔2秒
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // interrupted: stop cycling
                    return;
                }
                if(position > MaxSize){
                    position = 0;
                }
                // The page index is copied into a final local because the loop changes position,
                // and the setter is posted so it runs on the UI thread.
                final int finalPosition = position;
                infoVp.post(new Runnable() {
                    @Override
                    public void run() {
                        infoVp.setCurrentItem(finalPosition, false);
                    }
                });
                position++;
            }
        }
    }
}
