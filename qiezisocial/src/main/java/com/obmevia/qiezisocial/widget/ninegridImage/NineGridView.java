/*
 * Lays out up to nine ImageViews, built in setAdapter from the adapter's ImageInfo list. onMeasure
 * picks a cell size from the child count and padding, columns gives the column count, and onLayout
 * places the children row by row from their measured sizes. The ImageLoader is a static shared by
 * every grid and by ImagePreviewActivity. Thumbnails are requested only in setAdapter, so the
 * loader has to be set before it.
 */
package com.obmevia.qiezisocial.widget.ninegridImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obmevia.qiezisocial.widget.ninegridImage.preview.NineGridViewClickAdapter;

import java.util.List;

/**
 * Up to nine thumbnails in a grid: one picture at singleImageRatio (width / height), four in two
 * columns, otherwise three columns. Pictures load through the app-wide ImageLoader; a tap opens
 * the adapter's preview.
 */
public class NineGridView extends ViewGroup {
    /**
     * Images past the ninth are not added, but the list handed to a tap still holds all of them.
     */
    private static final int MAX = 9;
    private static ImageLoader imageLoader;
    private float singleImageRatio = 1f;
    private int spacing;
    private NineGridViewClickAdapter adapter;

    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);
    }

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp in pixels; at density 3 that is 9 px between cells.
        spacing = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setSingleImageRatio(float ratio) {
        singleImageRatio = ratio;
    }

    public void setAdapter(NineGridViewClickAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        final List<ImageInfo> infos = adapter.getImageInfo();
        for (int i = 0; i < Math.min(infos.size(), MAX); i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int index = i;
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click passes the index and the list captured when setAdapter ran, not
                    // what the adapter holds later.
                    NineGridView.this.adapter.onImageItemClick(getContext(), NineGridView.this, index, infos);
                }
            });
            addView(image);
            if (imageLoader != null) {
                imageLoader.onDisplayImage(getContext(), image, infos.get(i).getThumbnailUrl());
            }
        }
        requestLayout();
    }

    private int columns() {
        int count = getChildCount();
        // One image gives 1 column, four give 2 by 2, and any other count gives 3 columns.
        return count == 1 ? 1 : count == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int available = width - getPaddingLeft() - getPaddingRight();
        int cell, cellHeight;
        if (count == 1) {
            // A single image takes half the width, and its height comes from the ratio; a ratio of
            // 0 or below falls back to square. Example: 600 px available and ratio 1.5 give a cell
            // of 300 by 200.
            cell = available / 2;
            cellHeight = (int) (cell / (singleImageRatio > 0 ? singleImageRatio : 1));
        } else {
            // Other counts use square cells of one third of the width less two gaps, even for four
            // images in 2 columns. Example: 600 px and 9 px spacing give 194 px.
            cell = (available - spacing * 2) / 3;
            cellHeight = cell;
        }
        // Ceiling division: 5 images in 3 columns give (5 + 2) / 3 = 2 rows.
        int rows = (count + columns() - 1) / columns();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        // The height is the rows of cells, plus the gaps between them, plus padding: 2 rows of 194
        // with 9 spacing give 397 plus padding.
        setMeasuredDimension(width, rows * cellHeight + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child's column is i % columns and its row is i / columns, stepped by its
            // measured size plus spacing.
            int left = getPaddingLeft() + (i % columns) * (child.getMeasuredWidth() + spacing);
            int top = getPaddingTop() + (i / columns) * (child.getMeasuredHeight() + spacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
