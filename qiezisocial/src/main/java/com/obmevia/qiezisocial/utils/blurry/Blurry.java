/*
 * Collects settings through chained calls; into then makes the blurred bitmap either on the
 * calling thread or on a new thread whose result is posted to the main looper. blur downscales the
 * picture, runs two box-blur passes and lays the colour over it. Each with call returns a fresh
 * instance and does not use the context.
 */
package com.obmevia.qiezisocial.utils.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Blurs a bitmap into an ImageView: Blurry.with(ctx).sampling(n).async().color(c).from(b).into(v).
 * sampling shrinks the picture first (n times), a box blur of radius 10 follows, then the colour
 * is drawn over it.
 */
public class Blurry {
    private static final int RADIUS = 10;
    private int sampling = 1;
    private boolean async;
    private int color;
    private Bitmap source;

    public static Blurry with(Context context) {
        return new Blurry();
    }

    public Blurry sampling(int sampling) {
        // Values below 1 become 1, which keeps the divisions in blur from dividing by zero.
        this.sampling = Math.max(sampling, 1);
        return this;
    }

    public Blurry async() {
        async = true;
        return this;
    }

    public Blurry color(int color) {
        this.color = color;
        return this;
    }

    public Blurry from(Bitmap bitmap) {
        source = bitmap;
        return this;
    }

    public void into(final ImageView view) {
        if (!async) {
            view.setImageBitmap(blur());
            return;
        }
        // Bound to the main looper, so setImageBitmap runs on the UI thread even though blur ran
        // on the worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = blur();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(result);
                    }
                });
            }
        }).start();
    }

    private Bitmap blur() {
        int w = Math.max(source.getWidth() / sampling, 1), h = Math.max(source.getHeight() / sampling, 1);
        // The scaled bitmap is copied as mutable ARGB_8888 so setPixels and the Canvas can write
        // to it; Math.max keeps each side at least 1 pixel.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // A horizontal pass followed by a vertical pass equals a square box blur over 21x21
        // pixels.
        boxBlur(pixels, w, h, true);
        boxBlur(pixels, w, h, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        // drawColor blends over the pixels, so a translucent colour tints them; the default colour
        // 0 is fully transparent and leaves them unchanged.
        new Canvas(bitmap).drawColor(color);
        return bitmap;
    }

    private static void boxBlur(int[] pixels, int w, int h, boolean horizontal) {
        int lines = horizontal ? h : w, length = horizontal ? w : h;
        int[] out = new int[length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts its pixels: at i = 0 it spans
                // 0..10, so n = 11, while inside the line it is 21.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++, n++) {
                    int p = pixels[horizontal ? line * w + k : k * w + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                out[i] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
            // out holds the results until the whole line is averaged, so later averages still read
            // the original values.
            for (int i = 0; i < length; i++) pixels[horizontal ? line * w + i : i * w + line] = out[i];
        }
    }
}
