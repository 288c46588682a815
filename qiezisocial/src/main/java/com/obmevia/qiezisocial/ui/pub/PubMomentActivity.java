/*
 * Records a short video with the embedded camera view, or lets the user pick one from the gallery,
 * and uploads a cover image and the video under a title chosen from a horizontal list. Recorded
 * and picked clips add a cover path followed by a video path to `medias`. A picked clip whose
 * shorter side is over 730 px is instead handed to an AsyncTask that is prepared but not run; it
 * is started later by `pub` when `medias` is still empty. The task adds its own output paths and
 * calls `pub` again once a title is selected. A successful upload posts the returned record on
 * EventBus and closes the screen.
 */
package com.obmevia.qiezisocial.ui.pub;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.model.PubModel;
import com.obmevia.qiezisocial.model.callback.DialogCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.main.MiniSizeFilter;
import com.obmevia.qiezisocial.ui.pub.adapter.PubLabelAdapter;
import com.obmevia.qiezisocial.utils.BitmapUtils;
import com.obmevia.qiezisocial.utils.FileUtils;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.dialog.QzProgressDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.mabeijianxi.smallvideorecord2.LocalMediaCompress;
import com.mabeijianxi.smallvideorecord2.model.AutoVBRMode;
import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class PubMomentActivity extends BaseActivity {
    @BindView(R.id.pub_mom_camera)
    JCameraView pubMomCamera;
    @BindView(R.id.pub_mom_ry)
    RecyclerView ry;
    /**
     * Stays null when no title list is stored, and the adapter is then given null.
     */
    private List<String> momentlist;
    PubLabelAdapter adapter;
    QzProgressDialog dialog;
    /**
     * Upload paths, appended in pairs: the cover image first, then its video.
     */
    ArrayList<String> medias = new ArrayList<>();
    /**
     * Created in `addVideo` only for clips that need downscaling; `pub` executes it only while it
     * is still PENDING.
     */
    private AsyncTask<Void, Void, Boolean> compressTask;
    private String finalVideoPath;
    private Bitmap frameAtTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pub_moment;
    }

    @Override
    protected void initView() {
        rootView = (ViewGroup) findViewById(R.id.root_view);
        dialog = new QzProgressDialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在压缩...");

        pubMomCamera.setSaveVideoPath(FileUtils.getTempFilePath(mContext) + "JCamera");//设置视频保存路径
        pubMomCamera.setFeatures(JCameraView.BUTTON_STATE_ONLY_RECORDER);
        pubMomCamera.setMediaQuality(1600000);
        // Starts empty; `initData` fills it with the stored titles.
        adapter = new PubLabelAdapter(null);
        ry.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        ry.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Titles are kept as a JSON string array under "momentList"; the TypeToken supplies the
        // generic `List<String>` type that Gson cannot infer by itself.
        SharedPreferences sp = getSharedPreferences("userEntry", Context.MODE_PRIVATE);
        final String momentStr = sp.getString("momentList", "");
        if (!TextUtils.isEmpty(momentStr)) {
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            momentlist = new Gson().fromJson(momentStr, listType);
        }
        adapter.setNewData(momentlist);
    }

    @Override
    protected void initEvent() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection lives in the adapter, and every upload path reads it back through
                // `getSelect()`.
                PubMomentActivity.this.adapter.setSelect(position);
            }
        });
        pubMomCamera.setCloseClickListener(new ClickListener() {
            @Override
            public void onClick() {
                activity.finish();
            }
        });
        pubMomCamera.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
