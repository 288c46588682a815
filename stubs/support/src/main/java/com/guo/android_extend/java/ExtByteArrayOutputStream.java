// Stand-in for android_extend (com.guo.android_extend), the camera helpers of the ArcSoft samples: a byte stream whose bytes are read back
// whole.
package com.guo.android_extend.java;

import java.io.ByteArrayOutputStream;

public class ExtByteArrayOutputStream extends ByteArrayOutputStream {
    public byte[] getByteArray() {
        return toByteArray();
    }
}
