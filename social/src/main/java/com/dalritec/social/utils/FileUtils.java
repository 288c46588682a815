/*
 * Gives the app's storage folders and downloads files. Folder paths come from dir, which creates
 * the folder and returns its path with a trailing "/", so callers append a file name directly.
 * downloadFile queues the request on the app's shared OkHttp client, writes the body to disk on
 * the client's thread and posts every callback to the main thread.
 */
package com.dalritec.social.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The app's folders (each path ends in "/") and file downloads through the app's HTTP client. */
public class FileUtils {

    public interface DownloadFileCallback {
        void onProgress(Float progress);

        void onSuccess(String filePath);

        void onError(String message);
    }

    private static String dir(Context context, String name) {
        // Falls back to internal storage when external storage is not available, e.g. not mounted.
        File dir = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir(), name);
        // The result of mkdirs is not checked; an existing folder gives false and is fine.
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** Pictures and thumbnails the app makes. */
    public static String getStoreFilePath(Context context) {
        return dir(context, "store");
    }

    /** Files of chat messages. */
    public static String getChatFilePath(Context context) {
        return dir(context, "chat");
    }

    /** Files kept only until they are uploaded. */
    public static String getTempFilePath(Context context) {
        return dir(context, "temp");
    }

    /** Downloads url into destFileDir/destFileName; the callback runs on the main thread. */
    public static void downloadFile(Context context, String url, String destFileDir, String destFileName, DownloadFileCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(url).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed connection, e.g. no network, reports the exception's message, or "null"
                // when it has none.
                main.post(() -> callback.onError(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File dir = new File(destFileDir);
                dir.mkdirs();
                File file = new File(dir, destFileName);
                try (ResponseBody body = response.body(); InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    // The target file is already open here, so an HTTP error such as 404 still
                    // ends in the catch block, which deletes the empty file and reports "HTTP
                    // 404".
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    long total = body.contentLength(), done = 0;
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        // contentLength is -1 when the server sends no length, and then no
                        // progress is reported. With 1000 bytes in total and 250 written, the
                        // progress is 0.25.
                        if (total > 0) {
                            float progress = done / (float) total;
                            main.post(() -> callback.onProgress(progress));
                        }
                    }
                    main.post(() -> callback.onSuccess(file.getAbsolutePath()));
                } catch (IOException e) {
                    // A partial file is removed so an interrupted download does not leave half a
                    // file behind.
                    file.delete();
                    main.post(() -> callback.onError(String.valueOf(e.getMessage())));
                }
            }
        });
    }
}
