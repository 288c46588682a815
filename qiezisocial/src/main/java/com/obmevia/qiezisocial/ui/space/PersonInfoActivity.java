/*
 * Shows the signed-in user's profile and lets them edit its nickname, sex, head image, gallery
 * pictures, education, career, height, weight, birth date, city and dating purpose. onResume fills
 * the views from the intent extras, or from application.infoBean when there are none. Most edits
 * are sent to the server at once through modifyInfo, setLocation, modifyHead or upPic. Each reply
 * with stat "ok" replaces application.infoBean and writes the returned fields into the "userEntry"
 * preferences. Three pop-out menus (sex, head image and purpose) share a shade overlay and the
 * isSexOpen, isheadimgOpen and isfindTagOpen flags. The confirm button calls checkRegist, which
 * finishes setup when the screen was opened from login, app or logout.
 */
package com.obmevia.qiezisocial.ui.space;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.LoginEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.model.LoginModel;
import com.obmevia.qiezisocial.model.MineModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseFragmentActivity;
import com.obmevia.qiezisocial.ui.main.MainActivity;
import com.obmevia.qiezisocial.utils.BitmapUtils;
import com.obmevia.qiezisocial.utils.FileUtils;
import com.obmevia.qiezisocial.utils.LocationUtils;
import com.obmevia.qiezisocial.utils.ScreenUtil;
import com.obmevia.qiezisocial.utils.StorageUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.round.CircleRelativeLayout;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zjun.widget.RuleView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Much of the screen state lives in the bound TextViews. Edit handlers write the new text into the
 * view whatever the server answers, and click handlers later parse that text back. So the display
 * formats ("175.0CM", "1995-3-7") and the parsing in onViewClicked must stay in step.
 */
