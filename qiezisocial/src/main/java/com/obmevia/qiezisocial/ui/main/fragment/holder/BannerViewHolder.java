/*
 * Supplies the pages for an MZBannerView. createView inflates one page and keeps its image view,
 * and onBind fills that view from a string holding either a remote image address or a drawable
 * resource id. A tap opens a preview over imageInfos at the page's position. onBind relies on
 * createView having run first, since mImageView is only set there.
 */
package com.obmevia.qiezisocial.ui.main.fragment.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.utils.PrevUtils;
import com.obmevia.qiezisocial.widget.ninegridImage.ImageInfo;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;

public class BannerViewHolder implements MZViewHolder<String> {
    private ImageView mImageView;
    /**
     * Stays null when the no-argument constructor is used, and in that case taps do nothing.
     */
    ArrayList<ImageInfo> imageInfos;

    public BannerViewHolder(ArrayList<ImageInfo> imageInfos) {
        this.imageInfos = imageInfos;
    }

    public BannerViewHolder(){

    }

    @Override
    public View createView(Context context) {
        // 返回页面布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
        mImageView = (ImageView) view.findViewById(R.id.banner_image);
        return view;
    }

    @Override
    public void onBind(final Context context, final int position, String data) {
        // 数据绑定：远程图片地址用 Glide 加载，否则按资源 id 处理
        if(data.contains("http://images.example/app-pic/")){
            Glide.with(context).load(data).into(mImageView);
        }else {
            mImageView.setImageResource(Integer.parseInt(data));
        }
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty list ignores the tap. Otherwise position is passed as the index
                // into imageInfos.
                if(imageInfos!=null &&imageInfos.size()>0)
                    PrevUtils.onImageItemClick(context,view,position,imageInfos);
            }
        });
    }
}
