/*
 * Turns text into a black-on-white QR bitmap. makeQRImage encodes the text with zxing, copies the
 * module matrix into an ARGB pixel array row by row and, when a logo is given, paints it scaled
 * into the centre of a mutable copy. createQRCodeBitmap is the no-logo form that returns null
 * instead of throwing.
 */
package com.obmevia.qiezisocial.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code pictures (zxing), black on white.
 */
public class QRCodeUtils {

    /**
     * The QR code of text with an optional logo in its middle.
     */
    public static Bitmap makeQRImage(Bitmap logo, String text, int width, int height) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII text be encoded, and MARGIN 1 keeps a quiet zone one module wide
        // around the code.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: pixel (x, y) lives at y * width + x.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (logo != null) {
            // The int-array createBitmap gives an immutable bitmap and a Canvas needs a mutable
            // one, hence the copy.
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // The logo takes a fifth of each side and is centred: for 500x500 it becomes 100x100,
            // drawn at (200, 200).
            Bitmap small = Bitmap.createScaledBitmap(logo, width / 5, height / 5, true);
            new Canvas(copy).drawBitmap(small, (width - small.getWidth()) / 2f, (height - small.getHeight()) / 2f, null);
            return copy;
        }
        return bitmap;
    }

    /**
     * The QR code of text, or null when it can't be encoded.
     */
    public static Bitmap createQRCodeBitmap(String text, int width, int height) {
        try {
            return makeQRImage(null, text, width, height);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
