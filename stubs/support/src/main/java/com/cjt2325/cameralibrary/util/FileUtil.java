// Stand-in for the CJT CameraView library (com.cjt2325.cameralibrary): file helpers.
package com.cjt2325.cameralibrary.util;

import java.io.File;

public class FileUtil {
    /** Deletes the file at the path; true when it is gone. */
    public static boolean deleteFile(String url) {
        if (url == null) return false;
        File file = new File(url);
        return !file.exists() || file.delete();
    }
}
