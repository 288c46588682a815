/*
 * Binds each feed post (MultiDtEntry) to the ap_dt_img row: author face, sex icon and nick, post
 * text, an optional TO line, the comment list and a nine-cell image grid. convert reads everything
 * from item.bean and its userinfor. Taps on chat, comment, report, head and label are only
 * registered here and are handled by whoever listens for child clicks on the adapter. For a single
 * image, convert starts an asynchronous thumbnail load and uses a view tag to check that the late
 * result still belongs to the bound row.
 */
package com.obmevia.qiezisocial.ui.main.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.QzApplication;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.CommentBean;
import com.obmevia.qiezisocial.entry.MediaEntry;
import com.obmevia.qiezisocial.entry.MultiDtEntry;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.comment.CommentListView;
import com.obmevia.qiezisocial.widget.ninegridImage.ImageInfo;
import com.obmevia.qiezisocial.widget.ninegridImage.NineGridView;
import com.obmevia.qiezisocial.widget.ninegridImage.preview.NineGridViewClickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 动态
 */

public class DtAdatper extends BaseMultiItemQuickAdapter<MultiDtEntry, BaseViewHolder> {
    //默人是0是我添加的动态页，1是别人的动态页
    private int dtType = 0;
    /**
     * Only MultiDtEntry.IMG is mapped to a layout, so every entry in the list is expected to carry
     * that item type.
     */
    public DtAdatper(List<MultiDtEntry> data) {
        super(data);
        addItemType(MultiDtEntry.IMG, R.layout.ap_dt_img);
    }

