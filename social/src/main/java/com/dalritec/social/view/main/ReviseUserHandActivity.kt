/*
 * Lets the user replace their profile picture. The current picture is loaded from the
 * application's userEntry. The update button opens the picture selector directly when storage and
 * camera permissions are already held. Otherwise it first shows a UserPromptDialog and requests
 * the permissions through RxPermissionsUtils. The selector is limited to one image, cropped 1:1
 * and compressed. onActivityResult previews the chosen file and passes it to changeHead.
 * changeHead uploads the file through SetInfoModel.setFace, stores the returned user in
 * mApplication and posts a RefreshInfoEvent.
 */
package com.dalritec.social.view.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.event.RefreshInfoEvent
import com.dalritec.social.model.API
import com.dalritec.social.model.SetInfoModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.GlideEngine
import com.dalritec.social.utils.RxPermissionsUtils
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.main.fragment.min.UserPromptDialog

import kotlinx.android.synthetic.main.activity_revise_user_hand.*

import org.greenrobot.eventbus.EventBus

/**
 * 更改用户头像
 */
class ReviseUserHandActivity : BaseActivity() {

    /**
     * Request code that links the forResult call in openHeadGallery to the matching branch in
     * onActivityResult.
     */
    val REQUEST_SEL_HEAD = 101

    /**
     * Returns true only when both WRITE_EXTERNAL_STORAGE and CAMERA are granted. Missing either
     * one sends the user through the prompt dialog.
     */
    private fun hasHeadPermissions(): Boolean {
        val localWriteExternalStorageIndex =
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val localCameraIndex =
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        return (localWriteExternalStorageIndex == PackageManager.PERMISSION_GRANTED
                && localCameraIndex == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * Opens the image picker with a camera entry. Output is compressed and cropped to a square,
     * and the selection count is capped at one.
     */
    fun openHeadGallery() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .isCamera(true)
            .compress(true)
            .enableCrop(true)
            .withAspectRatio(1, 1)
            // 最大图片选择数量
            .maxSelectNum(1)
            // 视频最大选择数量
            .maxVideoSelectNum(1)
            .forResult(REQUEST_SEL_HEAD)
    }

    override fun getLayoutId(): Int = R.layout.activity_revise_user_hand

    override fun initView() {
        // Posting to the decor view runs the status bar color change on a later message of the
        // main thread, after initView returns.
        window.decorView.post {
            ScreenUtil.setStatusTextColor(true, this)
        }
    }

    override fun initData() {
        val user = mApplication.userEntry
        if (user != null) {
            // The picture is loaded only when a user is stored, from API.PIC_PREFIX followed by
            // the user's face value.
            Glide.with(mContext!!).load(API.PIC_PREFIX + user.face)
                .into(user_hand)
        }
        bnt_update_user_hand.setOnClickListener {
            // When permissions are missing, nothing is requested until the user taps start in the
            // prompt dialog.
            if (!hasHeadPermissions()) {
                //需要申请权限
                val dialog = UserPromptDialog(mContext!!)
                dialog.setOnStartClickListener(object : UserPromptDialog.OnStartClickListener {
                    override fun onStartClick(dialog: UserPromptDialog) {
                        dialog.dismiss()
                        // showDialog starts true. Any result that arrives within the 200 ms delay
                        // sets it false, so permissionDialog is never shown for it.
                        var showDialog = true
                        // The lambda passed here schedules permissionDialog to show after 200 ms
                        // on user_hand. The subscriber below clears showDialog when the result
                        // comes in.
                        RxPermissionsUtils.request(
                            this@ReviseUserHandActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            {
                                user_hand?.postDelayed(
                                    {
                                        if (showDialog)
                                            permissionDialog.show()
                                    }, 200
                                )
                            }
                        ).subscribe { granted ->
                            showDialog = false
                            // A grant opens the picker. A refusal shows a toast pointing the user
                            // to settings.
                            if (granted) {
                                openHeadGallery()
                            } else {
                                TipsUtil.showToast(activity, "您没有授权该权限，请在设置中打开授权")
                            }
                            // The permission dialog is dismissed on both outcomes.
                            permissionDialog.dismiss()
                        }
                    }
                })
                dialog.show()
            }else{
                // With both permissions already held, the picker opens without any prompt.
                openHeadGallery()
            }
        }
        bnt_back.setOnClickListener {
            // The back button goes through onBackPressed, so it behaves like the system back key.
            onBackPressed()
        }
    }

    override fun initEvent() {
    }

    /**
     * Only a successful result carrying REQUEST_SEL_HEAD is handled. Cancelled picks and other
     * request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            if (requestCode == REQUEST_SEL_HEAD) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                if (selectList != null) {
                    // Only the first item is read, because openHeadGallery allows at most one
                    // selection.
                    val media = selectList[0]
                    var path = if (media.isCompressed) media.compressPath
                    else if (media.isCut) media.cutPath else media.androidQToPath
                    // The compressed output is preferred, then the cropped output, then androidQToPath.
                    // media.path is used when it is null or empty.
                    if (path == null || path.isEmpty())
                        path = media.path
                    // The local file is shown at once, before the upload result is known.
                    Glide.with(mContext).load(path).into(user_hand)
                    changeHead(path)
                }
            }
        }
    }

    /**
     * Uploads the chosen file. On a successful response it shows the server's msg as a toast,
     * whether or not user data came back.
     */
    private fun changeHead(path: String) {
        SetInfoModel.setFace(
            this,
            path,
            object : JsonCallback<BaseEntry<UserEntry>>() {
                override fun onSuccess(response: Response<BaseEntry<UserEntry>>?) {
                    if (response!!.isSuccessful) {
                        val user = response.body().userinfor
                        // Logs the face value returned by the server next to the local path that
                        // was uploaded.
                        Log.i(
                            "persionalAct",
                            "---------------${user?.face}---path:$path"
                        )
                        TipsUtil.showToast(mContext, response.body().msg!!)

                        if (user != null) {
                            // The returned user replaces the application's userEntry, and
                            // RefreshInfoEvent is posted to EventBus subscribers. When userinfor
                            // is null, neither happens.
                            mApplication.userEntry = user
                            EventBus.getDefault()
                                .post(RefreshInfoEvent())
                        }
                    }
                }
            }
        )

    }
}
