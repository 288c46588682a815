/*
 * Builds the app's storage folders, downloads a URL into the chat folder on a background thread,
 * and deep-copies lists through serialisation. The three path getters share dir, which creates the
 * folder on every call. downloadFile builds its target from getChatFilePath and reports back
 * through DownloadFileCallback on the main thread.
 */
package com.obmevia.qiezisocial.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's file folders (each path ends with "/"), downloads and list copies.
 */
public class FileUtils {

    /**
     * Called on the main thread: onSuccess gets the saved file's absolute path, and onError gets
     * the exception message, or "null" when it has none.
     */
    public interface DownloadFileCallback {
        void onSuccess(String path);

        void onError(String error);
    }

    private static String dir(Context context, String name) {
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is the fallback.
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        File dir = new File(base, name);
        // mkdirs also returns false when the folder already exists. Its result is unused, so
        // callers get the path either way.
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Scratch files: camera shots, compressed images and videos.
     */
    public static String getTempFilePath(Context context) {
        return dir(context, "temp");
    }

    /**
     * Files kept for the user, e.g. saved pictures.
     */
    public static String getStoreFilePath(Context context) {
        return dir(context, "store");
    }

    /**
     * Chat media, sent and downloaded.
     */
    public static String getChatFilePath(Context context) {
        return dir(context, "chat");
    }

    /**
     * Downloads url into the chat folder as fileName plus the extension of serverName; the
     * callback runs on the main thread.
     */
    public static void downloadFile(Context context, final String url, String fileName, String serverName,
                                    final DownloadFileCallback callback) {
        int dot = serverName.lastIndexOf('.');
        // Only the extension comes from serverName. For example, fileName "abc" with serverName
        // "x/y.mp4" gives chat/abc.mp4, and a serverName without a '.' adds no extension.
        final File file = new File(getChatFilePath(context) + fileName + (dot >= 0 ? serverName.substring(dot) : ""));
        // A handler on the main looper, so the callbacks run on the main thread whichever thread
        // calls downloadFile.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Response response = OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    // A non-2xx answer is treated like an I/O error, so the catch below deletes
                    // the file.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        // Copies in 8 KB chunks, so large media is never held whole in memory.
                        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(file.getAbsolutePath());
                        }
                    });
                } catch (final IOException | IllegalArgumentException e) {
                    // Removes any partly written file, so a failed download leaves nothing at the
                    // target path. The IllegalArgumentException caught here covers a URL that the
                    // request builder rejects.
                    file.delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * A copy of a list of Serializable items whose items are copies too.
     */
    public static <T> List<T> deepCopy(List<T> src) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new ObjectOutputStream(bytes).writeObject(src);
            // Writing the list out and reading it back yields new item objects. The list and every
            // item must be Serializable, or the resulting IOException is rethrown as
            // IllegalArgumentException.
            return (List<T>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
