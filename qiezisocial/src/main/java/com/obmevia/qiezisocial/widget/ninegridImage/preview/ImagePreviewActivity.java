/*
 * Shows the ImageInfo list from the intent as ViewPager pages, one FIT_CENTER ImageView per page.
 * Each page loads the big image URL through NineGridView's static ImageLoader. start builds the
 * intent for callers, and finish is overridden so the result code is set on every close that goes
 * through it.
 */
package com.obmevia.qiezisocial.widget.ninegridImage.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obmevia.qiezisocial.widget.ninegridImage.ImageInfo;
import com.obmevia.qiezisocial.widget.ninegridImage.NineGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pages of big images (IMAGE_INFO), opened at CURRENT_ITEM; a tap closes it with
 * result 103, which tells the opener to show the tapped thumbnail again.
 */
public class ImagePreviewActivity extends Activity {
    public static final String IMAGE_INFO = "IMAGE_INFO";
    public static final String CURRENT_ITEM = "CURRENT_ITEM";
    public static final int RESULT_PREVIEW_CLOSED = 103;

    /**
     * Opens the preview; from an Activity for a result (request code), else as a new task.
     */
    public static void start(Context context, List<ImageInfo> imageInfo, int index, int requestCode) {
        // The list is copied into an ArrayList so it can go in as a Serializable extra; ImageInfo
        // is Serializable.
        Intent intent = new Intent(context, ImagePreviewActivity.class)
                .putExtra(IMAGE_INFO, new ArrayList<>(imageInfo))
                .putExtra(CURRENT_ITEM, index);
        // Only an Activity can receive a result. From any other context the request code goes
        // unused, and FLAG_ACTIVITY_NEW_TASK is needed to start an activity outside an activity's
        // task.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<ImageInfo> infos = (List<ImageInfo>) getIntent().getSerializableExtra(IMAGE_INFO);
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(0xFF000000);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing extra gives an empty pager instead of failing in getCount.
                return infos == null ? 0 : infos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView, because instantiateItem returns the
                // view itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePreviewActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                // With no loader set, the page stays blank.
                if (NineGridView.getImageLoader() != null) {
                    NineGridView.getImageLoader().onDisplayImage(ImagePreviewActivity.this, image, infos.get(position).getBigImageUrl());
                }
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(CURRENT_ITEM, 0));
        setContentView(pager);
    }

    @Override
    public void finish() {
        // The result is set just before finishing, so the opener receives 103 however finish is
        // reached.
        setResult(RESULT_PREVIEW_CLOSED);
        super.finish();
    }
}
