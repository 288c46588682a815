/*
 * Shows the signed-in user's profile (avatar, nickname, sex and "object" choice) and lets the user
 * change each one. initView builds the sex and object dialogs. Their confirm buttons update the
 * screen and the currentSex/currentObj fields, then send the value through SetInfoModel.setInfo. A
 * successful reply replaces mApplication.userEntry. onResume refills every view from
 * mApplication.userEntry, so edits made in ModifyNickActivity appear on return. The avatar flow
 * runs from the permission request to PictureSelector, then onActivityResult, then changeHead,
 * which uploads the image and closes the screen on success.
 */
package com.dalritec.social.view.setting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View

import com.bumptech.glide.Glide
import com.lzy.okgo.model.Response
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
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

class PersionalDataActivity2 :BaseActivity() {

    /**
     * Both dialogs are assigned in initView, so initView must have run before the sex or object
     * row is clicked.
     */
    lateinit var dialog: SelSexDialog
    lateinit var objDialog : ObjDialog
    /**
     * Last known values, copied into the dialogs before each show so they open on the current
     * choice. These defaults apply only until onResume finds a user.
     */
    var currentSex : String ="男"
    var currentObj :String = "聊天"

    override fun getMyRootView(): View {
        return per_rootView
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_psersion
    }

    override fun initView() {
        // per_rootView is made visible only when the "from" extra equals "setting"; otherwise it
        // keeps the visibility set by the layout.
        if (  intent.getStringExtra("from") !=null){
            if (intent.getStringExtra("from").equals("setting")){
                per_rootView.visibility  =View.VISIBLE
            }
        }
        dialog = SelSexDialog(mContext, intArrayOf(R.id.dlg_selsex_sure))
        dialog.setOnBaseDialogItemClickListener { _, view ->
            if (view.id == R.id.dlg_selsex_sure) {
                val curSex = dialog.currentSex
                // The label and field change before the server answers, so they show the new value
                // even if the request fails.
                person_sex.text = curSex
                currentSex = curSex
                // On a successful reply with a non-null userinfor, the app-wide user is replaced
                // and a RefreshInfoEvent is posted so other listeners reload.
                SetInfoModel.setInfo(activity, "sex", curSex, object :
                    JsonCallback<BaseEntry<UserEntry>>() {
                    override fun onSuccess(response: Response<BaseEntry<UserEntry>>?) {
                        if (response!!.isSuccessful) {
                            val user = response.body().userinfor
                            TipsUtil.showToast(mContext, response.body().msg!!)
                            if (user != null) {
                                mApplication.userEntry = user
                                EventBus.getDefault().post(RefreshInfoEvent())
                            }
                        }
                    }
                })
                dialog.dismiss()

            }
        }
        objDialog = ObjDialog(mContext,intArrayOf(R.id.dlg_selobj_sure))
        objDialog.setOnBaseDialogItemClickListener { _, view ->
            if (view.id == R.id.dlg_selobj_sure) {
                val curObj = objDialog.currentObj
                person_obj.text = curObj
                currentObj = curObj
                // Same flow as sex under the key "object", except that no RefreshInfoEvent is
                // posted after the user is replaced.
                SetInfoModel.setInfo(activity, "object", curObj, object :
                    JsonCallback<BaseEntry<UserEntry>>() {
                    override fun onSuccess(response: Response<BaseEntry<UserEntry>>?) {
                        if (response!!.isSuccessful) {
                            val user = response.body().userinfor
                            TipsUtil.showToast(mContext, response.body().msg!!)
                            if (user != null) {
                                mApplication.userEntry = user
                            }
                        }
                    }
                })
                objDialog.dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val user = mApplication.userEntry
        if (user != null) {
            Glide.with(mContext).load(API.PIC_PREFIX + user.face).into(person_head)
            person_nick.text = user.nick
            person_sex.text = user.sex
            // Maps the stored value to a display label, e.g. "想约会" becomes "约会", "想聊天" becomes
            // "仅聊天", and any unknown value also becomes "仅聊天".
            person_obj.text = when(user.`object`){
                "约会","想约会"  -> "约会"
                "聊天","想聊天"  -> "仅聊天"
                "寻找一段长期关系" -> "寻找一段长期关系"
                else -> "仅聊天"
            }
            currentSex = user.sex
            // Stores the raw stored value, not the mapped label, so the object dialog is seeded
            // with the server's value.
            currentObj = user.`object`
        }
    }

    override fun initData() {

    }

    override fun initEvent() {
        person_bar.setTbListener(object :SimpBarListener(){
            override fun onReturn() {
                super.onReturn()
                finish()
            }
        })
        person_sexgp.setOnClickListener {
            dialog.currentSex = currentSex
            dialog.show()
        }
        person_objgp.setOnClickListener {
            objDialog.currentObj = currentObj
            objDialog.show()
        }
        person_nickgp.setOnClickListener {
            startActivity(Intent(mContext,ModifyNickActivity::class.java))
        }
        person_mine.setOnClickListener {
            startActivity(Intent(mContext, OtherSpaceActivity::class.java)
                    .putExtra("user", mApplication.userEntry)
            )
            // Called right after startActivity so the custom enter and exit animations apply to
            // this transition.
            activity.overridePendingTransition(R.anim.start_anim_enter,R.anim.start_anim_exit)
        }
        person_headgp.setOnClickListener {
            // The header row reuses the avatar's click handler, so both start the same permission
            // and picker flow.
            person_head.callOnClick()
        }
        person_head.setOnClickListener {

            // The request lambda schedules permissionDialog to appear after 200 ms. The subscribe
            // block clears this flag when the result arrives, so a result within 200 ms means the
            // dialog never shows.
            var show = true
            RxPermissionsUtils.request(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ) {
               person_head?.postDelayed({
                    if(show){
                        permissionDialog.show()

                    }
                },200)
            }.subscribe {
                show = false
                if(it){
                    // Opens the gallery with a camera option, compression and a 1:1 crop, allowing
                    // a single image. The result returns under REQUEST_SEL_HEAD (101).
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .isCamera(true)
                        .compress(true)
                        .enableCrop(true)
                        .withAspectRatio(1,1)
                        .maxSelectNum(1)
                        .maxVideoSelectNum(1)
                        .forResult(REQUEST_SEL_HEAD)
                }else{
                    TipsUtil.showToast(activity,"您没有授权该权限，请在设置中打开授权")
                }
                // Runs for both granted and denied results, hiding the dialog if the delayed show
                // already happened.
                permissionDialog.dismiss()
            }
        }
    }


    val REQUEST_SEL_HEAD =101
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored; only RESULT_OK with request code 101 is handled.
        if (resultCode == Activity.RESULT_OK) when (requestCode) {
            REQUEST_SEL_HEAD ->{
                val select = PictureSelector.obtainMultipleResult(data)
                if (select !=null){
                    // Only the first item is read, matching maxSelectNum(1).
                    val media = select[0]
                    // Prefers the compressed output, then the cropped output, then androidQToPath;
                    // falls back to media.path when that is null or empty.
                    val picked = if (media.isCompressed) media.compressPath
                    else if (media.isCut) media.cutPath else media.androidQToPath
                    val path = if(picked!=null&& picked.isNotEmpty() ) picked else media.path
                    // The local file is shown right away, before the upload in changeHead
                    // completes.
                    Glide.with(mContext).load(path).into(person_head)
                    changeHead(path)
                }
            }
            else ->{}
        }
    }

    /**
     * Uploads the local image path through SetInfoModel.setFace. On a successful reply with a
     * non-null user, it replaces the app-wide user, posts RefreshInfoEvent and finishes this
     * activity. When the user is null, only the toast is shown and the screen stays open.
     */
    private fun changeHead(path: String) {
        SetInfoModel.setFace(this@PersionalDataActivity2, path, object : JsonCallback<BaseEntry<UserEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>?) {
                if (response!!.isSuccessful) {
                    val user = response.body().userinfor
                    Log.i("persionalAct","---------------${user?.face}---path:${path}")
                    TipsUtil.showToast(mContext, response.body().msg!!)
                    if (user != null) {
                        mApplication.userEntry = user
                        EventBus.getDefault().post(RefreshInfoEvent())
                        finish()
                    }
                }
            }
        })
    }

}
