/*
 * Binds profile timeline items to one of two row layouts, chosen by each item's type, and reads
 * every value from the HomeNewEnty bean the item carries. For a moment row, the media list is
 * split into picture URLs and a single video URL. The row then shows either a video player with a
 * cover, up to four picture slots that open a full-size viewer, or neither. For an audio row, only
 * the player and its source are set. Both row types share the same like logic: the icon and count
 * are drawn from iprise and prise, and a tap calls zan, which sends the like and repaints the
 * tapped views when the server answers. The adapter's context is used for image loading, colors,
 * toasts, the like request and starting the detail screen.
 */
package com.obmevia.qiezisocial.ui.space.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.entry.MediaEntry;
import com.obmevia.qiezisocial.entry.MultiSpaceEntry2;
import com.obmevia.qiezisocial.model.HomeModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.main.controller.SpaceAudioController;
import com.obmevia.qiezisocial.ui.main.homedetail.MomentDetailActivity;
import com.obmevia.qiezisocial.utils.PrevUtils;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.ninegridImage.ImageInfo;
import com.lzy.okgo.model.Response;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile timeline with two row types: moments with pictures or video, and audio posts. Both have
 * a like button.
 */
public class SpaceAdaper2 extends BaseMultiItemQuickAdapter<MultiSpaceEntry2,BaseViewHolder> {

    private int[] colors = new int[]{
            R.color.test1,
            R.color.test2,
            R.color.test3,
            R.color.test4,
            R.color.test5,
            R.color.test6
    };

    /**
     * Set by the constructor or by setIsMine. Changing it does not rebind any rows by itself.
     */
    boolean isMine = false;

    /**
     * The two item types registered here are the same constants that convert switches on, so each
     * layout has a matching branch.
     */
    public SpaceAdaper2(List<MultiSpaceEntry2> data,boolean isMine) {
        super(data);
        addItemType(MultiSpaceEntry2.HOME_MOMENT, R.layout.adapter_space_moment);
        addItemType(MultiSpaceEntry2.HOME_DUNANG,R.layout.adapter_space_dunang);
        this.isMine = isMine;
    }