public class PersonInfoActivity extends BaseFragmentActivity {
    private static final String TAG = "PersonInfoActivity";
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.pinfo_headimg_gp)
    CircleRelativeLayout pinfoHeadimgGp;
    @BindView(R.id.pinfo_nick_gp)
    CircleRelativeLayout pinfoNickGp;
    @BindView(R.id.pinfo_sex_gp)
    CircleRelativeLayout pinfoSexGp;
    @BindView(R.id.pinfo_nick)
    TextView pinfoNick;
    @BindView(R.id.pinfo_edu)
    TextView pinfoEdu;
    @BindView(R.id.pinfo_career)
    TextView pinfoCareer;
    @BindView(R.id.pinfo_height)
    TextView pinfoHeight;
    @BindView(R.id.pinfo_weight)
    TextView pinfoWeight;
    @BindView(R.id.pinfo_birth)
    TextView pinfoBirth;
    @BindView(R.id.pinfo_location)
    TextView pinfoLocation;
    @BindView(R.id.pinfo_sure)
    TextView pinfoSure;
    @BindView(R.id.pinfo_sex)
    ImageView pinfoSex;

    @BindView(R.id.pinfo_tokephoto)
    RelativeLayout pinfoTokephoto;
    @BindView(R.id.pinfo_album)
    RelativeLayout pinfoAlbum;
    @BindView(R.id.shade_bg)
    FrameLayout shadeBg;
    @BindView(R.id.pinfo_sex_boy)
    RelativeLayout pinfoSexBoy;
    @BindView(R.id.pinfo_sex_girl)
    RelativeLayout pinfoSexGirl;

    /**
     * True while the boy and girl choices are fanned out. The click handler reads it to toggle the
     * menu, closeAlldlg reads it, and doAnimClose reads it when deciding whether to hide the
     * shade.
     */
    boolean isSexOpen = false;
    /**
     * Same role for the camera and album choices around the head image; it is also consulted by
     * doAnimClose before hiding the shade.
     */
    boolean isheadimgOpen = false;
    /**
     * Same role for the three dating-purpose choices. doAnimClose does not consult this flag when
     * it decides whether to hide the shade.
     */
    boolean isfindTagOpen = false;
    @BindView(R.id.pinfo_headimg)
    CircleImageView pinfoHeadimg;
    @BindView(R.id.pinfo_label)
    TextView pinfoLabel;
    @BindView(R.id.pinfo_label_select1)
    RelativeLayout pinfoLabelSelect1;
    @BindView(R.id.pinfo_label_select2)
    RelativeLayout pinfoLabelSelect2;
    @BindView(R.id.pinfo_label_select3)
    RelativeLayout pinfoLabelSelect3;
    @BindView(R.id.pinfo_findTag_gp)
    CircleRelativeLayout pinfoFindTagGp;
    @BindView(R.id.pinfo_findTag)
    TextView pinfoFindTag;
    @BindView(R.id.pinfo_pic)
    CircleImageView pinfoPic;
    @BindView(R.id.pinfo_pic_add)
    ImageView pinfoPicAdd;

    @BindView(R.id.shade_nick)
    FrameLayout shadeNick;
    @BindView(R.id.shade_sex)
    FrameLayout shadeSex;
    @BindView(R.id.shade_headimg)
    FrameLayout shadeHeadimg;
    @BindView(R.id.shade_label_label)
    FrameLayout shadeLabelLabel;
    @BindView(R.id.shade_pic)
    FrameLayout shadePic;
    @BindView(R.id.shade_edu)
    FrameLayout shadeEdu;
    @BindView(R.id.shade_career)
    FrameLayout shadeCareer;
    @BindView(R.id.shade_height)
    FrameLayout shadeHeight;
    @BindView(R.id.shade_weight)
    FrameLayout shadeWeight;
    @BindView(R.id.shade_birth)
    FrameLayout shadeBirth;
    @BindView(R.id.shade_label)
    FrameLayout shadeLabel;
    @BindView(R.id.hint_sex)
    LinearLayout hintSex;
    @BindView(R.id.hint_label)
    TextView hintLabel;
    @BindView(R.id.hint_pic)
    TextView hintPic;

    /**
     * Profile handed in through the "bean" extra, or taken from loginEntry.userinfor. It is null
     * when neither extra is present, and then onResume reads application.infoBean instead.
     */
    private UserEntry user;
    /**
     * Entry point of the screen. "login", "app" and "logout" show the confirm button and change
     * the title, and "logout" also makes checkRegist open MainActivity before finishing.
     */
    private String from;
    private LoginEntry loginEntry;
    /**
     * Choice lists decoded from JSON stored under "careerList" and "labelList" in the "userEntry"
     * preferences. They stay null while the stored string is empty, and are passed to
     * SelectActivity as extras.
     */
    private ArrayList<String> careers;
    private ArrayList<String> label;
    /**
     * Server-side gallery paths of the current profile. The list is reassigned from the user or
     * infoBean in onResume and from each successful upPic reply, and is used to count pictures for
     * the hint text.
     */
    private List<String> pic = new ArrayList<>();
    /**
     * Paths of the compressed files in the batch now being uploaded; cleared before each new batch
     * starts compressing.
     */
    private List<String> addPic = new ArrayList<>();
    Set<String> labels = new HashSet<>();
    /**
     * Camera output path chosen just before the camera is launched; onActivityResult reads it back
     * when REQUEST_TAKE_PHOTO returns.
     */
    private String takeImageFile;
    /**
     * Request codes that let onActivityResult tell the head-image album pick, the camera shot and
     * the multi-picture pick apart.
     */
    private static final int REQUEST_PHOTO_ALBUM = 101;
    private static final int REQUEST_TAKE_PHOTO = 102;
    private static final int REQUEST_ADD_PIC = 103;
    private static final int REQUEST_PREV = 104;
    /**
     * Built on the first birth-date click and reused afterwards, so only the first call's calendar
     * sets its starting date.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * City taken from the last location fix and offered as the located city in the picker; stays
     * null until a fix yields a city name.
     */
    private LocatedCity locatedCity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_info;
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "bean" and "loginEntry" extras are read once per intent and then removed, so later
        // resumes refill from application.infoBean. Returning from SelectActivity or the city
        // picker therefore refreshes the screen, and a new intent stored by onNewIntent is read.
        user = (UserEntry) getIntent().getSerializableExtra("bean");
        loginEntry = (LoginEntry) getIntent().getSerializableExtra("loginEntry");
        // When both extras are present, loginEntry wins, because its userinfor overwrites the bean
        // read just before.
        if (loginEntry != null) {
            user = loginEntry.userinfor;
        }
        getIntent().removeExtra("bean");
        getIntent().removeExtra("loginEntry");
        // from is read but never removed, so it keeps its value across every resume of the same
        // intent, unlike the profile extras.
        from = getIntent().getStringExtra("from");
        // Both lists are stored as JSON arrays of strings; Gson rebuilds them as ArrayLists
        // through the anonymous TypeToken.
        SharedPreferences sp = getSharedPreferences("userEntry", MODE_PRIVATE);
        String careerList = sp.getString("careerList", "");
        String labelList = sp.getString("labelList", "");
        if (!TextUtils.isEmpty(careerList)) {
            careers = new Gson().fromJson(careerList,
                    new TypeToken<List<String>>() {
                    }.getType()
            );
        }
        if (!TextUtils.isEmpty(labelList)) {
            label = new Gson().fromJson(labelList,
                    new TypeToken<List<String>>() {
                    }.getType()
            );
        }
        // Only these three entry points get the confirm button and the new bar title; for any
        // other value the button is removed from the layout.
        if (TextUtils.equals(from, "login") || TextUtils.equals(from, "app") || TextUtils.equals(from, "logout")) {
            pinfoSure.setVisibility(View.VISIBLE);
            bar.setTitle("完善资料");
        }
        else {
            pinfoSure.setVisibility(View.GONE);
        }
        // Only non-empty fields overwrite the views, so a missing value leaves the layout's
        // placeholder text in place, such as the "身高" and "体重" that the height and weight handlers
        // test for.
        if (user == null) {
            if (application.infoBean != null) {
                if (!TextUtils.isEmpty(application.infoBean.edu)) {
                    pinfoEdu.setText(application.infoBean.edu);
                }
                if (!TextUtils.isEmpty(application.infoBean.nick)) {
                    pinfoNick.setText(application.infoBean.nick);
                }
                if (!TextUtils.isEmpty(application.infoBean.careers)) {
                    pinfoCareer.setText(application.infoBean.careers);
                }
                if (!TextUtils.isEmpty(application.infoBean.height)) {
                    // Stripping "cm" before adding "CM" keeps a single suffix whether the server
                    // stored "175" or "175cm"; both show as "175CM". Weight works the same way
                    // with "kg" and "KG".
                    pinfoHeight.setText(application.infoBean.height.replaceAll("cm", "") + "CM");
                }
                if (!TextUtils.isEmpty(application.infoBean.weight)) {
                    pinfoWeight.setText(application.infoBean.weight.replaceAll("kg", "") + "KG");
                }
                if (!TextUtils.isEmpty(application.infoBean.birth)) {
                    pinfoBirth.setText(application.infoBean.birth);
                }
                if (!TextUtils.isEmpty(application.infoBean.city)) {
                    pinfoLocation.setText(application.infoBean.city);
                    // A known city hides hintLabel; the hint stays visible while the city is
                    // empty.
                    hintLabel.setVisibility(View.GONE);
                }
                // The face value is a relative path appended to a fixed image host prefix before
                // Glide loads it into the round head view.
                if (!TextUtils.isEmpty(application.infoBean.face)) {
                    Glide.with(mContext)
                            .load("http://oss.example/pic/" + application.infoBean.face)
                            .into(pinfoHeadimg);
                }
                if (!TextUtils.isEmpty(application.infoBean.sex)) {
                    hintSex.setVisibility(View.GONE);
                    // Any non-empty sex other than "男" shows the girl icon; an empty sex keeps the
                    // layout icon and the hint.
                    if (TextUtils.equals(application.infoBean.sex, "男")) {
                        pinfoSex.setImageResource(R.mipmap.pinfo_boy);
                    }
                    else {
                        pinfoSex.setImageResource(R.mipmap.pinfo_girl);
                    }
                }
                // An empty object or the value "0" counts as unset and shows the placeholder
                // purpose text instead.
                if (TextUtils.isEmpty(application.infoBean.object) || TextUtils.equals(application.infoBean.object, "0")) {
                    pinfoFindTag.setText("交友目的");
                }
                else {
                    pinfoFindTag.setText(application.infoBean.object);
                }
                // pic now refers to the same list object as infoBean.pic, so later reads of pic
                // see that list.
                pic = application.infoBean.pic;
            }
        }
        else {
            if (!TextUtils.isEmpty(user.edu)) {
                pinfoEdu.setText(user.edu);
            }
            if (!TextUtils.isEmpty(user.nick)) {
                pinfoNick.setText(user.nick);
            }
            if (!TextUtils.isEmpty(user.careers)) {
                pinfoCareer.setText(user.careers);
            }
            if (!TextUtils.isEmpty(user.height)) {
                // Unlike the infoBean branch, this branch appends lower-case "cm" and "kg". The
                // height and weight click handlers strip both cases, so either form parses.
                pinfoHeight.setText(user.height.replaceAll("cm", "") + "cm");
            }
            if (!TextUtils.isEmpty(user.weight)) {
                pinfoWeight.setText(user.weight.replaceAll("kg", "") + "kg");
            }
            if (!TextUtils.isEmpty(user.birth)) {
                pinfoBirth.setText(user.birth);
            }
            if (!TextUtils.isEmpty(user.city)) {
                pinfoLocation.setText(user.city);
                hintLabel.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(user.face)) {
                Glide.with(mContext)
                        .load("http://oss.example/pic/" + user.face)
                        .into(pinfoHeadimg);
            }
            if (!TextUtils.isEmpty(user.sex)) {
                hintSex.setVisibility(View.GONE);
                if (TextUtils.equals(user.sex, "男")) {
                    pinfoSex.setImageResource(R.mipmap.pinfo_boy);
                }
                else {
                    pinfoSex.setImageResource(R.mipmap.pinfo_girl);
                }
            }
            pic = user.pic;
            // Same unset rule as the infoBean branch: empty or "0" shows the placeholder text.
            if (TextUtils.isEmpty(user.object) || TextUtils.equals(user.object, "0")) {
                pinfoFindTag.setText("交友目的");
            }
            else {
                pinfoFindTag.setText(user.object);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the onResume that follows read the new extras, rather
        // than the copy whose extras were already removed.
        setIntent(intent);

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {
        // The back arrow only finishes the activity; each edit was already sent on its own when it
        // was made.
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                activity.finish();
            }
        });
    }

    @OnClick({
            R.id.pinfo_edu_gp,
            R.id.pinfo_location_gp,
            R.id.pinfo_nick_gp,
            R.id.pinfo_height_gp,
            R.id.pinfo_weight_gp,
            R.id.pinfo_birth_gp,
            R.id.pinfo_career_gp,
            R.id.pinfo_label_gp,
            R.id.pinfo_sex_girl,
            R.id.pinfo_sex_boy,
            R.id.pinfo_sex_gp,
            R.id.pinfo_album,
            R.id.pinfo_tokephoto,
            R.id.pinfo_headimg,
            R.id.pinfo_label_select1,
            R.id.pinfo_label_select2,
            R.id.pinfo_label_select3,
            R.id.pinfo_findTag_gp,
            R.id.pinfo_pic_add,
            R.id.shade_bg,
            R.id.pinfo_sure
    })
    public void onViewClicked(View view) {
        // Each row either opens an editor whose OK sends one field at once, or toggles one of the
        // pop-out menus. A click on shade_bg closes any menu that is open.
        switch (view.getId()) {
            case R.id.pinfo_sure:
                checkRegist();
                break;
            case R.id.shade_bg:
                closeAlldlg();
                break;
            case R.id.pinfo_edu_gp:
                showEduSelect(pinfoEdu.getText().toString());
                break;
            case R.id.pinfo_location_gp:
                // The city picker opens whether or not permission is granted. A grant only adds a
                // located city and sends the coordinates first.
                new RxPermissions(activity).request(
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION
                ).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            String[] currCity = LocationUtils.getCurrCity(activity);
                            // currCity is read as latitude, longitude and city name, in that
                            // order. The trailing "市" is removed, so "杭州市" becomes "杭州" both for
                            // display and in the picker.
                            if (currCity != null && !TextUtils.isEmpty(currCity[2])) {
                                String cityName = currCity[2].replaceAll("市", "");
                                Log.e("userlocation", "latitude: " + currCity[0]);
                                Log.e("userlocation", "longitude: " + currCity[1]);
                                // The same name fills both name fields of LocatedCity, together
                                // with a fixed code string.
                                locatedCity = new LocatedCity(cityName, cityName, "101210101");
                                // Latitude and longitude go out as two separate requests through
                                // setLocation, which saves each reply without showing a toast.
                                setLocation("latitude", currCity[0]);
                                setLocation("longitude", currCity[1]);
                            }
                        }
                        showCitySelect();
                    }
                });
                break;
            case R.id.pinfo_nick_gp:
                showInputDialog("昵称", pinfoNick, "nick");
                break;
            case R.id.pinfo_height_gp:
                // Both suffix cases are stripped, because onResume writes "CM" or "cm" depending
                // on where the data came from. For example, "175.0CM" parses to 175.0, while empty
                // text or the placeholder falls back to 170.
                String s1 = pinfoHeight.getText().toString().replaceAll("CM", "").replaceAll("cm", "");
                if (TextUtils.isEmpty(s1) || TextUtils.equals(s1, "身高")) {
                    showRulerView("身高", pinfoHeight, 170);
                }
                else {
                    showRulerView("身高", pinfoHeight, Float.parseFloat(s1));
                }
                break;
            case R.id.pinfo_weight_gp:
                // Same parsing for weight, with "KG" or "kg" removed and a fallback of 50 when the
                // text is empty or the placeholder.
                String s2 = pinfoWeight.getText().toString().replaceAll("KG", "").replace("kg", "");
                if (TextUtils.isEmpty(s2) || TextUtils.equals(s2, "体重")) {
                    showRulerView("体重", pinfoWeight, 50f);
                }
                else {
                    showRulerView("体重", pinfoWeight, Float.parseFloat(s2));
                }
                break;
            case R.id.pinfo_birth_gp:
                // Expects the "year-month-day" text that onDateSet writes. "1995-3-7" sets year
                // 1995, month index 2 and day 7, while any text that does not split into three
                // parts, including the placeholder, uses a fixed default date.
                String[] birth = pinfoBirth.getText().toString().split("-");
                Calendar calendar = Calendar.getInstance();
                if (birth.length == 3) {
                    calendar.set(Integer.parseInt(birth[0]), Integer.parseInt(birth[1]) - 1, Integer.parseInt(birth[2]));
                }
                else {
                    calendar.set(2010, 1, 1);
                }
                // The literal 3 is passed through unchanged as the DatePickerDialog themeResId
                // argument.
                showDatePickerDialog(activity, 3, calendar);
                break;
            case R.id.pinfo_career_gp:
                // Career and label are edited in SelectActivity with the lists read in onResume.
                // The result shows up on return, because onResume refills the views from
                // application.infoBean once the extras are gone.
                startActivity(new Intent(mContext, SelectActivity.class).putExtra("careers", careers));
                break;
            case R.id.pinfo_label_gp:
                startActivity(new Intent(mContext, SelectActivity.class).putExtra("label", label));
                break;
            case R.id.pinfo_sex_girl:
                // Picking a sex closes the fan if it is open, updates the icon, the row color and
                // the hint at once, and sends the value.
                if (isSexOpen) {
                    sexSelectClose();
                }
                hintSex.setVisibility(View.GONE);
                pinfoSex.setImageResource(R.mipmap.pinfo_girl);
                pinfoSexGp.setColor(ContextCompat.getColor(mContext, R.color.color_girl));
                modifyInfo("sex", "女");
                break;
            case R.id.pinfo_sex_boy:
                if (isSexOpen) {
                    sexSelectClose();
                }
                modifyInfo("sex", "男");
                pinfoSexGp.setColor(ContextCompat.getColor(mContext, R.color.test7));
                hintSex.setVisibility(View.GONE);
                pinfoSex.setImageResource(R.mipmap.pinfo_boy);
                break;
            case R.id.pinfo_sex_gp:
                // The same row toggles the fan: it opens when closed and plays the close animation
                // when open.
                if (!isSexOpen) {
                    sexSelectOpen();
                }
                else {
                    sexSelectClose();
                }
                break;
            case R.id.pinfo_album:
                new RxPermissions(activity).request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // Single-image pick for the head image. Matisse also offers a camera
                            // capture stored through the app's FileProvider authority.
                            Matisse.from(activity)
                                    .choose(MimeType.ofImage())
                                    .captureStrategy(new CaptureStrategy(true, "com.obmevia.qiezisocial.fileprovider"))
                                    .maxSelectable(1)
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .thumbnailScale(0.85f)
                                    .theme(R.style.Matisse_Dracula)
                                    .imageEngine(new GlideEngine())
                                    .forResult(REQUEST_PHOTO_ALBUM);
                        }
                        else {
                            TipsUtil.showToast(mContext, "您没有授权该权限，请在设置中打开授权");
                        }
                        // The head-image menu is closed after the permission answer, whether it
                        // was granted or refused.
                        if (isheadimgOpen) {
                            headimgSelectClose();
                        }
                    }
                });
                break;
            case R.id.pinfo_tokephoto:
                new RxPermissions(activity).request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,//读写存储
                        Manifest.permission.CAMERA//摄像头
                ).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // A timestamped file name in the chat file directory keeps each shot
                            // apart from earlier ones.
                            takeImageFile = FileUtils.getChatFilePath(mContext) + System.currentTimeMillis() + ".jpg";
                            Uri uri;
                            // Up to API 23 a plain file Uri is handed to the camera. Newer
                            // releases get a content Uri from the FileProvider, because passing
                            // file Uris to other apps throws FileUriExposedException from API 24
                            // on.
                            if (Build.VERSION.SDK_INT <= 23) {
                                uri = Uri.fromFile(new File(takeImageFile));
                            }
                            else {
                                uri = FileProvider.getUriForFile(activity, "com.obmevia.qiezisocial.fileprovider", new File(takeImageFile));
                            }
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera is started only when some activity can handle
                            // ACTION_IMAGE_CAPTURE; otherwise nothing happens beyond closing the
                            // menu.
                            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                            }
                        }
                        else {
                            TipsUtil.showToast(mContext, "您没有授权该权限，请在设置中打开授权");
                        }
                        if (isheadimgOpen) {
                            headimgSelectClose();
                        }
                    }
                });
                break;
            case R.id.pinfo_headimg:
                if (!isheadimgOpen) {
                    headimgSelectOpen();
                }
                else {
                    headimgSelectClose();
                }
                break;
            case R.id.pinfo_label_select1:
                // Each purpose choice closes the fan, sends "object" and shows the chosen text, so
                // the row updates whatever the server replies.
                findTagSelectClose();
                modifyInfo("object", "寂寞/聊天");
                pinfoFindTag.setText("寂寞/聊天");
                break;
            case R.id.pinfo_label_select2:
                findTagSelectClose();
                modifyInfo("object", "约会/恋爱");
                pinfoFindTag.setText("约会/恋爱");
                break;
            case R.id.pinfo_label_select3:
                findTagSelectClose();
                modifyInfo("object", "朋友/同伴");
                pinfoFindTag.setText("朋友/同伴");
                break;
            case R.id.pinfo_findTag_gp:

                // The purpose row toggles its fan in the same way as the sex row.
                if (!isfindTagOpen) {
                    findTagSelectOpen();
                }
                else {
                    findTagSelectClose();
                }
                break;
            case R.id.pinfo_pic_add:
                addPic();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the picker setup on every call with five fixed hot cities. Picking a city that has
     * a name updates the row and sends it as "city".
     */
    public void showCitySelect() {
        final List<HotCity> hotCities = new ArrayList<>();
        hotCities.add(new HotCity("北京", "北京", "101010100"));
        hotCities.add(new HotCity("上海", "上海", "101020100"));
        hotCities.add(new HotCity("广州", "广东", "101280101"));
        hotCities.add(new HotCity("深圳", "广东", "101280601"));
        hotCities.add(new HotCity("杭州", "浙江", "101210101"));

        // getInstance hands back the picker through which the fragment manager, hot cities and
        // listener are set each time before show.
        CityPicker cityPicker = CityPicker.getInstance()
                .setFragmentManager(getSupportFragmentManager())
                .enableAnimation(true);

        // The located city is set only once a location fix has produced one.
        if (locatedCity != null) {
            cityPicker.setLocatedCity(locatedCity);
        }
        cityPicker.setHotCities(hotCities)
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City city) {
                        if (city != null && !TextUtils.isEmpty(city.getName())) {
                            pinfoLocation.setText(city.getName());
                            modifyInfo("city", city.getName());
                        }
                    }

                    @Override
                    public void onLocate() {

                    }
                }).show();
    }

    /**
     * Asks for storage and camera, then opens Matisse for up to eight images, with images the only
     * media type shown. A refused permission does nothing and shows no message.
     */
    private void addPic() {
        new RxPermissions(activity).request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,//读写存储
                Manifest.permission.CAMERA//摄像头
        ).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    Matisse.from(activity)
                            .choose(MimeType.ofImage())
                            .showSingleMediaType(true)
                            .captureStrategy(new CaptureStrategy(true, "com.obmevia.qiezisocial.fileprovider"))
                            .maxSelectable(8)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(0.85f)
                            .theme(R.style.Matisse_Dracula)
                            .imageEngine(new GlideEngine())
                            .forResult(REQUEST_ADD_PIC);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and shots return here and leave everything unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Album path: only the first path is used. The image is decoded whole, a reduced copy is
        // saved in the temp directory, and that copy is what gets uploaded.
        if (requestCode == REQUEST_PHOTO_ALBUM) {
            List<String> pathList = Matisse.obtainPathResult(data);
            if (pathList == null || !(pathList.size() > 0)) {
                return;
            }
            String path = pathList.get(0);
            if (!TextUtils.isEmpty(path)) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                String name = FileUtils.getTempFilePath(mContext) + System.currentTimeMillis() + ".jpg";
                BitmapUtils.saveSmallBitmap2SDCard(bitmap, name);
                modifyHead(name);
            }
        }
        else if (requestCode == REQUEST_TAKE_PHOTO) {
            // Camera path: decoding with inJustDecodeBounds reads only the dimensions, without
            // loading pixels.
            if (!TextUtils.isEmpty(takeImageFile)) {
                String name = FileUtils.getTempFilePath(mContext) + System.currentTimeMillis() + ".jpg";

                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(takeImageFile, option);
                // Scaling happens only when height is over 1920 and width is over 1080. The
                // smaller ratio keeps the result inside 1080x1920 at the same aspect: 3000x4000
                // gives 0.36 and 0.48, so 0.36 and 1080x1440, while 4000x3000 gives 0.27 and 0.64,
                // so 1080x810.
                if (option.outHeight > 1920 && option.outWidth > 1080) {
                    float w = 1080f / option.outWidth;
                    float h = 1920f / option.outHeight;
                    float scale = w < h ? w : h;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    Bitmap source = BitmapFactory.decodeFile(takeImageFile);
                    Bitmap createBitmap = Bitmap.createBitmap(
                            source,
                            0,
                            0,
                            option.outWidth,
                            option.outHeight,
                            matrix,
                            false);
                    // createBitmap can return the source itself. Recycling only a distinct source
                    // keeps the bitmap that is about to be saved usable.
                    if (createBitmap != source)
                        source.recycle();
                    BitmapUtils.saveSmallBitmap2SDCard(createBitmap, name);
                    createBitmap.recycle();
                }
                else {
                    // Photos within the limits are decoded whole and go straight to the
                    // reduced-copy save.
                    Bitmap bitmap = BitmapFactory.decodeFile(takeImageFile);
                    BitmapUtils.saveSmallBitmap2SDCard(bitmap, name);
                }

                // The full camera file is shown at once. modifyHead loads the reduced copy into
                // the same view once the server answers.
                Glide.with(mContext).load(takeImageFile).into(pinfoHeadimg);
                modifyHead(name);
            }
        }
        else if (requestCode == REQUEST_ADD_PIC) {
            // Multi-picture path: Luban compresses each picked file into the temp directory and
            // reports every file to the listener below.
            final List<String> list = Matisse.obtainPathResult(data);
            if (list != null && list.size() > 0) {
                addPic.clear();
                Luban.with(mContext)
                        .load(list)
                        .ignoreBy(100)
                        .setTargetDir(FileUtils.getTempFilePath(mContext))
                        .setCompressListener(new OnCompressListener() {
                            // Counts finished compressions. The upload starts once every picked
                            // file has reached onSuccess or onError. Failed files are left out
                            // and a message is shown.
                            int index = 0;

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                addPic.add(file.getAbsolutePath());
                                // For example, with 2 pictures already in pic and a batch of 3
                                // that all compress, the last onSuccess gives 2 + 3 - 1 = 4 and
                                // the hint shows "4+". The count is computed on every success but
                                // only used on the last one.
                                int count = pic.size() + addPic.size() - 1;
                                index++;
                                if (index == list.size()) {
                                    if (count > 0) {
                                        hintPic.setText(count + "+");
                                    }
                                    // The preview shows the file whose compression finished last.
                                    Glide.with(mContext).load(file.getAbsoluteFile()).into(pinfoPic);
                                    // addPic holds only the paths picked in this batch.
                                    upPic(addPic);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "compress onError: ", e);
                                TipsUtil.showToast(mContext, "图片压缩失败");
                                index++;
                                // The batch is also uploaded when the final callback is an error,
                                // provided at least one file succeeded; in that case the hint and
                                // preview stay as they were. If every file fails, nothing is sent.
                                if (index == list.size() && !addPic.isEmpty()) {
                                    upPic(addPic);
                                }
                            }
                        })
                        .launch();
            }
        }
    }


    /**
     * Builds the dialog only on the first call. Later calls reshow the same dialog with its last
     * date, ignoring the calendar passed in.
     */
    public void showDatePickerDialog(Activity activity, int themeResId, Calendar calendar) {
        // 创建一个DatePickerDialog对话框实例，并将它显示出来
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {

                // 绑定监听器(How the parent is notified that the date is set.)
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // monthOfYear is zero-based, hence the +1, and there is no zero padding. March
                    // 7, 1995 becomes "1995-3-7", which the birth click handler splits back into
                    // three numbers.
                    String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    pinfoBirth.setText(date);
                    modifyInfo("birth", date);
                }
            }
                    // 设置初始日期
                    , calendar.get(Calendar.YEAR)
                    , calendar.get(Calendar.MONTH)
                    , calendar.get(Calendar.DAY_OF_MONTH));
        }
        datePickerDialog.show();
    }

    /**
     * One ruler dialog serves both height and weight; the title picks which. currValue is the
     * starting position and also the fallback sent when the row still holds its placeholder.
     */
    public void showRulerView(final String title, final TextView view, final float currValue) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_ruler, null, false);
        RuleView ruler = (RuleView) inflate.findViewById(R.id.dialog_ruler);
        final TextView tv = (TextView) inflate.findViewById(R.id.dialog_ruleTv);
        if (TextUtils.equals(title, "身高")) {
            // Height runs 50 to 250 in steps of 1, weight 30 to 120 in steps of 0.1, and the final
            // 10 is passed through to RuleView.setValue.
            ruler.setValue(50f, 250f, currValue, 1f, 10);
            tv.setText(currValue + "CM");
        }
        else {
            ruler.setValue(30f, 120f, currValue, 0.1f, 10);
            tv.setText(currValue + "KG");
        }
        // Each ruler move rewrites both the dialog label and the profile row. The row therefore
        // shows the new value before OK, but only OK sends it.
        ruler.setOnValueChangedListener(new RuleView.OnValueChangedListener() {
            @Override
            public void onValueChanged(float v) {
                if (TextUtils.equals(title, "身高")) {
                    tv.setText(v + "CM");
                    view.setText(v + "CM");
                }
                else {
                    tv.setText(v + "KG");
                    view.setText(v + "KG");
                }
            }
        });
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setView(inflate)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If the ruler was never moved, the row may still hold its placeholder, so
                        // OK writes currValue first. A placeholder height with currValue 170
                        // becomes "170.0CM", and "170.0" is sent as "height".
                        String s = view.getText().toString()
                                .replaceAll("cm", "").replaceAll("kg", "")
                                .replaceAll("CM", "").replaceAll("KG", "");
                        if (TextUtils.equals(title, "身高")) {
                            if (TextUtils.equals(s, "身高")) {
                                view.setText(currValue + "CM");
                            }
                            String s1 = view.getText().toString()
                                    .replaceAll("cm", "").replaceAll("CM", "");
                            modifyInfo("height", s1);
                        }
                        else {
                            if (TextUtils.equals(s, "体重")) {
                                view.setText(currValue + "KG");
                            }
                            String s1 = view.getText().toString()
                                    .replaceAll("KG", "").replaceAll("kg", "");
                            modifyInfo("weight", s1);
                        }
                    }
                }).show();
    }

    /**
     * Single-choice education dialog with five fixed levels, preselecting the current one; OK
     * writes the row and sends "edu".
     */
    private void showEduSelect(String currEdu) {
        final String[] items = new String[]{"无学历", "高中", "大学", "研究生", "博士后"};
        // A click in the list only records the index in yourChoice; OK commits whatever index is
        // stored there.
        yourChoice = useLoop(items, currEdu);
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(mContext);
        singleChoiceDialog.setTitle("学历");
        // 第二个参数是默认选项
        singleChoiceDialog.setSingleChoiceItems(items, yourChoice,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        yourChoice = which;
                    }
                });
        singleChoiceDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pinfoEdu.setText(items[yourChoice]);
                        modifyInfo("edu", items[yourChoice]);
                    }
                });
        singleChoiceDialog.show();
    }

    /**
     * Shared by the choice listener and the OK listener of the most recent education dialog, which
     * is why it is a field rather than a local.
     */
    int yourChoice;

    /**
     * Linear search for an exact match that returns 0 when nothing matches. "大学" gives 2, while
     * the placeholder text preselects the first item.
     */
    public int useLoop(String[] arr, String targetValue) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(targetValue)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * One-line text editor with title s1 whose OK writes the row and sends the text under key.
     */
    private void showInputDialog(String s1, final TextView view, final String key) {
        mContext.getResources().getDimension(R.dimen.qb_px_5);
        final EditText et = new EditText(activity);
        et.setTextSize(14);
        et.setGravity(Gravity.CENTER);
        // The current text is prefilled unless it is the placeholder "昵称", so a first-time user
        // starts from an empty box with the hint.
        if (!TextUtils.equals(view.getText().toString(), "昵称")) {
            et.setText(view.getText().toString());
        }
        et.setTextColor(ContextCompat.getColor(mContext, R.color.tv_black2));
        et.setHint("最多输入7个字哦");
        et.setHintTextColor(ContextCompat.getColor(mContext, R.color.tv_gray));
        // LengthFilter(7) stops typing and pasting beyond seven characters.
        InputFilter inputFilter = new InputFilter.LengthFilter(7);
        InputFilter[] filters = {inputFilter};
        et.setFilters(filters);
        et.setSingleLine();
        AlertDialog.Builder inputDialog =
                new AlertDialog.Builder(activity);
        inputDialog.setTitle(s1).setView(et);
        inputDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String s = et.getText().toString();
                // Empty input is ignored, so this dialog cannot clear a field.
                if (!TextUtils.isEmpty(s)) {
                    view.setText(s);
                    modifyInfo(key, s);
                }
            }
        }).show();
    }

    /**
     * Only menus whose flag is set are closed, so a closed menu does not replay its close
     * animation from the open position.
     */
    private void closeAlldlg() {
        if (isSexOpen) {
            sexSelectClose();
        }
        if (isheadimgOpen) {
            headimgSelectClose();
        }
        if (isfindTagOpen) {
            findTagSelectClose();
        }
    }

    /**
     * The boy choice moves 45 dp right and the girl choice 45 dp left, both 65 dp down. Every
     * shade is shown except shadeSex.
     */
    private void sexSelectOpen() {
        isSexOpen = true;
        doAnimOpen(pinfoSexBoy, ScreenUtil.dip2px(mContext, 45), ScreenUtil.dip2px(mContext, 65));
        doAnimOpen(pinfoSexGirl, -ScreenUtil.dip2px(mContext, 45), ScreenUtil.dip2px(mContext, 65));
        setShadeVisiable(shadeSex);
    }

    /**
     * The close uses the same offsets as the open, so the choices retrace their path. The flag is
     * cleared first so that doAnimClose's end check already sees the menu closed.
     */
    private void sexSelectClose() {
        isSexOpen = false;
        doAnimClose(pinfoSexBoy, ScreenUtil.dip2px(mContext, 45), ScreenUtil.dip2px(mContext, 65));
        doAnimClose(pinfoSexGirl, -ScreenUtil.dip2px(mContext, 45), ScreenUtil.dip2px(mContext, 65));
    }

    /**
     * The camera choice moves 45 dp right and the album choice 45 dp left, both 80 dp up. Every
     * shade is shown except shadeHeadimg.
     */
    private void headimgSelectOpen() {
        isheadimgOpen = true;
        doAnimOpen(pinfoTokephoto, ScreenUtil.dip2px(mContext, 45), -ScreenUtil.dip2px(mContext, 80));
        doAnimOpen(pinfoAlbum, -ScreenUtil.dip2px(mContext, 45), -ScreenUtil.dip2px(mContext, 80));
        setShadeVisiable(shadeHeadimg);
    }

    private void headimgSelectClose() {
        isheadimgOpen = false;
        doAnimClose(pinfoTokephoto, ScreenUtil.dip2px(mContext, 45), -ScreenUtil.dip2px(mContext, 80));
        doAnimClose(pinfoAlbum, -ScreenUtil.dip2px(mContext, 45), -ScreenUtil.dip2px(mContext, 80));
    }

    /**
     * The three purpose choices fan to 85 dp right, centre and 85 dp left, all 90 dp up. Every
     * shade is shown except shadePic.
     */
    private void findTagSelectOpen() {
        isfindTagOpen = true;
        doAnimOpen(pinfoLabelSelect1, ScreenUtil.dip2px(mContext, 85), -ScreenUtil.dip2px(mContext, 90));
        doAnimOpen(pinfoLabelSelect2, ScreenUtil.dip2px(mContext, 0), -ScreenUtil.dip2px(mContext, 90));
        doAnimOpen(pinfoLabelSelect3, -ScreenUtil.dip2px(mContext, 85), -ScreenUtil.dip2px(mContext, 90));
        setShadeVisiable(shadePic);
    }

    private void findTagSelectClose() {
        isfindTagOpen = false;
        doAnimClose(pinfoLabelSelect1, ScreenUtil.dip2px(mContext, 85), -ScreenUtil.dip2px(mContext, 90));
        doAnimClose(pinfoLabelSelect2, ScreenUtil.dip2px(mContext, 0), -ScreenUtil.dip2px(mContext, 90));
        doAnimClose(pinfoLabelSelect3, -ScreenUtil.dip2px(mContext, 85), -ScreenUtil.dip2px(mContext, 90));
    }

    /**
     * The view moves from its layout position at scale 0 and alpha 0 to the given pixel offset at
     * scale 1.2 and full alpha. All five animators run together for 500 ms.
     */
    private void doAnimOpen(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animT1 = ObjectAnimator.ofFloat(view, "translationX", 0, x);
        ObjectAnimator animT2 = ObjectAnimator.ofFloat(view, "translationY", 0, y);
        ObjectAnimator animL1 = ObjectAnimator.ofFloat(view, "scaleX", 0, 1.2f);
        ObjectAnimator animL2 = ObjectAnimator.ofFloat(view, "scaleY", 0, 1.2f);
        ObjectAnimator animA1 = ObjectAnimator.ofFloat(view, "alpha", 0, 1f);
        set.playTogether(
                animT1,
                animT2,
                animL1,
                animL2,
                animA1
        );
        set.setDuration(500).start();
    }

    /**
     * This is the reverse of doAnimOpen: the view returns to its layout position, shrinks to 0.1
     * and fades out. It stays VISIBLE, only transparent.
     */
    private void doAnimClose(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animT1 = ObjectAnimator.ofFloat(view, "translationX", x, 0);
        ObjectAnimator animT2 = ObjectAnimator.ofFloat(view, "translationY", y, 0);
        ObjectAnimator animL1 = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 0.1f);
        ObjectAnimator animL2 = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 0.1f);
        ObjectAnimator animA1 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0);
        set.playTogether(
                animT1,
                animT2,
                animL1,
                animL2,
                animA1
        );
        set.setDuration(500).start();
        // When the animation ends or is cancelled, the shade is hidden only if neither the sex
        // menu nor the head-image menu is open at that moment. Reopening one of them within the
        // 500 ms therefore keeps the shade up.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (!isSexOpen && !isheadimgOpen) {
                    setShadeInvisiable();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isSexOpen && !isheadimgOpen) {
                    setShadeInvisiable();
                }
            }
        });
    }

    /**
     * Shows the background shade and every row shade, then sets the one passed in to GONE; passing
     * null leaves all of them visible.
     */
    private void setShadeVisiable(View v) {
        shadeBg.setVisibility(View.VISIBLE);
        shadeBirth.setVisibility(View.VISIBLE);
        shadeCareer.setVisibility(View.VISIBLE);
        shadeEdu.setVisibility(View.VISIBLE);
        shadeHeadimg.setVisibility(View.VISIBLE);
        shadeHeight.setVisibility(View.VISIBLE);
        shadeNick.setVisibility(View.VISIBLE);
        shadePic.setVisibility(View.VISIBLE);
        shadeSex.setVisibility(View.VISIBLE);
        shadeWeight.setVisibility(View.VISIBLE);
        shadeLabel.setVisibility(View.VISIBLE);
        shadeLabelLabel.setVisibility(View.VISIBLE);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every shade, including the one that setShadeVisiable left out.
     */
    private void setShadeInvisiable() {
        shadeBg.setVisibility(View.GONE);
        shadeBirth.setVisibility(View.GONE);
        shadeCareer.setVisibility(View.GONE);
        shadeEdu.setVisibility(View.GONE);
        shadeHeadimg.setVisibility(View.GONE);
        shadeHeight.setVisibility(View.GONE);
        shadeNick.setVisibility(View.GONE);
        shadePic.setVisibility(View.GONE);
        shadeSex.setVisibility(View.GONE);
        shadeWeight.setVisibility(View.GONE);
        shadeLabel.setVisibility(View.GONE);
        shadeLabelLabel.setVisibility(View.GONE);
    }

    /**
     * Sends one field. A successful HTTP response always shows the server message, and only stat
     * "ok" replaces infoBean and saves the returned profile to preferences. Other responses change
     * nothing here.
     */
    private void modifyInfo(String key, String value) {
        MineModel.modifyInfo(activity, key, value, new JsonCallback<BaseEntry<UserEntry>>() {
            @Override
            public void onSuccess(Response<BaseEntry<UserEntry>> response) {
                if (response.isSuccessful()) {
                    BaseEntry body = response.body();
                    TipsUtil.showToast(mContext, body.msg);
                    if (TextUtils.equals(body.stat, "ok")) {
                        UserEntry bean = (UserEntry) body.userinfor;
                        application.infoBean = bean;
                        Map<String, Object> StringMap = new HashMap<String, Object>();
                        // stat is added only when non-empty, while the other fields go in as they
                        // are. spaceback is stored under "spacebg", and pic is saved as a JSON
                        // string.
                        if (!TextUtils.isEmpty(bean.stat)) {
                            StringMap.put("stat", bean.stat);
                        }
                        StringMap.put("sign", bean.sign);
                        StringMap.put("object", bean.object);
                        StringMap.put("label", bean.label);
                        StringMap.put("nick", bean.nick);
                        StringMap.put("birth", bean.birth);
                        StringMap.put("sex", bean.sex);
                        StringMap.put("card", bean.card);
                        StringMap.put("careers", bean.careers);
                        StringMap.put("face", bean.face);
                        StringMap.put("uid", bean.uid);
                        StringMap.put("topic", bean.topic);
                        StringMap.put("city", bean.city);
                        StringMap.put("edu", bean.edu);
                        StringMap.put("weight", bean.weight);
                        StringMap.put("height", bean.height);
                        StringMap.put("xz", bean.xz);
                        StringMap.put("spacebg", bean.spaceback);
                        StringMap.put("latitude", bean.latitude);
                        StringMap.put("longitude", bean.longitude);
                        StringMap.put("pic", new Gson().toJson(bean.pic));
                        StorageUtil.SPSave(mContext, "userEntry", StringMap);
                    }
                }
            }
        });
    }

    /**
     * Same request as modifyInfo but silent: it shows no toast, and sign, object and label are not
     * written to preferences.
     */
    private void setLocation(String key, String value) {
        MineModel.modifyInfo(activity, key, value, new JsonCallback<BaseEntry<UserEntry>>() {
            @Override
            public void onSuccess(Response<BaseEntry<UserEntry>> response) {
                if (response.isSuccessful()) {
                    BaseEntry body = response.body();
                    if (TextUtils.equals(body.stat, "ok")) {
                        UserEntry bean = (UserEntry) body.userinfor;
                        application.infoBean = bean;
                        Map<String, Object> StringMap = new HashMap<String, Object>();
                        if (!TextUtils.isEmpty(bean.stat)) {
                            StringMap.put("stat", bean.stat);
                        }
                        StringMap.put("nick", bean.nick);
                        StringMap.put("birth", bean.birth);
                        StringMap.put("sex", bean.sex);
                        StringMap.put("card", bean.card);
                        StringMap.put("careers", bean.careers);
                        StringMap.put("face", bean.face);
                        StringMap.put("uid", bean.uid);
                        StringMap.put("topic", bean.topic);
                        StringMap.put("city", bean.city);
                        StringMap.put("edu", bean.edu);
                        StringMap.put("weight", bean.weight);
                        StringMap.put("height", bean.height);
                        StringMap.put("xz", bean.xz);
                        StringMap.put("spacebg", bean.spaceback);
                        StringMap.put("latitude", bean.latitude);
                        StringMap.put("longitude", bean.longitude);
                        StringMap.put("pic", new Gson().toJson(bean.pic));
                        StorageUtil.SPSave(mContext, "userEntry", StringMap);
                    }
                }
            }
        });
    }

    /**
     * Uploads the reduced head image. HTTP errors are logged with code and message, and a
     * successful response shows the local file in the head view even when stat is not "ok".
     */
    private void modifyHead(final String name) {
        MineModel.modifyHead(activity, name, new JsonCallback<BaseEntry<UserEntry>>() {
            @Override
            public void onError(Response<BaseEntry<UserEntry>> response) {
                super.onError(response);
                Log.e(TAG, "onError: " + response.code() + response.message());
            }

            @Override
            public void onSuccess(Response<BaseEntry<UserEntry>> response) {
                if (response.isSuccessful()) {
                    BaseEntry body = response.body();
                    TipsUtil.showToast(mContext, body.msg);
                    if (TextUtils.equals(body.stat, "ok")) {
                        UserEntry bean = (UserEntry) body.userinfor;
                        application.infoBean = bean;
                        // This save leaves out stat, sign, object, label and spacebg, so those
                        // stored values stay as they were.
                        Map<String, Object> StringMap = new HashMap<String, Object>();
                        StringMap.put("nick", bean.nick);
                        StringMap.put("birth", bean.birth);
                        StringMap.put("sex", bean.sex);
                        StringMap.put("card", bean.card);
                        StringMap.put("careers", bean.careers);
                        StringMap.put("face", bean.face);
                        StringMap.put("uid", bean.uid);
                        StringMap.put("topic", bean.topic);
                        StringMap.put("city", bean.city);
                        StringMap.put("edu", bean.edu);
                        StringMap.put("weight", bean.weight);
                        StringMap.put("height", bean.height);
                        StringMap.put("xz", bean.xz);
                        StringMap.put("latitude", bean.latitude);
                        StringMap.put("longitude", bean.longitude);
                        StringMap.put("pic", new Gson().toJson(bean.pic));
                        StorageUtil.SPSave(mContext, "userEntry", StringMap);
                    }
                    Glide.with(mContext).load(name).into(pinfoHeadimg);
                }
            }
        });
    }

    /**
     * Uploads the batch of compressed paths. On stat "ok" it also replaces pic, so the next
     * picture count is based on the server's new list.
     */
    private void upPic(List<String> names) {
        MineModel.addPic(activity, names, new JsonCallback<BaseEntry<UserEntry>>() {
            @Override
            public void onSuccess(Response<BaseEntry<UserEntry>> response) {
                if (response.isSuccessful()) {
                    BaseEntry body = response.body();
                    TipsUtil.showToast(mContext, body.msg);
                    if (TextUtils.equals(body.stat, "ok")) {
                        UserEntry bean = (UserEntry) body.userinfor;
                        application.infoBean = bean;
                        Map<String, Object> StringMap = new HashMap<String, Object>();
                        StringMap.put("nick", bean.nick);
                        StringMap.put("birth", bean.birth);
                        StringMap.put("sex", bean.sex);
                        StringMap.put("card", bean.card);
                        StringMap.put("careers", bean.careers);
                        StringMap.put("face", bean.face);
                        StringMap.put("uid", bean.uid);
                        StringMap.put("topic", bean.topic);
                        StringMap.put("city", bean.city);
                        StringMap.put("edu", bean.edu);
                        StringMap.put("weight", bean.weight);
                        StringMap.put("height", bean.height);
                        StringMap.put("xz", bean.xz);
                        StringMap.put("latitude", bean.latitude);
                        StringMap.put("longitude", bean.longitude);
                        StringMap.put("pic", new Gson().toJson(bean.pic));
                        StorageUtil.SPSave(mContext, "userEntry", StringMap);
                        pic = bean.pic;
                    }
                }
            }
        });
    }

    /**
     * Asks the server to confirm that registration is complete. On stat "ok" it saves the profile,
     * opens MainActivity if the screen came from "logout", and finishes. Otherwise the screen
     * stays open with the server's message shown.
     */
    private void checkRegist() {
        LoginModel.checkRegist(
                activity,
                new JsonCallback<BaseEntry<UserEntry>>() {
                    @Override
                    public void onSuccess(Response<BaseEntry<UserEntry>> response) {
                        if (response.isSuccessful()) {
                            BaseEntry body = response.body();
                            TipsUtil.showToast(mContext, body.msg);
                            if (TextUtils.equals(body.stat, "ok")) {
                                UserEntry bean = (UserEntry) body.userinfor;
                                application.infoBean = bean;
                                Map<String, Object> StringMap = new HashMap<String, Object>();
                                // This save writes neither stat, sign, object, label nor the
                                // coordinates.
                                StringMap.put("nick", bean.nick);
                                StringMap.put("birth", bean.birth);
                                StringMap.put("sex", bean.sex);
                                StringMap.put("card", bean.card);
                                StringMap.put("careers", bean.careers);
                                StringMap.put("face", bean.face);
                                StringMap.put("uid", bean.uid);
                                StringMap.put("topic", bean.topic);
                                StringMap.put("city", bean.city);
                                StringMap.put("edu", bean.edu);
                                StringMap.put("weight", bean.weight);
                                StringMap.put("height", bean.height);
                                StringMap.put("xz", bean.xz);
                                StringMap.put("pic", new Gson().toJson(bean.pic));
                                StorageUtil.SPSave(mContext, "userEntry", StringMap);
                                if (TextUtils.equals(from, "logout")) {
                                    startActivity(new Intent(mContext, MainActivity.class).putExtra("from", from));
                                }
                                activity.finish();
                            }
                        }
                        else {
                            // A failed HTTP response shows its status code followed by its
                            // message.
                            TipsUtil.showToast(mContext, response.code() + response.message());
                        }
                    }
                }
        );
    }

}
