/*
 * Lets the user choose up to eight images, or receive them from the previous screen, and
 * compresses each with Luban into a temp folder while a spinner shows. It then previews the first
 * result with a count of the rest. The user can also pick one of nine status labels from a
 * fan-shaped animated menu, and the compressed paths are uploaded with that label through
 * PubModel. The compression callbacks fill the shared imgs list, which pub later reads, and
 * isMenuOpen must stay in step with which of openMenu or colseMenu ran last. After a confirmed
 * upload the returned record is posted on EventBus and the screen closes.
 */
package com.obmevia.qiezisocial.ui.pub;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.model.PubModel;
import com.obmevia.qiezisocial.model.callback.DialogCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.utils.FileUtils;
import com.obmevia.qiezisocial.utils.ScreenUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.dialog.QzProgressDialog;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.round.CircleRelativeLayout;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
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

/***
 *     这里可以使用Glide图片加载框架，预览图片的压缩图
 */
public class PubPhotoActivity extends BaseActivity {
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.pub_ph_img)
    CircleImageView pubPhImg;
    @BindView(R.id.pub_ph_num)
    TextView pubPhNum;
    @BindView(R.id.pub_ph_txt1)
    FrameLayout pubPhTxt1;
    @BindView(R.id.pub_ph_txt2)
    FrameLayout pubPhTxt2;
    @BindView(R.id.pub_ph_txt3)
    FrameLayout pubPhTxt3;
    @BindView(R.id.pub_ph_txt4)
    FrameLayout pubPhTxt4;
    @BindView(R.id.pub_ph_txt5)
    FrameLayout pubPhTxt5;
    @BindView(R.id.pub_ph_txt6)
    FrameLayout pubPhTxt6;
    @BindView(R.id.pub_ph_txt7)
    FrameLayout pubPhTxt7;
    @BindView(R.id.pub_ph_txt8)
    FrameLayout pubPhTxt8;
    @BindView(R.id.pub_ph_txt9)
    FrameLayout pubPhTxt9;
    @BindView(R.id.pub_ph_stat)
    TextView pubPhStat;
    @BindView(R.id.pub_ph_stat_hint)
    TextView pubPhStatHint;
    @BindView(R.id.shade_bg)
    FrameLayout shadeBg;
    @BindView(R.id.pub_ph_stat_gp)
    CircleRelativeLayout pubPhStatGp;

    /**
     * True only between an openMenu call and the next colseMenu call. Every branch in
     * onViewClicked that closes the menu resets it first, so the shade and the fanned items stay
     * in step with this flag.
     */
    boolean isMenuOpen;

    private static final int REQUEST_PHOTO_ALBUM = 112;//相册选图

    /**
     * Holds absolute paths of compressed files, appended one per successful compression. It is
     * created in initData, so it is null before that, and pub uploads exactly what it holds.
     */
    private ArrayList<String> imgs;//图片路径集合
    /**
     * Spinner for compression only: compressImgs shows it in onStart and dismisses it from its
     * completion or error callbacks.
     */
    QzProgressDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pub_photo;
    }

    @Override
    protected void initView() {
        dialog = new QzProgressDialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在压缩图片...");
    }

    @Override
    protected void initData() {
        imgs = new ArrayList<>();

        //上一页字符串路径集合
        ArrayList<String> newHintArr = (ArrayList<String>) getIntent().getSerializableExtra("imgs");
        if (newHintArr != null && newHintArr.size() > 0) {
            compressImgs(newHintArr);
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
    }

    @OnClick({R.id.shade_bg, R.id.pub_ph_sure, R.id.pub_ph_stat_gp, R.id.pub_ph_txt1, R.id.pub_ph_txt2
            , R.id.pub_ph_txt3, R.id.pub_ph_txt4, R.id.pub_ph_txt5, R.id.pub_ph_txt6, R.id.pub_ph_txt7
            , R.id.pub_ph_txt8, R.id.pub_ph_txt9, R.id.pub_ph_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.shade_bg:
                if (isMenuOpen) {
                    isMenuOpen = false;
                    colseMenu();
                }
                break;
            case R.id.pub_ph_sure://发表
                // Every "选择状态" placeholder is stripped from the label. If the user never picked a
                // status and the label still holds only that text, the status sent is an empty
                // string.
                pub(pubPhStat.getText().toString().replaceAll("选择状态", ""));
                break;
            // Tapping the status group toggles the menu. Tapping the shade or any item can only
            // close it.
            case R.id.pub_ph_stat_gp://状态选择
                if (!isMenuOpen) {
                    isMenuOpen = true;
                    openMenu();
                } else {
                    isMenuOpen = false;
                    colseMenu();
                }
                break;
            // Each status item closes the menu if it is open, writes its label into pubPhStat and
            // hides the hint. That label text is what pub later sends as the status.
            case R.id.pub_ph_txt1:
                if (isMenuOpen) {
                    isMenuOpen = false;
                    colseMenu();
                }
                pubPhStat.setText("想盘人");
                pubPhStatHint.setVisibility(View.GONE);
                break;
            case R.id.pub_ph_txt2:
                if (isMenuOpen) {
                    isMenuOpen = false;
                    colseMenu();
                }
                pubPhStat.setText("想调戏");
                pubPhStatHint.setVisibility(View.GONE);
                break;
            case R.id.pub_ph_txt3:
                if (isMenuOpen) {
                    isMenuOpen = false;
                    colseMenu();
                }
                pubPhStat.setText("想被撩");
                pubPhStatHint.setVisibility(View.GONE);
                break;
            case R.id.pub_ph_txt4:
                if (isMenuOpen) {
                    isMenuOpen = false;
                    colseMenu();
                }
                pubPhStat.setText("怒火中烧");
                pubPhStatHint.setVisibility(View.GONE);
                break;
            case R.id.pub_ph_txt5:
                if (isMenuOpen) {
                    isMenuOpen = false;
                    colseMenu();
                }
                pubPhStat.setText("找帅哥");
                pubPhStatHint.setVisibility(View.GONE);
                break;
            case R.id.pub_ph_txt6:
                if (isMenuOpen) {
                    isMenuOpen = false;
                    colseMenu();
                }
                pubPhStat.setText("求安慰");
                pubPhStatHint.setVisibility(View.GONE);
                break;
            case R.id.pub_ph_txt7:
                if (isMenuOpen) {
                    isMenuOpen = false;
                    colseMenu();
                }
                pubPhStat.setText("想瘦着");
                pubPhStatHint.setVisibility(View.GONE);
                break;
            case R.id.pub_ph_txt8:
                if (isMenuOpen) {
                    isMenuOpen = false;
                    colseMenu();
                }
                pubPhStat.setText("找美女");
                pubPhStatHint.setVisibility(View.GONE);
                break;
            case R.id.pub_ph_txt9:
                if (isMenuOpen) {
                    isMenuOpen = false;
                    colseMenu();
                }
                pubPhStat.setText("来相亲啊");
                pubPhStatHint.setVisibility(View.GONE);
                break;
            case R.id.pub_ph_img:
                // Storage write permission is requested first. The picker opens only when it is
                // granted; a refusal just shows a toast.
                RxPermissions rxPermissions = new RxPermissions(activity);
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // Picker is limited to images, at most 8 of them, in portrait. Its
                            // result comes back through onActivityResult under
                            // REQUEST_PHOTO_ALBUM.
                            Matisse.from(activity)
                                    .choose(MimeType.ofImage())
                                    .showSingleMediaType(true)
                                    .captureStrategy(new CaptureStrategy(true, "com.obmevia.qiezisocial.fileprovider"))//参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities值相同
                                    .maxSelectable(8)
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .thumbnailScale(0.85f)
                                    .theme(R.style.Matisse_Dracula)
                                    .imageEngine(new GlideEngine())
                                    .forResult(REQUEST_PHOTO_ALBUM);
                        } else {
                            TipsUtil.showToast(mContext, "权限申请失败，请在设置中打开相关权限");
                        }
                    }
                });

                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this picker's results with RESULT_OK are handled, so a cancelled pick leaves the
        // previous images untouched.
        if (requestCode == REQUEST_PHOTO_ALBUM && resultCode == RESULT_OK) {
            List<String> newHintArr = Matisse.obtainPathResult(data);
            // An empty selection returns before the clear below, keeping the earlier compressed
            // set.
            if (newHintArr == null || newHintArr.size() <= 0) {
                return;
            }
            // Clearing first makes the new selection replace the old paths instead of appending to
            // them; compressImgs only ever adds.
            imgs.clear();//重新选择图片时 重置imgs集合
            compressImgs(newHintArr);
        }
    }

    /**
     * 菜单的开关
     */
    private void openMenu() {
        // Each item flies out at its own angle, from 0 to 180 degrees, and its own radius in dp
        // converted to pixels. The shade becomes visible to catch taps outside the menu. colseMenu
        // must use the same angle and distance pairs, or items would snap from a different spot
        // than where they landed.
        doAnimateOpen(pubPhTxt1, 0, ScreenUtil.dip2px(mContext, 130));
        doAnimateOpen(pubPhTxt2, 30, ScreenUtil.dip2px(mContext, 200));
        doAnimateOpen(pubPhTxt3, 50, ScreenUtil.dip2px(mContext, 120));
        doAnimateOpen(pubPhTxt4, 78, ScreenUtil.dip2px(mContext, 150));
        doAnimateOpen(pubPhTxt5, 100, ScreenUtil.dip2px(mContext, 210));
        doAnimateOpen(pubPhTxt6, 120, ScreenUtil.dip2px(mContext, 160));
        doAnimateOpen(pubPhTxt7, 148, ScreenUtil.dip2px(mContext, 220));
        doAnimateOpen(pubPhTxt8, 160, ScreenUtil.dip2px(mContext, 120));
        doAnimateOpen(pubPhTxt9, 180, ScreenUtil.dip2px(mContext, 180));

        shadeBg.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors openMenu's angle and distance table. If you change either table, change the other to
     * match.
     */
    private void colseMenu() {
        doAnimateClose(pubPhTxt1, 0, ScreenUtil.dip2px(mContext, 130));
        doAnimateClose(pubPhTxt2, 30, ScreenUtil.dip2px(mContext, 200));
        doAnimateClose(pubPhTxt3, 50, ScreenUtil.dip2px(mContext, 120));
        doAnimateClose(pubPhTxt4, 78, ScreenUtil.dip2px(mContext, 150));
        doAnimateClose(pubPhTxt5, 100, ScreenUtil.dip2px(mContext, 210));
        doAnimateClose(pubPhTxt6, 120, ScreenUtil.dip2px(mContext, 160));
        doAnimateClose(pubPhTxt7, 148, ScreenUtil.dip2px(mContext, 220));
        doAnimateClose(pubPhTxt8, 160, ScreenUtil.dip2px(mContext, 120));
        doAnimateClose(pubPhTxt9, 180, ScreenUtil.dip2px(mContext, 180));

        shadeBg.setVisibility(View.GONE);
    }

    /**
     * 展开
     *
     * @param view
     * @param rotate   旋转角度，注意是角度不是弧度。
     * @param distance 弹出距离
     */
    private void doAnimateOpen(View view, double rotate, int distance) {
        // Forces the item visible so the animation can be seen even if the layout started it
        // hidden; it scales up from 0.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        // The angle is measured from straight up toward the left. For rotate 0 with distance d:
        // sin is 0 and cos is 1, giving x 0 and y -d, so straight up. For 30: x is about -0.5d and
        // y about -0.866d, up and to the left. For 180: y becomes +d, straight down. The int casts
        // truncate toward zero, so the tiny sine of 180 degrees becomes 0.
        double arc = Math.toRadians(rotate);
        int translationX = -(int) (distance * Math.sin(arc));
        int translationY = -(int) (distance * Math.cos(arc));

        // All five properties run together over 500 ms, ending at 0.8 scale and 0.8 alpha.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "translationX", 0, translationX),
                ObjectAnimator.ofFloat(view, "translationY", 0, translationY),
                ObjectAnimator.ofFloat(view, "scaleX", 0f, 0.8f),
                ObjectAnimator.ofFloat(view, "scaleY", 0f, 0.8f),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 0.8f)
        );
        set.setDuration(500).start();
    }

    /**
     * 关闭
     *
     * @param view
     * @param rotate   旋转角度，注意是角度不是弧度。
     * @param distance 弹出距离
     */
    private void doAnimateClose(View view, double rotate, int distance) {
        // Items are not hidden when closed; they are left at 0.1 scale and 0.1 alpha at their
        // original position.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        // Recomputes the same offset as doAnimateOpen, so the reverse motion starts exactly where
        // the open animation ended.
        double arc = Math.toRadians(rotate);
        int translationX = -(int) (distance * Math.sin(arc));
        int translationY = -(int) (distance * Math.cos(arc));

        // Runs the open motion in reverse: translation back to 0, while scale and alpha shrink
        // from 0.8 to 0.1.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "translationX", translationX, 0),
                ObjectAnimator.ofFloat(view, "translationY", translationY, 0),
                ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 0.1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 0.1f),
                ObjectAnimator.ofFloat(view, "alpha", 0.8f, 0.1f)
        );
        set.setDuration(500).start();
    }

    /**
     * 发圈
     */
    private void pub(String stat) {
        // Guards against uploading before any compression has succeeded, including when every
        // image failed to compress.
        if (imgs == null || imgs.size() <= 0) {
            TipsUtil.showToast(mContext, "空的上传文件");
            return;
        }
        // Sends the status and every compressed path. The DialogCallback is given the message
        // "正在上传..." for the upload.
        PubModel.pubMoment(activity, stat, imgs, new DialogCallback<BaseEntry<HomeNewEnty>>(activity, "正在上传...") {
            @Override
            public void onSuccess(Response<BaseEntry<HomeNewEnty>> response) {
                // An HTTP success is not enough on its own: the server's msg is always shown, but
                // only stat "ok" broadcasts the new record and closes the page. Any other stat
                // keeps the page open so the user can retry.
                if (response.isSuccessful()) {
                    BaseEntry<HomeNewEnty> res = response.body();
                    TipsUtil.showToast(mContext, res.msg);
                    if (TextUtils.equals(res.stat, "ok")) {
                        //发送发圈消息
                        EventBus.getDefault().post(response.body().record);
                        activity.finish();
                    }
                } else {
                    // A non-success HTTP response shows the code joined directly to its message,
                    // for example "500Internal Server Error".
                    TipsUtil.showToast(mContext, response.code() + response.message());
                }
            }
        });
    }

    /**
     * @param img 待压缩的图片路径集合
     */
    public void compressImgs(final List<String> img) {

        // Luban leaves files below the ignoreBy threshold of 100 KB uncompressed and writes its
        // output to the app's temp directory. Each input produces exactly one onSuccess or onError
        // call.
        Luban.with(mContext)
                .load(img)                     //传入要压缩的图片列表
                .ignoreBy(100)                                 //忽略不压缩图片的大小
                .setTargetDir(FileUtils.getTempFilePath(mContext))                        //设置压缩后文件存储位置
                .setCompressListener(new OnCompressListener() { //设置回调
                    // Counts finished images, successes and failures alike, so completion is
                    // reached when it equals the input size. For example, with three images where
                    // the second fails: success makes 1, error makes 2, success makes 3, and at 3
                    // the preview is set with two paths in imgs.
                    int index = 0;//用于记录当前压缩的图片

                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(File file) {
                        imgs.add(file.getAbsolutePath());//压缩后的图片路径
                        index++;
                        // The preview and count are set once every selected file has reported,
                        // here or in onError, whichever comes last. The counter is shared with
                        // onError.
                        if (index == img.size()) {
                            //显示压缩完成后的第一张图片预览
                            Glide.with(mContext).load(imgs.get(0)).into(pubPhImg);
                            // Shows how many images there are beyond the previewed first one. The
                            // subtraction runs before the string join, so four images show "3+"
                            // and a single image shows nothing.
                            pubPhNum.setText(imgs.size() > 1 ? imgs.size() - 1 + "+" : "");
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures advance the same counter so the completion check in onSuccess
                        // can still be reached.
                        index++;
                        // When the last callback is a failure, the preview is still set if at
                        // least one image succeeded. If all failed, imgs stays empty and no
                        // preview is shown.
                        if (index == img.size() && imgs.size() > 0) {
                            Glide.with(mContext).load(imgs.get(0)).into(pubPhImg);
                            pubPhNum.setText(imgs.size() > 1 ? imgs.size() - 1 + "+" : "");
                        }
                        // The spinner is dismissed on every error, including when other images are
                        // still compressing.
                        dialog.dismiss();
                    }
                }).launch();    //启动压缩
    }
}
