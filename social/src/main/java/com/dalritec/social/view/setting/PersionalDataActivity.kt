/*
 * Shows the signed-in user's profile (avatar, nick, sex and goal) and lets them change it, with
 * the nick edited on a separate screen. onResume copies the shared mApplication.userEntry into the
 * views and into currentSex/currentObj, which seed the two selection dialogs each time they open.
 * Confirming a dialog updates the label at once and sends the value through SetInfoModel.setInfo.
 * A successful reply with user info replaces mApplication.userEntry and posts RefreshInfoEvent.
 * The avatar flow asks for storage and camera permission, opens a one-image picker with square
 * cropping, and uploads the result via SetInfoModel.setFace from onActivityResult.
 */
package com.dalritec.social.view.setting

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.view.View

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
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.main.OtherSpaceActivity
import com.dalritec.social.view.setting.dialog.ObjDialog
import com.dalritec.social.view.setting.dialog.SelSexDialog
import com.dalritec.social.widget.topbar.SimpBarListener


import kotlinx.android.synthetic.main.activity_psersion.*

import org.greenrobot.eventbus.EventBus

class PersionalDataActivity : BaseActivity() {

    /**
     * Created in initView; the click handlers set up in initEvent read it, so initView has to run
     * first or the lateinit access throws.
     */
    lateinit var dialog: SelSexDialog

    lateinit var objDialog: ObjDialog

    /**
     * Defaults hold only until onResume overwrites them from userEntry; the dialogs are seeded
     * from these so each opens on the last known value.
     */
    var currentSex = "男"
    var currentObj = "聊天"
    /**
     * Matched in onActivityResult to recognise the picker's result among other activity results.
     */
    val REQUEST_SEL_HEAD = 101

    override fun getMyRootView(): View =per_rootView

