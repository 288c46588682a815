/*
 * Plugs into the Matisse picker: filter returns null to accept an item, or an IncapableCause shown
 * as a dialog to refuse it. The byte limit is checked before the dimensions, so an oversized file
 * never has its dimensions read.
 */
package com.obmevia.qiezisocial.ui.main;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.IOException;
import java.util.Set;

/**
 * Refuses a picked picture or video narrower than minWidth, lower than minHeight (in pixels) or
 * larger than maxSize bytes.
 */
public class MiniSizeFilter extends Filter {
    private final int minWidth;
    private final int minHeight;
    private final int maxSize;

    public MiniSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        // Covers all MIME types, so needFiltering sends every picture and video through the
        // checks.
        return MimeType.ofAll();
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (!needFiltering(context, item)) return null;
        // The figure in the message is maxSize divided twice by K with integer division, so it
        // rounds down.
        if (item.size > maxSize) return new IncapableCause(IncapableCause.DIALOG, "文件不能大于" + maxSize / K / K + "M");
        int[] size = size(item);
        // A dimension that could not be read comes back as 0, which fails whenever the minimum is
        // above 0.
        if (size[0] < minWidth || size[1] < minHeight) {
            return new IncapableCause(IncapableCause.DIALOG, "尺寸不能小于" + minWidth + "x" + minHeight);
        }
        return null;
    }

    /** Width and height of the file, 0 where they can't be read. */
    private static int[] size(Item item) {
        if (item.isVideo()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(item.path);
                // A non-numeric metadata value makes parseInt throw NumberFormatException, which
                // is a RuntimeException, so that case also ends in {0, 0}.
                return new int[]{parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                        parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))};
            } catch (RuntimeException e) {
                return new int[2];
            } finally {
                try {
                    // Runs on every path, including both returns above.
                    retriever.release();
                } catch (IOException ignored) {
                }
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no bitmap is allocated; the sizes land in options.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    private static int parse(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }
}
