/*
 * Shows the signed-in user's own profile space: a header with avatar, blurred backdrop, ID, age,
 * city, career, level, signature, interest labels and the newest album photos, placed above a
 * paged list of the user's own questions. Profile data is read from application.infoBean, which
 * setInfo renders on every resume and after each successful server change. modifyInfo (signature
 * edits) and upPic (album uploads from the picker or the camera) both copy the returned user into
 * infoBean and SharedPreferences, then re-render. The question list loads its first page in
 * initData and on MsgEntry events, and later pages through SmartRefreshLayout load-more, using the
 * adapter's item count as the offset. initView must run before initEvent and setInfo, because they
 * use the header views and the dialog it creates.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.MsgEntry;
import com.obmevia.qiezisocial.entry.MultiMsgEntry;
import com.obmevia.qiezisocial.entry.NewQsEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.event.SelectPageEvent;
import com.obmevia.qiezisocial.model.MineModel;
import com.obmevia.qiezisocial.model.SpaceModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseFragment;
import com.obmevia.qiezisocial.ui.main.adapter.MsgAdapter;
import com.obmevia.qiezisocial.ui.main.dialog.LvDialog;
import com.obmevia.qiezisocial.ui.main.dialog.TakePhotoDialog;
import com.obmevia.qiezisocial.ui.setting.SettingActivity;
import com.obmevia.qiezisocial.ui.space.LevelActivity;
import com.obmevia.qiezisocial.ui.space.PrePicActivity;
import com.obmevia.qiezisocial.ui.space.SelectActivity;
import com.obmevia.qiezisocial.ui.space.SetInfoActivity;
import com.obmevia.qiezisocial.utils.BitmapUtils;
import com.obmevia.qiezisocial.utils.DateUtils;
import com.obmevia.qiezisocial.utils.FileUtils;
import com.obmevia.qiezisocial.utils.PrevUtils;
import com.obmevia.qiezisocial.utils.SoftKeyboardUtil;
import com.obmevia.qiezisocial.utils.StorageUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.utils.TypefaceHelper;
import com.obmevia.qiezisocial.utils.blurry.Blurry;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.image.RoundRectImageView;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class SpaceFragment2 extends BaseFragment {

    /**
     * Request codes passed to startActivityForResult and Matisse; onActivityResult branches on
     * REQUEST_ADD_PIC and REQUEST_TAKE_PHOTO.
     */
    private static final int REQUEST_TAKE_PHOTO = 102;
    private static final int REQUEST_ADD_PIC = 103;
    private static final int REQUEST_PREV = 104;
    /**
     * Static holder behind getInstance; onDestroy nulls it only while it still refers to the
     * fragment being destroyed, so a later getInstance call builds a fresh fragment.
     */
    private static SpaceFragment2 spaceFragment2;
    private int[] res = new int[]{R.mipmap.home_bg1, R.mipmap.home_bg2,
            R.mipmap.home_bg3, R.mipmap.home_bg4};
    /**
     * Last signature taken from infoBean in setInfo; the EditText text is compared with it so a
     * modifyInfo request is sent only when the text actually changed.
     */
    private String sign;
    /**
     * Avatar file name from infoBean; it is appended to the photo base address both for the header
     * image and for the full-screen preview opened by tapping the avatar.
     */
    private String face;
    /**
     * Maps the level string from infoBean.level to the name suffix shown after "Lv"; filled once
     * by initLevelName.
     */
    private Map<String, String> levelName;
    ImageView spHeadBg;
    CircleImageView spHead;
    ImageView spSex;
    QzTextView spFindTag;
    EditText spSgin;
    QzTextView spCity;
    QzTextView spAge;
    QzTextView spCareer;
    QzTextView spLv;
    RoundRectImageView spAlbum2;
    ImageView spAlbumTakephoto;
    RoundRectImageView spAlbum1;
    QzTextView spAlbumHint;
    View spAlbumWeight;
    private View spSetData, spSetup;
    QzTextView spNick;
    QzTextView spAccount;
    /**
     * Six interest-label slots, plus the button shown when no labels are set and the section
     * title.
     */
    QzTextView spXq1,spXq2,spXq3,spXq4,spXq5,spXq6,spXqSet,spXqLable;
    /**
     * Working queue of label slots not yet filled; setInfo rebuilds it at the start of every call
     * because filling a slot removes it from this list.
     */
    private List<TextView> xqList = new ArrayList<>();
    @BindView(R.id.sp_refrsh)
    SmartRefreshLayout spRefresh;
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.sp_ry)
    RecyclerView spRy;
    MsgAdapter adapter;
    @BindView(R.id.top_view)
    FrameLayout topView;
    /**
     * Running sum of vertical scroll deltas from the refresh layout; it drives the fade-in of the
     * top bar and top view.
     */
    int totalDy = 0;
    /**
     * Set in onCreate so setUserVisibleHint can ignore calls that arrive before the fragment is
     * created.
     */
    protected boolean isCreated = false;
    QzTextView spFindTagLabel;
    QzTextView spAlbumLabel;
    /**
     * Path the camera app writes into; it is set just before the capture intent starts and read
     * back in onActivityResult.
     */
    private String takeImageFile;
    private TakePhotoDialog takePhotoDialog;
    private LinearLayoutManager layoutManager;
    private LvDialog dialog;
    /**
     * Label list parsed from the "labelList" preference and forwarded to SelectActivity; it stays
     * null when that preference is empty.
     */
    private ArrayList<String> label;
    /**
     * Full photo addresses of the album, newest first, handed to PrePicActivity; index 0 is the
     * image in spAlbum1 and index 1 the image in spAlbum2.
     */
    private ArrayList<String> photos;
    /**
     * Local image paths waiting to be uploaded; it gathers paths across compression callbacks and
     * is cleared only after the server answers "ok".
     */
    private List<String> addPic = new ArrayList<>();

    /**
     * Lazily created, and the same instance is returned until that fragment is destroyed.
     */
    public static SpaceFragment2 getInstance() {
        if (spaceFragment2 == null)
            spaceFragment2 = new SpaceFragment2();
        return spaceFragment2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_space2;
    }

    @Override
    protected void initView() {
        // The bar starts white but fully transparent; the scroll listener in initEvent raises its
        // alpha as the user scrolls.
        bar.setTbBackground(ContextCompat.getColor(context, R.color.white));
        bar.setTbAlpha(0f);
        levelName = new HashMap<>();
        photos = new ArrayList<>();

        layoutManager = new LinearLayoutManager(context);
        spRy.setLayoutManager(layoutManager);
        // The adapter starts with no data; refreshData supplies the first page through setNewData.
        adapter = new MsgAdapter(activity, null);
        adapter.setEnableLoadMore(true);
        spRy.setAdapter(adapter);
        // The header is inflated once here, which binds every sp* header field; setInfo and
        // initEvent depend on those fields being set.
        adapter.addHeaderView(initHeadView());
        // Keeps the profile header visible when refreshData puts the noData empty view in place.
        adapter.setHeaderFooterEmpty(true, false);
        // Pull-to-refresh is off, so the list grows only through load-more; the first page is
        // reloaded by refreshData instead.
        spRefresh.setEnableRefresh(false);
        // No load-more is triggered while the content is shorter than the screen, and the footer
        // stays under the last row once there is no more data.
        spRefresh.setEnableLoadMoreWhenContentNotFull(false);
        spRefresh.setEnableFooterFollowWhenNoMoreData(true);
        // The two ids are the dialog items whose clicks reach the item listener set in initEvent:
        // album picker and camera.
        takePhotoDialog = new TakePhotoDialog(context, new int[]{R.id.dlg_album, R.id.dlg_takePhoto});
        takePhotoDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Hides the keyboard when the dialog opens, so an unfinished signature edit does
                // not leave the keyboard covering the dialog.
                SoftKeyboardUtil.hideSoftKeyboard(spSgin);
            }
        });
        initLevelName();
    }

    /**
     * Binds every header view and hooks the clickable ones to SpClickListener, which tells them
     * apart by view identity; the returned view becomes the adapter header.
     */
    private View initHeadView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_mysp_top, null, false);
        spHead = view.findViewById(R.id.sp_head);
        spHeadBg = view.findViewById(R.id.sp_head_bg);
        spSex = view.findViewById(R.id.sp_sex);
        spNick = view.findViewById(R.id.sp_nick);
        spAccount = view.findViewById(R.id.sp_account);
        spLv = view.findViewById(R.id.sp_lv);
        spSgin = view.findViewById(R.id.sp_sgin);
        spCity = view.findViewById(R.id.sp_city);
        spAge = view.findViewById(R.id.sp_age);
        spCareer = view.findViewById(R.id.sp_career);
        spXqLable = view.findViewById(R.id.sp_xq_lable);
        spXqSet = view.findViewById(R.id.sp_xq_set);
        spXq1 = view.findViewById(R.id.sp_xq1);
        spXq2 = view.findViewById(R.id.sp_xq2);
        spXq3 = view.findViewById(R.id.sp_xq3);
        spXq4 = view.findViewById(R.id.sp_xq4);
        spXq5 = view.findViewById(R.id.sp_xq5);
        spXq6 = view.findViewById(R.id.sp_xq6);
        spFindTagLabel = view.findViewById(R.id.sp_findTag_label);
        spFindTag = view.findViewById(R.id.sp_findTag);
        spAlbumLabel = view.findViewById(R.id.sp_album_label);
        spAlbum1 = view.findViewById(R.id.sp_album1);
        spAlbum2 = view.findViewById(R.id.sp_album2);
        spAlbumHint = view.findViewById(R.id.sp_album_hint);
        spAlbumWeight = view.findViewById(R.id.sp_album_weight);
        spAlbumTakephoto = view.findViewById(R.id.sp_album_takephoto);
        spSetData = view.findViewById(R.id.sp_set_data);
        spSetup = view.findViewById(R.id.sp_setup);
        spSetup.setOnClickListener(new SpClickListener());
        spSetData.setOnClickListener(new SpClickListener());
        spXqSet.setOnClickListener(new SpClickListener());
        spAlbumTakephoto.setOnClickListener(new SpClickListener());
        spSgin.setOnClickListener(new SpClickListener());
        spAlbum1.setOnClickListener(new SpClickListener());
        spAlbum2.setOnClickListener(new SpClickListener());
        spLv.setOnClickListener(new SpClickListener());
        spHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same avatar address is passed as both thumbnail and full image for the
                // preview.
                PrevUtils.onImageItemClick(context, v, "http://pics.example/photos/" + face, "http://pics.example/photos/" + face);
            }
        });
        // The signature field gets its own font from assets.
        spSgin.setTypeface(TypefaceHelper.get(context, "fonts/PINGFANGSCMEDIUM.TTF"));

        return view;
    }

    /**
     * Keys are level strings as stored in infoBean.level, from "1" to "15"; levels 1–3 share one
     * name and levels 4–5 share another. Each value starts with a space so it can be appended
     * directly to the number.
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
    /**
     * TargetApi(23) because View.OnScrollChangeListener, used below, exists only from API 23.
     */
    @Override
    @TargetApi(23)
    protected void initEvent() {

        // The back action posts SelectPageEvent(1) on EventBus so its subscriber can switch the
        // main screen to another page.
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                super.onReturn();
                EventBus.getDefault().post(new SelectPageEvent(1));
            }
        });
        spSgin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the Done key the signature is sent only if it differs from sign, and focus is
                // then removed so the next tap goes through SpClickListener again. Returning true
                // consumes every editor action, not only Done.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String etSpsgin = spSgin.getText().toString();
                    if (!TextUtils.equals(etSpsgin, sign)) {
                        modifyInfo("sign", etSpsgin);
                    }
                    spSgin.setFocusableInTouchMode(false);
                    spSgin.setFocusable(false);
                    SoftKeyboardUtil.hideSoftKeyboard(spSgin);
                }
                return true;
            }
        });
        // Any touch on the list commits a changed signature the same way as the Done key;
        // returning false lets the RecyclerView still handle the touch and scroll.
        spRy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String etSpsgin = spSgin.getText().toString();
                if (!TextUtils.equals(etSpsgin, sign)) {
                    modifyInfo("sign", etSpsgin);
                }
                spSgin.setFocusableInTouchMode(false);
                spSgin.setFocusable(false);
                SoftKeyboardUtil.hideSoftKeyboard(spSgin);
                return false;
            }
        });
        spRefresh.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Accumulates the change since the last callback, so totalDy tracks the total
                // scroll offset, for example 0 → 40 → 150 after two moves.
                totalDy += scrollY - oldScrollY;
                float climax = context.getResources().getDimension(R.dimen.qb_px_214);
                // Fraction of the fade distance scrolled, capped at 1. If the dimension resolves
                // to 300 px and totalDy is 150, p is 0.5: the title stays empty and the white back
                // icon stays.
                float p = totalDy > climax ? 1 : (float) totalDy / climax;
                // Past 60% of the fade the bar is light enough that the title and a dark back icon
                // are shown; below that, the white icon shows over the header image.
                if (p > .6f) {
                    bar.setTitle("我的空间");
                    bar.setReturnDrawable(ContextCompat.getDrawable(context, R.mipmap.return_black_right));
                } else {
                    bar.setTitle("");
                    bar.setReturnDrawable(ContextCompat.getDrawable(context, R.mipmap.return_white_right));
                }
                bar.setTbAlpha(p);
                topView.setAlpha(p);
            }
        });

        spRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The load-more request is driven entirely by loadMoreData, which also finishes
                // the footer state.
                loadMoreData();
            }
        });
        takePhotoDialog.setOnBaseDialogItemClickListener(new BaseDialog.OnBaseDialogItemClickListener() {
            @Override
            public void OnItemClick(BaseDialog dialog, View v) {
                // The album branch asks for storage and camera permissions, then opens Matisse for
                // up to 8 images, with in-picker capture through the same FileProvider authority;
                // if permission is denied, this branch shows nothing.
                if (v.getId() == R.id.dlg_album) {
                    //相册
                    new RxPermissions(activity)
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        // The picker result goes to this fragment.
                                        Matisse.from(SpaceFragment2.this)
                                                .choose(MimeType.ofImage())
                                                .showSingleMediaType(true)
                                                .captureStrategy(
                                                        new CaptureStrategy(true, "com.obmevia.qiezisocial.fileprovider"))
                                                .maxSelectable(8)
                                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                                .thumbnailScale(0.85f)
                                                .theme(R.style.Matisse_Dracula)
                                                .imageEngine(new GlideEngine())
                                                .forResult(REQUEST_ADD_PIC);
                                        // The dialog is dismissed only after permission is
                                        // granted, so a denial leaves it open.
                                        takePhotoDialog.dismiss();
                                    }
                                }
                            });

                } else if (v.getId() == R.id.dlg_takePhoto) {
                    //拍照
                    new RxPermissions(activity)
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        // A unique file name from the current time in
                                        // milliseconds, inside the chat file directory.
                                        takeImageFile = FileUtils.getChatFilePath(context) + System.currentTimeMillis() + ".jpg";
                                        Uri imageUri;
                                        // Up to API 23 a plain file URI is passed to the camera
                                        // app. From API 24 handing a file URI to another app
                                        // throws, so a FileProvider content URI is used instead,
                                        // and its authority must match the declared provider.
                                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                            imageUri = Uri.fromFile(new File(takeImageFile));
                                        } else {
                                            imageUri = FileProvider.getUriForFile(activity, "com.obmevia.qiezisocial.fileprovider", new File(takeImageFile));
                                        }
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // When no app can handle the capture intent, nothing is
                                        // launched, but the dialog still closes and takeImageFile
                                        // keeps the new path.
                                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                                        }
                                        takePhotoDialog.dismiss();
                                    } else {
                                        // Only the camera branch tells the user that permission
                                        // was refused.
                                        TipsUtil.showToast(context, "您没有授权该权限，请在设置中打开授权");
                                    }
                                }
                            });
                }
            }
        });

    }

    @Override
    protected void initData() {
        // The "labelList" preference holds a JSON array of strings, which Gson turns into the
        // label list.
        String userEntry = context.getSharedPreferences("userEntry", Context.MODE_PRIVATE).getString("labelList", "");
        if (!TextUtils.isEmpty(userEntry))
            label = new Gson().fromJson(userEntry, new TypeToken<List<String>>() {
            }.getType());

        // Loads the first page of questions; the header is filled separately by setInfo in
        // onResume.
        refreshData();
    }

    private void refreshData() {
        // Requests offset 0 and replaces the adapter contents. An empty result shows the base
        // fragment's noData view, and unsuccessful responses leave the list as it was.
        SpaceModel.myQuestion(this, 0, new JsonCallback<NewQsEntry>() {
            @Override
            public void onSuccess(Response<NewQsEntry> response) {
                if (response.isSuccessful()) {
                    NewQsEntry newQsEntry = response.body();
                    if (newQsEntry != null) {
                        List<MsgEntry> entries = newQsEntry.set;
                        if (entries != null && entries.size() > 0) {
                            adapter.setNewData(converData(entries));
                        } else {
                            adapter.setEmptyView(noData);
                        }
                    }
                }
            }
        });
    }

    /**
     * When delivered a MsgEntry event on the main thread, reloads the first page so a new question
     * appears at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hasNewMsg(MsgEntry entry) {
        refreshData();
    }

    /**
     * 上拉刷新数据
     */
    private void loadMoreData() {
        // With no rows there is no offset to page from, so the footer is put straight into its
        // no-more-data state.
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            spRefresh.finishLoadMoreWithNoMoreData();
            return;
        }
        // The offset is the number of rows already shown; with 20 rows, the request starts at 20.
        SpaceModel.myQuestion(activity, adapter.getData().size(), new JsonCallback<NewQsEntry>() {
            @Override
            public void onSuccess(Response<NewQsEntry> response) {
                if (response.isSuccessful()) {
                    NewQsEntry newQsEntry = response.body();
                    if (newQsEntry != null) {
                        List<MsgEntry> entries = newQsEntry.set;
                        if (entries != null && entries.size() > 0) {
                            // A non-empty page is appended and the footer reset for another load.
                            // An empty or null body marks the end of data, and an unsuccessful
                            // response or error finishes as failed so the user can pull again.
                            adapter.addData(converData(entries));
                            spRefresh.finishLoadMore();
                        } else {
                            spRefresh.finishLoadMoreWithNoMoreData();
                        }
                    } else {
                        spRefresh.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    spRefresh.finishLoadMore(false);
                }
            }

            @Override
            public void onError(Response<NewQsEntry> response) {
                super.onError(response);
                spRefresh.finishLoadMore(false);
            }
        });
    }

    /**
     * Wraps each question as a QUESTION_MINE item for the multi-type adapter, keeping the server
     * order.
     */
    private List<MultiMsgEntry> converData(List<MsgEntry> entries) {
        List<MultiMsgEntry> result = new ArrayList<>();
        Iterator<MsgEntry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            MsgEntry next = iterator.next();
            result.add(new MultiMsgEntry(MultiMsgEntry.QUESTION_MINE, next));
        }
        return result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks creation for the guard in setUserVisibleHint.
        isCreated = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static holder only when it is this instance, so a newer instance from
        // getInstance is not dropped.
        if (spaceFragment2 == this)
            spaceFragment2 = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-renders the header on every resume, so changes to application.infoBean made while
        // another screen was in front appear here.
        setInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreate, when the header views are not inflated
        // yet; both checks keep the keyboard call away from a missing view.
        if (!isCreated)
            return;
        if (!isVisibleToUser && spSgin != null)
            SoftKeyboardUtil.hideSoftKeyboard(spSgin);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results from the picker or the camera are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_ADD_PIC) {
                List<String> list = Matisse.obtainPathResult(data);
                if (list != null && list.size() > 0) {
                    // Luban compresses each picked image into the temp directory. Images under 100
                    // KB are passed through unchanged, so their original paths end up in addPic
                    // and are not deleted after upload.
                    Luban.with(context).load(list).ignoreBy(100).setTargetDir(FileUtils.getTempFilePath(context)).setCompressListener(new OnCompressListener() {

                        // Counts finished callbacks, successes and failures alike, so completion
                        // is detected even if some images fail.
                        int count = 0;

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            addPic.add(file.getAbsolutePath());
                            count++;
                            // Uploads once every picked image has reported; with 3 images, upPic
                            // runs on the third callback whichever order they finish in.
                            if (count == list.size())
                                upPic(addPic);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure still counts toward completion; without this increment a
                            // single failed image would stop the upload from ever starting.
                            count++;
                            // upload what was compressed even if the last image failed
                            if (count == list.size() && addPic.size() > 0)
                                upPic(addPic);
                        }
                    }).launch();
                }
            } else if (requestCode == REQUEST_TAKE_PHOTO) {
                // Empty when no capture was set up, for example when permission was never granted.
                if (!TextUtils.isEmpty(takeImageFile)) {
                    // The resized copy goes to the store directory; upPic deletes it after a
                    // successful upload.
                    String newImagePath = FileUtils.getStoreFilePath(context) + System.currentTimeMillis() + ".jpg";
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode reads the image size without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(takeImageFile, options);
                    // Scales down only when both sides exceed 1080×1920. A 3000×4000 photo gives
                    // 1080/3000 = 0.36 and 1920/4000 = 0.48; the smaller, 0.36, is used, giving
                    // 1080×1440.
                    if (options.outHeight > 1920 && options.outWidth > 1080) {
                        float scale = (float) 1080 / options.outWidth;
                        float scale2 = (float) 1920 / options.outHeight;
                        // The smaller factor keeps both sides within the limit while preserving
                        // the aspect ratio.
                        scale = scale2 < scale ? scale2 : scale;
                        //尺寸大于1920*1080，缩小图片
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        Bitmap source = BitmapFactory.decodeFile(takeImageFile);
                        // createBitmap may return the source itself when no scaling is needed, so
                        // the source is recycled only when a new bitmap was made.
                        Bitmap resizedBitmap = Bitmap.createBitmap(source, 0, 0, options.outWidth, options.outHeight, matrix, false);
                        if (resizedBitmap != source)
                            source.recycle();
                        BitmapUtils.saveSmallBitmap2SDCard(resizedBitmap, newImagePath);
                        resizedBitmap.recycle();
                    } else
                        BitmapUtils.saveSmallBitmap2SDCard(BitmapFactory.decodeFile(takeImageFile), newImagePath);
                    // The camera photo joins the shared addPic list, so any paths left from an
                    // earlier failed upload are sent again with it.
                    addPic.add(newImagePath);
                    upPic(addPic);
                }

            }
        }
    }

    /**
     * Uploads the given local paths and, on an "ok" answer, replaces the cached user with the
     * returned one, then deletes the local copies this fragment made.
     */
    private void upPic(List<String> pic) {
        MineModel.addPic(activity, pic, new JsonCallback<BaseEntry<UserEntry>>() {
            @Override
            public void onSuccess(Response<BaseEntry<UserEntry>> response) {
                if (response.isSuccessful()) {
                    BaseEntry<UserEntry> entry = response.body();
                    // The server message is shown for every successful HTTP response, whether or
                    // not stat is "ok".
                    TipsUtil.showToast(context, entry.msg);
                    if (TextUtils.equals(entry.stat, "ok")) {
                        UserEntry userEntry = entry.userinfor;
                        //设置个人信息
                        application.infoBean = userEntry;
                        Map<String, Object> mapUser = new HashMap<>();
                        mapUser.put("nick", userEntry.nick);
                        mapUser.put("birth", userEntry.birth);
                        mapUser.put("sex", userEntry.sex);
                        mapUser.put("card", userEntry.card);
                        mapUser.put("careers", userEntry.careers);
                        mapUser.put("face", userEntry.face);
                        mapUser.put("uid", userEntry.uid);
                        mapUser.put("topic", userEntry.topic);
                        mapUser.put("city", userEntry.city);
                        mapUser.put("edu", userEntry.edu);
                        mapUser.put("weight", userEntry.weight);
                        mapUser.put("height", userEntry.height);
                        mapUser.put("xz", userEntry.xz);
                        mapUser.put("latitude", userEntry.latitude);
                        mapUser.put("longitude", userEntry.longitude);
                        mapUser.put("pic", new Gson().toJson(userEntry.pic));
                        // Persists the returned user into the "userEntry" preferences; the pic
                        // list is stored as a JSON string. This map has no sign, object, label or
                        // spacebg keys, unlike the one in modifyInfo.
                        StorageUtil.SPSave(context, "userEntry", mapUser);
                        // The pending list is cleared before re-rendering; pic still refers to the
                        // same list, so the deletion loop below iterates it after the clear.
                        addPic.clear();
                        setInfo();

                        for (String path : pic) {
                            // Deletes only files under the temp or store directories, meaning
                            // Luban output and resized camera copies; gallery originals stay.
                            if (path.startsWith(FileUtils.getTempFilePath(context)) || path.startsWith(FileUtils.getStoreFilePath(context)))
                                FileUtil.deleteFile(path);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends a single field change (here only "sign") and, on an "ok" answer, stores the full user
     * returned by the server, the same way upPic does.
     */
    private void modifyInfo(String key, String value) {
        MineModel.modifyInfo(activity, key, value, new JsonCallback<BaseEntry<UserEntry>>() {
            @Override
            public void onSuccess(Response<BaseEntry<UserEntry>> response) {
                if (response.isSuccessful()) {
                    BaseEntry<UserEntry> entry = response.body();
                    TipsUtil.showToast(context, entry.msg);
                    if (TextUtils.equals(entry.stat, "ok")) {
                        UserEntry userInfo = entry.userinfor;
                        //设置个人信息
                        application.infoBean = userInfo;
                        Map<String, Object> mapUser = new HashMap<>();
                        // stat is written only when the server returned a non-empty value.
                        if (!TextUtils.isEmpty(userInfo.stat))
                            mapUser.put("stat", userInfo.stat);
                        mapUser.put("sign", userInfo.sign);
                        mapUser.put("object", userInfo.object);
                        mapUser.put("label", userInfo.label);
                        mapUser.put("nick", userInfo.nick);
                        mapUser.put("birth", userInfo.birth);
                        mapUser.put("sex", userInfo.sex);
                        mapUser.put("card", userInfo.card);
                        mapUser.put("careers", userInfo.careers);
                        mapUser.put("face", userInfo.face);
                        mapUser.put("uid", userInfo.uid);
                        mapUser.put("topic", userInfo.topic);
                        mapUser.put("city", userInfo.city);
                        mapUser.put("edu", userInfo.edu);
                        mapUser.put("weight", userInfo.weight);
                        mapUser.put("height", userInfo.height);
                        mapUser.put("xz", userInfo.xz);
                        // The server field spaceback is stored under the key "spacebg".
                        mapUser.put("spacebg", userInfo.spaceback);
                        mapUser.put("latitude", userInfo.latitude);
                        mapUser.put("longitude", userInfo.longitude);
                        mapUser.put("pic", new Gson().toJson(userInfo.pic));

                        StorageUtil.SPSave(context, "userEntry", mapUser);
                        setInfo();
                    }
                }
            }
        });
    }

    /**
     * Renders the header from application.infoBean; it needs the header views bound in
     * initHeadView. If infoBean is null, only the focus reset and slot rebuild below take effect.
     */
    private void setInfo() {
        // The signature starts read-only; SpClickListener makes it editable on tap.
        spSgin.setFocusable(false);
        spSgin.setFocusableInTouchMode(false);
        xqList.clear();
        xqList.add(spXq1);
        xqList.add(spXq2);
        xqList.add(spXq3);
        xqList.add(spXq4);
        xqList.add(spXq5);
        xqList.add(spXq6);
        if (application.infoBean != null) {
            face = application.infoBean.face;
            String sex = application.infoBean.sex;
            String weight = application.infoBean.weight;
            String height = application.infoBean.height;
            String birth = application.infoBean.birth;
            String careers = application.infoBean.careers;
            String nick = application.infoBean.nick;
            String card = application.infoBean.card;
            String city = application.infoBean.city;
            List<String> pic = application.infoBean.pic;
            String spaceBg = application.infoBean.spaceback;
            String stat = application.infoBean.stat;
            sign = application.infoBean.sign;
            String label = application.infoBean.label;
            String object = application.infoBean.object;
            String level = application.infoBean.level;

            if (!TextUtils.isEmpty(card))
                spAccount.setText("ID:" + card);
            if (!TextUtils.isEmpty(birth)) {
                // Age comes from DateUtils.dateDiff between the birth date and today, both read as
                // yyyy-MM-dd.
                String dateDiff = DateUtils.dateDiff(birth, DateUtils.getCurrentTime_Today(), "yyyy-MM-dd");
                spAge.setText(dateDiff + "岁");
                spAge.setVisibility(View.VISIBLE);
            } else
                spAge.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(careers)) {
                spCareer.setText(careers);
                spCareer.setVisibility(View.VISIBLE);
            } else
                spCareer.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(city)) {
                spCity.setText(city);
                spCity.setVisibility(View.VISIBLE);
            } else
                spCity.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(level)) {
                // Shows "Lv " plus the level plus its name suffix from levelName, for example
                // level "7" with its mapped name.
                spLv.setText("Lv "+level + levelName.get(level));
            }
            if (!TextUtils.isEmpty(face)) {
                Glide.with(context).load("http://pics.example/photos/" + face).into(spHead);
                // A second load of the same avatar as a bitmap feeds Blurry, which draws a
                // blurred, dark-tinted copy into the header background.
                Glide.with(context).load("http://pics.example/photos/" + face).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Blurry.with(context).sampling(1).async().color(context.getResources().getColor(R.color.transparent_black)).from(resource).into(spHeadBg);
                    }
                });
            }
            if (!TextUtils.isEmpty(nick))
                spNick.setText(nick);
            // Only an exact match with the male value gets the boy icon; every other value,
            // including empty, shows the girl icon.
            if (TextUtils.equals(sex, "男"))
                spSex.setImageResource(R.mipmap.sex_boy_big);
            else
                spSex.setImageResource(R.mipmap.sex_girl_big);

            // An empty object or "0" means nothing is set, and a default text is shown.
            if (TextUtils.isEmpty(object) || TextUtils.equals(object, "0"))
                spFindTag.setText("寂寞/聊天");
            else
                spFindTag.setText(object);
            // An empty label or "0" shows the set button; all six slots are then hidden by the
            // loop after the signature.
            if (TextUtils.isEmpty(label) || TextUtils.equals(label, "0")) {
                spXqSet.setVisibility(View.VISIBLE);
            } else {
                spXqSet.setVisibility(View.GONE);
                // Labels are space separated. "a b  c" splits into "a", "b", "", "c"; the empty
                // piece is skipped, spXq1–spXq3 are filled, and any labels beyond six are dropped.
                String[] lables = label.split(" ");
                if (lables != null && lables.length > 0) {
                    for (String s : lables) {
                        if (!TextUtils.isEmpty(s) && xqList.size() > 0) {
                            TextView textView = xqList.get(0);
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(s);
                            xqList.remove(textView);
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(sign))
                spSgin.setText(sign);
            else
                spSgin.setText(null);

            // Slots still in xqList received no label this time and are hidden.
            if (xqList.size() > 0) {
                Iterator<TextView> iterator = xqList.iterator();
                while (iterator.hasNext()) {
                    TextView next = iterator.next();
                    next.setVisibility(View.GONE);
                }
            }
            // All album widgets are hidden first and then shown according to the current picture
            // count.
            spAlbum1.setVisibility(View.GONE);
            spAlbum2.setVisibility(View.GONE);
            spAlbumHint.setVisibility(View.GONE);
            spAlbumWeight.setVisibility(View.GONE);
            if (pic != null && pic.size() > 0) {
                photos.clear();

                // Walks the pictures from last to first, so the newest comes first in photos. With
                // 5 pictures, pic[4] goes to spAlbum1 and pic[3] to spAlbum2.
                for (int i = pic.size() - 1; i >= 0; i--) {
                    String next = pic.get(i);
                    photos.add("http://pics.example/photos/" + next);
                    if (i == pic.size() - 1) {
                        spAlbum1.setVisibility(View.VISIBLE);
                        Glide.with(context).load("http://pics.example/photos/" + next).into(spAlbum1);
                    } else if (i == pic.size() - 2) {
                        spAlbum2.setVisibility(View.VISIBLE);
                        Glide.with(context).load("http://pics.example/photos/" + next).into(spAlbum2);
                    }
                }
                // With more than two pictures the hint counts the rest; 5 pictures show "+3".
                if (pic.size() > 2) {
                    spAlbumHint.setText("+" + (pic.size() - 2));
                    spAlbumHint.setVisibility(View.VISIBLE);
                    spAlbumWeight.setVisibility(View.VISIBLE);
                }
            } else {
                photos.clear();
            }
        }
    }

    /**
     * Starts an activity with a shared-element transition named "transition" and passes the centre
     * of v in screen coordinates. A 200×100 view at (40, 300) gives revealX 140 and revealY 350.
     */
    public static void startActivityWithAnim(Activity activity, View v, Intent intent) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, v, "transition");
        //获取屏幕位置
        int revealX = v.getWidth() / 2;
        int revealY = v.getHeight() / 2;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        intent.putExtra("revealX", location[0] + revealX);
        intent.putExtra("revealY", location[1] + revealY);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    /**
     * One handler for all header click targets, dispatched by view identity; a view registered
     * here but missing from the chain does nothing.
     */
    class SpClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == spSetData) {
                startActivity(new Intent(context, SetInfoActivity.class));
            } else if (v == spSetup) {
                startActivity(new Intent(context, SettingActivity.class));
            } else if (v == spAlbumTakephoto) {
                takePhotoDialog.show();
            } else if (v == spSgin) {
                // Enabling focus lets the following tap place the cursor; the edit is committed by
                // the Done key or by touching the list.
                spSgin.setFocusable(true);
                spSgin.setFocusableInTouchMode(true);
            } else if (v == spXqSet) {
                // label may be null when the preference was empty.
                startActivity(new Intent(context, SelectActivity.class).putExtra("label", label));
            } else if (v == spAlbum1) {
                // Index 0 in photos is the newest picture, which is the one shown in spAlbum1; the
                // size check stops the preview from opening on an empty album.
                if (photos.size() > 0) {
                    startActivityForResult(new Intent(context, PrePicActivity.class)
                            .putStringArrayListExtra("imgs", photos)
                            .putExtra("current", 0), REQUEST_PREV);
                    activity.overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
                }
            } else if (v == spAlbum2) {
                // spAlbum2 shows photos[1], so at least two photos are required.
                if (photos.size() > 1) {
                    startActivityForResult(new Intent(context, PrePicActivity.class)
                            .putStringArrayListExtra("imgs", photos)
                            .putExtra("current", 1), REQUEST_PREV);
                    activity.overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
                }
            } else if (v == spLv) {
                startActivity(new Intent(activity, LevelActivity.class));
            }
        }
    }
}