    override fun initView() {
        // The root view is made visible only when the "from" extra equals "setting"; a missing
        // extra yields null, which `== true` treats as false.
        if (intent.getStringExtra("from")?.run {
            this == "setting"
        } == true) {
            per_rootView.visibility = View.VISIBLE
        }

        dialog = SelSexDialog(mContext, intArrayOf(R.id.dlg_selsex_sure))
        // Clicks other than the confirm button are ignored. The label and currentSex change before
        // the request is sent, and this callback does not roll them back.
        dialog.setOnBaseDialogItemClickListener { _, view ->
            if (view.id == R.id.dlg_selsex_sure) {
                val sex = dialog.currentSex
                person_sex.text = sex
                currentSex = sex

                SetInfoModel.setInfo(
                    activity,
                    "sex",
                    sex,
                    object : JsonCallback<BaseEntry<UserEntry>>() {
                        override fun onSuccess(response: Response<BaseEntry<UserEntry>>?) {
                            // Only a successful response that carries userinfor replaces the
                            // shared user and posts RefreshInfoEvent; the toast shows for any
                            // successful response.
                            response!!.run {
                                if (isSuccessful) {
                                    val user = body().userinfor
                                    TipsUtil.showToast(mContext, body().msg!!)
                                    user?.run {
                                        mApplication.userEntry = user
                                        EventBus.getDefault().post(RefreshInfoEvent())
                                    }
                                }
                            }
                        }
                    }
                )
                // Closes right after starting the request, without waiting for the reply.
                dialog.dismiss()
            }
        }

        objDialog = ObjDialog(mContext, intArrayOf(R.id.dlg_selobj_sure))
        // Same flow as the sex dialog, but sends the "object" field and updates currentObj.
        objDialog.setOnBaseDialogItemClickListener { _, view ->
            if (view.id == R.id.dlg_selobj_sure) {
                val obj = objDialog.currentObj
                person_obj.text = obj
                currentObj = obj

                SetInfoModel.setInfo(
                    activity,
                    "object",
                    obj,
                    object : JsonCallback<BaseEntry<UserEntry>>() {
                        override fun onSuccess(response: Response<BaseEntry<UserEntry>>?) {
                            response!!.run {
                                if (isSuccessful) {
                                    val user = body().userinfor
                                    TipsUtil.showToast(mContext, body().msg!!)
                                    user?.run {
                                        mApplication.userEntry = user
                                        EventBus.getDefault().post(RefreshInfoEvent())
                                    }
                                }
                            }
                        }
                    }
                )
                objDialog.dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, for example after ModifyNickActivity, so changes
        // made elsewhere appear here; nothing is refreshed while userEntry is null. The avatar URL
        // is API.PIC_PREFIX followed by face.
        mApplication.userEntry?.run {
            Glide.with(mContext)
                .load(API.PIC_PREFIX + face)
                .into(person_head)
            person_nick.text = nick
            person_sex.text = sex
            // Map the stored goal to the label shown in the list
            person_obj.text = when (`object`) {
                "聊天", "想聊天" -> "仅聊天"
                "约会", "想约会" -> "约会"
                "寻找一段长期关系" -> "寻找一段长期关系"
                else -> "仅聊天"
            }
            // Keeps the raw stored values rather than the mapped label, so the dialogs are seeded
            // with what the server holds. For example, a stored "想聊天" is displayed as "仅聊天" while
            // currentObj stays "想聊天".
            currentSex = sex
            currentObj = `object`
        }
    }

    override fun initData() {
    }

    override fun initEvent() {
        person_bar.setTbListener(object : SimpBarListener(){
            override fun onReturn() {
                super.onReturn()
                finish()
            }
        })

        // Re-seeding on each open discards any pick left in the dialog from an unconfirmed earlier
        // visit.
        person_sexgp.setOnClickListener {
            dialog.currentSex = currentSex
            dialog.show()
        }

        person_objgp.setOnClickListener {
            objDialog.currentObj = currentObj
            objDialog.show()
        }

        person_nickgp.setOnClickListener {
            startActivity(Intent(mContext, ModifyNickActivity::class.java))
        }

        // Opens OtherSpaceActivity for the current user, passed in the "user" extra, with a custom
        // enter/exit animation.
        person_mine.setOnClickListener{
            startActivity(Intent(mContext, OtherSpaceActivity::class.java)
                .putExtra("user", mApplication.userEntry))
            activity.overridePendingTransition(R.anim.start_anim_enter, R.anim.start_anim_exit)
        }

        // Tapping the avatar row runs the same handler as tapping the avatar itself.
        person_headgp.setOnClickListener {
            person_head.callOnClick()
        }

        person_head.setOnClickListener {
            // Shared between the delayed hint callback and the result subscriber; both run on the
            // main thread.
            var permission = true
            RxPermissionsUtils.request(
                this@PersionalDataActivity,
                WRITE_EXTERNAL_STORAGE,
                CAMERA
            ) {
                // Show the permission hint only if no result has arrived meanwhile
                person_head?.postDelayed({
                    // The flag starts true, so the hint shows unless a result has already arrived
                    // within the 200 ms delay.
                    if (permission) permissionDialog.show()
                }, 200)
            }.subscribe {
                // Any result clears the flag so the delayed hint above is skipped.
                permission = false
                // Granted: the picker offers camera capture and allows a single compressed image
                // cropped to 1:1.
                if (it) {
                    PictureSelector.create(this@PersionalDataActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .isCamera(true)
                        .compress(true)
                        .enableCrop(true)
                        .withAspectRatio(1,1)
                        .maxSelectNum(1)
                        .maxVideoSelectNum(1)
                        .forResult(REQUEST_SEL_HEAD)
                } else {
                    TipsUtil.showToast(activity, "您没有授权该权限，请在设置中打开授权")
                }
                // Dismissed in both branches, even when the delayed hint never appeared.
                permissionDialog.dismiss()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_psersion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored after the call to super.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SEL_HEAD) {
            val list = PictureSelector.obtainMultipleResult(data)
            list?.run {
                // Prefer the compressed output, then the cropped output, then androidQToPath, and
                // fall back to path when it is null or empty. get(0) assumes at least one result,
                // and the picker allows only one.
                var path = if (get(0).isCompressed) get(0).compressPath
                else if (get(0).isCut) get(0).cutPath else get(0).androidQToPath
                if (path.isNullOrEmpty()) path = get(0).path
                // Shows the local file immediately, before the upload finishes.
                Glide.with(mContext)
                    .load(path)
                    .into(person_head)

                changeHead(path)
            }
        }
    }

    /**
     * Uploads the image at path. On a successful reply with user info, it replaces the shared
     * user, posts RefreshInfoEvent and closes this screen, whereas the sex and goal updates keep
     * the screen open.
     */
    private fun changeHead(path: String) {
        SetInfoModel.setFace(this, path, object : JsonCallback<BaseEntry<UserEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>?) {
                response!!.run {
                    if (isSuccessful) {
                        val user = body().userinfor
                        TipsUtil.showToast(mContext, body().msg!!)
                        user?.run {
                            mApplication.userEntry = user
                            EventBus.getDefault().post(RefreshInfoEvent())
                            finish()
                        }
                    }
                }
            }
        })
    }
}
