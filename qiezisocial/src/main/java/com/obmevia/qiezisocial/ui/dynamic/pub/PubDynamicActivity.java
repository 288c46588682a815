/*
 * Screen for publishing a post with text and camera media. A JCameraView captures a photo or
 * records a video. Each result is saved as a JPEG in temporary storage and loaded into dpubAlbum,
 * and once that load succeeds the camera is hidden and dpubNext is shown. File paths collect in
 * medias, and the confirm button sends the text and those paths through HomeModel.createPub. The
 * screen closes only when the reply's stat is "ok". The camera follows the activity's onResume and
 * onPause.
 */
package com.obmevia.qiezisocial.ui.dynamic.pub;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.model.HomeModel;
import com.obmevia.qiezisocial.model.callback.DialogCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.gchat.pub.PubGchatActivity;
import com.obmevia.qiezisocial.utils.BitmapUtils;
import com.obmevia.qiezisocial.utils.FileUtils;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

public class PubDynamicActivity extends BaseActivity {
    /**
     * Filled by PubDynamicActivity_ViewBinding from these ids.
     */
    @BindView(R.id.dpub_camera)
    JCameraView dpubCamera;
    @BindView(R.id.dpub_album)
    ImageView dpubAlbum;
    @BindView(R.id.dpub_txt)
    EditText dpubTxt;
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.dpub_next)
    FrameLayout dpubNext;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_pubdynamic;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        // Recorded videos go under a path made by appending "JCamera" directly to the app's temp
        // file path.
        dpubCamera.setSaveVideoPath(FileUtils.getTempFilePath(mContext) + "JCamera");
        dpubCamera.setFeatures(JCameraView.BUTTON_STATE_ONLY_CAPTURE);
        dpubCamera.setMediaQuality(1600000);

    }

    @Override
    protected void initEvent() {
        // Closing the camera finishes the activity without publishing anything.
        dpubCamera.setCloseClickListener(new ClickListener() {
            @Override
            public void onClick() {
                activity.finish();
            }
        });
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                activity.finish();
            }
        });

        dpubCamera.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //错误监听
                dpubCamera.post(new Runnable() {
                    @Override
                    public void run() {
                        TipsUtil.showToast(mContext,"error");
                    }
                });
            }

            @Override
            public void AudioPermissionError() {
                TipsUtil.showToast(mContext,"请打开录音权限");
            }
        });
        //JCameraView监听
        dpubCamera.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //获取图片bitmap
                String fn=FileUtils.getTempFilePath(mContext) + System.currentTimeMillis()+".jpg";
                BitmapUtils.saveSmallBitmap2SDCard(bitmap,fn);
                // The saved file is loaded, not the in-memory bitmap, so the preview shows what
                // will be uploaded.
                Glide.with(mContext).load(fn)
                        .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The camera is swapped for the next panel only after Glide decodes the
                        // file; if the load fails, onException returns false and the camera stays
                        // visible.
                        dpubCamera.setVisibility(View.GONE);
                        dpubNext.setVisibility(View.VISIBLE);
                        // Returning false lets Glide still set the drawable into dpubAlbum.
                        return false;
                    }
                }).into(dpubAlbum);
                // Added right away, before the asynchronous load finishes, and whether or not it
                // succeeds.
                medias.add(fn);
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                //获取视频路径
                String fn=FileUtils.getTempFilePath(mContext) + System.currentTimeMillis()+".jpg";
                BitmapUtils.saveSmallBitmap2SDCard(firstFrame,fn);
                Glide.with(mContext).load(fn)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                dpubCamera.setVisibility(View.GONE);
                                dpubNext.setVisibility(View.VISIBLE);
                                return false;
                            }
                        }).into(dpubAlbum);
                // A recording adds two entries, thumbnail first and then the video, so one
                // recording gives medias = [thumb.jpg, url] with a size of 2.
                medias.add(fn);
                medias.add(url);
            }
        });
        dpubCamera.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                // The camera's left button switches to group-chat publishing with fromSingle set
                // to true and closes this screen.
                Intent i2 = new Intent(mContext, PubGchatActivity.class);
                i2.putExtra("fromSingle", true);
                startActivity(i2);
                activity.finish();
            }
        });
    }

    @OnClick(R.id.dpub_sure)
    public void onViewClicked() {
        String des= dpubTxt.getText().toString();
        // Rejected only when both the text and the media list are empty; either one alone is
        // enough to publish.
        if(TextUtils.isEmpty(des)&&medias.size()==0)
        {
            TipsUtil.showToast(mContext,"");
            return;
        }
        // Shows the count of media paths, for example "2" after one video recording.
        TipsUtil.showToast(mContext,""+medias.size());
        // Text, media paths and the flag true go to createPub; the callback is built with the
        // activity and an upload message.
        HomeModel.createPub(activity, des, medias, true, new DialogCallback<BaseEntry>(activity,"正在上传...") {
            @Override
            public void onSuccess(Response<BaseEntry> response) {
                // A successful HTTP reply always shows the server's msg, but only stat "ok" closes
                // the screen; otherwise medias stays intact so the user can retry.
                if(response.isSuccessful()) {
                    BaseEntry be = response.body();
                    TipsUtil.showToast(mContext,be.msg);
                    if (TextUtils.equals(be.stat, "ok")) {
                        activity.finish();
                    }
                }else {
                    // Code and message are joined with no separator, for example 500 and "Server
                    // Error" give "500Server Error".
                    TipsUtil.showToast(mContext,response.code()+response.message());
                }
            }
        });
    }

    /**
     * Initialized when the activity is constructed, so it exists before any listener fires;
     * nothing in this class removes entries.
     */
    ArrayList<String>medias=new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // The camera view resumes only after the activity itself has resumed.
        dpubCamera.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera view is paused alongside the activity.
        dpubCamera.onPause();
    }
}
