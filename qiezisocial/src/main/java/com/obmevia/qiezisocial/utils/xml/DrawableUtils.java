/*
 * Builds GradientDrawable shapes in code instead of XML shape resources: rounded rectangles and
 * ovals, each filled with one colour or with a gradient of several colours.
 */
package com.obmevia.qiezisocial.utils.xml;

import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {
    private DrawableUtils() {
        // Only static factories are meant to be used; even a reflective call to the private
        // constructor ends here.
        throw new UnsupportedOperationException("Can not be instantiated.");
    }

    /**
     * solid rectangle
     *
     * @param solidColor solid color
     * @param radius     radius
     */
    public static GradientDrawable createRectangleDrawable(int solidColor, float radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(radius);
        gd.setColor(solidColor);
        return gd;
    }

    /**
     * gradient color
     *
     * @param solidColor gradient colors
     * @param radius     radius
     */
    public static GradientDrawable createRectangleDrawable(int[] solidColor, float radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(radius);
        // setColors spreads the array as a gradient, top to bottom by GradientDrawable's default
        // orientation.
        gd.setColors(solidColor);
        return gd;
    }

    /**
     * No corner radius is set: the oval fills the drawable's bounds, so it is a circle on a square
     * view.
     */
    public static GradientDrawable createOvalDrawable(int color){
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(color);
        return gd;
    }
    public static GradientDrawable createOvalDrawable(int[] colors){
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setColors(colors);
        return gd;
    }
}