//错误监听
                pubMomCamera.post(new Runnable() {
                    @Override
                    public void run() {
                        TipsUtil.showToast(mContext, "error");
                    }
                });
            }

            @Override
            public void AudioPermissionError() {
                TipsUtil.showToast(mContext, "请打开录音权限");
            }
        });
        //录制/拍照监听
        pubMomCamera.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                // The first frame is saved as a timestamp-named JPEG, which becomes the cover
                // entry placed before the video path.
                String valueOf = FileUtils.getTempFilePath(mContext) + System.currentTimeMillis() + ".jpg";
                BitmapUtils.saveSmallBitmap2SDCard(firstFrame, valueOf);
                medias.add(valueOf);
                medias.add(url);
                String select = adapter.getSelect();
                // "选择标题" is the placeholder shown when no title is chosen; upload starts at once
                // only for a real title, and otherwise waits for the confirm check.
                if (!TextUtils.isEmpty(select) && !TextUtils.equals("选择标题", select)) {
                    pub(select);
                }
            }
        });
        pubMomCamera.setCheckConfirmListener(new JCameraView.CheckConfirmListener() {
            @Override
            public boolean checkConfirm() {
                String select = adapter.getSelect();
                if (!TextUtils.isEmpty(select) && !TextUtils.equals("选择标题", select)) {
                    pub(select);
                    return true;
                } else {
                    TipsUtil.showToast(mContext, "请选择一个标题！");
                    return false;
                }
            }
        });
        pubMomCamera.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                // Storage permission must be granted before the picker opens; the picker allows
                // one video only and filters files through MiniSizeFilter with a 200 MB byte limit
                // (209,715,200).
                new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            Matisse.from(activity)
                                    .choose(MimeType.ofVideo())
                                    .showSingleMediaType(true)
                                    .captureStrategy(new CaptureStrategy(true, "com.obmevia.qiezisocial.fileprovider"))
                                    .maxSelectable(1)
                                    .addFilter(new MiniSizeFilter(300, 300, 200 * 1024 * 1024))
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .theme(R.style.Matisse_Dracula)
                                    .imageEngine(new GlideEngine())
                                    .forResult(REQUEST_PHOTO_ALBUM);
                        } else {
                            TipsUtil.showToast(mContext, "权限申请失败，请在设置中打开相关权限");
                        }
                    }
                });
            }
        });
    }

    /**
     * Matched in `onActivityResult` to recognise the picker's result.
     */
    private static final int REQUEST_PHOTO_ALBUM = 111;

    @Override
    protected void onResume() {
        super.onResume();
        // The camera view follows the activity's lifecycle, so it is resumed and paused together
        // with it.
        pubMomCamera.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pubMomCamera.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first URI is used, matching `maxSelectable(1)`.
        if (requestCode == REQUEST_PHOTO_ALBUM && resultCode == RESULT_OK) {
            List<Uri> uris = Matisse.obtainResult(data);
            if (uris != null && uris.size() > 0) {
                Uri uri = uris.get(0);
                addVideo(uri);
            }
        }
    }

    @Override
    public void setVisible(boolean temp) {
        super.setVisible(temp);
    }

    private void addVideo(Uri uri) {
        // Reset first so that a failed lookup leaves no path from an earlier pick.
        finalVideoPath = null;
        if (uri == null) {
            return;
        }
        if (!uri.toString().startsWith("file://")) {
            // 从媒体库查询文件路径
            Cursor returnCursor = mContext.getContentResolver().query(uri, null, null, null, null);
            if (returnCursor != null && returnCursor.moveToFirst()) {
                int columnIndex = returnCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                finalVideoPath = returnCursor.getString(columnIndex);
            }
            if (returnCursor != null) {
                returnCursor.close();
            }
        } else {
            finalVideoPath = uri.getPath();
        }
        // Without a local path, nothing is added and no task is created.
        if (TextUtils.isEmpty(finalVideoPath)) {
            return;
        }
        String valueOf = FileUtils.getChatFilePath(mContext) + System.currentTimeMillis() + ".jpg";
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(finalVideoPath);
        // The frame is used both as the saved cover and as the preview image.
        frameAtTime = mmr.getFrameAtTime();
        try {
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        BitmapUtils.saveSmallBitmap2SDCard(frameAtTime, valueOf);
        if (!TextUtils.isEmpty(finalVideoPath)) {
            pubMomCamera.setPlayVideo(frameAtTime, finalVideoPath);
            // Example: a 720x1280 clip scales by 1, so its paths are added directly; a 1080x1920
            // clip scales by about 1.48 and goes to compression.
            if (getVideoScale(finalVideoPath) <= 1) {
                if (!TextUtils.isEmpty(valueOf)) {
                    medias.add(valueOf);
                }
                medias.add(finalVideoPath);
                return;
            }
            // Copied into a final local so the anonymous task can read it.
            final String videoPath = finalVideoPath;
            compressTask = new AsyncTask<Void, Void, Boolean>() {
                LocalMediaConfig.Buidler buidler = new LocalMediaConfig.Buidler();
                // Downscales by the same factor `getVideoScale` returns and sets the output to 30
                // fps.
                final LocalMediaConfig config = buidler
                        .setVideoPath(videoPath)
                        .captureThumbnailsTime(1)
                        .doH264Compress(new AutoVBRMode(28).setVelocity("ultrafast"))
                        .setScale(getVideoScale(videoPath))
                        .setFramerate(30)
                        .build();
                private LocalMediaCompress localMediaCompress;
                private OnlyCompressOverBean onlyCompressOverBean;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The dialog and keep-screen-on are turned off again in onPostExecute whatever
                    // the result, or in onCancelled when cancelled.
                    dialog.show();
                    pubMomCamera.setKeepScreenOn(true);
                    localMediaCompress = new LocalMediaCompress(config);
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    // Runs off the main thread; the result bean is kept so `onPostExecute` can
                    // read the output paths.
                    onlyCompressOverBean = localMediaCompress.startCompress();
                    return onlyCompressOverBean.isSucceed();
                }

                @Override
                protected void onCancelled() {
                    dialog.dismiss();
                    pubMomCamera.setKeepScreenOn(false);
                }

                @Override
                protected void onPostExecute(Boolean isSuccess) {
                    // The dialog and screen-on flag are cleared before checking the result, so a
                    // failure does not leave them active.
                    dialog.dismiss();
                    pubMomCamera.setKeepScreenOn(false);
                    if (isSuccess) {
                        medias.add(onlyCompressOverBean.getPicPath());
                        medias.add(onlyCompressOverBean.getVideoPath());
                        String select = adapter.getSelect();
                        if (!TextUtils.isEmpty(select) && !TextUtils.equals("选择标题", select)) {
                            // `medias` now holds the compressed pair, so `pub` takes the upload
                            // branch rather than restarting the task.
                            compressTask = null;
                            pub(select);
                        }
                    } else {
                        // On failure nothing is added to `medias`.
                        TipsUtil.showToast(mContext, "文件压缩失败");
                    }
                }
            };
            // Cancelling the progress dialog cancels a running task, so `onCancelled` runs instead
            // of `onPostExecute` and no paths are added.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (null != compressTask && compressTask.getStatus() == AsyncTask.Status.RUNNING)
                        compressTask.cancel(true);
                }
            });
        }
    }

    private void pub(String tag) {
        // When `medias` is empty and no task is pending, the call does nothing.
        if (medias != null && medias.size() > 0) {
            PubModel.pubDongtai(activity, tag, medias, new DialogCallback<BaseEntry<HomeNewEnty>>(activity, "正在上传...", true, medias.size()) {
                @Override
                public void onSuccess(Response<BaseEntry<HomeNewEnty>> response) {
                    if (response.isSuccessful()) {
                        BaseEntry<HomeNewEnty> body = response.body();
                        TipsUtil.showToast(mContext, body.msg);
                        // A stat other than "ok" only shows the server message and keeps the
                        // screen open.
                        if (TextUtils.equals(body.stat, "ok")) {
                            EventBus.getDefault().post(response.body().record);
                            activity.finish();
                        }
                    } else {
                        TipsUtil.showToast(mContext, response.code() + response.message());
                    }
                }
            });
        } else if (compressTask != null && compressTask.getStatus() == AsyncTask.Status.PENDING) {
            compressTask.execute();
        }
    }

    /**
     * Returns the factor that brings the shorter side down to 730 px, or 1 if it is already at
     * most 730; both metadata values must be present, because `Integer.valueOf` throws on null.
     */
    public float getVideoScale(String st) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(st);
        String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        try {
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int h = Integer.valueOf(height);
        int w = Integer.valueOf(width);
        float max;
        // Landscape clips measure the height; square and portrait clips measure the width.
        // Example: 1920x1080 gives 1080/730 ≈ 1.48.
        if (w > h) {
            if (h > 730) {
                max = ((float) h) / 730f;
            } else {
                max = 1;
            }
        } else {
            if (w > 730) {
                max = ((float) w) / 730f;
            } else {
                max = 1;
            }
        }
        return max;
    }


}
