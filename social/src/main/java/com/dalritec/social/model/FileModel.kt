/*
 * Uploads a single local file, or sends a path string for picture analysis, each as a tagged OkGo
 * POST.
 */
package com.dalritec.social.model

import com.lzy.okgo.OkGo
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.UpLoadMediaEntry
import com.dalritec.social.model.callback.JsonCallback
import java.io.File

//文件相关
object FileModel{
    fun upLoadMedia(tag:Any, path: String, callback: JsonCallback<BaseEntry<UpLoadMediaEntry>>) {
        OkGo.post<BaseEntry<UpLoadMediaEntry>>(API.UPLOAD_MEDIA)
                .tag(tag)
                .params("file[]", File(path))
                .execute(callback)
    }

    fun analyzePic(tag: Any, path: String, callback: JsonCallback<BaseEntry<*>>) {
        // The path is sent as the text field "url", not as a file part as in upLoadMedia.
        OkGo.post<BaseEntry<*>>(API.ANAYLZE_PIC)
                .tag(tag)
                .params("url", path)
                .execute(callback)
    }
}
