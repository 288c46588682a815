/*
 * Shows the signed-in user's profile page and lets the user change parts of it. setInfo copies the
 * profile held in application.infoBean into the views. refreshData loads the visitor list from the
 * server, and setVisitor shows it. The user can edit the signature inline and add pictures with
 * the picker or the camera. Picked pictures are compressed and queued in addPic, and the camera
 * photo is resized and queued the same way; upPic then uploads the queue. When an upload or edit
 * reply has stat ok, the returned user replaces application.infoBean, selected fields are saved to
 * the userEntry preferences, and setInfo redraws the page. The banner is started on resume and
 * when the page becomes visible, and paused on pause and when it is hidden.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.SpaceEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.event.SelectPageEvent;
import com.obmevia.qiezisocial.model.MineModel;
import com.obmevia.qiezisocial.model.SpaceModel;
import com.obmevia.qiezisocial.model.broadcast.NetworkChangeEvent;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseFragment;
import com.obmevia.qiezisocial.ui.main.dialog.LvDialog;
import com.obmevia.qiezisocial.ui.main.dialog.TakePhotoDialog;
import com.obmevia.qiezisocial.ui.main.fragment.holder.BannerViewHolder;
import com.obmevia.qiezisocial.ui.setting.SettingActivity;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;
import com.obmevia.qiezisocial.ui.space.PersonInfoActivity;
import com.obmevia.qiezisocial.ui.space.PrePicActivity;
import com.obmevia.qiezisocial.ui.space.QsActivity;
import com.obmevia.qiezisocial.ui.space.SelectActivity;
import com.obmevia.qiezisocial.ui.space.SpaceActivity;
import com.obmevia.qiezisocial.ui.space.VisitorActivity;
import com.obmevia.qiezisocial.utils.BitmapUtils;
import com.obmevia.qiezisocial.utils.DateUtils;
import com.obmevia.qiezisocial.utils.FileUtils;
import com.obmevia.qiezisocial.utils.PrevUtils;
import com.obmevia.qiezisocial.utils.SoftKeyboardUtil;
import com.obmevia.qiezisocial.utils.StorageUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.utils.TypefaceHelper;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.ninegridImage.ImageInfo;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 个人中心
 */

