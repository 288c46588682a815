// Stand-in for AndroidVideoCache 2.7 (com.danikula:videocache, not served). Instead of a local HTTP proxy,
// getProxyUrl answers the cached file's URI once a URL is fully downloaded; before that it starts the
// download into the cache directory (over OkHttp) and answers the original URL. The cache keeps at most
// maxCacheSize bytes and maxCacheFilesCount files, dropping the least recently used.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpProxyCacheServer {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final File cacheRoot;
    private final FileNameGenerator nameGenerator;
    private final long maxSize;
    private final int maxCount;
    private final Set<String> downloading = Collections.synchronizedSet(new HashSet<>());
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    private HttpProxyCacheServer(Builder b) {
        cacheRoot = b.cacheRoot;
        nameGenerator = b.nameGenerator;
        maxSize = b.maxSize;
        maxCount = b.maxCount;
    }

    public String getProxyUrl(String url) {
        if (url == null || !url.startsWith("http")) return url;
        File file = new File(cacheRoot, nameGenerator.generate(url));
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        if (downloading.add(url)) executor.execute(() -> {
            try {
                download(url, file);
                trim();
            } catch (IOException ignored) {
                // The original URL keeps being played; the next call tries again.
            } finally {
                downloading.remove(url);
            }
        });
        return url;
    }

    private void download(String url, File file) throws IOException {
        cacheRoot.mkdirs();
        File part = new File(file.getPath() + ".download");
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) throw new IOException("HTTP " + response.code());
            try (InputStream in = response.body().byteStream(); OutputStream out = Files.newOutputStream(part.toPath())) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            }
        }
        if (!part.renameTo(file)) throw new IOException("cannot move " + part);
    }

    private synchronized void trim() {
        File[] files = cacheRoot.listFiles((d, name) -> !name.endsWith(".download"));
        if (files == null) return;
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        long total = 0;
        for (int i = 0; i < files.length; i++) {
            total += files[i].length();
            // Both limits apply here, whereas in the library the last of maxCacheSize and
            // maxCacheFilesCount called decides which single limit the cache keeps.
            if (i >= maxCount || total > maxSize) files[i].delete();
        }
    }

    public static final class Builder {
        private File cacheRoot;
        /**
         * The name here is the bare MD5 of the URL, while the library's MD5 name generator also
         * keeps the URL's file extension.
         */
        private FileNameGenerator nameGenerator = url -> ProxyCacheUtils.computeMD5(url);
        private long maxSize = 512L * 1024 * 1024;
        private int maxCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) { cacheRoot = file; return this; }
        public Builder fileNameGenerator(FileNameGenerator generator) { nameGenerator = generator; return this; }
        public Builder maxCacheSize(long bytes) { maxSize = bytes; return this; }
        public Builder maxCacheFilesCount(int count) { maxCount = count; return this; }

        public HttpProxyCacheServer build() { return new HttpProxyCacheServer(this); }
    }
}
