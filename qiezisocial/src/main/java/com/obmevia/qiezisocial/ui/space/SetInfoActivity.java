/*
 * Screen for viewing and editing the signed-in user's profile: nickname, birth date, career,
 * dating purpose, labels and avatar. On each resume it fills the text views from a user passed in
 * the launching intent or, failing that, from the application's cached profile, and it reloads the
 * career and label choice lists from the userEntry preferences. Birth date and purpose are edited
 * in dialogs here and sent straight to the server by modifyInfo. Avatar changes come from the
 * gallery picker or the camera, are shrunk to a file and sent by modifyHead. Both server calls, on
 * an ok status, replace the cached profile and rewrite the userEntry preferences.
 */
package com.obmevia.qiezisocial.ui.space;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.model.MineModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.main.dialog.TakePhotoDialog;
import com.obmevia.qiezisocial.utils.BitmapUtils;
import com.obmevia.qiezisocial.utils.FileUtils;
import com.obmevia.qiezisocial.utils.StorageUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 个人信息
 */

public class SetInfoActivity extends BaseActivity {


    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.setinfo_nick)
    QzTextView setinfoNick;
    @BindView(R.id.setinfo_birth)
    QzTextView setinfoBirth;
    @BindView(R.id.setinfo_career)
    QzTextView setinfoCareer;
    @BindView(R.id.setinfo_purpose)
    QzTextView setinfoPurpose;
    @BindView(R.id.setinfo_label)
    QzTextView setinfoLabel;
    @BindView(R.id.setinfo_head)
    CircleImageView setinfoHead;
    /**
     * Profile passed as the "bean" extra. It is null on later resumes because onResume removes the
     * extra right after reading it.
     */
    private UserEntry user;
    /**
     * Label and career choice lists decoded from preferences in onResume and forwarded to
     * SelectActivity. Each stays null while its stored JSON string is empty.
     */
    private ArrayList<String> label;
    private ArrayList<String> careers;
    /**
     * Path the camera app is asked to write to. It is set before the capture intent starts and
     * read back when REQUEST_TAKE_PHOTO returns.
     */
    private String takeImageFile;
    /**
     * Request codes that onActivityResult uses to tell the gallery picker result apart from the
     * camera result.
     */
    private final int REQUEST_ALBUM_PIC = 255;
    private final int REQUEST_TAKE_PHOTO = 256;
    private TakePhotoDialog takePhotoDialog;
    /**
     * Created on the first birth-date tap and reused on every later tap.
     */
    DatePickerDialog datePickerDialog;
    /**
     * Path of the shrunk avatar file that gets uploaded. Both the gallery branch and the camera
     * branch of onActivityResult write it.
     */
    private String compressPath;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_setinfo;
    }

    @Override
    protected void initView() {
        // The two ids are the dialog's clickable items, which the listener set in initEvent tells
        // apart.
        takePhotoDialog = new TakePhotoDialog(mContext, new int[]{R.id.dlg_album, R.id.dlg_takePhoto});
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading and then removing the extra means only the first resume after launch uses the
        // passed user. Coming back from SetNickActivity or SelectActivity resumes with user null,
        // so the screen falls back to application.infoBean.
        user = (UserEntry) getIntent().getSerializableExtra("bean");
        getIntent().removeExtra("bean");
        SharedPreferences sp = getSharedPreferences("userEntry", MODE_PRIVATE);
        //职业
        String listCareer = sp.getString("careerList", "");
        //标签
        String listLabel = sp.getString("labelList", "");
        // Both lists are rebuilt on every resume, so choices saved by other screens are picked up.
        // An empty stored string leaves the previous list in place.
        if (!TextUtils.isEmpty(listCareer)) {
            careers = new Gson().fromJson(listCareer, new TypeToken<List<String>>() {
            }.getType());
        }
        if (!TextUtils.isEmpty(listLabel)) {
            label = new Gson().fromJson(listLabel, new TypeToken<List<String>>() {
            }.getType());
        }
        // The two branches differ: only the cached-profile branch fills the label view, and only
        // the passed-user branch clears the purpose view when object is empty or "0".
        if (user == null) {
            if (application.infoBean != null) {
                if (!TextUtils.isEmpty(application.infoBean.nick)) {
                    setinfoNick.setText(application.infoBean.nick);
                }
                if (!TextUtils.isEmpty(application.infoBean.careers)) {
                    setinfoCareer.setText(application.infoBean.careers);
                }
                if (!TextUtils.isEmpty(application.infoBean.birth)) {
                    setinfoBirth.setText(application.infoBean.birth);
                }
                if (!TextUtils.isEmpty(application.infoBean.face)) {
                    // The face value is a file name appended to a fixed image base address, and
                    // Glide loads the result into the round avatar view.
                    Glide.with(mContext).load("http://pic.example/images/" + application.infoBean.face).into(setinfoHead);
                }
                // An object value of "0" is treated as unset and is not shown.
                if (!TextUtils.isEmpty(application.infoBean.object) && !TextUtils.equals(application.infoBean.object, "0")) {
                    setinfoPurpose.setText(application.infoBean.object);
                }
                String label = application.infoBean.label;
                if (!TextUtils.isEmpty(label)) {
                    setinfoLabel.setText(label);
                }
            }

        } else {
            if (!TextUtils.isEmpty(user.nick)) {
                setinfoNick.setText(user.nick);
            }
            if (!TextUtils.isEmpty(user.careers)) {
                setinfoCareer.setText(user.careers);
            }
            if (!TextUtils.isEmpty(user.birth)) {
                setinfoBirth.setText(user.birth);
            }
            if (!TextUtils.isEmpty(user.face)) {
                Glide.with(mContext).load("http://pic.example/images/" + user.face).into(setinfoHead);
            }
            if (!TextUtils.isEmpty(user.object) && !TextUtils.equals(user.object, "0")) {
                setinfoPurpose.setText(user.object);
            } else {
                setinfoPurpose.setText("");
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
        takePhotoDialog.setOnBaseDialogItemClickListener(new BaseDialog.OnBaseDialogItemClickListener() {
            @Override
            public void OnItemClick(BaseDialog dialog, View v) {
                // Gallery branch: both storage and camera permissions are requested, and
                // RxPermissions emits true only when all of them are granted. On refusal nothing
                // is shown and the dialog stays open.
                if (v.getId() == R.id.dlg_album) {
                    new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                // Opens the Matisse picker limited to one portrait-oriented image.
                                // Capture goes through the same FileProvider authority the camera
                                // branch uses, and the result comes back to onActivityResult as
                                // REQUEST_ALBUM_PIC.
                                Matisse.from(activity)
                                        .choose(MimeType.ofImage())
                                        .showSingleMediaType(true)
                                        .captureStrategy(new CaptureStrategy(true, "com.obmevia.qiezisocial.fileprovider"))
                                        .maxSelectable(1)
                                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                        .thumbnailScale(0.85f)
                                        .theme(R.style.Matisse_Dracula)
                                        .imageEngine(new GlideEngine())
                                        .forResult(REQUEST_ALBUM_PIC);
                                takePhotoDialog.dismiss();
                            }
                        }
                    });

                } else if (v.getId() == R.id.dlg_takePhoto) {
                    new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                // The millisecond timestamp gives each capture its own file name
                                // in the chat file directory.
                                takeImageFile = FileUtils.getChatFilePath(mContext) + System.currentTimeMillis() + ".jpg";
                                //7.0及以上通过FileProvider创建一个content类型的Uri
                                Uri imageUri = null;
                                // SDK 23 and below get a plain file Uri. From SDK 24 on, file Uris
                                // passed to other apps are rejected, so a FileProvider content Uri
                                // is handed to the camera app instead.
                                if (Build.VERSION.SDK_INT <= 23) {
                                    imageUri = Uri.fromFile(new File(takeImageFile));
                                } else {
                                    imageUri = FileProvider.getUriForFile(activity, "com.obmevia.qiezisocial.fileprovider", new File(takeImageFile));
                                }
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The capture starts only if some installed app handles
                                // ACTION_IMAGE_CAPTURE. The dialog is dismissed either way.
                                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                                }
                                takePhotoDialog.dismiss();
                            } else {
                                TipsUtil.showToast(mContext, "您没有授权该权限，请在设置中打开授权");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * One handler serves the avatar and the five row groups. The generated binding wires it to
     * their clicks.
     */
    @OnClick({R.id.setinfo_nick_gp, R.id.setinfo_birth_gp, R.id.setinfo_career_gp, R.id.setinfo_purpose_gp, R.id.setinfo_label_gp, R.id.setinfo_head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setinfo_head:
                takePhotoDialog.show();
                break;
            case R.id.setinfo_nick_gp:
                startActivity(new Intent(mContext, SetNickActivity.class));
                break;
            case R.id.setinfo_birth_gp:
                // The birth text is expected as year-month-day with a 1-based month. For example,
                // "1995-7-3" gives year 1995, Calendar month 6 and day 3. Any other number of
                // parts falls back to the default date, and a part that is not a number makes
                // parseInt throw NumberFormatException.
                String s = setinfoBirth.getText().toString();
                String[] split = s.split("-");
                Calendar calendar = Calendar.getInstance();
                if (split.length == 3) {
                    int year = Integer.parseInt(split[0]);
                    int month = Integer.parseInt(split[1]);
                    int day = Integer.parseInt(split[2]);
                    calendar.set(year, month - 1, day);
                } else {
                    // Calendar months are 0-based, so this sets 1 February 2010.
                    calendar.set(2010, 1, 1);
                }
                showDatePickerDialog(activity, 3, calendar);
                break;
            case R.id.setinfo_career_gp:
                // Career and label both open SelectActivity and are told apart by the extra key.
                // The list passed may be null if nothing was stored.
                startActivity(new Intent(mContext, SelectActivity.class).putExtra("careers", careers));
                break;
            case R.id.setinfo_purpose_gp:
                dialogList();
                break;
            case R.id.setinfo_label_gp:
                startActivity(new Intent(mContext, SelectActivity.class).putExtra("label", label));
                break;
        }
    }


    /**
     * 出生日期的弹框
     */
    public void showDatePickerDialog(Activity activity, int themeResId, Calendar calendar) {

        // Because the dialog is built only once, the calendar argument sets its starting date only
        // on the first call. Later calls reopen the same dialog on the date it last showed.
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is 0-based and the string has no zero padding. For example, year
                    // 1995, month index 6 and day 3 become "1995-7-3", which onViewClicked can
                    // split back into three parts.
                    String birth = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    setinfoBirth.setText(birth);
                    // The view is updated before the server answers, so it shows the new date
                    // whatever the request outcome.
                    modifyInfo("birth", birth);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                    .get(Calendar.DAY_OF_MONTH));

        }
        datePickerDialog.show();
    }


    //交友目的的弹框
    private void dialogList() {
        final String[] items = {"寂寞/聊天", "约会/恋爱", "朋友/同伴"};
        // Theme id 0 makes the builder use the activity's default alert dialog theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 0);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // which is the tapped index into items. The item text itself is what gets sent as
                // the object value.
                setinfoPurpose.setText(items[which]);
                modifyInfo("object", items[which]);
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the avatar stays unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ALBUM_PIC) {
                List<String> paths = Matisse.obtainPathResult(data);
                if (paths != null && paths.size() > 0) {
                    // Files at or under 100 KB are not compressed by Luban. With one selectable
                    // image, onSuccess uploads once. A compression error shows a toast and uploads
                    // nothing.
                    Luban.with(mContext).load(paths).ignoreBy(100).setTargetDir(FileUtils.getTempFilePath(mContext)).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // The compressed file's absolute path becomes the upload source.
                            compressPath = file.getAbsolutePath();
                            if (!TextUtils.isEmpty(compressPath)) {
                                modifyHead(compressPath);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            TipsUtil.showToast(mContext, "头像处理失败，请重新选择");
                        }
                    }).launch();
                }
            } else if (requestCode == REQUEST_TAKE_PHOTO) {
                if (!TextUtils.isEmpty(takeImageFile)) {
                    // The shrunk copy goes to the store directory under a new timestamped name.
                    // The original capture file is not touched.
                    compressPath = FileUtils.getStoreFilePath(mContext) + System.currentTimeMillis() + ".jpg";
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight
                    // and allocates no pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(takeImageFile, options);
                    int height = options.outHeight;
                    int width = options.outWidth;
                    int maxHeight = 1920;
                    int maxWidth = 1080;
                    float scale = 1.0f;
                    // Scaling happens only when both sides exceed 1080 wide by 1920 high. It uses
                    // the smaller ratio so both sides fit. For example, width 3000 and height 4000
                    // give ratios 0.36 and 0.48, so scale is 0.36 and the result is 1080 by 1440.
                    // A 1000 by 2000 photo exceeds only the height and is saved at full size.
                    if (height > maxHeight && width > maxWidth) {
                        float scaleWidth = (float) maxWidth / width;
                        float scaleHeight = (float) maxHeight / height;
                        scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        Bitmap source = BitmapFactory.decodeFile(takeImageFile);
                        Bitmap resizeBitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, false);
                        // createBitmap can return the source itself when nothing changes, so the
                        // source is recycled only when a new bitmap came back.
                        if (resizeBitmap != source)
                            source.recycle();
                        BitmapUtils.saveSmallBitmap2SDCard(resizeBitmap, compressPath);
                        resizeBitmap.recycle();
                    } else {
                        Bitmap resizeBitmap = BitmapFactory.decodeFile(takeImageFile);
                        BitmapUtils.saveSmallBitmap2SDCard(resizeBitmap, compressPath);
                    }
                }
                // Uploads the saved avatar file. modifyHead shows it only after the server accepts
                // it.
                if (!TextUtils.isEmpty(compressPath)) {
                    modifyHead(compressPath);
                }
            }
        }
    }

    /**
     * Sends a single profile field as a key and value, such as birth or object, and on success
     * refreshes the cached profile and stored preferences.
     */
    private void modifyInfo(String key, String value) {
        MineModel.modifyInfo(activity, key, value, new JsonCallback<BaseEntry<UserEntry>>() {
            @Override
            public void onSuccess(Response<BaseEntry<UserEntry>> response) {
                // The server message is shown for any successful HTTP response. The cache and
                // preferences change only when stat is "ok".
                if (response.isSuccessful()) {
                    BaseEntry body = response.body();
                    TipsUtil.showToast(mContext, body.msg);
                    if (TextUtils.equals(body.stat, "ok")) {
                        UserEntry userinfor = (UserEntry) body.userinfor;
                        // The returned profile replaces the application-wide cached copy that
                        // onResume falls back to.
                        application.infoBean = userinfor;
                        Map<String, Object> map = new HashMap<>();
                        // stat is written only when the returned value is non-empty.
                        if (!TextUtils.isEmpty(userinfor.stat)) {
                            map.put("stat", userinfor.stat);
                        }
                        map.put("sign", userinfor.sign);
                        map.put("object", userinfor.object);
                        map.put("label", userinfor.label);
                        map.put("nick", userinfor.nick);
                        map.put("birth", userinfor.birth);
                        map.put("sex", userinfor.sex);
                        map.put("card", userinfor.card);
                        map.put("careers", userinfor.careers);
                        map.put("face", userinfor.face);
                        map.put("uid", userinfor.uid);
                        map.put("topic", userinfor.topic);
                        map.put("city", userinfor.city);
                        map.put("edu", userinfor.edu);
                        map.put("weight", userinfor.weight);
                        map.put("height", userinfor.height);
                        map.put("xz", userinfor.xz);
                        // The spaceback field is stored under the key spacebg.
                        map.put("spacebg", userinfor.spaceback);
                        map.put("latitude", userinfor.latitude);
                        map.put("longitude", userinfor.longitude);
                        // pic is stored as a JSON string, not as a list.
                        map.put("pic", new Gson().toJson(userinfor.pic));
                        StorageUtil.SPSave(mContext, "userEntry", map);
                    }
                }

            }

        });
    }


    //修改头像
    private void modifyHead(final String headImg) {
        // Uploads the image file at headImg as the new avatar. The final parameter lets the
        // callback load that same file into the view.
        MineModel.modifyHead(activity, headImg, new JsonCallback<BaseEntry<UserEntry>>() {
            @Override
            public void onSuccess(Response<BaseEntry<UserEntry>> response) {
                if (response.isSuccessful()) {
                    BaseEntry body = response.body();
                    TipsUtil.showToast(mContext, body.msg);
                    if (TextUtils.equals(body.stat, "ok")) {
                        UserEntry userinfor = (UserEntry) body.userinfor;
                        application.infoBean = userinfor;
                        // Writes a smaller key set than modifyInfo: stat, sign, object, label and
                        // spacebg are not written here.
                        Map<String, Object> map = new HashMap<>();
                        map.put("nick", userinfor.nick);
                        map.put("birth", userinfor.birth);
                        map.put("sex", userinfor.sex);
                        map.put("card", userinfor.card);
                        map.put("careers", userinfor.careers);
                        map.put("face", userinfor.face);
                        map.put("uid", userinfor.uid);
                        map.put("topic", userinfor.topic);
                        map.put("city", userinfor.city);
                        map.put("edu", userinfor.edu);
                        map.put("weight", userinfor.weight);
                        map.put("height", userinfor.height);
                        map.put("xz", userinfor.xz);
                        map.put("latitude", userinfor.latitude);
                        map.put("longitude", userinfor.longitude);
                        map.put("pic", new Gson().toJson(userinfor.pic));
                        StorageUtil.SPSave(mContext, "userEntry", map);
                        // The local file is shown only when stat is "ok".
                        Glide.with(mContext).load(headImg).into(setinfoHead);
                    }
                }

            }

            @Override
            public void onError(Response<BaseEntry<UserEntry>> response) {


                super.onError(response);
            }
        });


    }

}
