/*
 * Supplies a ViewPager with one full-size, center-cropped ImageView per image URL, loading each
 * with Glide. The constructor also builds a matching ImageInfo list that uses the same URL as both
 * large image and thumbnail. A click passes that list and the page index to PrevUtils, but only
 * while clickable is true. Pages are created and removed on demand, and each page's view serves as
 * its own key.
 */
package com.obmevia.qiezisocial.ui.dynamic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obmevia.qiezisocial.utils.PrevUtils;
import com.obmevia.qiezisocial.widget.ninegridImage.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class InfoAdapter extends PagerAdapter {

    /**
     * getCount treats null as zero pages, but the constructor iterates this list, so it must be
     * non-null when passed in.
     */
    List<String> imgs;
    /**
     * Built once in the constructor with the same indices as imgs, so later changes to imgs are
     * not reflected here.
     */
    List<ImageInfo> infos;
    Context mContext;
    /**
     * Read when a click happens, so setClickable also affects pages that already exist.
     */
    boolean clickable=true;

    public InfoAdapter(Context mContext, List<String> imgs) {
        this.imgs = imgs;
        infos=new ArrayList<>();
        for (String img:imgs){
            ImageInfo ii=new ImageInfo();
            ii.bigImageUrl=img;
            ii.thumbnailUrl=img;
            infos.add(ii);
        }
        this.mContext = mContext;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
    
    @Override
    public int getCount() {
        return imgs==null?0:imgs.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check is
        // enough.
        return view==o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        //新建一个imageview
        final ImageView circleImageView=new ImageView(mContext);
        circleImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        circleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Loads the URL at this page's index; position 2 shows imgs.get(2).
        Glide.with(mContext).load( imgs.get(position)).into(circleImageView);
        
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured position indexes infos as well, because both lists share one order.
                if(clickable) {
                    PrevUtils.onImageItemClick(mContext, circleImageView, position, infos);
                }
            }
        });

        //imageview添加到viewgroup中
       container.addView(circleImageView);
        return circleImageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the ImageView returned by instantiateItem for this position.
        container.removeView((View) object);
    }
}