    /**
     * Does not refresh rows, so rows already on screen keep their chat and comment visibility
     * until they are bound again.
     */
    public void setDtType(int dtType) {
        this.dtType = dtType;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiDtEntry item) {
        // Requires item.bean and its userinfor to be non-null; the individual strings may be null
        // or empty and are handled below.
        String text = item.bean.text;
        String toperson = item.bean.toperson;
        List<CommentBean> commentset = item.bean.commentset;
        List<MediaEntry> media = item.bean.media;
        String nick = item.bean.userinfor.nick;
        String sex = item.bean.userinfor.sex;
        String face = item.bean.userinfor.face;

        NineGridView nineGridView = helper.getView(R.id.ap_dt_nineGv);
        CommentListView commentListView = helper.getView(R.id.ap_dt_commentLv);
        QzTextView ap_dt_content = helper.getView(R.id.ap_dt_content);
        QzTextView ap_dt_title = helper.getView(R.id.ap_dt_title);
        QzTextView ap_dt_nick = helper.getView(R.id.ap_dt_nick);
        ImageView ap_dt_sex = helper.getView(R.id.ap_dt_sex);
        ImageView ap_dt_head = helper.getView(R.id.ap_dt_head);
        QzTextView ap_dt_chat = helper.getView(R.id.ap_dt_chat);
        QzTextView ap_dt_comment = helper.getView(R.id.ap_dt_comment);

        // dtType applies to the whole adapter, so when it is 1 every row hides chat and comment
        // alike; no branch here sets them back to visible.
        if (dtType==1){
            ap_dt_chat.setVisibility(View.GONE);
            ap_dt_comment.setVisibility(View.GONE);
        }

        // BaseQuickAdapter routes clicks on these child views to the adapter's item-child click
        // listener, which tells them apart by view id.
        helper.addOnClickListener(R.id.ap_dt_chat);
        helper.addOnClickListener(R.id.ap_dt_comment);
        helper.addOnClickListener(R.id.ap_dt_report);
        helper.addOnClickListener(R.id.ap_dt_head);
        helper.addOnClickListener(R.id.ap_dt_label);

        // An empty or null face falls back to normal_head; otherwise the file name is appended to
        // the fixed image host prefix.
        if (!TextUtils.isEmpty(face)) {
            Glide.with(mContext).load("http://images.example/pic/" + face).into(ap_dt_head);
        } else {
            ap_dt_head.setImageResource(R.mipmap.normal_head);
        }
        // Only an exact match of the male string picks sex_boy; null, empty or any other value
        // shows sex_girl.
        if (TextUtils.equals(sex, "男")) {
            ap_dt_sex.setImageResource(R.mipmap.sex_boy);
        } else {
            ap_dt_sex.setImageResource(R.mipmap.sex_girl);
        }

        if (!TextUtils.isEmpty(nick)) {
            ap_dt_nick.setText(nick);
        } else {
            ap_dt_nick.setText("xxx");
        }

        //内容
        if (!TextUtils.isEmpty(text)) {
            // Both branches set visibility and text, so a recycled row never keeps the previous
            // post's content.
            ap_dt_content.setVisibility(View.VISIBLE);
            ap_dt_content.setText(text);
        } else {
            ap_dt_content.setVisibility(View.GONE);
            ap_dt_content.setText("");
        }
        //说话对象
        if (!TextUtils.isEmpty(toperson)) {
            ap_dt_title.setVisibility(View.VISIBLE);
            ap_dt_title.setText("TO: " + toperson);
        } else {
            ap_dt_title.setVisibility(View.GONE);
            ap_dt_title.setText("");
        }
        //评论
        if (commentset != null) {
            // A null set hides the list, but an empty set still shows it with no entries.
            commentListView.setVisibility(View.VISIBLE);
            commentListView.setDatas(commentset);
            commentListView.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Tapping a comment only runs the application's login check with this row's
                    // context.
                    QzApplication.getInstance().isLogin(mContext);
                }
            });
        } else {
            commentListView.setVisibility(View.GONE);
        }

        if (item.getItemType() == MultiDtEntry.IMG) {
            // The grid is tagged with the bound item under its own id; the async callback below
            // compares this tag and drops results that arrive after the view was recycled for
            // another post.
            nineGridView.setTag(R.id.ap_dt_nineGv, item);
            List<ImageInfo> infos = generateImageInfos(media);
            if (infos.size() > 0) {
                // Only a single image needs its real aspect ratio, so only then is the thumbnail
                // fetched as a Bitmap to measure it.
                if (infos.size() == 1) {

                    String thumbnailUrl = infos.get(0).getThumbnailUrl();

                    BitmapTypeRequest<String> bitmapTypeRequest = Glide.with(mContext).load(thumbnailUrl).asBitmap();
                    bitmapTypeRequest.into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (nineGridView.getTag(R.id.ap_dt_nineGv) != item) {
                                return;
                            }
                            Log.e(TAG, "onResourceReady:  height:");

                            int height = resource.getHeight();
                            int width = resource.getWidth();

                            // Width over height, e.g. 800x400 gives 2.0 and 300x600 gives 0.5; a
                            // zero ratio, from zero width, falls back to 1.
                            float ratio = width * 1.0f / height;
                            nineGridView.setSingleImageRatio(ratio == 0 ? 1 : ratio);
                            // The ratio arrives after the grid was first laid out, so the grid is
                            // asked to measure again with it.
                            nineGridView.requestLayout();
                        }
                    });
                }
                // The adapter is set for any non-empty list; for one image the ratio may arrive
                // later and adjusts the size then.
                nineGridView.setVisibility(View.VISIBLE);
                nineGridView.setAdapter(new NineGridViewClickAdapter(mContext, infos));
            } else {
                nineGridView.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Maps each MediaEntry to one ImageInfo, with the thumbnail taken from extra and the full-size
     * image from org, both under the image host prefix; null or empty input yields an empty list,
     * which hides the grid.
     */
    private List<ImageInfo> generateImageInfos(List<MediaEntry> entries) {
        List<ImageInfo> infos = new ArrayList<>();
        if (entries != null && entries.size() != 0) {
            for (MediaEntry e : entries) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl("http://images.example/pic/" + e.extra);
                info.setBigImageUrl("http://images.example/pic/" + e.org);
                infos.add(info);
            }
        }
        return infos;
    }

}
