/*
 * Collects the nickname, sex and avatar image an account still lacks and submits them to the
 * server. The avatar comes either from the Matisse picker, compressed with Luban, or from the
 * system camera, downscaled here. Both paths end in onActivityResult and leave a local file path
 * in compressPath, while changeSex records the chosen sex. The confirm click checks all three
 * values and calls MineModel.completeInfo. On an ok status it stores the returned user in memory
 * and in shared preferences, marks the session logged in and closes the screen.
 */
package com.obmevia.qiezisocial.ui.login;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.model.MineModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.main.MainActivity;
import com.obmevia.qiezisocial.ui.main.dialog.TakePhotoDialog;
import com.obmevia.qiezisocial.utils.BitmapUtils;
import com.obmevia.qiezisocial.utils.FileUtils;
import com.obmevia.qiezisocial.utils.SoftKeyboardUtil;
import com.obmevia.qiezisocial.utils.StorageUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CompleteInfoActivity extends BaseActivity {

    /**
     * Value of the from extra. When it is logout, a successful submit also starts MainActivity.
     */
    private String from;

    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.cpt_head)
    CircleImageView cptHead;
    @BindView(R.id.cpt_nick)
    EditText cptNick;
    @BindView(R.id.cpt_boy_tv)
    TextView cptBoyTv;
    @BindView(R.id.cpt_boy_gp)
    FrameLayout cptBoyGp;
    @BindView(R.id.cpt_girl_tv)
    TextView cptGirlTv;
    @BindView(R.id.cpt_girl_gp)
    FrameLayout cptGirlGp;
    @BindView(R.id.cpt_confirm)
    TextView cptConfirm;

    private TakePhotoDialog takePhotoDialog;

    /**
     * Request codes that onActivityResult uses to tell the picker result from the camera result.
     */
    private final int REQUEST_ALBUM_PIC = 255;//相册
    private final int REQUEST_TAKE_PHOTO = 256;// 拍照

    /**
     * Destination path handed to the camera. It is set before the capture starts and read back
     * when the result arrives.
     */
    private String takeImageFile;
    /**
     * Empty until a sex button is tapped; then holds one of the two labels written by changeSex.
     */
    private String sex;
    /**
     * Local path of the avatar file that gets uploaded. The confirm check refuses to submit while
     * it is empty.
     */
    private String compressPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete_info;
    }

    @Override
    protected void initView() {
        // Caps the nickname at 7 characters, whether typed or pasted.
        cptNick.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});

        //初始化拍照弹出窗
        takePhotoDialog = new TakePhotoDialog(mContext, new int[]{R.id.dlg_album, R.id.dlg_takePhoto});
        // Hides the nickname keyboard each time the photo dialog is shown.
        takePhotoDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                SoftKeyboardUtil.hideSoftKeyboard(cptNick);
            }
        });
    }

    @Override
    protected void initData() {
        from = getIntent().getStringExtra("from");

    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                super.onReturn();
                activity.finish();
            }
        });

        // Dialog choices: album opens the picker and take photo launches the camera, each only
        // after permissions are requested.
        takePhotoDialog.setOnBaseDialogItemClickListener(new BaseDialog.OnBaseDialogItemClickListener() {
            @Override
            public void OnItemClick(BaseDialog baseDialog, View view) {
                if (view.getId() == R.id.dlg_album) {//相册
                    // RxPermissions emits true only when both storage and camera are granted. On
                    // denial nothing opens and the dialog stays up.
                    new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                        public void call(Boolean granted) {
                            if (granted) {
                                // Single-image picker whose in-picker capture writes through the
                                // same FileProvider authority. Its result returns with
                                // REQUEST_ALBUM_PIC.
                                Matisse.from(activity)
                                        .choose(MimeType.ofImage())
                                        .showSingleMediaType(true)
                                        .captureStrategy(
                                                new CaptureStrategy(true, "com.obmevia.qiezisocial.fileprovider"))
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
                } else if (view.getId() == R.id.dlg_takePhoto) {//拍照
                    new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                        public void call(Boolean granted) {
                            if (granted) {
                                // A timestamped name under the chat file folder gives each capture
                                // a new file.
                                takeImageFile = FileUtils.getChatFilePath(mContext) + System.currentTimeMillis() + ".jpg";
                                Uri uri;
                                // Up to API 23 a file URI is passed directly. From API 24 a file
                                // URI handed to another app can raise FileUriExposedException, so
                                // a FileProvider content URI is used; its authority must match the
                                // declared provider.
                                if (Build.VERSION.SDK_INT <= 23) {
                                    uri = Uri.fromFile(new File(takeImageFile));
                                } else {
                                    uri = FileProvider.getUriForFile(activity, "com.obmevia.qiezisocial.fileprovider", new File(takeImageFile));
                                }

                                Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
                                // The capture intent starts only if some app can handle it; the
                                // dialog is dismissed either way.
                                if (intent1.resolveActivity(mContext.getPackageManager()) != null) {
                                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    startActivityForResult(intent1, REQUEST_TAKE_PHOTO);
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


    @OnClick({R.id.cpt_head, R.id.cpt_boy_gp, R.id.cpt_girl_gp, R.id.cpt_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.cpt_head:
                //android 6.0 动态权限获取
                new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                    public void call(Boolean granted) {
                        if (granted) {
                            //RxPermissions已帮我们处理6.0权限适配，所以只要权限通过即可以跳转
                            Matisse.from(activity)
                                    .choose(MimeType.ofImage())
                                    .showSingleMediaType(true)
                                    .captureStrategy(
                                            new CaptureStrategy(true, "com.obmevia.qiezisocial.fileprovider"))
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
                break;
            case R.id.cpt_boy_gp:
                changeSex(0);
                break;
            case R.id.cpt_girl_gp:
                changeSex(1);
                break;
            case R.id.cpt_confirm:
                // Checks run in the order nickname, sex, avatar. The first missing value shows its
                // own toast and stops the submit.
                String nickStr = cptNick.getText().toString();
                if (TextUtils.isEmpty(nickStr)) {
                    TipsUtil.showToast(mContext, "请填写昵称");
                    return;
                }

                if (TextUtils.isEmpty(sex)) {
                    TipsUtil.showToast(mContext, "请选择性别");
                    return;
                }

                if (TextUtils.isEmpty(compressPath)) {
                    TipsUtil.showToast(mContext, "请完善头像信息");
                    return;
                }

                MineModel.completeInfo(activity, nickStr, sex, compressPath, new JsonCallback<BaseEntry<UserEntry>>() {

                    @Override
                    public void onSuccess(Response<BaseEntry<UserEntry>> response) {
                        // The server message is shown for any successful HTTP response, but the
                        // user is saved only when stat is ok. Any other stat leaves the screen
                        // open.
                        if (response.isSuccessful()) {
                            BaseEntry<UserEntry> entry = response.body();
                            TipsUtil.showToast(mContext, entry.msg);
                            if (TextUtils.equals(entry.stat, "ok")) {
                                UserEntry userEntry = entry.userinfor;
                                // The user is kept in memory on the application object and also
                                // flattened into a map for the userEntry preferences file. Because
                                // the map holds plain values, pic is stored as a Gson JSON string.
                                application.infoBean = userEntry;//存入内存，
                                Map<String, Object> map = new HashMap<>();
                                map.put("nick", userEntry.nick);
                                map.put("birth", userEntry.birth);
                                map.put("sex", userEntry.sex);
                                map.put("card", userEntry.card);
                                map.put("careers", userEntry.careers);
                                map.put("face", userEntry.face);
                                map.put("uid", userEntry.uid);
                                map.put("topic", userEntry.topic);
                                map.put("city", userEntry.city);
                                map.put("edu", userEntry.edu);
                                map.put("weight", userEntry.weight);
                                map.put("height", userEntry.height);
                                map.put("xz", userEntry.xz);
                                map.put("pic", new Gson().toJson(userEntry.pic));
                                StorageUtil.SPSave(mContext, "userEntry", map);//存入SP文件

                                // Only a start from logout launches MainActivity here; for other
                                // callers the screen just closes.
                                if (TextUtils.equals(from, "logout")) {
                                    CompleteInfoActivity.this.startActivity(new Intent(mContext, MainActivity.class).putExtra("from", from));
                                }

                                application.isLogin = true;
                                activity.finish();

                            }
                        } else {
                            // Non-2xx responses show the status code followed by its message.
                            TipsUtil.showToast(mContext, response.code() + response.message());
                        }

                    }
                });

                break;
        }
    }

    /**
     * Position 0 selects the boy option and any other value selects the girl option. Both buttons
     * swap background, text color and icon so that exactly one looks selected.
     */
    private void changeSex(int position) {
        if (position == 0) {
            cptBoyGp.setBackground(ContextCompat.getDrawable(mContext, R.drawable.blue_btn_bg));
            cptBoyTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            cptBoyTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.sex_boy_select, 0, 0, 0);

            cptGirlGp.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pink_tv_bg));
            cptGirlTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_girl));
            cptGirlTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.sex_girl_unselect, 0, 0, 0);

            sex = "男";

        } else {
            cptBoyGp.setBackground(ContextCompat.getDrawable(mContext, R.drawable.blue_tv_bg));
            cptBoyTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_boy));
            cptBoyTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.sex_boy_unselect, 0, 0, 0);

            cptGirlGp.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pink_btn_bg));
            cptGirlTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            cptGirlTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.sex_girl_select, 0, 0, 0);

            sex = "女";
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so any earlier avatar stays in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ALBUM_PIC) {//相册结果
                // Matisse returns the selected file paths. maxSelectable(1) limits the list to one
                // entry, and an empty list does nothing.
                List<String> mSelected = Matisse.obtainPathResult(data);
                if (mSelected != null && mSelected.size() > 0) {
                    // Compresses the picked image into the temp folder and leaves files under the
                    // 100 threshold as they are. The callback stores the output path and shows the
                    // image in the avatar view.
                    Luban.with(mContext)
                            .load(mSelected)                     //传入要压缩的图片列表
                            .ignoreBy(100)                                  //忽略不压缩图片的大小
                            .setTargetDir(FileUtils.getTempFilePath(mContext))                        //设置压缩后文件存储位置
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    compressPath = file.getAbsolutePath();
                                    cptHead.setImageBitmap(BitmapFactory.decodeFile(compressPath));

                                }

                                @Override
                                public void onError(Throwable e) {
                                    TipsUtil.showToast(mContext, "头像处理失败，请重新选择");
                                }
                            }).launch();    //启动压缩
                }

            } else if (requestCode == REQUEST_TAKE_PHOTO) {//拍照

                // The camera image is read from takeImageFile and written to a new timestamped
                // path in the store folder.
                if (!TextUtils.isEmpty(takeImageFile)) {
                    compressPath = FileUtils.getStoreFilePath(mContext) + System.currentTimeMillis() + ".jpg";

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // A bounds-only decode reads the width and height without loading the pixels.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(takeImageFile, opts);
                    int w = 1080;
                    int h = 1920;
                    // Scaling happens only when both sides exceed 1080x1920, and the smaller ratio
                    // keeps the aspect. A 3024x4032 photo gives 0.357 and 0.476, so 0.357 is used
                    // and the result is about 1080x1440.
                    if (opts.outHeight > h && opts.outWidth > w) {
                        float scaleWidth = 0.f, scaleHeight = 0.f;
                        scaleWidth = (float) w / opts.outWidth;
                        scaleHeight = (float) h / opts.outHeight;

                        if (scaleHeight < scaleWidth) {
                            scaleWidth = scaleHeight;
                        }

                        // 取得想要缩放的matrix参数
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidth, scaleWidth);
                        // 得到新的图片
                        Bitmap source = BitmapFactory.decodeFile(takeImageFile);
                        Bitmap newBp = Bitmap.createBitmap(source, 0, 0, opts.outWidth, opts.outHeight, matrix, false);
                        // createBitmap can return the source itself, so the source is recycled
                        // only when a new bitmap came back.
                        if (newBp != source)
                            source.recycle();
                        BitmapUtils.saveSmallBitmap2SDCard(newBp, compressPath);
                        newBp.recycle();

                    } else {
                        // Images within the limit are decoded and saved at full size.
                        Bitmap bitmap = BitmapFactory.decodeFile(takeImageFile);
                        BitmapUtils.saveSmallBitmap2SDCard(bitmap, compressPath);
                    }


                }

            }
        }
    }

}
