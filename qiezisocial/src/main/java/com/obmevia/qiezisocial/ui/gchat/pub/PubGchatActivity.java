/*
 * Lets the user compose a post from text plus either several images or one video, then sends it
 * through HomeModel.createPub. Tapping the album view asks for storage permission and opens the
 * Matisse picker, with limits of eight images and one video. onActivityResult sends the result
 * either to Luban image compression or to addVideo, which saves a cover frame and compresses the
 * video. Both paths fill the shared medias list with local file paths and enable the send button
 * when they finish. The text watcher also enables the button whenever text or media exist.
 */
package com.obmevia.qiezisocial.ui.gchat.pub;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.model.HomeModel;
import com.obmevia.qiezisocial.model.callback.DialogCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.utils.BitmapUtils;
import com.obmevia.qiezisocial.utils.FileUtils;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.dialog.QzProgressDialog;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.vincent.videocompressor.VideoCompress;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * One screen serves two post kinds: when the fromSingle extra is true the title and hint change,
 * and the flag is passed on to createPub.
 */
public class PubGchatActivity extends BaseActivity {
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.gpub_txt)
    EditText gpubTxt;
    @BindView(R.id.gpub_album)
    CircleImageView gpubAlbum;
    @BindView(R.id.gpub_play)
    ImageView gpubPlay;
    @BindView(R.id.gpub_sure)
    TextView gpubSure;
    @BindView(R.id.gpub_album_num)
    TextView gpubAlbumNum;
    /**
     * Request code given to Matisse; onActivityResult acts only on results carrying it together
     * with RESULT_OK.
     */
    public final static int REQUEST_MEDIA = 101;
    /**
     * Local paths handed to createPub: compressed images in the order they finish, or two entries
     * for a video, the mp4 first and its jpg cover second. An image pick clears it before
     * compressing; a video replaces it only once compression succeeds.
     */
    private List<String> medias = new ArrayList<>();
    /**
     * One compression spinner, built in initView and shown by whichever compressor is running.
     */
    QzProgressDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pub_gchat;
    }

    @Override
    protected void initView() {
        // Sending starts disabled; only the text watcher and the compression callbacks turn it on.
        gpubSure.setClickable(false);
        initDialog();
    }

    private void initDialog() {
        dialog = new QzProgressDialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside do not close the dialog; only the compression callbacks dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在压缩...");
    }

    /**
     * Read from the launching Intent and defaults to false, which keeps the layout's own title and
     * hint.
     */
    private boolean fromSingle;

    @Override
    protected void initData() {
        fromSingle = getIntent().getBooleanExtra("fromSingle", false);
        if (fromSingle) {
            bar.setTitle("发布个人动态");
            gpubTxt.setHint("想说点什么  不超过30字");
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
        gpubTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is disabled only when both the text and medias are empty, so clearing
                // the text after picking two images keeps it enabled. Changes to medias alone do
                // not pass through here, so the compression callbacks enable the button
                // themselves.
                if (TextUtils.isEmpty(s) && medias.size() == 0) {
                    gpubSure.setBackground(ContextCompat.getDrawable(mContext, R.drawable.green_tv_bg2));
                    gpubSure.setClickable(false);
                } else {
                    gpubSure.setBackground(ContextCompat.getDrawable(mContext, R.drawable.green_tv_bg));
                    gpubSure.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.gpub_album, R.id.gpub_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.gpub_album:
                // The picker opens only after the storage permission is granted; a denial shows a
                // toast and leaves medias unchanged.
                new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    // The selection comes back through onActivityResult under
                                    // REQUEST_MEDIA.
                                    Matisse.from(activity)
                                            .choose(MimeType.ofAll())
                                            .maxSelectablePerMediaType(8, 1)
                                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                            .thumbnailScale(0.85f)
                                            .theme(R.style.Matisse_Dracula)
                                            .imageEngine(new GlideEngine())
                                            .forResult(REQUEST_MEDIA);
                                } else {
                                    TipsUtil.showToast(mContext, "权限获取失败，请在设置中打开相关权限");
                                }
                            }
                        });
                break;

            case R.id.gpub_sure:
                String txt = gpubTxt.getText().toString();
                // The text may be empty as long as medias holds files; the upload shows its own
                // progress dialog through DialogCallback.
                HomeModel.createPub(activity, txt, medias, fromSingle, new DialogCallback<BaseEntry>(activity, "正在上传...") {
                    @Override
                    public void onSuccess(Response<BaseEntry> response) {
                        // A successful reply toasts the server's msg and closes the screen only
                        // when stat is "ok", so a rejected post keeps the draft. An unsuccessful
                        // one toasts the code and message joined, e.g. 500 and "Error" become
                        // "500Error".
                        if (response.isSuccessful()) {
                            BaseEntry entry = response.body();
                            TipsUtil.showToast(mContext, entry.msg);
                            if (TextUtils.equals(entry.stat, "ok")) {
                                activity.finish();
                            }
                        } else {
                            TipsUtil.showToast(mContext, response.code() + response.message());
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MEDIA && resultCode == RESULT_OK) {
            // Both lists describe the same selection: the path list decides the media type and the
            // Uri list feeds addVideo.
            final List<String> imgs = Matisse.obtainPathResult(data);
            List<Uri> uris = Matisse.obtainResult(data);
            if (imgs != null && imgs.size() > 0) {
                // Clears the count badge left by an earlier pick.
                gpubAlbumNum.setText("");
                // Only the first path's extension is checked, e.g. "clip.mp4" maps to video/mp4
                // and goes to addVideo. An unknown extension gives a null MIME type and takes the
                // image branch.
                String extension = MimeTypeMap.getFileExtensionFromUrl(imgs.get(0));
                String mimType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (mimType != null && mimType.contains("video")) {
                    addVideo(uris.get(0));
                } else {
                    // A one-element array lets the listener count finished files; successes and
                    // failures both increment it.
                    final int[] count = {0};
                    medias.clear();
                    gpubPlay.setVisibility(View.GONE);
                    // Luban writes compressed copies into the temp directory, leaves images under
                    // 100 KB uncompressed, and calls back once for each file.
                    Luban.with(mContext)
                            .load(imgs)
                            .ignoreBy(100)
                            .setTargetDir(FileUtils.getTempFilePath(mContext))
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                    dialog.show();
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // Each success replaces the thumbnail, so the album view shows
                                    // whichever image finished last.
                                    Glide.with(mContext).load(file.getAbsolutePath()).into(gpubAlbum);
                                    medias.add(file.getAbsolutePath());
                                    count[0]++;
                                    // The badge appears from the third file on and shows one less
                                    // than the count, e.g. the third success shows "2+" and the
                                    // fifth "4+".
                                    if (count[0] > 2) {
                                        gpubAlbumNum.setText((count[0] - 1) + "+");
                                    }
                                    // Sending is enabled and the dialog closed once the last
                                    // file finishes, here or in onError.
                                    if (count[0] == imgs.size()) {
                                        gpubSure.setBackground(ContextCompat.getDrawable(mContext, R.drawable.green_tv_bg));
                                        gpubSure.setClickable(true);
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A failure still counts toward the total, so the dialog
                                    // closes either way. The button is enabled only if some image
                                    // succeeded, e.g. three picked with one failure leaves two
                                    // paths and sending on.
                                    count[0]++;
                                    if (count[0] == imgs.size()) {
                                        if (medias.size() > 0) {
                                            gpubSure.setBackground(ContextCompat.getDrawable(mContext, R.drawable.green_tv_bg));
                                            gpubSure.setClickable(true);
                                        }
                                        dialog.dismiss();
                                    }
                                    TipsUtil.showToast(mContext, e.getMessage());
                                }
                            })
                            .launch();
                }
            }
        }
    }

    /**
     * Resolves the picked video to a file path, saves a frame from it as a jpg cover, and
     * compresses the video to a temp mp4. medias changes only when compression succeeds.
     */
    private void addVideo(Uri uri) {
        if (uri == null) {
            return;
        }
        String realPath = null;
        if (uri.toString().startsWith("file://")) {
            realPath = uri.getPath();
        } else {
            Cursor c = mContext.getContentResolver().query(uri, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                realPath = c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                c.getInt(c.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)); //时长（毫秒）
            }
            if (c != null) {
                c.close();
            }
        }
        // Both names use the current time in milliseconds; the distinct extensions keep the cover
        // and the video apart even when the two times match.
        final String videoAlbumPath = FileUtils.getTempFilePath(mContext) + System.currentTimeMillis() + ".jpg";
        final String compresVideoPath = FileUtils.getTempFilePath(mContext) + System.currentTimeMillis() + ".mp4";
        // A video whose path cannot be found leaves medias and the screen unchanged and shows no
        // message.
        if (realPath == null) {
            return;
        }
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(realPath);
        Bitmap frameAtTime = media.getFrameAtTime();
        try {
            // The retriever is released once the frame is in hand; errors from release are
            // ignored.
            media.release();
        } catch (Exception ignored) {
        }
        BitmapUtils.saveSmallBitmap2SDCard(frameAtTime, videoAlbumPath);
        VideoCompress.compressVideoLow(realPath, compresVideoPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess() {
                // Whatever was picked before, images or a video, is replaced only here.
                medias.clear();
                medias.add(compresVideoPath);
                medias.add(videoAlbumPath);

                Glide.with(mContext).load(videoAlbumPath).into(gpubAlbum);
                // The play overlay marks the thumbnail as a video; the image branch hides it
                // again.
                gpubPlay.setVisibility(View.VISIBLE);
                gpubPlay.setImageResource(R.mipmap.play_icon);

                gpubSure.setBackground(ContextCompat.getDrawable(mContext, R.drawable.green_tv_bg));
                gpubSure.setClickable(true);
                dialog.dismiss();
            }

            @Override
            public void onFail() {
                // On failure the earlier medias list and button state stay as they were.
                dialog.dismiss();
                TipsUtil.showToast(mContext, "视频压缩失败");
            }

            @Override
            public void onProgress(float percent) {
            }
        });
    }
}
