package com.dalritec.social.utils

import android.app.Activity
import android.graphics.Color
import androidx.fragment.app.Fragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.style.PictureParameterStyle

/** Opens the picture selector from an activity or a fragment; the choice comes back to onActivityResult. */
object PictureSelectorUtils {

    /** The selector's dark look: white text on black bars. */
    val pictureSelectorBiliBiliStyle: PictureParameterStyle
        @JvmName("biliBiliStyle") get() = PictureParameterStyle().apply {
            isChangeStatusBarFontColor = false
            pictureStatusBarColor = Color.BLACK
            pictureTitleBarBackgroundColor = Color.BLACK
            pictureContainerBackgroundColor = Color.BLACK
            pictureTitleTextColor = Color.WHITE
            pictureCancelTextColor = Color.WHITE
            pictureBottomBgColor = Color.BLACK
            pictureCompleteTextColor = Color.WHITE
            pictureUnCompleteTextColor = Color.GRAY
            pictureNavBarColor = Color.BLACK
        }

    fun getPictureSelectorBiliBiliStyle(): PictureParameterStyle = pictureSelectorBiliBiliStyle

    /**
     * target is an Activity or a Fragment. chooseMode is PictureMimeType's ofAll (0), ofImage (1)
     * or ofVideo (2); maxSelectNum 0 leaves the selector's own limit.
     */
    fun open(
        target: Any,
        chooseMode: Int = 0,
        maxSelectNum: Int = 9,
        minSelectNum: Int = 0,
        isCamera: Boolean = true,
        enableCrop: Boolean = false,
        style: PictureParameterStyle? = null,
        requestCode: Int
    ) {
        val selector = when (target) {
            is Activity -> PictureSelector.create(target)
            is Fragment -> PictureSelector.create(target)
            else -> throw IllegalArgumentException("not an Activity or Fragment: $target")
        }
        val model = selector.openGallery(chooseMode)
            .imageEngine(GlideEngine.createGlideEngine())
            .selectionMode(if (maxSelectNum == 1) PictureConfig.SINGLE else PictureConfig.MULTIPLE)
            .minSelectNum(minSelectNum)
            .isCamera(isCamera)
            .isEnableCrop(enableCrop)
        if (maxSelectNum > 0) model.maxSelectNum(maxSelectNum)
        if (style != null) model.setPictureStyle(style)
        model.forResult(requestCode)
    }
}
