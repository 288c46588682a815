/*
 * Shows one to four remote images in a FrameLayout, placing each child with fixed sizes and
 * left/top margins instead of nested layouts, and adds an "N+" label when more than four URLs are
 * given. setData rebuilds the shared imageInfos list and then the children for the URL count. The
 * size fields start from dimension resources in init and are recomputed from the measured width in
 * onMeasure, so grids built before the first measure use the resource sizes. Views passed to
 * removeView are pooled and handed out again by Recycle, and each image's click sends its index
 * and imageInfos to PrevUtils.
 */
package com.obmevia.qiezisocial.widget.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.utils.PrevUtils;
import com.obmevia.qiezisocial.widget.ninegridImage.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class MultipleImageView extends FrameLayout {
    private int mWidth; // 所有图片的宽
    private int oneImgHeight; // 单图高度
    /**
     * In the two-image grid this is the height of both tiles, and the width too until a width has
     * been measured.
     */
    private int twoImgHegit; // 两个图宽度
    private int threImgHeight1; // 三张图的高度
    private int threImgHeight2; // 三张图的高度
    private int lineWidth; // 参数间隙

    /**
     * Read by every OnImgClick when the click happens, so it always reflects the latest setData
     * call.
     */
    final ArrayList<ImageInfo> imageInfos = new ArrayList<>();
    /**
     * Filled only by removeView and drained by Recycle; it can hold any View type.
     */
    List<View> list = new ArrayList<View>();// 用来存储要回收的view

    public MultipleImageView(@NonNull Context context) {
        super(context);
        init();
    }

    public MultipleImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultipleImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * These resource sizes are fallbacks until onMeasure sees a nonzero width; oneImgHeight and
     * lineWidth are never recomputed.
     */
    void init(){
        oneImgHeight = (int) getContext().getResources().getDimension(R.dimen.qb_px_229);
        twoImgHegit = (int) getContext().getResources().getDimension(R.dimen.qb_px_156);
        threImgHeight1 = (int) getContext().getResources().getDimension(R.dimen.qb_px_215);
        threImgHeight2 = (int) getContext().getResources().getDimension(R.dimen.qb_px_107);
        lineWidth = (int) getContext().getResources().getDimension(R.dimen.qb_px_1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);

        // A zero width keeps the previous sizes. Example with mWidth 301 and lineWidth 1:
        // twoImgHegit = 150, threImgHeight1 = 300/3*2 = 200, threImgHeight2 = 199/2 = 99.
        if (mWidth != 0) {
            twoImgHegit = (mWidth - lineWidth) / 2;
            threImgHeight1 = (mWidth - lineWidth) / 3 * 2;
            threImgHeight2 = (threImgHeight1 - lineWidth) / 2;
        }
    }

    public void setData(List<String> data) {
        // Null or empty input leaves the current children and imageInfos untouched.
        if (data == null || data.size() == 0) {
            return;
        }

        if (data != null && data.size() > 0) {
            imageInfos.clear();
            for (int i = 0; i < data.size(); i++) {
                String item = data.get(i);
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setBigImageUrl(item);
                imageInfo.setThumbnailUrl(item);
                imageInfos.add(imageInfo);
            }
        }

        // Old children go before the new ones are added, so a repeat call never stacks grids.
        this.removeAllViews();
        switch (data.size()) {
            case 1:
                createOneImg(data.get(0));
                break;
            case 2:
                createTwoImg(data.get(0), data.get(1));
                break;
            case 3:
                createThreeImg(data.get(0), data.get(1), data.get(2));
                break;
            case 4:
                createFourImg(data.get(0), data.get(1), data.get(2), data.get(3));
                break;
            // Above four URLs, only the first four are shown and the label counts the rest, e.g. 7
            // URLs gives "3+". imageInfos still holds all 7, so the preview can reach the hidden
            // ones.
            default:
                createFourImg(data.get(0), data.get(1), data.get(2), data.get(3));
                createTxt(data.size()-4);
                break;
        }
    }

    private void createTxt(int size) {
        TextView tv = new TextView(getContext());
        tv.setText(size+"+");
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        tv.setTextSize(18);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // The label sits qb_px_308 from the top and two gaps in from the right edge, over the
        // bottom-right tile.
        layoutParams.setMargins(0, (int) getContext().getResources().getDimension(R.dimen.qb_px_308),lineWidth*2, 0);
        layoutParams.gravity = Gravity.RIGHT;
        tv.setLayoutParams(layoutParams);
        addView(tv);
    }

    /**
     * One full-width banner of oneImgHeight, then a row of three squares starting one gap below
     * it.
     */
    private void createFourImg(String url0, String url1, String url2, String url3) {
        int imgWidth = threImgHeight2;
        if (mWidth != 0) {
            // Three squares and two gaps fill the width: with 301 px and a 1 px gap each square is
            // 299/3 = 99, at left margins 0, 100 and 200.
            imgWidth = (mWidth - lineWidth * 2) / 3;
        }
        ImageView iv1= (ImageView) Recycle();
        iv1.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, oneImgHeight));
        iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext()).load(url0).into(iv1);
        iv1.setOnClickListener(new OnImgClick(0));

        ImageView iv2 = (ImageView) Recycle();
        LayoutParams layoutParams = new LayoutParams(imgWidth, imgWidth);
        layoutParams.setMargins(0, oneImgHeight + lineWidth, 0, 0);
        iv2.setLayoutParams(layoutParams);
        iv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext()).load(url1).into(iv2);
        iv2.setOnClickListener(new OnImgClick(1));

        ImageView iv3 = (ImageView) Recycle();
        LayoutParams layoutParams2 = new LayoutParams(imgWidth, imgWidth);
        layoutParams2.setMargins(imgWidth+lineWidth, oneImgHeight + lineWidth, 0, 0);
        iv3.setLayoutParams(layoutParams2);
        iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext()).load(url2).into(iv3);
        iv3.setOnClickListener(new OnImgClick(2));

        ImageView iv4 = (ImageView) Recycle();
        LayoutParams layoutParams3 = new LayoutParams(imgWidth, imgWidth);
        layoutParams3.setMargins(imgWidth*2+lineWidth*2,oneImgHeight + lineWidth, 0, 0);
        iv4.setLayoutParams(layoutParams3);
        iv4.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext()).load(url3).into(iv4);
        iv4.setOnClickListener(new OnImgClick(3));

        // Children are added only after all four are configured; the later createTxt label is
        // added last and so draws above them.
        addView(iv1);
        addView(iv2);
        addView(iv3);
        addView(iv4);
    }

    /**
     * One large square of threImgHeight1 on the left and two small squares stacked to its right.
     * With the sizes from the 301 px example, the large square is 200 and the small 99 squares sit
     * at x 201, y 0 and y 100, ending at 199 within the large one's height.
     */
    private void createThreeImg(String url0, String url1, String url2) {
        ImageView iv1 = (ImageView) Recycle();
        iv1.setLayoutParams(new FrameLayout.LayoutParams(threImgHeight1, threImgHeight1));
        iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext()).load(url0).into(iv1);
        iv1.setOnClickListener(new OnImgClick(0));

        ImageView iv2 = (ImageView) Recycle();
        LayoutParams layoutParams = new LayoutParams(threImgHeight2, threImgHeight2);
        layoutParams.setMargins(threImgHeight1 + lineWidth, 0, 0, 0);
        iv2.setLayoutParams(layoutParams);
        iv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext()).load(url1).into(iv2);
        iv2.setOnClickListener(new OnImgClick(1));

        ImageView iv3 = (ImageView) Recycle();
        LayoutParams layoutParams2 = new LayoutParams(threImgHeight2, threImgHeight2);
        layoutParams2.setMargins(threImgHeight1 + lineWidth, threImgHeight2 + lineWidth, 0, 0);
        iv3.setLayoutParams(layoutParams2);
        iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext()).load(url2).into(iv3);
        iv3.setOnClickListener(new OnImgClick(2));

        addView(iv1);
        addView(iv2);
        addView(iv3);
    }

    /**
     * Two equal tiles side by side, separated by one gap.
     */
    private void createTwoImg(String url1, String url2) {
        int imgWidth = twoImgHegit;
        if (mWidth != 0) {
            imgWidth = (mWidth - lineWidth) / 2;
        }
        ImageView iv1= (ImageView) Recycle();
        iv1.setLayoutParams(new FrameLayout.LayoutParams(imgWidth, twoImgHegit));
        iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext()).load(url1).into(iv1);
        iv1.setOnClickListener(new OnImgClick(0));

        ImageView iv2= (ImageView) Recycle();
        LayoutParams layoutParams = new LayoutParams(imgWidth, twoImgHegit);
        layoutParams.setMargins(imgWidth + lineWidth, 0, 0, 0);
        iv2.setLayoutParams(layoutParams);
        iv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext()).load(url2).into(iv2);
        iv2.setOnClickListener(new OnImgClick(1));

        addView(iv1);
        addView(iv2);
    }

    /**
     * A single image filling the width at the fixed banner height.
     */
    private void createOneImg(String url1) {
        ImageView iv = (ImageView) Recycle();
        iv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, oneImgHeight));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext()).load(url1).into(iv);
        iv.setOnClickListener(new OnImgClick(0));

        addView(iv);
    }


    /**
     * Each listener keeps the index of the image it was attached to.
     */
    class OnImgClick implements OnClickListener{

        int position = 0;

        public OnImgClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Passes the clicked view and the full list, so the preview can open at this index and
            // page through the others.
            PrevUtils.onImageItemClick(getContext(), v, position, imageInfos
                    );
        }
    }


    // 重写这个方法，将所有的view都缓存起来
    @Override
    public void removeView(View view) {
        // The view is pooled before the framework removes it, so Recycle can return it later.
        list.add(view);
        super.removeView(view);
    }

    // 取出集合中的一个view
    private View Recycle() {
        // Reuses the oldest pooled view, or creates a new ImageView when the pool is empty; every
        // caller casts the result to ImageView.
        if (list.isEmpty()) {
            return new ImageView(getContext());
        } else {
            View view = list.get(0);
            list.remove(view);
            return view;
        }
    }

}
