// Stands in for OkGo 3 (com.lzy.okgo, not served by Maven Central): upload progress.
package com.lzy.okgo.model;

/** Bytes written so far of a request body; fraction runs from 0 to 1. */
public class Progress {

    public long currentSize;
    public float fraction;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
    }
}
