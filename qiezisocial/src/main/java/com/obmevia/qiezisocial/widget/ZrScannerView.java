package com.obmevia.qiezisocial.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The face-search camera frame: a ScanView that scans from the start.
 */
public class ZrScannerView extends ScanView {

    public ZrScannerView(Context context) {
        this(context, null);
    }

    public ZrScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(STATE_SCAN);
    }
}
