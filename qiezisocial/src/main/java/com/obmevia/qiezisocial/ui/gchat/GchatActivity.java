/*
 * Displays one post as a header above a list of comments and lets the user reply with text, a
 * voice recording, a picture or a short video. The post arrives as a serialized HomeEntry extra
 * and is drawn at once by setHeadInfo. It is drawn again when HomeModel.getInfo returns fresher
 * data. Every reply goes through HomeModel.createComment (text directly, media through upFile),
 * and the server's returned record is wrapped by getData and inserted at the top of the adapter.
 * Media results come back through onActivityResult, which routes them to addImg or addVideo; the
 * camera path relies on takeImageFile being set before the capture intent starts.
 */
package com.obmevia.qiezisocial.ui.gchat;

import android.Manifest;
import android.content.Intent;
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.CommEntry;
import com.obmevia.qiezisocial.entry.CommEntry2;
import com.obmevia.qiezisocial.entry.CommMultiEntry;
import com.obmevia.qiezisocial.entry.HomeEntry;
import com.obmevia.qiezisocial.entry.MediaEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.model.HomeModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.dynamic.InfoAdapter;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;
import com.obmevia.qiezisocial.utils.BitmapUtils;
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
import com.vincent.videocompressor.VideoCompress;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.functions.Action1;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

/**
 * Implements the emoji grid's click, delete and recent listeners so that an ExpressionGridFragment
 * hosted here can forward each emoji action to the keyboard widget.
 */
