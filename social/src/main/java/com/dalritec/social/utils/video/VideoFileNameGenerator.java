/*
 * Names cache files by the MD5 of a URL's host plus path, so URLs differing only in scheme or
 * query share one cached file.
 */
package com.dalritec.social.utils.video;

import android.net.Uri;

import com.danikula.videocache.ProxyCacheUtils;
import com.danikula.videocache.file.FileNameGenerator;

public class VideoFileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String url) {
        Uri uri = Uri.parse(url);
        String fileName = uri.getHost() + uri.getPath();
        fileName = ProxyCacheUtils.computeMD5(fileName);
        return fileName;
    }
}
