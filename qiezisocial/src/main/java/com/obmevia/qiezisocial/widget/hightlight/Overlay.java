package com.obmevia.qiezisocial.widget.hightlight;

/**
 * What a HiGuide shows beside a highlight.
 */
public class Overlay {

    /**
     * A tips layout placed by the highlight: gravityX and gravityY pick the side (1 left / top,
     * 2 centre, 3 right / bottom of the highlight, 4 below it), shifted by margin.
     */
    public static class Tips {
        public final int layoutId;
        public final int gravityX;
        public final int gravityY;
        public final Margin margin;

        public Tips(int layoutId, int gravityX, int gravityY, Margin margin) {
            this.layoutId = layoutId;
            this.gravityX = gravityX;
            this.gravityY = gravityY;
            this.margin = margin;
        }

        public static class Margin {
            public final int left, top, right, bottom;

            public Margin(int left, int top, int right, int bottom) {
                this.left = left;
                this.top = top;
                this.right = right;
                this.bottom = bottom;
            }
        }
    }
}