public class GchatActivity extends BaseActivity implements ExpressionGridFragment.ExpressionClickListener,
        ExpressionGridFragment.ExpressionDeleteClickListener, ExpressionGridFragment.ExpressionaddRecentListener {
    /**
     * Request codes that onActivityResult compares to decide which picker or capture intent
     * produced a result; they only need to differ from one another.
     */
    private static final int REQUEST_PHOTO_ALBUM = 112;
    private static final int REQUEST_ADD_VIDEO = 113;
    private static final int REQUEST_TAKE_PHOTO = 114;
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.topic_keyboard)
    EmojiEmoticonsKeyBoard gKeyboard;
    @BindView(R.id.gc_ry)
    RecyclerView gcRy;
    @BindView(R.id.gc_audio_top_cancle)
    ImageView gcAudioTopCancle;
    @BindView(R.id.gc_voice)
    ImageView gcVoice;
    @BindView(R.id.gc_audio_top)
    ImageView gcAudioTop;
    @BindView(R.id.gc_record)
    FrameLayout gcRecord;
    /**
     * Holds the comment items; it is created with no data, given the post header in initView, then
     * fed new items at index 0 as comments are posted.
     */
    GchatAdapter adapter;
    /**
     * The post being viewed, read from the "bean" extra; when null, sending, uploading and the
     * detail fetch do nothing.
     */
    private HomeEntry bean;
    private ImageView infoPlay;
    private NoScrollViewPager infoVp;
    /**
     * Background ticker for the header pager; at most one is kept, and a new one replaces the old
     * each time setHeadInfo finds pictures.
     */
    private PollImgThread pollImgThread;
    CircleImageView infoHead;
    TextView infoName;
    TextView infoTime;
    TextView infoGuanzhuGp;
    TextView infoGuanzhuNum;
    TextView infoGuanzhu;
    TextView infoAge;
    TextView infoXz;
    private CircleRelativeLayout infoBg;
    private CircleRelativeLayout infoAubulBg;
    CircleImageView infoAlbum;
    /**
     * Full URL of the post's video, set by setHeadInfo; together with albumImg it decides whether
     * tapping the album view opens a video preview.
     */
    private String videoPath;
    private String albumImg;
    TextView infoTxt1;
    TextView infoTxt2;
    FrameLayout infoTxtBg;
    /**
     * Measured size of the attach popup's content, taken once in initAddPop; the height is used to
     * place the popup just above the add button.
     */
    private int windowHeight;
    private int windowWidth;
    private BasePopupWindow addPop;
    /**
     * Local path the camera is told to write to; kept in a field because the capture result
     * carries no path, and addImg reads the photo from here.
     */
    private String takeImageFile;

    @Override
    protected int getLayoutId() {
        // Set before the layout id is handed back so the base class's own UI is skipped; the
        // status and navigation bars are made translucent at the same point.
        isUseBaseUi = false;
        ScreenUtil.transluteStateBarAndNavBar(this);
        return R.layout.activity_gchat;
    }

    @Override
    protected void initView() {
        // The header must be created before anything touches the info* fields, which stay null
        // until createHeadView fills them; the visibility calls below depend on that order.
        gcRy.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new GchatAdapter(null);
        View headView = createHeadView();
        adapter.addHeaderView(headView);
        gcRy.setAdapter(adapter);
        infoGuanzhuGp.setVisibility(View.VISIBLE);
        infoGuanzhuNum.setVisibility(View.VISIBLE);
        initAddPop();
    }

    private void initAddPop() {
        addPop = new BasePopupWindow(mContext);
        addPop.showAnimMode = 1;
        addPop.setAnimationStyle(R.style.chat_pop_anim);
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_gchat_add, null, false);
        addPop.setContentView(view);
        // measure(0, 0) passes an UNSPECIFIED spec in both directions, so the content reports its
        // natural size even though it is not yet attached to a window.
        view.measure(0, 0);
        windowHeight = view.getMeasuredHeight();
        windowWidth = view.getMeasuredWidth();
        addPop.setBgAlpha(1.0f);
        view.findViewById(R.id.pop_gchat_add_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage permission is asked first; when granted, Matisse opens a portrait picker
                // for one image or video, with camera capture through the app's file provider, and
                // returns under REQUEST_PHOTO_ALBUM. When refused, a toast asks the user to enable
                // the permission in settings.
                new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean grand) {
                        if (grand) {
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
                // The popup is dismissed right away, before the permission answer arrives, so it
                // closes whether or not access is granted.
                addPop.dismiss();
            }
        });
        view.findViewById(R.id.pop_gchat_add_takephoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean grand) {
                        if (grand) {
                            // A timestamped file name in the temp directory keeps repeated shots
                            // from overwriting each other.
                            takeImageFile = FileUtils.getTempFilePath(mContext) + System.currentTimeMillis() + ".jpg";
                            Uri imageUri;
                            if (Build.VERSION.SDK_INT <= 23) {
                                imageUri = Uri.fromFile(new File(takeImageFile));
                            } else {
                                imageUri = FileProvider.getUriForFile(activity, "com.obmevia.qiezisocial.fileprovider", new File(takeImageFile));
                            }
                            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // With no app able to handle image capture, the intent is not started
                            // and nothing further happens.
                            if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
                                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(takePhotoIntent, REQUEST_TAKE_PHOTO);
                            }
                        } else {
                            TipsUtil.showToast(mContext, "您没有授权该权限，请在设置中打开授权");
                        }
                    }
                });
                addPop.dismiss();
            }
        });
        view.findViewById(R.id.pop_gchat_add_recordvideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Video recording needs storage, microphone and camera; a refusal here gets no
                // toast, unlike the two picture options.
                new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean grand) {
                        if (grand) {
                            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);//1高质量，0低质量
                            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);//30秒
                            startActivityForResult(intent, REQUEST_ADD_VIDEO);
                        }
                    }
                });
                addPop.dismiss();
            }
        });
    }

    @Override
    protected void initData() {
        // The color extra is a resource id; when absent, R.color.test3 is used. setHeadInfo later
        // switches the background to white if the post has media.
        bean = (HomeEntry) getIntent().getSerializableExtra("bean");
        int testColor = getIntent().getIntExtra("color", R.color.test3);
        infoBg.setColor(ContextCompat.getColor(mContext, testColor));
        // Draws the header at once from the extra so the screen is filled before the network reply
        // arrives; setHeadInfo does nothing when given null.
        setHeadInfo(bean);
        if (bean != null) {
            // Fetches the post again by id. On an "ok" reply with at least one entry it redraws
            // the header from the first entry; empty lists and other statuses leave the first
            // drawing in place.
            HomeModel.getInfo(activity, bean.id, new JsonCallback<BaseEntry<List<HomeEntry>>>() {
                @Override
                public void onSuccess(Response<BaseEntry<List<HomeEntry>>> response) {
                    if (response.isSuccessful()) {
                        BaseEntry<List<HomeEntry>> baseEntry = response.body();
                        if (TextUtils.equals(baseEntry.stat, "ok")) {
                            List<HomeEntry> homeEntries = baseEntry.set;
                            if (homeEntries != null && homeEntries.size() > 0) {
                                HomeEntry entry = homeEntries.get(0);
                                setHeadInfo(entry);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Fills the header from one entry and can run more than once, first from the extra and then
     * from the server. Posts with media get a white card, an optional text overlay, and either a
     * video cover with a play icon or an auto-advancing picture pager. Posts without media show
     * only their text. The author block shows name, avatar, follow state and a line of profile
     * details, and the follow controls are hidden when the author is the signed-in user.
     */
    private void setHeadInfo(HomeEntry entry) {
        if (entry != null) {
            String content = entry.text;
            // Any att value other than "no", including null, counts as already followed.
            if (TextUtils.equals(entry.att, "no")) {
                infoGuanzhuGp.setText("立即关注");
            } else {
                infoGuanzhuGp.setText("已关注");
            }
            infoGuanzhuNum.setText(entry.sum + "人关注");
            List<MediaEntry> media = entry.media;
            if (media != null && media.size() > 0) {
                infoBg.setColor(ContextCompat.getColor(mContext, R.color.white));
                infoTxt2.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(content)) {
                    infoTxtBg.setVisibility(View.VISIBLE);
                    infoTxt1.setText(content);
                }
                List<String> imgs = new ArrayList<>();
                // Each "pic" item adds its URL to the pager list and also becomes albumImg, so
                // with several pictures the last one is the cover loaded into infoAlbum. A "video"
                // item sets videoPath; other types are ignored.
                for (MediaEntry homeMedia : media) {
                    String url = homeMedia.org;
                    String type = homeMedia.type;
                    if (TextUtils.equals(type, "pic")) {
                        if (!TextUtils.isEmpty(url)) {
                            albumImg = "http://oss.example/media-pic/" + url;
                            imgs.add("http://oss.example/media-pic/" + url);
                            Glide.with(mContext).load(albumImg).into(infoAlbum);
                        }
                    } else if (TextUtils.equals(type, "video")) {
                        videoPath = "http://oss.example/media-pic/" + url;
                    }
                }
                // A video takes precedence: the cover and play icon are shown and the pager is
                // hidden, even when pictures were also found.
                if (!TextUtils.isEmpty(videoPath)) {
                    infoPlay.setVisibility(View.VISIBLE);
                    infoAlbum.setVisibility(View.VISIBLE);
                    infoVp.setVisibility(View.GONE);
                } else {
                    infoAlbum.setVisibility(View.GONE);
                    infoPlay.setVisibility(View.GONE);
                    infoVp.setVisibility(View.VISIBLE);
                }
                if (imgs.size() > 0) {
                    InfoAdapter vpAdapter = new InfoAdapter(mContext, imgs);
                    infoVp.setAdapter(vpAdapter);
                    // The previous ticker is interrupted before a new one starts so two threads
                    // never drive the same pager; interrupting a sleeping ticker ends its loop.
                    if (pollImgThread == null) {
                        // The argument is the highest pager index, e.g. 3 pictures give 2.
                        pollImgThread = new PollImgThread(imgs.size() - 1);
                    } else {
                        if (!pollImgThread.isInterrupted()) {
                            pollImgThread.interrupt();
                        }
                        pollImgThread = new PollImgThread(imgs.size() - 1);
                    }
                    pollImgThread.start();
                }
            } else if (!TextUtils.isEmpty(content)) {
                infoTxt2.setText(content);
            } else {
                infoTxt2.setVisibility(View.GONE);
            }
            UserEntry userinfor = entry.userinfor;
            if (userinfor != null) {
                String birth = userinfor.birth;
                String careers = userinfor.careers;
                String topic = userinfor.topic;
                String edu = userinfor.edu;
                String city = userinfor.city;
                String xz = userinfor.xz;
                String height = userinfor.height;
                String weight = userinfor.weight;
                String nick = userinfor.nick;
                String face = userinfor.face;
                String att = userinfor.att;
                int uid = userinfor.uid;
                if (!TextUtils.isEmpty(nick)) {
                    infoName.setText(nick);
                }
                if (!TextUtils.isEmpty(face)) {
                    Glide.with(mContext).load("http://oss.example/media-pic/" + face).into(infoHead);
                }
                // When the signed-in user wrote the post, both follow controls are hidden; if no
                // one is signed in they stay visible.
                if (application.infoBean != null && application.infoBean.uid == uid) {
                    infoGuanzhu.setVisibility(View.GONE);
                    infoGuanzhuGp.setVisibility(View.GONE);
                }
                if (TextUtils.equals(att, "no")) {
                    infoGuanzhu.setBackground(ContextCompat.getDrawable(mContext, R.drawable.guanzhu_bg));
                    infoGuanzhu.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                    infoGuanzhu.setText("关注");
                } else {
                    infoGuanzhu.setBackground(ContextCompat.getDrawable(mContext, R.drawable.yiguanzhu_bg));
                    infoGuanzhu.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    infoGuanzhu.setText("已关注");
                }
                // Both lines are cleared first because this method may run a second time, and
                // append would otherwise add to the old text. Example: city "A", careers "B" and
                // height "170" give "A·B", then two tabs and the height label with 170. A missing
                // city leaves the line starting with "·".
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

    /**
     * Converts the server's returned comment record into a CommEntry using the signed-in user's
     * info, then wraps it with a random item type for the adapter.
     */
    private CommMultiEntry<CommEntry> getData(CommEntry2 bean) {
        return new CommMultiEntry<>(getRandomType(), bean.toCommEntry(bean, application.infoBean));
    }

    /**
     * Wraps each comment with a random item type, keeping input order; an empty list gives an
     * empty result.
     */
    private List<CommMultiEntry<CommEntry>> getData(List<CommEntry> beans) {
        List<CommMultiEntry<CommEntry>> datas = new ArrayList<>();
        for (CommEntry data : beans) {
            datas.add(new CommMultiEntry<>(getRandomType(), data));
        }
        return datas;
    }

    // randomly picks one of the two comment item types, 121 or 122
    private int getRandomType() {
        // nextInt(122) yields 0 to 121, which holds 61 even and 61 odd values, so both types are
        // equally likely; e.g. 57 % 2 = 1 gives 122, and 40 gives 121.
        return new Random().nextInt(122) % 2 + 121;
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                activity.finish();
            }
        });
        // Lifting a finger on the list closes the keyboard panels; returning false lets the list
        // still scroll and handle clicks.
        gcRy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    gKeyboard.reset();
                }
                return false;
            }
        });
        // When a row whose player is the one currently playing is recycled, that player is
        // released so playback does not continue in, or reappear with, the reused row.
        gcRy.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                GchatHolder gholder = (GchatHolder) holder;
                if (gholder.videoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                }
            }
        });
        gKeyboard.setOnFuncClickListener(new EmojiEmoticonsKeyBoard.OnFuncClickListener() {
            @Override
            public void onAddClick(View view) {
                // Screen coordinates of the add button; subtracting the measured popup height puts
                // the popup's bottom edge on the button's top. For example, a button at y = 1700
                // with a 300 px popup shows the popup at y = 1400.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int pos_x = location[0];
                int pos_y = location[1];
                addPop.showAtLocation(view, Gravity.NO_GRAVITY, pos_x, pos_y - (windowHeight));
            }

            @Override
            public void onSendClick(final String result) {
                // Sends the typed text as a comment with no files; nothing is sent when there is
                // no post.
                if (bean != null) {
                    HomeModel.createComment(activity, bean.id, result, null, new JsonCallback<BaseEntry<CommEntry2>>() {
                        @Override
                        public void onSuccess(Response<BaseEntry<CommEntry2>> response) {
                            if (response.isSuccessful()) {
                                BaseEntry<CommEntry2> baseEntry = response.body();
                                if (TextUtils.equals(baseEntry.stat, "ok")) {
                                    List<CommEntry> sendDatas = new ArrayList<>();
                                    CommEntry entry = new CommEntry();
                                    entry.created = System.currentTimeMillis() + "";
                                    entry.gid = bean.id;
                                    entry.text = result;
                                    entry.uid = application.infoBean.uid + "";
                                    entry.userinfor = application.infoBean;
                                    sendDatas.add(entry);
                                    // The item shown comes from the server's returned record
                                    // rather than from local input. It goes to index 0 so the
                                    // newest comment sits directly under the header.
                                    adapter.addData(0, getData(baseEntry.record));
                                } else {
                                    TipsUtil.showToast(mContext, baseEntry.msg);
                                }
                            }
                        }
                    });
                }
            }
        });
        gKeyboard.setRecorderListener(new RecorderListener() {
            @Override
            public void onRecorderStart() {
                // Recording start shows the overlay with the level indicator and hides the cancel
                // image.
                gcRecord.setVisibility(View.VISIBLE);
                gcAudioTop.setVisibility(View.VISIBLE);
                gcVoice.setVisibility(View.VISIBLE);
                gcAudioTopCancle.setVisibility(View.GONE);
            }

            @Override
            public void onRecording(double db) {
                // The cast applies to db before the multiply, so 35.7 dB gives level 35 * 100 =
                // 3500; readings of 10 dB or less leave the previous level showing.
                Drawable drawable = gcVoice.getDrawable();
                if (db > 10) {
                    drawable.setLevel((int) db * 100);
                }
            }

            @Override
            public void onStop(String filePath, double timer) {
                // A finished recording is posted as a comment carrying this one file; the timer
                // value is not used.
                List<String> filePaths = new ArrayList<>();
                filePaths.add(filePath);
                upFile(filePaths);
            }

            @Override
            public void onHideVoiceGp() {
                gcRecord.setVisibility(View.GONE);
            }

            @Override
            public void onShowVoice() {
                // onShowVoice and onShoCancle swap which of the level indicator and the cancel
                // image is visible, while onHideVoiceGp hides the whole recording overlay.
                gcRecord.setVisibility(View.VISIBLE);
                gcVoice.setVisibility(View.VISIBLE);
                gcAudioTopCancle.setVisibility(View.GONE);
            }

            @Override
            public void onShoCancle() {
                gcRecord.setVisibility(View.GONE);
                gcVoice.setVisibility(View.GONE);
                gcAudioTopCancle.setVisibility(View.VISIBLE);
            }
        });
        infoGuanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeEntry homeEntry = bean;
            }
        });
        infoGuanzhuGp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the post's group on the server. Any successful HTTP reply shows the
                // server message, and the label changes only when the status is "ok"; HTTP
                // failures show the code and message.
                HomeModel.attGroup(activity, bean.id, new JsonCallback<BaseEntry>() {
                    @Override
                    public void onSuccess(Response<BaseEntry> response) {
                        if (response.isSuccessful()) {
                            BaseEntry baseEntry = response.body();
                            TipsUtil.showToast(mContext, baseEntry.msg);
                            if (TextUtils.equals(baseEntry.stat, "ok")) {
                                infoGuanzhuGp.setText("已关注");
                            }
                        } else {
                            TipsUtil.showToast(mContext, response.code() + response.message());
                        }
                    }
                });
            }
        });
        infoAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview opens only when setHeadInfo found both a video URL and a cover
                // picture.
                if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(albumImg)) {
                    PrevUtils.onVideoItemClick(mContext, view, videoPath, albumImg);
                }
            }
        });
        infoHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's space unless the author is the signed-in user; with no
                // signed-in user it always opens. The author id is held as a string on the post
                // and is parsed to compare with the numeric uid.
                if (bean != null && (application.infoBean == null || Integer.parseInt(bean.uid) != application.infoBean.uid)) {
                    startActivity(new Intent(mContext, OthersSpaceActivity.class).putExtra("uid", bean.uid));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PHOTO_ALBUM) {
                List<String> path = Matisse.obtainPathResult(data);
                List<Uri> result = Matisse.obtainResult(data);
                if (path != null && path.size() > 0) {
                    String localPath = path.get(0);
                    // The MIME type is guessed from the file extension: "clip.mp4" gives "mp4" and
                    // then "video/mp4", which routes to addVideo, while an unknown extension gives
                    // null and is handled as an image. Videos are passed as a Uri because addVideo
                    // resolves the path itself, while images use the path directly.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(localPath);
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (type != null && type.contains("video")) {
                        addVideo(result.get(0));
                    } else {
                        addImg(localPath);
                    }
                }
            } else if (requestCode == REQUEST_TAKE_PHOTO) {
                // The camera app wrote the photo to takeImageFile through EXTRA_OUTPUT, so the
                // result intent itself is not read here.
                addImg(takeImageFile);
            } else if (requestCode == REQUEST_ADD_VIDEO) {
                // The recorder returns the video's Uri as the result data.
                Uri videoUri = data.getData();
                addVideo(videoUri);
            }
        }
    }

    /**
     * Copies a picture to a new temp JPEG, shrinking it first when it is larger than 1080 by 1920,
     * then uploads the copy as a comment.
     */
    private void addImg(String localPath) {
        String savePath = FileUtils.getTempFilePath(mContext) + System.currentTimeMillis() + ".jpg";
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the width and height without allocating pixels, so the size
        // check costs little.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, options);
        // Scaling happens only when both sides exceed the limit, and the smaller ratio keeps the
        // aspect ratio while fitting both limits. Example: 3000 x 4000 gives ratios 0.36 and 0.48,
        // so 0.36 is used and the result is 1080 x 1440. A 1000 x 4000 picture is copied unscaled
        // because its width does not exceed 1080.
        if (options.outHeight > 1920 && options.outWidth > 1080) {
            float scale_x = 1080.0f / options.outWidth;
            float scale_y = 1920.0f / options.outHeight;
            float scale = scale_x < scale_y ? scale_x : scale_y;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap bitmap = BitmapFactory.decodeFile(localPath);
            Bitmap newBitmap = Bitmap
                    .createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix, false);
            BitmapUtils.saveSmallBitmap2SDCard(newBitmap, savePath);
        } else {
            BitmapUtils.saveSmallBitmap2SDCard(BitmapFactory.decodeFile(localPath), savePath);
        }
        List<String> files = new ArrayList<>();
        files.add(savePath);
        upFile(files);
    }

    /**
     * Turns a video Uri into a local path and saves one frame as a cover image. It then compresses
     * the video to a new temp MP4 and, once compression succeeds, uploads cover and video
     * together.
     */
    private void addVideo(Uri videoUri) {
        String imgPath = FileUtils.getTempFilePath(mContext) + System.currentTimeMillis() + ".jpg";
        String destPath = FileUtils.getTempFilePath(mContext) + System.currentTimeMillis() + ".mp4";
        if (videoUri == null) {
            return;
        }
        String path = null;
        if (videoUri.toString().startsWith("file://")) {
            path = videoUri.getPath();
        } else {
            Cursor cursor = mContext.getContentResolver().query(videoUri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(index);
            }
            // The cursor is closed whether or not a row was found.
            if (cursor != null) {
                cursor.close();
            }
        }
        if (path == null) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        // getFrameAtTime with no argument returns a frame the retriever picks as representative,
        // and that frame becomes the cover. Releasing is wrapped so an exception there does not
        // stop the upload.
        Bitmap bitmap = retriever.getFrameAtTime();
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        BitmapUtils.saveSmallBitmap2SDCard(bitmap, imgPath);
        // The list holds the cover first, then the video; the compressor writes the video file
        // before onSuccess calls upFile.
        final List<String> files = new ArrayList<>();
        files.add(imgPath);
        files.add(destPath);
        // Compression runs with the library's low setting. Only onSuccess acts, so a failed
        // compression uploads nothing and shows no message.
        VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                upFile(files);
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onProgress(float percent) {
            }
        });
    }

    /**
     * Posts a comment with empty text and the given local files. On an "ok" status the returned
     * record is inserted at the top; any other status shows the server message. Transport errors
     * show the HTTP code and message, and nothing is sent without a post.
     */
    private void upFile(List<String> files) {
        if (bean != null) {
            HomeModel.createComment(activity, bean.id, "", files, new JsonCallback<BaseEntry<CommEntry2>>() {
                @Override
                public void onSuccess(Response<BaseEntry<CommEntry2>> response) {
                    if (response.isSuccessful()) {
                        BaseEntry<CommEntry2> baseEntry = response.body();
                        if (TextUtils.equals(baseEntry.stat, "ok")) {
                            adapter.addData(0, getData(baseEntry.record));
                        } else {
                            TipsUtil.showToast(mContext, baseEntry.msg);
                        }
                    }
                }

                @Override
                public void onError(Response<BaseEntry<CommEntry2>> response) {
                    super.onError(response);
                    TipsUtil.showToast(mContext, response.code() + response.message());
                }
            });
        }
    }

    /**
     * Inflates the post header layout and looks up every info* view field from it. These views
     * belong to the adapter header rather than the activity's content view, so each one is found
     * by hand here.
     */
    private View createHeadView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_info_detail, null, false);
        infoTxt1 = (TextView) view.findViewById(R.id.info_txt1);
        infoTxt2 = (TextView) view.findViewById(R.id.info_txt2);
        infoTxtBg = (FrameLayout) view.findViewById(R.id.info_txt_bg);
        infoGuanzhuNum = (TextView) view.findViewById(R.id.info_guanzhu_num);
        infoGuanzhu = (TextView) view.findViewById(R.id.info_guanzhu);
        infoAge = (TextView) view.findViewById(R.id.info_age);
        infoAlbum = (CircleImageView) view.findViewById(R.id.info_album);
        infoGuanzhuGp = (TextView) view.findViewById(R.id.info_guanzhu_gp);
        infoHead = (CircleImageView) view.findViewById(R.id.info_head);
        infoName = (TextView) view.findViewById(R.id.info_name);
        infoTime = (TextView) view.findViewById(R.id.info_time);
        infoXz = (TextView) view.findViewById(R.id.info_xz);
        infoBg = (CircleRelativeLayout) view.findViewById(R.id.info_bg);
        infoAubulBg = (CircleRelativeLayout) view.findViewById(R.id.info_album_bg);
        infoPlay = (ImageView) view.findViewById(R.id.info_play);
        infoVp = (NoScrollViewPager) view.findViewById(R.id.info_vp);
        return view;
    }

    @Override
    public void expressionClick(String f) {
        // Inserts the tapped emoji into the keyboard's edit field.
        gKeyboard.input(gKeyboard.getEdit(), f);
    }

    @Override
    public void expressionaddRecent(String emojis) {
        // Hands the emoji to the keyboard widget so it can enter its recent list.
        gKeyboard.expressionaddRecent(emojis);
    }

    @Override
    public void expressionDeleteClick(View v) {
        // Removes text from the keyboard's edit field when the emoji grid's delete key is tapped.
        gKeyboard.delete(gKeyboard.getEdit());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Collapsing the keyboard panels when the screen pauses means it comes back with them
        // closed.
        gKeyboard.reset();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases any playing video once the screen is no longer visible.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In full-screen mode the keyboard widget sees each key event first. If it reports the
        // event handled, that result is returned; otherwise normal dispatch runs.
        if (EmoticonsKeyboardUtils.isFullScreen(this)) {
            boolean flag = gKeyboard.dispatchKeyEventInFullScreen(event);
            return flag ? flag : super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    public void finish() {
        super.finish();
        // The closing animation pair is applied right after finishing, which is when a transition
        // override takes effect.
        overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
    }

    @Override
    protected void onDestroy() {
        // The ticker would otherwise keep posting page changes to the pager after the screen is
        // gone.
        if (pollImgThread != null && !pollImgThread.isInterrupted()) {
            pollImgThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * Cycles the header pager every two seconds until interrupted; MaxSize is the last valid page
     * index.
     */
    class PollImgThread extends Thread {
        int MaxSize = 0;

        public PollImgThread(int i) {
            MaxSize = i;
        }

        @Override
        public void run() {
            super.run();
            // Starts at 1 because page 0 is already showing, and wraps to 0 after MaxSize. With 3
            // pictures (MaxSize 2) the pages shown are 1, 2, 0, 1, 2 and so on.
            int index = 1;
            while (true) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                if (index > MaxSize) {
                    index = 0;
                }
                final int finalIndex = index;
                // The page change is posted to the pager so it runs on the main thread, where view
                // changes must happen.
                infoVp.post(new Runnable() {
                    @Override
                    public void run() {
                        // Passing false turns off the slide animation, so the page switches at
                        // once.
                        infoVp.setCurrentItem(finalIndex, false);
                    }
                });
                index++;
            }
        }
    }
}
