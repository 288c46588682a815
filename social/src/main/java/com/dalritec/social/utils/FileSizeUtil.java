package com.dalritec.social.utils;

import java.io.File;

/** Sizes of files and folders. */
public class FileSizeUtil {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /** The size of the file, or of everything under the folder, in the unit sizeType names. */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long bytes = size(new File(filePath));
        return bytes / Math.pow(1024, sizeType - 1);
    }

    private static long size(File file) {
        if (!file.isDirectory()) return file.length();
        long sum = 0;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) sum += size(child);
        return sum;
    }
}
