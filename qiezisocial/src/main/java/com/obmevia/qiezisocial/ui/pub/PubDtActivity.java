/*
 * Screen for composing a post with a title, text and up to nine pictures, sent through
 * DtModel.pubKnow. initData takes the target id and coordinates from the intent, and initEvent
 * wires the top bar's send button and a text watcher that recolours it. The picture button asks
 * for storage permission, opens Matisse, then hands the chosen paths to Luban for compression.
 * Each compressed file is appended to imgs, which the send call uploads, and is shown as a
 * thumbnail; maxSelect shrinks with each one so later picks stay within the limit. On success the
 * returned entry is posted on EventBus and the screen closes.
 */
package com.obmevia.qiezisocial.ui.pub;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.DtEntry;
import com.obmevia.qiezisocial.entry.LoginEntry;
import com.obmevia.qiezisocial.model.DtModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.utils.FileUtils;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.FlowLayout;
import com.obmevia.qiezisocial.widget.dialog.QzProgressDialog;
import com.obmevia.qiezisocial.widget.image.RoundRectImageView;
import com.obmevia.qiezisocial.widget.topbar.TopBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PubDtActivity extends BaseActivity {

    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.pub_dt_select_ph)
    ImageView pubDtSelectPh;
    @BindView(R.id.pub_dt_content)
    EditText pubDtContent;
    @BindView(R.id.pub_dt_title)
    EditText pubDtTitle;
    @BindView(R.id.pub_dt_flow)
    FlowLayout pubDtFlow;

    private TextWatcher watcher;
    /**
     * Absolute paths of compressed pictures in the order their callbacks arrive; pubDt sends this
     * list, not the thumbnails.
     */
    private ArrayList<String> imgs;
    private LoginEntry.Scenarios scenarios;
    /**
     * id is the target passed to pubKnow; imgWidth and imgHeight size each thumbnail.
     */
    private int id, imgWidth, imgHeight;
    /**
     * Start as the application's current location and are replaced by the scenario's coordinates
     * only when the intent carries a scenario without an id.
     */
    private String latitude, longitude;
    QzProgressDialog dialog;

    @Override
    protected void initView() {
        imgs = new ArrayList<>();
        // Built once here and reused by every compression run: shown in onStart, dismissed after
        // the last file or on an error.
        dialog = new QzProgressDialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在压缩图片...");
        // Thumbnails are square, with both sides taken from the same dimension resource.
        imgWidth = (int) getResources().getDimension(R.dimen.qb_px_60);
        imgHeight = (int) getResources().getDimension(R.dimen.qb_px_60);
    }

    @Override
    protected void initData() {
        // Read first so that a launch with only an id keeps the device location.
        latitude = application.getLatitude();
        longitude = application.getLongitude();
        scenarios = (LoginEntry.Scenarios) getIntent().getSerializableExtra("scenarios");
        // -1 marks a missing id. An explicit id wins over a scenario, and then the scenario's
        // coordinates are not used; for example, id 5 plus a scenario posts to 5 at the
        // application's location.
        id = getIntent().getIntExtra("id", -1);
        // 如果也没有传入id或场景
        if (scenarios == null && id == -1) {
            // Returns right after finish so the code below never reads a null scenarios.
            finish();
            return;
        }
        if (id == -1){
            // 如果没有传入id 就是场景
            id = scenarios.id;
            latitude = scenarios.latitude;
            longitude = scenarios.longitude;
        }
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new TopBarListener() {
            @Override
            public void onReturn() {
                PubDtActivity.this.finish();
            }

            @Override
            public void onTxtClick() {
                // The title is optional; sending is blocked only when the text and the picture
                // list are both empty, so a post with only pictures goes through.
                String content = pubDtContent.getText().toString();
                String title = pubDtTitle.getText().toString();
                if (TextUtils.isEmpty(content) && imgs.size() == 0) {
                    TipsUtil.showToast(mContext, "请完善内容");
                    return;
                }
                pubDt(content, title);

            }
        });
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The send button is highlighted once the content has text. It goes back to the
                // neutral background only if the text is empty and no picture has been added; the
                // title field has no watcher.
                if (charSequence.toString().length() > 0) {
                    bar.setRightTxtBg(getResources().getDrawable(R.drawable.label_yellow_bg));
                } else if (imgs.size() == 0) {
                    bar.setRightTxtBg(getResources().getDrawable(R.drawable.bar_notsure));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        pubDtContent.addTextChangedListener(watcher);
    }

    private void pubDt(String content, String title) {
        // On a successful HTTP response the body's msg is always shown, and only stat "ok"
        // broadcasts the new entry and closes the screen. A non-successful response shows its
        // status code and message instead.
        DtModel.pubKnow(activity, title, content, imgs, id, longitude, latitude, new JsonCallback<BaseEntry<DtEntry>>() {
            @Override
            public void onSuccess(Response<BaseEntry<DtEntry>> response) {
                if (response.isSuccessful()) {
                    BaseEntry entry = response.body();
                    TipsUtil.showToast(mContext, entry.msg);
                    if (TextUtils.equals(entry.stat, "ok")) {
                        DtEntry dtEntry = (DtEntry) entry.record;
                        EventBus.getDefault().post(dtEntry);
                        activity.finish();
                    }
                } else {
                    TipsUtil.showToast(mContext, response.code() + " " + response.message());
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pub_dt;
    }

    /**
     * Request code that onActivityResult uses to pick out Matisse's result.
     */
    private static int REQUEST_PHOTO_ALBUM = 111;

    /**
     * Remaining picture slots, starting at nine; each compressed picture lowers it, and it caps
     * how many pictures Matisse lets the user pick next time.
     */
    int maxSelect = 9;

    @OnClick(R.id.pub_dt_select_ph)
    public void onViewClicked() {

        // Storage permission is requested on every tap; a denial shows a toast and opens nothing.
        new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    if (maxSelect > 0) {
                        // Picking is limited to images in portrait orientation, with camera
                        // capture going through the app's file provider.
                        Matisse.from(activity)
                                .choose(MimeType.ofImage())
                                .showSingleMediaType(true)
                                .captureStrategy(new CaptureStrategy(true, "com.obmevia.qiezisocial.fileprovider"))
                                .maxSelectable(maxSelect)
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                .theme(R.style.Matisse_Dracula)
                                .imageEngine(new GlideEngine())
                                .forResult(REQUEST_PHOTO_ALBUM);
                    } else {
                        TipsUtil.showToast(mContext, "已达上限");
                    }
                } else {
                    TipsUtil.showToast(mContext, "权限申请失败，请在设置中打开相关权限");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, and an empty path list starts no
        // compression.
        if (requestCode == REQUEST_PHOTO_ALBUM && resultCode == RESULT_OK) {
            List<String> result = Matisse.obtainPathResult(data);
            if (result != null && result.size() > 0) {
                compressImgs(result);
            }
        }
    }


    /**
     * 压缩图片
     */
    public void compressImgs(final List<String> img) {
        // Luban compresses the list and reports each file through the listener; pictures under the
        // ignoreBy size of 100 are left as they are, and output goes to the app's temp directory.
        Luban.with(mContext)
                .load(img)                                   // 传人要压缩的图片列表
                .ignoreBy(100)                                  // 忽略不压缩图片的大小
                .setTargetDir((FileUtils.getTempFilePath(mContext)))                        // 设置压缩后文件存储位置
                .setCompressListener(new OnCompressListener() { //设置回调
                    // Counts callbacks received so far; it pairs each result with img.get(index)
                    // for the thumbnail and detects when the last one has arrived.
                    int index = 0;

                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Any compressed picture makes the post sendable, so the send button is
                        // highlighted whatever the text holds.
                        bar.setRightTxtBg(getResources().getDrawable(R.drawable.label_yellow_bg));
                        imgs.add(file.getAbsolutePath());
                        // While the flow holds fewer than nine children, a new thumbnail is
                        // inserted at position 0, ahead of the existing ones. Otherwise the
                        // picture is shown on the select button itself, which then stops taking
                        // taps; for example, with 9 children the next picture replaces the
                        // button's image.
                        if (pubDtFlow.getChildCount() < 9) {// 如果没到界限，则新建一个imageview
                            RoundRectImageView imageView = new RoundRectImageView(mContext);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setLayoutParams(new ViewGroup.LayoutParams(imgWidth, imgHeight));
                            // The thumbnail loads the original path at this index, not the
                            // compressed file.
                            Glide.with(mContext).load(img.get(index)).into(imageView);
                            pubDtFlow.addView(imageView, 0);
                        } else {
                            Glide.with(mContext).load(img.get(index)).into(pubDtSelectPh);
                            pubDtSelectPh.setClickable(false);
                        }
                        index++;
                        // For example, picking 3 pictures on a fresh screen leaves maxSelect at 6,
                        // so the next Matisse launch allows 6.
                        maxSelect--;
                        // 图片都压缩完
                        if (index == img.size()) {
                            dialog.dismiss();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure still advances index so the count of callbacks stays right,
                        // but it closes the dialog at once and does not lower maxSelect.
                        index++;
                        dialog.dismiss();
                        TipsUtil.showToast(mContext, "图片压缩失败");
                    }
                }).launch();    //启动压缩
    }

    @Override
    protected void onDestroy() {
        // The watcher is detached before the base class tears the activity down.
        pubDtContent.removeTextChangedListener(watcher);
        super.onDestroy();
    }
}
