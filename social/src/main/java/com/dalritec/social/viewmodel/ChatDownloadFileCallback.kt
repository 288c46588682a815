/*
 * Finishes a chat attachment download by writing the local file path into the chat entry and
 * saving the entry through ChatDBManager. Picture, audio and video types store the path in
 * content, while dtxt stores it in extra; any other type is saved unchanged. The progress and
 * error callbacks do nothing.
 */
package com.dalritec.social.viewmodel

import android.content.Context
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import com.dalritec.social.greendao.entry.ChatEntry
import com.dalritec.social.greendao.utils.ChatDBManager
import com.dalritec.social.utils.BitmapUtils
import com.dalritec.social.utils.FileUtils

class ChatDownloadFileCallback(private val bean: ChatEntry, private val mContext: Context) : FileUtils.DownloadFileCallback {
    override fun onProgress(progress: Float?) {

    }

    override fun onSuccess(filePath: String) {
        if (TextUtils.equals(bean.type, "dpic")) {
            bean.content = filePath

        } else if (TextUtils.equals(bean.type, "daudio")) {
            bean.content = filePath

        } else if (TextUtils.equals(bean.type, "dvideo")) {
            bean.content = filePath
            // For video, one frame is saved as a jpg thumbnail, and extra becomes
            // thumbnailPath&&durationMs, for example /chat/1700.jpg&&5230.
            val media = MediaMetadataRetriever()
            media.setDataSource(filePath)
            val frameAtTime = media.frameAtTime
            val backPath = FileUtils.getChatFilePath(mContext) + System.currentTimeMillis() + ".jpg"
            BitmapUtils.saveSmallBitmap2SDCard(frameAtTime, backPath)
            val duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toInt()
            media.release()
            bean.extra = backPath + "&&" + duration
        } else if (TextUtils.equals(bean.type, "dtxt")) {
            bean.extra = filePath
        }
        ChatDBManager.getInstance(mContext).updateUser(bean)
    }

    override fun onError(message: String) {
    }
}
