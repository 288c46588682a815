package com.dalritec.social.widget.ninegridImage;

import java.io.Serializable;

/** One picture of a grid: its URLs and where its thumbnail sits on screen. */
public class ImageInfo implements Serializable {
    public String thumbnailUrl;
    public String bigImageUrl;
    public int imageViewWidth;
    public int imageViewHeight;
    public int imageViewX;
    public int imageViewY;
}