    /**
     * Only stores the flag. Callers must refresh the adapter for visible rows to be rebound.
     */
    public void setIsMine(boolean isMine){
        this.isMine = isMine;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiSpaceEntry2 item) {
        // Delete and comment are registered as child clicks for both row types and are handled by
        // the adapter's child-click listener.
        ImageView deleteb = helper.getView(R.id.ap_space_delete);
        // The delete button is made visible on every bind, whatever the row type.
        deleteb.setVisibility(View.VISIBLE);
        helper.addOnClickListener(R.id.ap_space_delete);
        helper.addOnClickListener(R.id.ap_space_comm);
        // Row views are recycled, so every branch resets the views it uses instead of relying on
        // their earlier state.
        switch (item.getItemType()){
            case MultiSpaceEntry2.HOME_MOMENT :
                //点赞
                ImageView zanMine = (ImageView) helper.getView(R.id.ap_space_zan_mine);
                final TextView numMine = (TextView) helper.getView(R.id.ap_space_zan_num_mine);
                // Every row value below is read from item.bean, so a moment row needs a non-null
                // bean.
                final HomeNewEnty bean = item.bean;
                String created = bean.created;
                String text = bean.text;
                final int iprise = bean.iprise;
                final int prise = bean.prise;
                int comment = bean.comment;
                List<MediaEntry> media = bean.media;
                TextView createdView = helper.getView(R.id.ap_mine_moment_created);
                ImageView imageView = helper.getView(R.id.ap_mine_moment_img);
                ImageView imageView1 =helper.getView(R.id.ap_mine_moment_img1);
                ImageView imageView2 =helper.getView(R.id.ap_mine_moment_img2);
                ImageView imageView3 =helper.getView(R.id.ap_mine_moment_img3);
                TextView textView = (TextView) helper.getView(R.id.ap_mine_moment_hint);
                // Slots 1 to 3 are hidden first, so a recycled row shows only the slots the
                // picture loop turns back on. Slot 0 is handled by the branches below.
                imageView1.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.GONE);
                // Slot order matches picture order, so imageViews[i] always displays
                // strings.get(i).
                final ImageView[] imageViews = new ImageView[]{
                        imageView,imageView1,imageView2,imageView3
                };
                FrameLayout frameLayout = helper.getView(R.id.ap_mine_moment_img_more);
                TextView view2 = helper.getView(R.id.ap_mine_moment_stat);
                NiceVideoPlayer videoplayer = (NiceVideoPlayer) helper.getView(R.id.ap_mine_moment_player);
                // A new controller is created and attached on every bind.
                TxVideoPlayerController controller = new TxVideoPlayerController(mContext);
                videoplayer.setController(controller);
                if(!TextUtils.isEmpty(created)){
                    createdView.setText(created);
                }
                if(!TextUtils.isEmpty(text)){
                    view2.setText(text);
                    view2.setVisibility(View.VISIBLE);
                }else {
                    view2.setVisibility(View.GONE);
                }
                // Holds every picture URL in media order. Its size drives the overlay and the
                // extra count.
                final List<String> strings = new ArrayList<>();
                String video = null,photo = null;
                if(media!=null&&media.size()>0){
                    // Keys are appended to the storage base URL. photo ends up as the last picture
                    // and video as the last video.
                    for(MediaEntry e : media){
                        if(TextUtils.equals(e.type,"pic")){
                            photo = "http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/"+e.org;
                            strings.add("http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/"+e.org);
                        }else if(TextUtils.equals(e.type,"video")){
                            video = "http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/"+e.org;
                        }
                    }
                }
                // Final copies let the full-screen listener capture the URLs. Either one is null
                // when the moment has no media of that type.
                final String finalPhoto = photo;
                final String finalVideo = video;
                // A video takes precedence over pictures; the last picture, if any, becomes its
                // cover.
                if(!TextUtils.isEmpty(finalVideo)){
                    videoplayer.setVisibility(View.VISIBLE);
                    frameLayout.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(finalPhoto)){
                        Glide.with(mContext).load(finalPhoto).into(controller.imageView());
                    }
                    // The player source is set on every bind, so a recycled player takes this
                    // row's video.
                    videoplayer.setUp(finalVideo,null);
                }else if(strings.size()>0){
                    videoplayer.setVisibility(View.GONE);
                    // The extra-count overlay is visible only when there is more than one picture.
                    if(strings.size()>1){
                        frameLayout.setVisibility(View.VISIBLE);
                    }else {
                        frameLayout.setVisibility(View.GONE);
                    }
                    // Built fresh on each bind and captured by the slot listeners, so the viewer
                    // opens with this row's pictures only.
                    final ArrayList<ImageInfo> imageInfos = new ArrayList<>();
                    for(int i = 0 ; i < strings.size() ; i ++){
                        // Only the first four pictures are shown and passed to the full-size
                        // viewer.
                        if(i < imageViews.length) {
                            Glide.with(mContext).load(strings.get(i)).into(imageViews[i]);
                            imageViews[i].setVisibility(View.VISIBLE);
                            ImageInfo info = new ImageInfo();
                            info.setBigImageUrl(strings.get(i));
                            info.setThumbnailUrl(strings.get(i));
                            imageInfos.add(info);
                        }
                    }
                    // Each slot opens the viewer at its own index into imageInfos.
                    for(int i = 0 ; i < imageViews.length ; i ++){
                        // The index is copied into a final local because the anonymous listener
                        // cannot capture the changing loop variable.
                        final int finalI = i;
                        imageViews[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转看大图
                                PrevUtils.onImageItemClick(mContext,v, finalI, imageInfos);
                            }
                        });
                    }
                    // Counts pictures beyond the four shown; for example, seven pictures display
                    // "3+".
                    if(strings.size()>4){
                        textView.setText(strings.size()-4+"+");
                    }else {
                        // With two to four pictures the overlay is shown but its text is cleared.
                        // For example, three pictures show all three slots and no count.
                        textView.setText("");
                    }
                }else {
                    // With neither pictures nor video, the player, the overlay and the first slot
                    // are all hidden.
                    videoplayer.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                }
                // iprise 0 means not yet liked (gray); any other value shows red.
                if(iprise==0){
                    zanMine.setImageResource(R.mipmap.zan_gray);
                    numMine.setTextColor(ContextCompat.getColor(mContext,R.color.zan_gray));
                }else {
                    zanMine.setImageResource(R.mipmap.zan_red);
                    numMine.setTextColor(ContextCompat.getColor(mContext,R.color.zan_red));
                }
                // Shows the like count as text. An int passed straight to setText would be treated
                // as a resource id.
                numMine.setText(""+prise);
                // A new listener replaces the old one on each bind, so a tap always acts on this
                // row's bean id and count.
                zanMine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new count is computed from the bound value; for example, 12 likes
                        // shows "13" after a successful like.
                        zan(zanMine,numMine,""+(prise+1),bean.id);
                    }
                });
                // The comment count is written as text for the same reason as the like count.
                helper.setText(R.id.ap_space_comm_num,""+comment);
                // Full screen opens the detail screen with the cover and video URLs, instead of
                // the player's own full-screen mode.
                controller.setFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext, MomentDetailActivity.class);
                        // When the moment has pictures but no video, resource is null, and album
                        // is null when there is no picture.
                        intent.putExtra("album",finalPhoto);
                        intent.putExtra("resource", finalVideo);
                        mContext.startActivity(intent);
                    }
                });
                break;


            // Audio post: only the first media entry is used, and only when its type is audio.
            case MultiSpaceEntry2.HOME_DUNANG :
                // Same bean fields as the moment row. The audio row has no text or picture views
                // to fill.
                final HomeNewEnty bean1 = item.bean;
                String dCreated = bean1.created;
                List<MediaEntry> media1 = bean1.media;
                final int iprise1 = bean1.iprise;
                final int prise1 = bean1.prise;
                final ImageView zanMine1 = (ImageView) helper.getView(R.id.ap_space_zan_mine);
                final TextView numMine1 = (TextView) helper.getView(R.id.ap_space_zan_num_mine);
                TextView dataView = helper.getView(R.id.ap_mine_dunang_created);
                NiceVideoPlayer player = (NiceVideoPlayer) helper.getView(R.id.ap_mine_dunang_player);
                // A new audio controller is attached on each bind, just as the moment row does
                // with its video controller.
                SpaceAudioController controller1 = new SpaceAudioController(mContext);
                player.setController(controller1);
                if(!TextUtils.isEmpty(dCreated)){
                    dataView.setText(dCreated);
                }
                // Any media beyond the first entry is ignored. If the first entry is not audio,
                // setUp is not called for this bind.
                if(media1!=null&&media1.size()>=1){
                    MediaEntry entry = media1.get(0);
                    if(TextUtils.equals(entry.type,"audio")){
                        String audio = "http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/"+entry.org;
                        String extra = entry.extra;
                        player.setUp(audio, null);
                    }
                }
                // Same rule as the moment row: iprise 0 means gray, and any other value means red.
                if(iprise1==0){
                    zanMine1.setImageResource(R.mipmap.zan_gray);
                    numMine1.setTextColor(ContextCompat.getColor(mContext,R.color.zan_gray));
                }else {
                    zanMine1.setImageResource(R.mipmap.zan_red);
                    numMine1.setTextColor(ContextCompat.getColor(mContext,R.color.zan_red));
                }
                numMine1.setText(""+prise1);
                zanMine1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new count is again computed from the bound value. For example, 0
                        // likes shows 1 after a successful like.
                        zan(zanMine1,numMine1,""+(prise1+1),bean1.id);
                    }
                });
                break;
        }
    }


    /**
     * Sends a like for the moment id. The server message is toasted on any HTTP success. The icon
     * and count turn red only when stat is "ok". Other HTTP codes toast the code and message.
     */
    private void zan(final ImageView view, final TextView tv, final String prise, int id){
        // The request is asynchronous. The view and tv captured at tap time are updated only when
        // the callback runs.
        HomeModel.priseMoment(mContext, id, new JsonCallback<BaseEntry>() {
            @Override
            public void onSuccess(Response<BaseEntry> response) {
                if(response.isSuccessful()){
                    // The server message is shown even when stat is not ok, so a refused like
                    // still shows its reason.
                    TipsUtil.showToast(mContext,response.body().msg);
                    if(TextUtils.equals(response.body().stat,"ok")){
                        // The count shown is the caller's precomputed string, not a value read
                        // from the response.
                        tv.setText(prise);
                        view.setImageResource(R.mipmap.zan_red);
                        tv.setTextColor(ContextCompat.getColor(mContext,R.color.zan_red));
                    }
                }else {
                    // The status code and reason are joined with no separator. For example, 500
                    // with "Internal Server Error" shows "500Internal Server Error".
                    TipsUtil.showToast(mContext,response.code()+response.message());
                }
            }
        });
    }
}