public class SpaceFragment extends BaseFragment {
    private static final String TAG = "SpaceFragment";
    /**
     * Holds the single instance that getInstance hands out; the field is static, so the same
     * fragment object is reused across calls.
     */
    private static SpaceFragment fragment;
    /**
     * Request codes matched in onActivityResult: 102 for the camera and 103 for the picker. 104 is
     * used to start the preview screen, and no result branch handles it.
     */
    private static final int REQUEST_TAKE_PHOTO = 102;
    private static final int REQUEST_ADD_PIC = 103;
    private static final int REQUEST_PREV = 104;
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.sp_head)
    CircleImageView mineHead;
    @BindView(R.id.sp_account)
    TextView mineAccount;
    @BindView(R.id.sp_nick)
    TextView mineNick;
    @BindView(R.id.sp_sex)
    ImageView mineSex;
    @BindView(R.id.sp_lv)
    TextView spLv;
    @BindView(R.id.sp_career)
    TextView spCareer;
    @BindView(R.id.sp_age)
    TextView spAge;
    @BindView(R.id.sp_city)
    TextView spCity;
    @BindView(R.id.mine_setting_gp)
    LinearLayout mineSettingGp;
    @BindView(R.id.mine_edit_gp)
    LinearLayout mineEditGp;
    @BindView(R.id.mine_visitor_img1)
    CircleImageView mineVisitorImg1;
    @BindView(R.id.mine_visitor_img2)
    CircleImageView mineVisitorImg2;
    @BindView(R.id.mine_visitor_img3)
    CircleImageView mineVisitorImg3;
    @BindView(R.id.mine_visitor_img4)
    CircleImageView mineVisitorImg4;
    @BindView(R.id.mine_visitor_gp)
    LinearLayout mineVisitorGp;
    @BindView(R.id.sp_findTag)
    TextView spFindTag;
    @BindView(R.id.sp_findTag_label)
    TextView spFindTagLabel;
    @BindView(R.id.sp_xq1)
    TextView spXq1;
    @BindView(R.id.sp_xq2)
    TextView spXq2;
    @BindView(R.id.sp_xq3)
    TextView spXq3;
    @BindView(R.id.sp_xq4)
    TextView spXq4;
    @BindView(R.id.sp_xq5)
    TextView spXq5;
    @BindView(R.id.sp_xq6)
    TextView spXq6;
    @BindView(R.id.sp_xq_lable)
    TextView spXqLable;
    @BindView(R.id.sp_sgin)
    EditText spSign;
    @BindView(R.id.mine_dt_gp)
    LinearLayout mineDtGp;
    @BindView(R.id.sp_album)
    TextView spAlbum;
    @BindView(R.id.mine_qs_gp)
    LinearLayout mineQsGp;
    @BindView(R.id.sp_take_photo)
    ImageView spTakePhoto;
    @BindView(R.id.root_view)
    ScrollView rootView;
    @BindView(R.id.sp_info_label)
    TextView spInfoLabel;
    @BindView(R.id.sp_xq_set)
    TextView spXqAdd;
    @BindView(R.id.sp_banner)
    MZBannerView bannerView;
    /**
     * The six interest tag views in display order, rebuilt on every setInfo call. A view is
     * removed once a tag fills it, so the views left over afterwards are the ones to hide.
     */
    private List<TextView> xqList = new ArrayList<>();
    private TakePhotoDialog takePhotoDialog;
    private LvDialog dialog;
    /**
     * Picture names last put on screen. setInfo compares the incoming list with this one and stops
     * early when they are equal; it starts empty, so the first non-empty list always passes.
     */
    private List<String> pic;
    /**
     * Full image URLs for the album preview and the banner, in reverse order of the server list;
     * setInfo clears and rebuilds it.
     */
    private ArrayList<String> photos;
    /**
     * Four built-in banner drawable ids stored as decimal strings, used as banner pages when the
     * user has no pictures.
     */
    private ArrayList<String> normalList;
    private String face;
    /**
     * Signature as last read from application.infoBean, never null once setInfo has run; the
     * editor and touch handlers send an update only when the typed text differs from it.
     */
    private String sign;
    /**
     * Interest labels parsed from the JSON list in the preferences by initData and passed on to
     * SelectActivity; stays null when the stored string is empty.
     */
    private ArrayList<String> label;
    /**
     * Maps a level number, given as a string, to its display name; initLevelName fills it once.
     */
    private Map<String, String> levelName;
    /**
     * Set in onCreate; setUserVisibleHint ignores every call that comes before it.
     */
    protected boolean isCreated = false;
    /**
     * Path the camera writes to. It is chosen just before the capture intent starts and read back
     * when the result arrives.
     */
    private String takeImageFile;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_space;
    }

    /**
     * Returns the same instance on every call, creating it on first use.
     */
    public static SpaceFragment getInstance() {
        if (fragment == null)
            fragment = new SpaceFragment();
        return fragment;
    }

    @Override
    protected void initView() {
        pic = new ArrayList<>();
        photos = new ArrayList<>();
        normalList = new ArrayList<>();
        levelName = new HashMap<>();
        // These ids are the fallback banner pages; they are turned into strings so that, like
        // photos, they form a List<String> for setPages.
        normalList.add("" + R.mipmap.banner1);
        normalList.add("" + R.mipmap.banner2);
        normalList.add("" + R.mipmap.banner3);
        normalList.add("" + R.mipmap.banner4);
        bar.setReturnDrawable(ContextCompat.getDrawable(context, R.mipmap.return_white_right));
        // The page indicator is hidden for both the picture banner and the fallback banner.
        bannerView.setIndicatorVisible(false);

        spSign.setTypeface(TypefaceHelper.get(context, "fonts/PINGFANGSCMEDIUM.TTF"));
        // The dialog is built with the ids of its two choices, and the click listener set in
        // initEvent tells the choices apart by these same ids.
        takePhotoDialog = new TakePhotoDialog(context, new int[]{R.id.dlg_album, R.id.dlg_takePhoto});
        // Closes any keyboard left open from signature editing whenever the photo dialog appears.
        takePhotoDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                SoftKeyboardUtil.hideSoftKeyboard(spSign);
            }
        });
        initLevelName();
    }

    /**
     * Maps levels 1 through 15 to the name shown after the level number, and several levels share
     * a name (1 to 3, and 4 and 5). Each name begins with a space, which separates it from the
     * number on screen.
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
    protected void initEvent() {
        spSign.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action commits the text, but the listener returns true for every
                // action, so the editor never runs its own default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String newSin = spSign.getText().toString();
                    // Sends the change only when the text differs from the cached sign. For
                    // example, a cached "hello" with typed "hello" sends nothing, while typed
                    // "hello!" calls modifyInfo.
                    if (!TextUtils.equals(newSin, sign))
                        modifyInfo("sign", newSin);
                    // Focus is turned off in both modes, so the field cannot be typed into until
                    // it is made focusable again.
                    spSign.setFocusableInTouchMode(false);
                    spSign.setFocusable(false);
                    SoftKeyboardUtil.hideSoftKeyboard(spSign);
                }
                return true;
            }
        });

        // Any touch on the scroll view commits the signature the same way as Done. Returning false
        // lets the scroll view still handle the touch and scroll. The cached sign changes only
        // after modifyInfo succeeds and calls setInfo.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String newSin = spSign.getText().toString();
                if (!TextUtils.equals(newSin, sign))
                    modifyInfo("sign", newSin);
                spSign.setFocusableInTouchMode(false);
                spSign.setFocusable(false);
                SoftKeyboardUtil.hideSoftKeyboard(spSign);
                return false;
            }
        });
        mineHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the image preview for the avatar, using the same face URL for both the
                // thumbnail and the full image.
                PrevUtils.onImageItemClick(context, view, "http://img.example/pic/" + face, "http://img.example/pic/" + face);
            }
        });
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                super.onReturn();
                // After the base return handling, posts a page-select event with index 1 for
                // whatever listens for it.
                EventBus.getDefault().post(new SelectPageEvent(1));
            }
        });
        takePhotoDialog.setOnBaseDialogItemClickListener(new BaseDialog.OnBaseDialogItemClickListener() {
            @Override
            public void OnItemClick(BaseDialog dialog, View view) {
                if (view.getId() == R.id.dlg_album) {
                    // Asks for storage and camera together; RxPermissions emits a single true only
                    // when every requested permission is granted.
                    new RxPermissions(activity)
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        // The picker allows up to 8 images in portrait only, and
                                        // captures from inside the picker are saved through the
                                        // app's FileProvider authority. The chosen paths come back
                                        // in onActivityResult under REQUEST_ADD_PIC.
                                        Matisse.from(SpaceFragment.this)
                                                .choose(MimeType.ofImage())
                                                .showSingleMediaType(true)
                                                .captureStrategy(new CaptureStrategy(true, "com.obmevia.qiezisocial.fileprovider"))
                                                .maxSelectable(8)
                                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                                .thumbnailScale(0.85f)
                                                .theme(R.style.Matisse_Dracula)
                                                .imageEngine(new GlideEngine())
                                                .forResult(REQUEST_ADD_PIC);
                                        // The dialog closes only after permission is granted; on
                                        // denial this branch shows nothing and the dialog stays
                                        // open.
                                        takePhotoDialog.dismiss();
                                    }
                                }
                            });
                } else if (view.getId() == R.id.dlg_takePhoto) {
                    new RxPermissions(activity)
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        // Kept in a field because the camera result arrives later
                                        // in onActivityResult, which reads the photo from this
                                        // path.
                                        takeImageFile = FileUtils.getChatFilePath(context) + System.currentTimeMillis() + ".jpg";
                                        Uri imageUri;
                                        // Up to API 23 a file Uri is passed. Newer versions get a
                                        // content Uri from FileProvider, because handing a file
                                        // Uri to another app fails there.
                                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                            imageUri = Uri.fromFile(new File(takeImageFile));
                                        } else {
                                            imageUri = FileProvider.getUriForFile(activity, "com.obmevia.qiezisocial.fileprovider", new File(takeImageFile));
                                        }
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // With no camera app installed the intent is not started,
                                        // yet the dialog is still dismissed and takeImageFile
                                        // stays set.
                                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                                        }
                                        takePhotoDialog.dismiss();
                                    } else {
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
        SharedPreferences sp = context.getSharedPreferences("userEntry", Context.MODE_PRIVATE);
        String labelStr = sp.getString("labelList", "");
        if (!TextUtils.isEmpty(labelStr)) {
            Gson gson = new Gson();
            // Gson turns the stored JSON array into the label list. A missing key yields the empty
            // default, which skips parsing.
            label = gson.fromJson(labelStr, new TypeToken<List<String>>() {
            }.getType());
        }
        refreshData();
    }

    private void refreshData() {
        // Fetches the space data with argument 0 and uses only its visitor list. A reply that is
        // not successful, or has no body, leaves the visitor views as they are.
        SpaceModel.mySpeace(this, 0, new JsonCallback<SpaceEntry>() {
            @Override
            public void onSuccess(Response<SpaceEntry> response) {
                if (response.isSuccessful()) {
                    SpaceEntry spaceEntry = response.body();
                    if (spaceEntry != null) {
                        List<UserEntry> list = spaceEntry.visitor;
                        setVisitor(list);
                    }
                }
            }
        });
    }


    @OnClick({R.id.sp_take_photo, R.id.mine_setting_gp, R.id.mine_edit_gp, R.id.mine_dt_gp,
            R.id.sp_findTag_label, R.id.mine_visitor_gp, R.id.mine_qs_gp,
            R.id.sp_xq_set, R.id.sp_album, R.id.sp_lv})
    public void onViewClicked(View view) {
        // Tells the clicked views apart by comparing them with the bound fields rather than their
        // ids.
        if (view == mineSettingGp) {
            startActivity(new Intent(context, SettingActivity.class));
        } else if (view == mineDtGp) {
            startActivity(new Intent(context, SpaceActivity.class));
        } else if (view == mineEditGp) {
            startActivity(new Intent(context, PersonInfoActivity.class));
        } else if (view == mineVisitorGp) {
            startActivity(new Intent(context, VisitorActivity.class));
        } else if (view == spTakePhoto) {
            takePhotoDialog.show();
        } else if (view == spSign) {
            spSign.setFocusable(true);
            spSign.setFocusableInTouchMode(true);
        } else if (view == spXqAdd) {
            // SelectActivity receives the label list from initData, which may be null.
            startActivity(new Intent(context, SelectActivity.class)
                    .putExtra("label", label));
        } else if (view == spAlbum) {
            // The preview opens only when there are pictures. It starts at the first URL in
            // photos, which is the last name in the server list.
            if (photos.size() > 0) {
                startActivityForResult(new Intent(context, PrePicActivity.class).putStringArrayListExtra("imgs", photos).putExtra("current", 0), REQUEST_PREV);
                activity.overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
            }
        } else if (view == mineQsGp) {
            startActivity(new Intent(context, QsActivity.class));
        } else if (view == spLv) {
            // The level dialog is built on the first click and reused afterwards.
            if (dialog == null) {
                dialog = new LvDialog(context);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        SoftKeyboardUtil.hideSoftKeyboard(spSign);
                    }
                });
            }
            dialog.show();
        }
    }

    /**
     * Copies the profile in application.infoBean into the views. With refresh true it also
     * rebuilds the banner pages, while false leaves the banner as it is. When infoBean is null,
     * only focus and the tag view list are reset.
     */
    private void setInfo(boolean refresh) {
        spSign.setFocusable(false);
        spSign.setFocusableInTouchMode(false);
        // The tag list is refilled on every call, because the loop below removes each view it
        // uses.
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
            List<String> picList = application.infoBean.pic;
            String spaceback = application.infoBean.spaceback;
            String stat = application.infoBean.stat;
            // A null signature is stored as empty text, so the comparisons with typed text in
            // initEvent work.
            sign = application.infoBean.sign == null ? "" : application.infoBean.sign;
            // This local label is the space-separated tag string from the profile, not the field
            // list of the same name.
            String label = application.infoBean.label;
            String object = application.infoBean.object;
            String level = application.infoBean.level;
            if (!TextUtils.isEmpty(card))
                mineAccount.setText("ID:" + card);
            if (!TextUtils.isEmpty(birth)) {
                // The age text comes from dateDiff between birth and today in the yyyy-MM-dd
                // pattern, plus a suffix; without a birth date the view is hidden.
                String d = DateUtils.dateDiff(birth, DateUtils.getCurrentTime_Today(), "yyyy-MM-dd");
                spAge.setText(d + "岁");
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
                // Shows, for example, Lv 7 followed by the name mapped to "7" in levelName.
                spLv.setText("Lv " + level + levelName.get(level));
            }
            if (!TextUtils.isEmpty(face))
                Glide.with(context).load("http://img.example/pic/" + face).into(mineHead);
            if (!TextUtils.isEmpty(nick))
                mineNick.setText(nick);
            // Any sex value other than the male string, including null, shows the female icon.
            if (TextUtils.equals(sex, "男"))
                mineSex.setImageResource(R.mipmap.sex_boy);
            else
                mineSex.setImageResource(R.mipmap.sex_girl);
            // An empty object, or the value "0", falls back to the default text.
            if (!TextUtils.isEmpty(object) && !TextUtils.equals(object, "0")) {
                spFindTag.setText(object);
            } else
                spFindTag.setText("寂寞/聊天");
            // Tags follow the same empty-or-"0" rule. When tags are present the add-tag view is
            // hidden and the tags fill the views in order; otherwise the add view is shown and no
            // tag view is filled.
            if (!TextUtils.isEmpty(label) && !TextUtils.equals(label, "0")) {
                spXqAdd.setVisibility(View.GONE);
                String[] split = label.split(" ");

                if (split != null && split.length > 0) {
                    // Each non-empty word takes the first view still in xqList, and that view is
                    // then removed, so words fill spXq1 to spXq6 in order. Words past the sixth
                    // are dropped, and empty words from doubled spaces are skipped. For example,
                    // "music film" shows #music and #film and leaves four views to hide.
                    for (String s : split) {
                        if (!TextUtils.isEmpty(s)) {
                            if (xqList.size() > 0) {
                                TextView textView = xqList.get(0);
                                textView.setVisibility(View.VISIBLE);
                                textView.setText("#" + s);
                                xqList.remove(textView);
                            }
                        }
                    }
                }
            } else
                spXqAdd.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(sign)) {
                spSign.setText(sign);
            } else
                spSign.setText(null);
            // Hides every tag view a word did not use. This runs before the picture check, so it
            // also happens when the method returns early there.
            if (xqList.size() > 0) {
                for (TextView textView : xqList) {
                    textView.setVisibility(View.GONE);
                }
            }
            if (picList != null && picList.size() > 0) {
                // A picture list equal to the one last shown counts as unchanged, and the method
                // returns here. Neither the album count nor the banner is touched, even when
                // refresh is true. All the other fields above are already set by this point.
                if (pic.equals(picList))
                    return;
                // Keeps this list so the next call can compare against it.
                pic = picList;
                photos.clear();
                spAlbum.setText("" + picList.size());
                // Walks the list from the end, so photos ends up reversed: the server list [a, b,
                // c] gives the URLs for c, b, a.
                for (int i = picList.size() - 1; i >= 0; i--) {
                    String s = picList.get(i);
                    ImageInfo info = new ImageInfo();
                    info.setBigImageUrl("http://img.example/pic/" + s);
                    info.setThumbnailUrl("http://img.example/pic/" + s);
                    photos.add("http://img.example/pic/" + s);
                }
                // The banner is rebuilt only when refresh is true. A refresh-false call with
                // changed pictures updates the count and photos but keeps the old banner pages.
                if (refresh) {
                    // Looping is on for the user's own pictures and off for the fallback pages
                    // below.
                    bannerView.setCanLoop(true);
                    bannerView.setPages(photos, new MZHolderCreator<BannerViewHolder>() {
                        @Override
                        public BannerViewHolder createViewHolder() {
                            return new BannerViewHolder();
                        }
                    });
                }
            } else {
                // With no pictures the count shows 0 and photos is emptied, so a click on the
                // album opens nothing.
                photos.clear();
                spAlbum.setText("" + 0);
                if (refresh) {
                    bannerView.setCanLoop(false);
                    bannerView.setPages(normalList, new MZHolderCreator<BannerViewHolder>() {
                        @Override
                        public BannerViewHolder createViewHolder() {
                            return new BannerViewHolder();
                        }
                    });
                }
            }
        }
    }

    /**
     * Fills up to four visitor avatars from the front of the list and ignores entries past the
     * fourth. A null or empty list leaves the group and the avatars as they were. Each avatar gets
     * a listener holding that visitor's uid.
     */
    public void setVisitor(List<UserEntry> list) {
        if (list != null && list.size() > 0) {
            mineVisitorGp.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                switch (i) {
                    case 0:
                        mineVisitorImg1.setVisibility(View.VISIBLE);
                        Glide.with(context).load("http://img.example/pic/" + list.get(i).face).into(mineVisitorImg1);
                        mineVisitorImg1.setOnClickListener(new VisitorClick("" + list.get(i).uid));
                        break;
                    case 1:
                        mineVisitorImg2.setVisibility(View.VISIBLE);
                        Glide.with(context).load("http://img.example/pic/" + list.get(i).face).into(mineVisitorImg2);
                        mineVisitorImg2.setOnClickListener(new VisitorClick("" + list.get(i).uid));
                        break;
                    case 2:
                        mineVisitorImg3.setVisibility(View.VISIBLE);
                        Glide.with(context).load("http://img.example/pic/" + list.get(i).face).into(mineVisitorImg3);
                        mineVisitorImg3.setOnClickListener(new VisitorClick("" + list.get(i).uid));
                        break;
                    case 3:
                        mineVisitorImg4.setVisibility(View.VISIBLE);
                        Glide.with(context).load("http://img.example/pic/" + list.get(i).face).into(mineVisitorImg4);
                        mineVisitorImg4.setOnClickListener(new VisitorClick("" + list.get(i).uid));
                        break;
                }
            }
        }
    }

    /**
     * Click listener tied to one visitor's uid, kept as a string, which it passes to
     * OthersSpaceActivity with the reveal animation.
     */
    class VisitorClick implements View.OnClickListener {
        String uid;

        public VisitorClick(String uid) {
            this.uid = uid;
        }

        @Override
        public void onClick(View v) {
            startActivityWithAnim(activity, v, new Intent(context, OthersSpaceActivity.class).putExtra("uid", uid));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_ADD_PIC) {
                final List<String> list = Matisse.obtainPathResult(data);
                if (list != null && list.size() > 0) {
                    // Compresses the picked images into the temp directory; Luban leaves files
                    // under 100 KB as they are. count goes up on both success and error. The
                    // upload is started once count equals the number of images picked and addPic
                    // is not empty.
                    Luban.with(context).load(list).ignoreBy(100).setTargetDir(FileUtils.getTempFilePath(context)).setCompressListener(new OnCompressListener() {
                        // Counts the finished callbacks of this one launch. Both success and error
                        // add to it, so the total reaches list.size() even when some files fail.
                        int count = 0;

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            addPic.add(file.getAbsolutePath());
                            count++;
                            if (count == list.size()) {
                                // Uploads when the last callback is a success. By then addPic
                                // holds at least this file, and earlier failures are left out of
                                // it.
                                upPic(addPic);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            count++;
                            if (count == list.size() && addPic.size() > 0) {
                                upPic(addPic);
                            }
                        }
                    }).launch();
                }
            } else if (requestCode == REQUEST_TAKE_PHOTO) {
                // Nothing happens when no capture path was set.
                if (!TextUtils.isEmpty(takeImageFile)) {
                    String storeFilePath = FileUtils.getStoreFilePath(context) + System.currentTimeMillis() + ".jpg";
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(takeImageFile, options);
                    // Scales only when both sides exceed 1080 by 1920, so a 1000 by 4000 image is
                    // saved at full size. A landscape 4000 by 3000 image qualifies and gets scale
                    // 0.27, giving 1080 by 810.
                    if (options.outHeight > 1920 && options.outWidth > 1080) {
                        // For a 3000 by 4000 photo, widthScale is 0.36 and heightScale is 0.48.
                        // The smaller, 0.36, is used, giving 1080 by 1440, so the aspect ratio is
                        // kept and both sides fit the limits.
                        float widthScale = 1080f / options.outWidth;
                        float heightScale = 1920f / options.outHeight;
                        float scale = widthScale < heightScale ? widthScale : heightScale;
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        Bitmap orgBitmap = BitmapFactory.decodeFile(takeImageFile);
                        // Builds the scaled copy of the whole decoded image through the matrix;
                        // passing false for filter means no smoothing while scaling.
                        Bitmap sizeChangeBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, options.outWidth, options.outHeight, matrix, false);
                        BitmapUtils.saveSmallBitmap2SDCard(sizeChangeBitmap, storeFilePath);
                    } else {
                        Bitmap orgBitmap = BitmapFactory.decodeFile(takeImageFile);
                        BitmapUtils.saveSmallBitmap2SDCard(orgBitmap, storeFilePath);
                    }
                    // The saved copy, not the camera's own file, is queued and uploaded at once.
                    addPic.add(storeFilePath);
                    upPic(addPic);
                }
            }

        }
    }

    /**
     * Local paths waiting for upload. The compress callbacks and the camera branch add to it, it
     * is passed to upPic, and it is cleared only after a reply with stat ok.
     */
    private List<String> addPic = new ArrayList<>();

    /**
     * Uploads the given local files. On a successful HTTP reply it shows the server message; when
     * stat is ok it also replaces application.infoBean with the returned user, saves selected
     * fields under userEntry, empties the queue and redraws.
     */
    private void upPic(final List<String> pic) {
        MineModel.addPic(activity, pic, new JsonCallback<BaseEntry<UserEntry>>() {
            @Override
            public void onSuccess(Response<BaseEntry<UserEntry>> response) {
                if (response.isSuccessful()) {
                    BaseEntry<UserEntry> body = response.body();
                    // The message is shown for every successful HTTP reply, whatever stat says.
                    TipsUtil.showToast(context, body.msg);
                    if (TextUtils.equals(body.stat, "ok")) {
                        UserEntry userinfor = body.userinfor;
                        application.infoBean = userinfor;
                        Map<String, Object> map = new HashMap<>();
                        map.put("nick", userinfor.nick);
                        map.put("birth", userinfor.birth);//生日
                        map.put("sex", userinfor.sex);//性别
                        map.put("card", userinfor.card);//会员id
                        map.put("careers", userinfor.careers);
                        map.put("face", userinfor.face);
                        map.put("uid", userinfor.uid);
                        map.put("topic", userinfor.topic);
                        map.put("city", userinfor.city);
                        map.put("edu", userinfor.edu);
                        map.put("weight", userinfor.weight);
                        map.put("height", userinfor.height);
                        map.put("xz", userinfor.xz);//星座
                        map.put("latitude", userinfor.latitude);
                        map.put("longitude", userinfor.longitude);
                        // The picture list is saved as JSON text of the list rather than as the
                        // list itself.
                        map.put("pic", new Gson().toJson(userinfor.pic));//图片
                        StorageUtil.SPSave(context, "userEntry", map);
                        addPic.clear();
                        // Redraws with refresh true, so a changed picture list updates the count,
                        // photos and the banner.
                        setInfo(true);
                        for (String s : pic) {
                            FileUtil.deleteFile(s);
                        }
                    }
                } else
                    Log.e(TAG, "onSuccess: " + response.getException());
            }

            @Override
            public void onError(Response<BaseEntry<UserEntry>> response) {
                super.onError(response);
                Log.e(TAG, "onError: " + response.code() + response.message());
            }
        });
    }

    /**
     * Sends one key and value change, such as key sign with the new text. On stat ok it replaces
     * application.infoBean and saves more fields than upPic does, including sign, object, label
     * and the space background.
     */
    private void modifyInfo(final String key, final String s) {
        MineModel.modifyInfo(activity, key, s, new JsonCallback<BaseEntry<UserEntry>>() {
            @Override
            public void onSuccess(Response<BaseEntry<UserEntry>> response) {
                if (response.isSuccessful()) {
                    BaseEntry<UserEntry> body = response.body();
                    TipsUtil.showToast(context, body.msg);
                    if (TextUtils.equals(body.stat, "ok")) {
                        UserEntry userinfor = body.userinfor;
                        application.infoBean = userinfor;
                        Map<String, Object> map = new HashMap<>();
                        // stat is written only when the reply has a non-empty one.
                        if (!TextUtils.isEmpty(userinfor.stat))
                            map.put("stat", userinfor.stat);
                        map.put("sign", userinfor.sign);
                        map.put("object", userinfor.object);
                        map.put("label", userinfor.label);
                        map.put("nick", userinfor.nick);
                        map.put("birth", userinfor.birth);//生日
                        map.put("sex", userinfor.sex);//性别
                        map.put("card", userinfor.card);//会员id
                        map.put("careers", userinfor.careers);
                        map.put("face", userinfor.face);
                        map.put("uid", userinfor.uid);
                        map.put("topic", userinfor.topic);
                        map.put("city", userinfor.city);
                        map.put("edu", userinfor.edu);
                        map.put("weight", userinfor.weight);
                        map.put("height", userinfor.height);
                        map.put("xz", userinfor.xz);//星座
                        // The spaceback field is saved under the key spacebg.
                        map.put("spacebg", userinfor.spaceback);
                        map.put("latitude", userinfor.latitude);
                        map.put("longitude", userinfor.longitude);
                        map.put("pic", new Gson().toJson(userinfor.pic));//图片
                        StorageUtil.SPSave(context, "userEntry", map);
                        // Redraws without refresh, so the fields update while the banner pages
                        // stay as they were.
                        setInfo(false);
                    }
                }
            }
        });
    }

    /**
     * Starts the intent with a shared-element transition named transition, and passes the view's
     * centre in screen pixels as revealX and revealY.
     */
    public static void startActivityWithAnim(Activity activity, View view, Intent intent) {
        ActivityOptionsCompat compat = ActivityOptionsCompat.
                makeSceneTransitionAnimation(activity, view, "transition");
        // Adds half the view's size to its screen position: an 80 by 80 view at (100, 400) gives
        // revealX 140 and revealY 440.
        int revealX = (view.getWidth() / 2);
        int revealY = (view.getHeight() / 2);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        intent.putExtra("revealX", location[0] + revealX);
        intent.putExtra("revealY", location[1] + revealY);
        ActivityCompat.startActivity(activity, intent, compat.toBundle());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets setUserVisibleHint act from now on.
        isCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume redraws with refresh true, so changed pictures rebuild the banner, and then
        // starts the banner's auto-play; onPause pauses it.
        setInfo(true);
        bannerView.start();

    }

    @Override
    public void onPause() {
        super.onPause();
        bannerView.pause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreate, so calls return here until isCreated is set.
        if (!isCreated) {
            return;
        }
        if (isVisibleToUser) {
            // A network change seen earlier makes this show rebuild the banner. The flag is
            // cleared after one use, and later shows redraw without refresh.
            if (networkChange) {
                setInfo(true);
                networkChange = false;
            } else
                setInfo(false);
            // The null checks on the views cover the case where this hint arrives before they are
            // bound.
            if (bannerView != null) {
                bannerView.start();
            }
        } else {
            // Hides the keyboard when the page is left.
            if (spSign != null) {
                SoftKeyboardUtil.hideSoftKeyboard(spSign);
            }
            if (bannerView != null)
                bannerView.pause();
        }
    }

    /**
     * Set by onNetworkChangeEvent and cleared by the next visible call to setUserVisibleHint.
     */
    boolean networkChange = false;

    /**
     * Runs on the main thread for each delivered network change event and only sets the flag; the
     * redraw waits until the page next becomes visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        networkChange = true;
    }
}
