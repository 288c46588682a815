/*
 * Renders group chat entries as left or right bubbles, each with a tinted background, sender nick
 * and sex icon, and a body that is text, an image or video thumbnail, or an audio clip. convert
 * reads the wrapped CommEntry, picks the body from its text and media list, and wires clicks that
 * open a preview or start playback. Audio playback uses the NiceVideoPlayer held by GchatHolder,
 * which exists only when the row layout contains that player view.
 */
package com.obmevia.qiezisocial.ui.gchat;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.CommEntry;
import com.obmevia.qiezisocial.entry.CommMultiEntry;
import com.obmevia.qiezisocial.entry.MediaEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.utils.PrevUtils;
import com.obmevia.qiezisocial.widget.round.CircleRelativeLayout;

import java.util.List;

public class GchatAdapter extends BaseMultiItemQuickAdapter<CommMultiEntry<CommEntry>,GchatHolder> {

    /**
     * Background tints indexed by adapter position modulo 5, so indexes 0 to 4 are reached.
     */
    public int[] colors = new int[]{
            R.color.test1,
            R.color.test2,
            R.color.test3,
            R.color.test4,
            R.color.test5,
            R.color.test6,
    };


    public GchatAdapter(List<CommMultiEntry<CommEntry>> data) {
        super(data);
        // Entries reporting item type 121 use the left layout and 122 the right; the base adapter
        // picks the layout by that value.
        addItemType(121, R.layout.adapter_gcomm_left);
        addItemType(122, R.layout.adapter_gcomm_right);
    }

    @Override
    protected void convert(final GchatHolder helper, CommMultiEntry<CommEntry> item) {
        CircleRelativeLayout layout = helper.getView(R.id.ap_comm_album_bg);
        // Example: adapter position 7 gives index 2, so the row uses the third tint.
        int position = helper.getAdapterPosition() % 5;
        layout.setColor(ContextCompat.getColor(mContext, colors[position]));

        String created = item.bean.created;
        int gid = item.bean.gid;
        final int id = item.bean.id;
        String uid = item.bean.uid;
        final List<MediaEntry> media = item.bean.media;
        final String text = item.bean.text;
        UserEntry userinfor = item.bean.userinfor;

        if (userinfor!=null) {
            ImageView sex = helper.getView(R.id.ap_comm_sex);
            String nick = userinfor.nick;
            String s = userinfor.sex;
            if (!TextUtils.isEmpty(nick)) {
                helper.setText(R.id.ap_comm_name, nick);
            } else {
                helper.setText(R.id.ap_comm_name, "");
            }
            // Only the exact value 男 selects the boy icon; any other value, including null, shows
            // the girl icon.
            if (TextUtils.equals(s, "男")) {
                sex.setImageResource(R.mipmap.main_boy);
            } else {
                sex.setImageResource(R.mipmap.main_girl);
            }
        }
        FrameLayout txtLay = helper.getView(R.id.ap_comm_txt_bg);
        FrameLayout mediaLay = helper.getView(R.id.ap_comm_media_gp);
        FrameLayout audioLay = helper.getView(R.id.ap_comm_audio_bg);
        TextView txt = helper.getView(R.id.ap_comm_txt);
        final ImageView album = helper.getView(R.id.ap_comm_album);
        ImageView play = helper.getView(R.id.ap_comm_play);


        //加入文字后，记得当重用是，也有对应的结束
        if (!TextUtils.isEmpty(text)) {
            // Text shows the text bubble and hides the media and audio areas; a non-empty media
            // list below overrides this.
            txt.setText(text);
            txtLay.setVisibility(View.VISIBLE);
            mediaLay.setVisibility(View.GONE);
            audioLay.setVisibility(View.GONE);
        }

        if (media != null && media.size() > 0) {
            txtLay.setVisibility(View.GONE);
            mediaLay.setVisibility(View.VISIBLE);
            String realImgUrl = "";
            String realVideoUrl = "";
            // Entries are processed in list order and each one resets visibility, so the last
            // entry decides which area is shown, and the last pic and last video entries set the
            // preview URLs.
            for (MediaEntry mediaEntry : media) {
                String type = mediaEntry.type;
                if (TextUtils.equals(type, "pic")) {
                    mediaLay.setVisibility(View.VISIBLE);
                    album.setVisibility(View.VISIBLE);
                    play.setVisibility(View.GONE);
                    audioLay.setVisibility(View.GONE);
                    txtLay.setVisibility(View.GONE);
                    Glide.with(mContext).load("http://pics.example/media/" + mediaEntry.org).into(album);
                    realImgUrl = "http://pics.example/media/" + mediaEntry.org;
                } else if (TextUtils.equals(type, "video")) {
                    mediaLay.setVisibility(View.VISIBLE);
                    play.setVisibility(View.VISIBLE);
                    audioLay.setVisibility(View.GONE);
                    txtLay.setVisibility(View.GONE);
                    // Clears the thumbnail only when no picture came earlier in the list, so a pic
                    // listed before a video stays as its cover.
                    if (TextUtils.isEmpty(realImgUrl)) {
                        Glide.with(mContext).load((String) null).into(album);
                    }
                    realVideoUrl = "http://pics.example/media/" + mediaEntry.org;
                } else if (TextUtils.equals(type, "audio")) {
                    audioLay.setVisibility(View.VISIBLE);
                    mediaLay.setVisibility(View.GONE);
                    txtLay.setVisibility(View.GONE);
                    // Needs the holder's player, which GchatHolder creates only when the layout
                    // has the player view.
                    helper.videoPlayer.setUp("http://pics.example/media/" + mediaEntry.org, null);
                }
            }


            // Copied into final locals so the anonymous click listeners can capture them.
            final String finalVideo = realVideoUrl;
            final String finalImg = realImgUrl;

            album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A video URL wins over an image; with neither, the click does nothing.
                    if (!TextUtils.isEmpty(finalVideo)) {
                        PrevUtils.onVideoItemClick(mContext, v, finalVideo, finalImg);
                    } else if (!TextUtils.isEmpty(finalImg)) {
                        PrevUtils.onImageItemClick(mContext, v, finalImg, finalImg);
                    }
                }
            });


            audioLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts whatever URL the last audio entry passed to setUp.
                    helper.videoPlayer.start();
                }
            });

        }
    }
}
