/*
 * Lets the user attach a video or a recorded voice clip and then upload it. A video picked through
 * Matisse is resolved to a file path and gets a saved first-frame thumbnail. It is compressed in
 * an AsyncTask when its shorter side exceeds 730 pixels, and then the thumbnail and video paths go
 * into medias in that order. Holding pubRecord records an MP3 whose path is kept in audioPath, and
 * the same NiceVideoPlayer replays it. verifyInfor recomputes canSubmit and the top bar button
 * style after each change, and pubMoment and pubDunang send medias or audioPath through PubModel
 * and, on an "ok" status, post the returned record on EventBus and finish.
 */
package com.obmevia.qiezisocial.ui.pub;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.model.PubModel;
import com.obmevia.qiezisocial.model.callback.DialogCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.main.MiniSizeFilter;
import com.obmevia.qiezisocial.utils.BitmapUtils;
import com.obmevia.qiezisocial.utils.FileUtils;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.utils.mp3.Mp3RecorderUtils;
import com.obmevia.qiezisocial.widget.AudioPlayView;
import com.obmevia.qiezisocial.widget.dialog.QzProgressDialog;
import com.obmevia.qiezisocial.widget.topbar.TopBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.lzy.okgo.model.Response;
import com.mabeijianxi.smallvideorecord2.LocalMediaCompress;
import com.mabeijianxi.smallvideorecord2.model.AutoVBRMode;
import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class PubActivity extends BaseActivity {

    /**
     * Request code passed to Matisse.forResult and matched again in onActivityResult.
     */
    private static final int REQUEST_VIDEO_ALBUM = 102;

    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.pub_record)
    ImageView pubRecord;
    @BindView(R.id.pub_delete)
    ImageView pubDelete;
    @BindView(R.id.pub_videoplayer)
    NiceVideoPlayer pubVideoplayer;
    @BindView(R.id.pub_audio_view)
    AudioPlayView pubAudioView;
    @BindView(R.id.pub_video_album)
    ImageView pubVideoAlbum;
    @BindView(R.id.pub_video_gp)
    FrameLayout pubVideoGp;
    @BindView(R.id.pub_voice)
    ImageView pubVoice;
    @BindView(R.id.pub_voice_gp)
    FrameLayout pubVoiceGp;
    @BindView(R.id.pub_select_audio)
    ImageView pubSelectAudio;
    @BindView(R.id.pub_select_video)
    ImageView pubSelectVideo;
    @BindView(R.id.pub_bottom_view)
    FrameLayout pubBottomView;
    @BindView(R.id.pub_hint)
    TextView pubHint;

    /**
     * Path of the last finished recording. It is null before any recording, while a new one is
     * starting and after delete, and verifyInfor treats a non-empty value as attached content.
     */
    private String audioPath;
    /**
     * Holds file paths in pairs: the thumbnail image first, then the video it belongs to. Only the
     * delete button empties it.
     */
    ArrayList<String> medias = new ArrayList<>();

    /**
     * Spinner dialog shown while a video is compressed; setVideoInfo sets its cancel listener for
     * each compression.
     */
    QzProgressDialog dialog;

    private List momentlist;
    private List dunanglist;

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pub;
    }

    @Override
    protected void initView() {
        // Built once here and reused for every compression, so only its cancel listener changes
        // between videos.
        dialog = new QzProgressDialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在压缩...");

        // The controller also serves voice playback, so its completion callback in initEvent stops
        // the audio view's playing animation.
        playerController = new TxVideoPlayerController(mContext);
        pubVideoplayer.setController(playerController);

    }

    /**
     * True once medias or audioPath holds something; verifyInfor keeps it in step with the top bar
     * button background.
     */
    boolean canSubmit = false;
    @Override
    protected void initEvent() {
        bar.setTbListener(new TopBarListener() {
            @Override
            public void onReturn() {
                finish();
            }

            @Override
            public void onTxtClick() {
                if(!canSubmit){
                    return;
                }
            }
        });
        pubAudioView.setAudioPlayListener(new AudioPlayView.AudioPlayListener() {
            @Override
            public void review() {
                if (!TextUtils.isEmpty(audioPath)) {
                    pubVideoplayer.release();
                    pubVideoplayer.setUp(audioPath, null);
                    pubVideoplayer.start();
                } else {
                    TipsUtil.showToast(mContext, "找不到文件，请重新录制");
                }
            }

            @Override
            public void stopVoice() {
                pubVideoplayer.release();
            }

            @Override
            public void releaseVoice() {

            }

        });
        playerController.setOnCompleteListener(new TxVideoPlayerController.OnCompleteListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void onComplete() {
                pubAudioView.stopPlayingAnim();
            }

            @Override
            public void onReset() {

            }
        });
        // The listener returns true for every event, so it keeps receiving ACTION_UP and
        // ACTION_CANCEL for the same gesture.
        pubRecord.setOnTouchListener(new View.OnTouchListener() {

            // Shared by all events of this listener. ACTION_UP or ACTION_CANCEL clears it, so a
            // release before the delayed start prevents recording.
            boolean canStartRecord = true;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        canStartRecord = true;
                        // Permissions are requested on every press. When they are granted,
                        // recording starts 300 ms later and only if the finger is still down, so a
                        // quick tap records nothing.
                        new RxPermissions(activity)
                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.RECORD_AUDIO)
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean granted) {
                                        if (granted) {
                                            pubRecord.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(canStartRecord)
                                                    startRecord();
                                                }
                                            },300);
                                        }
                                    }
                                });
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        canStartRecord = false;
                        // Runs on every release, whether or not a recording has started.
                        Mp3RecorderUtils.stopRecording();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Starts an MP3 recording whose callbacks drive the screen: onStart clears audioPath and shows
     * the level indicator, onRecording animates it, and onStop stores the result and switches to
     * the playback view.
     */
    private void startRecord(){ //启动录音
        Mp3RecorderUtils.startRecording(mContext, new Mp3RecorderUtils.RecorderCallback() {

            private int dura;

            @Override
            public void onStart() {
                dura = 0;
                audioPath = null;

                pubVoiceGp.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRecording(double volume) {

                Drawable mDra = pubVoice.getDrawable();
                // A volume at or below 10 leaves the level unchanged. Above it, the cast applies
                // to volume before the multiplication, so 12.7 gives level 12 × 100 = 1200.
                if (volume > 10) {

                    mDra.setLevel((int) volume * 100);
                }
            }

            @Override
            public void onStop(String path, double duration) {

                pubVoiceGp.setVisibility(View.INVISIBLE);

                audioPath = path;
                // duration arrives in milliseconds and is truncated to whole seconds, so 3450.0
                // becomes 3.
                dura = (int) (duration / 1000.0);

                pubAudioView.setDuraTvWithoutMeasure(dura);
                pubAudioView.setVisibility(View.VISIBLE);
                pubDelete.setVisibility(View.VISIBLE);

                // Hides pubBottomView while a recording is attached; the delete button shows it
                // again.
                pubBottomView.setVisibility(View.GONE);

                verifyInfor();

            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * 判断是否可点击发布
     */
    private void verifyInfor(){
        // Either a non-empty medias list or a recording path is enough to allow submitting; the
        // two drawables mark the disabled and enabled states of the bar's text button.
        if(medias.size() <= 0 && TextUtils.isEmpty(audioPath)){
            bar.setRightTxtBg(ContextCompat.getDrawable(mContext,R.drawable.verify_label_bg));
            canSubmit = false;
        }else {
            bar.setRightTxtBg(ContextCompat.getDrawable(mContext,R.drawable.yellow_btn_bg));
            canSubmit = true;
        }
    }

    TxVideoPlayerController playerController;

    @OnClick({R.id.pub_select_video, R.id.pub_select_audio, R.id.pub_video_gp, R.id.pub_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pub_select_video: //选择视频
                //判断权限
                new RxPermissions(activity)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {

                                    // Opens the picker for a single video in portrait, with
                                    // capture through the app's file provider; the chosen URI
                                    // comes back in onActivityResult under REQUEST_VIDEO_ALBUM.
                                    Matisse.from(activity)
                                            .choose(MimeType.ofVideo())
                                            .showSingleMediaType(true)
                                            .captureStrategy(
                                                    new CaptureStrategy(true,
                                                            "com.obmevia.qiezisocial.fileprovider"))
                                            .maxSelectable(1)
                                            .addFilter(new MiniSizeFilter(300, 300, 200*1024*1024))
                                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                            .theme(R.style.Matisse_Dracula)
                                            .imageEngine(new GlideEngine())
                                            .forResult(REQUEST_VIDEO_ALBUM);
                                } else {
                                    TipsUtil.showToast(mContext, "权限申请失败，请在设置中打开相关权限");
                                }
                            }
                        });
                break;
            case R.id.pub_select_audio: //选择音频
                break;
            // Resets to the empty state. It hides the previews, releases the player, clears
            // medias, deletes the recorded file from disk if there is one, then recomputes
            // canSubmit.
            case R.id.pub_delete:
                pubAudioView.setVisibility(View.GONE);
                pubVideoGp.setVisibility(View.GONE);
                pubDelete.setVisibility(View.GONE);

                pubBottomView.setVisibility(View.VISIBLE);

                pubVideoplayer.releasePlayer();

                medias.clear();

                if(!TextUtils.isEmpty(audioPath)){
                    FileUtil.deleteFile(audioPath);
                }
                audioPath = null;
                verifyInfor();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO_ALBUM && resultCode == RESULT_OK) {
            // Only the first URI is used; maxSelectable(1) in the picker keeps the selection to
            // one item.
            List<Uri> mSelected = Matisse.obtainResult(data);
            if (mSelected == null || mSelected.size() <= 0) {
                return;
            }

            setVideoInfo(mSelected.get(0));
        }
    }

    /**
     * 发布动态
     */
    private void pubMoment(String pubMusic){
        // Stops with a toast before any request when there is nothing to upload.
        if (medias == null || medias.size() <= 0) {
            TipsUtil.showToast(mContext, "空的上传文件");
            return;
        }

        PubModel.pubMoment(activity,pubMusic,medias,
                new DialogCallback<BaseEntry<HomeNewEnty>>(activity,"正在上传...") {
            @Override
            public void onSuccess(Response<BaseEntry<HomeNewEnty>> response) {
                if (response.isSuccessful()) {
                    BaseEntry body = response.body();
                    TipsUtil.showToast(mContext, body.msg);
                    // Every successful HTTP reply shows body.msg, but only stat "ok" also
                    // publishes the new record and closes the screen.
                    if(TextUtils.equals(body.stat, "ok")){
                        EventBus.getDefault().post(response.body().record);
                        activity.finish();
                    }
                } else {
                    TipsUtil.showToast(mContext, response.code() + response.message());
                }
            }

        });
    }

    /**
     * 发布嘟囊
     */
    public void pubDunang(String pubMusic) {
        // Sends the recording at audioPath. Success handling mirrors pubMoment, but an HTTP
        // failure shows only the status code.
        PubModel.pubDuNang(mContext, audioPath, pubMusic, new DialogCallback<BaseEntry<HomeNewEnty>>() {
            @Override
            public void onSuccess(Response<BaseEntry<HomeNewEnty>> response) {
                if (response.isSuccessful()) {
                    TipsUtil.showToast(mContext, response.body().msg);
                    if(TextUtils.equals(response.body().stat, "ok")){
                        EventBus.getDefault().post(response.body().record);
                        activity.finish();
                    }
                } else {
                    TipsUtil.showToast(mContext, response.code()+"");
                }
            }

        });
    }

    /**
     * Resolves the picked URI to a file path and saves a first-frame thumbnail. Depending on
     * getVideoScale, it then either attaches the video at once or compresses it first.
     */
    public void setVideoInfo(Uri uri){ //设置视频信息

        if (uri == null) {
            return;
        }
        String path;
        if (uri.toString().startsWith("file://")) {
            path = uri.getPath();
        } else {
            Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idx = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
                path = cursor.getString(idx);
            } else {
                path = null;
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        // The thumbnail name uses the current time in milliseconds, so each pick writes a new JPEG
        // file.
        String avatarName = FileUtils.getChatFilePath(mContext) + (System.currentTimeMillis()) + ".jpg";  //将生成的字符串名字作为生成图片的名字

        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(path);
        Bitmap bitmap = mmr.getFrameAtTime();
        try {
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        BitmapUtils.saveSmallBitmap2SDCard(bitmap, avatarName);

        final String videoPath = path;
        if (!TextUtils.isEmpty(path)) {

            float scale = getVideoScale(path);
            // A scale of 1 means the shorter side is at most 730 px, so the original file is
            // attached unchanged together with the saved thumbnail.
            if(scale <= 1){ //不需要压缩
                medias.add(avatarName);
                medias.add(videoPath);
                Glide.with(mContext).load(avatarName).into(pubVideoAlbum);
                pubVideoGp.setVisibility(View.VISIBLE);
                pubDelete.setVisibility(View.VISIBLE);

                verifyInfor();
                pubBottomView.setVisibility(View.GONE);
            }else {
                final AsyncTask asyncTask = new AsyncTask<Void, Void, Boolean>() {
                    private OnlyCompressOverBean onlyCompressOverBean;
                    private LocalMediaCompress localMediaCompress;
                    LocalMediaConfig.Buidler buidler = new LocalMediaConfig.Buidler();
                    // Compression settings are AutoVBRMode(28) with "ultrafast" speed and 30 fps.
                    // The scale is computed again from the same file, giving about 1.48 for a
                    // 1080×1920 video.
                    final LocalMediaConfig config = buidler
                            .setVideoPath(videoPath)
                            .captureThumbnailsTime(1)
                            .doH264Compress(new AutoVBRMode(28).setVelocity("ultrafast"))
                            .setScale(getVideoScale(videoPath))
                            .setFramerate(30)
                            .build();

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                        dialog.show();
                        pubVideoGp.setKeepScreenOn(true);
                        localMediaCompress = new LocalMediaCompress(config);
                    }

                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        // Runs off the UI thread. The returned result object supplies both the
                        // success flag and, in onPostExecute, the output thumbnail and video
                        // paths.
                        onlyCompressOverBean = localMediaCompress.startCompress();
                        return onlyCompressOverBean.isSucceed();
                    }

                    @Override
                    protected void onPostExecute(Boolean isSucceed) {
                        dialog.dismiss();
                        pubVideoGp.setKeepScreenOn(false);

                        if (isSucceed) {
                            // Adds the compressor's thumbnail and video in the same order as the
                            // uncompressed branch. The frame saved earlier under avatarName is not
                            // added here.
                            medias.add(onlyCompressOverBean.getPicPath());
                            medias.add(onlyCompressOverBean.getVideoPath());
                            Glide.with(mContext).load(onlyCompressOverBean.getPicPath()).into(pubVideoAlbum);
                            pubVideoGp.setVisibility(View.VISIBLE);
                            pubDelete.setVisibility(View.VISIBLE);

                            verifyInfor();
                            pubBottomView.setVisibility(View.GONE);
                        } else {
                            TipsUtil.showToast(mContext, "文件压缩失败");
                        }
                    }
                }.execute();
                // Set after execute. Cancelling the progress dialog cancels the task only while it
                // is RUNNING and turns keep-screen-on off here, because AsyncTask skips
                // onPostExecute for a cancelled task.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (asyncTask != null) {
                            if (asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                                asyncTask.cancel(true);
                                pubVideoGp.setKeepScreenOn(false);
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * @return 压缩比例
     */
    public float getVideoScale(String videoPath){
        // Target length in pixels for the shorter side of the video.
        int MIN_LEN = 730;
        String videoWidth;
        String videoHeight;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        // Width and height are read as strings from the file's metadata and parsed below.
        videoWidth = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        videoHeight = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int width = Integer.valueOf(videoWidth);//获取视频宽度
        int heigt = Integer.valueOf(videoHeight);//获取视频高度

        // Returns the shorter side divided by 730 when that side exceeds 730, else 1. For
        // 1080×1920 the width is shorter, giving 1080 / 730 ≈ 1.479, and 1920×1080 gives the same
        // value from the height. A 720×1280 video gives 1, and square videos take the height
        // branch.
        float scale = 1;
        if(heigt > width){ //宽的值为最小边
            if(width > MIN_LEN) {
                scale = width * 1.0f / MIN_LEN;
            }
        }else{ //高的值为最小边
            if(heigt > MIN_LEN) {
                scale = heigt * 1.0f / MIN_LEN;
            }
        }
        return scale;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the shared player whenever the activity leaves the foreground, which stops any
        // video or voice playback.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }



}
