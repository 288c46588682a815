/*
 * Binds full-screen detail pages for posts: three item types use the video layout and HOME_DUNANG
 * uses the audio layout, and convert sends each bind to initMoment or initDunang. Both paths fill
 * in the author details, the post text and the like state, then attach a fresh controller to a
 * NiceVideoPlayer. The audio path shares one rotation animator and its listener across all items
 * through the anim and listener fields, which the player callbacks start, pause and stop. Tapping
 * the like icon calls zan, which updates the row in place and posts a ZanEvent when the server
 * answers ok.
 */
package com.obmevia.qiezisocial.ui.main.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.QzApplication;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.entry.MediaEntry;
import com.obmevia.qiezisocial.entry.MultiHomeEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.entry.ZanEvent;
import com.obmevia.qiezisocial.model.HomeModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.main.controller.InvisiblePlayController;
import com.obmevia.qiezisocial.ui.main.homedetail.RotateAnimatorUpdateListener;
import com.obmevia.qiezisocial.utils.DateUtils;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.utils.blurry.Blurry;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.lzy.okgo.model.Response;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeDetailAdapter extends BaseMultiItemQuickAdapter<MultiHomeEntry, BaseViewHolder> {
    /**
     * Set through setShowUpGlide. While it is true, the up_guide view shows on the first item, and
     * convert clears it once the second item binds.
     */
    boolean showUpGlide;
    Activity activity;
    public HomeDetailAdapter(Activity activity,List<MultiHomeEntry> data) {
        super(data);
        // The three types mapped to activity_detail_video all go through initMoment, so that
        // layout must contain every video_detail id it reads.
        addItemType(MultiHomeEntry.HOME_MOMENT, R.layout.activity_detail_video);
        addItemType(MultiHomeEntry.HOME_DUNANG, R.layout.activity_detail_audio);
        addItemType(MultiHomeEntry.CIRCLE_DONGTAI_BIG, R.layout.activity_detail_video);
        addItemType(MultiHomeEntry.CIRCLE_DONGTAI, R.layout.activity_detail_video);
        this.activity = activity;
    }

    /**
     * This runs on every bind, so up_guide visibility is set on each branch to undo state left
     * behind by a recycled holder.
     */
    @Override protected void convert(BaseViewHolder helper, MultiHomeEntry item) {
        int position = helper.getAdapterPosition();
        if(position==0){
            if(showUpGlide){
                helper.setVisible(R.id.up_guide,true);
            }else{
                helper.setVisible(R.id.up_guide,false);
            }
        }else{
            helper.setVisible(R.id.up_guide,false);
        }
        // Once the second item is shown, remember that the swipe-up guide has been seen
        if(showUpGlide && position==1){
            // commit writes synchronously before the flag is cleared, so upGuide=1 is stored in
            // the "guide" preferences at most once per setShowUpGlide(true).
            SharedPreferences sp = activity.getSharedPreferences("guide", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("upGuide",1);
            edit.commit();
            setShowUpGlide(false);
        }
        ((Topbar)helper.getView(R.id.bar)).setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                activity.finish();
            }
        });
        // Registering these ids lets the item-child click listener set by the owner receive taps
        // on the chat and head views of both layouts.
        helper.addOnClickListener(R.id.video_detail_chat);
        helper.addOnClickListener(R.id.audio_detail_chat);
        helper.addOnClickListener(R.id.state_detail_chat);
        helper.addOnClickListener(R.id.video_detail_head);
        helper.addOnClickListener(R.id.audio_detail_head);
        helper.addOnClickListener(R.id.state_detail_head);
        helper.addOnClickListener(R.id.video_detail_chat_tv);
        switch (helper.getItemViewType()) {
            case MultiHomeEntry.HOME_MOMENT:
            case MultiHomeEntry.CIRCLE_DONGTAI:
            case MultiHomeEntry.CIRCLE_DONGTAI_BIG:
                initMoment(helper, item);
                break;
            case MultiHomeEntry.HOME_DUNANG:
                initDunang(helper, item);
                break;
        }
    }

    /**
     * Fills a video-layout item. It scans media for the picture and video paths, then builds a
     * controller with clicks disabled whose tap toggles playback and whose completion restarts the
     * clip. After that it fills the author fields, text and like state, and sets up the player
     * only when a video path was found.
     */
    private void initMoment(BaseViewHolder helper, MultiHomeEntry item) {
        NiceVideoPlayer mVideoPlayer = helper.getView(R.id.video_detail_player);
        TextView name = helper.getView(R.id.video_detail_name);
        TextView content = helper.getView(R.id.video_detail_txt);
        ImageView chat = helper.getView(R.id.video_detail_chat);
        TextView chatTxt = helper.getView(R.id.video_detail_chat_txt);
        TextView city = helper.getView(R.id.video_detail_city);
        TextView birth = helper.getView(R.id.video_detail_birth);
        ImageView head = helper.getView(R.id.video_detail_head);
        ImageView sex = helper.getView(R.id.video_detail_sex);
        TextView height = helper.getView(R.id.video_detail_height);
        TextView weight = helper.getView(R.id.video_detail_weight);
        TextView xz = helper.getView(R.id.video_detail_xz);
        ImageView zan = helper.getView(R.id.video_detail_zan_img);
        TextView zanTxt = helper.getView(R.id.video_detail_zan_txt);
        TextView chatTv = helper.getView(R.id.video_detail_chat_tv);
        HomeNewEnty bean = item.bean ;
        UserEntry userinfor = bean.userinfor;
        List<MediaEntry> media = bean.media;
        String pic="";
        String video="";
        // Later entries overwrite earlier ones, so with two pic entries the second one's org path
        // becomes the cover. Both paths get the fixed storage prefix.
        if(media!=null && media.size()>0){
            for(MediaEntry entry:media){
                if(TextUtils.equals("pic",entry.type)){
                    pic="http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/"+entry.org;
                }else if(TextUtils.equals("video",entry.type)){
                    video="http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/"+entry.org;
                }
            }
        }
        // A fresh controller on each bind replaces whatever the recycled player held. The cover
        // picture then loads into this controller's image view.
        TxVideoPlayerController controller = new TxVideoPlayerController(mContext);
        mVideoPlayer.isclick=true;
        controller.canClick(false);
        mVideoPlayer.setController(controller);
        if(!TextUtils.isEmpty(pic)){
            Glide.with(mContext).load(pic).into(controller.imageView());
        }
        controller.setControllerClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.pauseOrPlay();
            }
        });
        controller.setOnCompleteListener(new TxVideoPlayerController.OnCompleteListener() {
            @Override
            public void onComplete() {
                // Restarting on completion makes the clip loop.
                mVideoPlayer.restart();
            }

            @Override
            public void onPrepared() {
            }

            @Override
            public void onReset() {
            }
        });
        if(userinfor!=null){
            // Each field is written only when it is non-empty, so a missing value leaves the
            // recycled view's previous text in place.
            if(!TextUtils.isEmpty(userinfor.city))city.setText(userinfor.city);
            if(!TextUtils.isEmpty(userinfor.weight))weight.setText(userinfor.weight+"KG");
            if(!TextUtils.isEmpty(userinfor.height))height.setText(userinfor.height+"CM");
            if(!TextUtils.isEmpty(userinfor.face)){
                Glide.with(mContext).load("http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/"+userinfor.face).into(head);
            }
            // Only an exact "男" selects the boy icon. Any other value, null included, gets the
            // girl icon.
            if(TextUtils.equals(userinfor.sex,"男")){
                sex.setImageResource(R.mipmap.sex_boy);
            }else {
                sex.setImageResource(R.mipmap.sex_girl);
            }
            if(!TextUtils.isEmpty(userinfor.xz))xz.setText(userinfor.xz);
            // The age text is DateUtils.dateDiff from the birth date to today using the yyyy-MM-dd
            // pattern, followed by a fixed suffix.
            if(!TextUtils.isEmpty(userinfor.birth))birth.setText(DateUtils.dateDiff(userinfor.birth,DateUtils.getCurrentTime_Today(),"yyyy-MM-dd")+"岁");
            if(!TextUtils.isEmpty(userinfor.nick))name.setText(userinfor.nick);
            // friend equal to "no" picks one label and any other value picks the other. The button
            // is hidden when the signed-in user's uid equals the author's, and shown when no
            // signed-in info is loaded.
            if(TextUtils.equals(userinfor.friend,"no")){
                chatTv.setText("问");
            }else{
                chatTv.setText("发消息");
            }
            if(QzApplication.getInstance().infoBean!=null && QzApplication.getInstance().infoBean.uid==userinfor.uid){
                chatTv.setVisibility(View.GONE);
            }else{
                chatTv.setVisibility(View.VISIBLE);
            }
        }
        // Post text is shown with a leading #.
        if(bean!=null && !TextUtils.isEmpty(bean.text)){
            content.setText("#"+bean.text);
        }
        int count = 0;
        if(bean!=null){
            // iprise of 1 shows the liked icon with red text. Any other value shows the unliked
            // icon with white text.
            if(bean.iprise==1){
                zan.setImageResource(R.mipmap.detail_zan);
                zanTxt.setTextColor(ContextCompat.getColor(mContext, R.color.zan_red));
            }else{
                zan.setImageResource(R.mipmap.detail_unzan);
                zanTxt.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            }
            zanTxt.setText(""+bean.prise);
            chatTxt.setText(""+bean.comment);
            count = bean.prise;
        }
        // The count is captured at bind time and a tap sends prise+1, so a post with 7 likes shows
        // "8" after a successful like. The position is read at click time because the holder may
        // have moved since binding.
        int finalCount = count;
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zan(zan,zanTxt,""+(finalCount +1),bean.id,helper.getAdapterPosition());
            }
        });
        // With no video entry, the player gets no source.
        if(!TextUtils.isEmpty(video)){
            mVideoPlayer.setUp(video, null);
            mVideoPlayer.continueFromLastPosition(false);
        }
    }

    /**
     * Shared by all audio items: only one animator and its pause/resume listener exist at a time.
     * startRotateAnim creates them and stopRotateAnim discards the animator.
     */
    ObjectAnimator anim;
    private RotateAnimatorUpdateListener listener;
    /**
     * Fills an audio-layout item. It finds the audio path, wires an invisible controller to the
     * pause view, the rotating centre image and the seek bar, and fills the like state and author
     * fields. It then loads a blurred background, makes taps on the pause view or the root toggle
     * playback, and loads the audio last.
     */
    private void initDunang(BaseViewHolder helper, MultiHomeEntry item) {
        FrameLayout rootView = helper.getView(R.id.root_view);
        NiceVideoPlayer mAudioPlayer = helper.getView(R.id.audio_detail_player);
        ImageView bg = helper.getView(R.id.audio_detail_bg);
        ImageView pause = helper.getView(R.id.audio_detail_pause);
        TextView name = helper.getView(R.id.audio_detail_name);
        TextView content = helper.getView(R.id.audio_detail_txt);
        ImageView chat = helper.getView(R.id.audio_detail_chat);
        TextView chatTxt = helper.getView(R.id.audio_detail_chat_txt);
        TextView city = helper.getView(R.id.audio_detail_city);
        TextView birth = helper.getView(R.id.audio_detail_birth);
        ImageView head = helper.getView(R.id.audio_detail_head);
        ImageView sex = helper.getView(R.id.audio_detail_sex);
        TextView height = helper.getView(R.id.audio_detail_height);
        TextView weight = helper.getView(R.id.audio_detail_weight);
        TextView xz = helper.getView(R.id.audio_detail_xz);
        ImageView zan = helper.getView(R.id.audio_detail_zan_img);
        TextView zanTxt = helper.getView(R.id.audio_detail_zan_txt);
        ImageView centerImg = helper.getView(R.id.audio_detail_centerImg);
        SeekBar seek = helper.getView(R.id.control_seek);
        seek.setPadding(0,0,0,0);
        String audio = null;
        // The last audio entry wins. With none, audio stays null and the player is not set up.
        for (MediaEntry entry :
                item.bean.media) {
            if(TextUtils.equals(entry.type,"audio")){
                audio="http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/"+entry.org;
            }
        }
        InvisiblePlayController controller = new InvisiblePlayController(mContext);
        mAudioPlayer.setController(controller);
        // The playing callback shows the pause view and pauses the rotation. The pause callback
        // hides it and starts or resumes rotating centerImg. Buffered and played progress feed the
        // seek bar, and the time labels are left unset.
        controller.setControllListener(new InvisiblePlayController.OnControllListener() {
            @Override
            public void playing() {
                pause.setVisibility(View.VISIBLE);
                pauseRotateAnim();
            }

            @Override
            public void pause() {
                pause.setVisibility(View.GONE);
                startRotateAnim(centerImg);
            }

            @Override
            public void setSecondaryProgress(int p) {
                seek.setSecondaryProgress(p);
            }

            @Override
            public void setProgress(int p) {
                seek.setProgress(p);
            }

            @Override
            public void setDuraTv(String s) {

            }

            @Override
            public void setTotalTv(String s) {

            }
        });
        controller.setOnCompleteListener(new InvisiblePlayController.OnCompleteListener() {
            @Override
            public void onComplete() {
                // Completion restarts the audio so it loops.
                mAudioPlayer.restart();
            }
            @Override
            public void onReset() {
                // A reset cancels and drops the shared animator, so the next start builds a new
                // one.
                stopRotateAnim();
            }
            @Override
            public void onPrepared() {
            }
        });
        HomeNewEnty bean = item.bean ;
        UserEntry userinfor = bean.userinfor;
        if(bean!=null && !TextUtils.isEmpty(bean.text)){
            content.setText("#"+bean.text);
        }
        int count = 0;
        if(bean!=null){
            if(bean.iprise==1){
                zan.setImageResource(R.mipmap.detail_zan);
                zanTxt.setTextColor(ContextCompat.getColor(mContext, R.color.zan_red));
            }else{
                zan.setImageResource(R.mipmap.detail_unzan);
                zanTxt.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            }
            zanTxt.setText(""+bean.prise);
            chatTxt.setText(""+bean.comment);
            count = bean.prise;
        }
        if(userinfor!=null){
            // The background uses the first profile picture, or else the face image. Its bitmap is
            // blurred with a translucent black tint into bg and shown unblurred in centerImg.
            List<String> pic = userinfor.pic;
            String photoUrl = null;
            if(pic!=null && pic.size()>0){
                photoUrl = pic.get(0);
            }else if(!TextUtils.isEmpty(userinfor.face)){
                photoUrl = userinfor.face ;
            }
            if(!TextUtils.isEmpty(photoUrl)){
                Glide.with(mContext).load("http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/"+photoUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        Blurry.with(mContext).sampling(1).async().color(mContext.getResources().getColor(R.color.transparent_black)).from(bitmap).into(bg);
                        centerImg.setImageBitmap(bitmap);
                    }
                });
            }
            if(!TextUtils.isEmpty(userinfor.nick))name.setText(userinfor.nick);
            if(!TextUtils.isEmpty(userinfor.city))city.setText(userinfor.city);
            if(!TextUtils.isEmpty(userinfor.weight))weight.setText(userinfor.weight+"KG");
            if(!TextUtils.isEmpty(userinfor.height))height.setText(userinfor.height+"CM");
            if(!TextUtils.isEmpty(userinfor.face)){
                Glide.with(mContext).load("http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/"+userinfor.face).into(head);
            }
            if(TextUtils.equals(userinfor.sex,"男")){
                sex.setImageResource(R.mipmap.sex_boy);
            }else {
                sex.setImageResource(R.mipmap.sex_girl);
            }
            if(!TextUtils.isEmpty(userinfor.xz))xz.setText(userinfor.xz);
            if(!TextUtils.isEmpty(userinfor.birth))birth.setText(DateUtils.dateDiff(userinfor.birth,DateUtils.getCurrentTime_Today(),"yyyy-MM-dd")+"岁");
        }
        // Like the video path, a tap sends the bind-time count plus one and reads the position at
        // click time.
        int finalCount = count;
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zan(zan,zanTxt,""+(finalCount +1),bean.id,helper.getAdapterPosition());
            }
        });
        pause.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
                controller.pauseOrPlay();
            }
        });
        // A tap anywhere on the root toggles playback, the same as the pause view.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.pauseOrPlay();
            }
        });
        if(!TextUtils.isEmpty(audio)){
            // Releasing first drops any source a recycled player still holds before the new audio
            // is set.
            mAudioPlayer.release();
            mAudioPlayer.setUp(audio, null);
            mAudioPlayer.continueFromLastPosition(false);
        }
    }

    /**
     * Sends a like for the post id through HomeModel.priseMoment. On an HTTP success the server
     * message is toasted, and only when stat is "ok" does the row switch to the liked look with
     * the precomputed count and post a ZanEvent carrying the position. On an HTTP failure the code
     * and message are toasted and the row is unchanged.
     */
    private void zan(ImageView zan, final TextView zanTxt, final String count, int id, final int position) {
        HomeModel.priseMoment(mContext, id, new JsonCallback<BaseEntry>() {

            @Override
            public void onSuccess(Response<BaseEntry> response) {
                if(response.isSuccessful()){
                    TipsUtil.showToast(mContext,response.body().msg);
                    if(TextUtils.equals(response.body().stat,"ok")){
                        zanTxt.setText(count);
                        zan.setImageResource(R.mipmap.detail_zan);
                        zanTxt.setTextColor(ContextCompat.getColor(mContext, R.color.zan_red));
                        EventBus.getDefault().post(new ZanEvent(position));
                    }
                }else{
                    TipsUtil.showToast(mContext,response.code()+response.message());
                }
            }
        });

    }
    /**
     * The first call builds a 15-second, endlessly restarting 0–360 rotation on the given image
     * and starts it. Later calls resume it through the listener, so it keeps the image it was
     * built on until stopRotateAnim clears it.
     */
    private void startRotateAnim(ImageView image) {
        if (anim == null) {
            anim = ObjectAnimator.ofFloat(image, "rotation", 0f, 360f);
            anim.setDuration(15000);
            anim.setRepeatMode(ObjectAnimator.RESTART);
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            listener = new RotateAnimatorUpdateListener(anim);
            anim.addUpdateListener(listener);
            anim.start();
        } else if (listener != null) {
            listener.play();
        }
    }
    /**
     * Pauses through the listener, and does nothing before the first start.
     */
    private void pauseRotateAnim() {
        if (listener != null) {
            listener.pause();
        }
    }

    /**
     * Cancels and resets the animator, then nulls it so the next start builds a new one. The
     * listener field is replaced at that next start.
     */
    private void stopRotateAnim(){
        if(anim!=null){
            anim.cancel();
            anim.setFloatValues(0f);
            anim=null;
        }
    }

    public void setShowUpGlide(boolean showUpGlide) {
        this.showUpGlide = showUpGlide;
    }
}
