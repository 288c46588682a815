/*
 * Collects a nickname, a sex and an optional avatar for a registering user, prefills them from the
 * application's current user entry, and submits them through LoginModel.regist. initEvent uses
 * emptyheadDlg, a lateinit that initView creates, so initView has to run first. Tapping the avatar
 * asks for camera and storage permission and opens PictureSelector, and onActivityResult stores
 * the chosen file path in head. The next button checks nick and sex and shows the empty-avatar
 * dialog when there is no avatar; otherwise it calls reigst, which on success updates the
 * application entries, saves the profile and calls LoginActivity.setAim.
 */
package com.dalritec.social.view.login.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.model.API
import com.dalritec.social.model.LoginModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.GlideEngine
import com.dalritec.social.utils.RxPermissionsUtils
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.StorageUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.login.LoginActivity
import com.dalritec.social.widget.topbar.SimpBarListener
import kotlinx.android.synthetic.main.ft_register.*
import java.util.HashMap

class RegisterFt: BaseFragment() {

    /**
     * Passed to forResult in takePhoto and matched again in onActivityResult.
     */
    val REQUEST_SELECT_HEAD = 101
    /**
     * Local file path of the picked avatar; it stays empty until onActivityResult fills it and is
     * sent to regist as is.
     */
    var head:String = ""
    /**
     * Holds "男" or "女" as set by selSex; while it is empty the next button refuses to continue.
     */
    var sex:String = ""
    /**
     * True when the existing face is not a default one, so the next button can skip the dialog
     * even though head is empty.
     */
    var setHead = false
    var nick:String = ""
    /**
     * Holds the avatar being shown: either API.PIC_PREFIX plus the stored face or the local path
     * that was picked.
     */
    var currentFace = ""

    lateinit var emptyheadDlg:EmptyHeadDialog
    override fun getLayoutId(): Int {
        return R.layout.ft_register
    }
    override fun initView(){
        // Prefilling happens only when the application already has a user entry; otherwise every
        // field starts blank.
        if (mApplication.userEntry!=null){
            val sex = mApplication.userEntry!!.sex
            val nick = mApplication.userEntry!!.nick
            val face = mApplication.userEntry!!.face
            // default avatars ("face/wwh") don't count as a chosen head
            if (face!=null&&!face.contains("face/wwh")){
                setHead = true
                // The stored face is relative, so it is joined to API.PIC_PREFIX before loading,
                // e.g. "face/a.jpg" becomes API.PIC_PREFIX + "face/a.jpg".
                Glide.with(mContext!!).load(API.PIC_PREFIX+face).into(ft_register_head)
                currentFace = API.PIC_PREFIX+face
            }
            // Any sex other than these two values leaves sex empty, so the user still has to
            // choose one.
            if (!sex.isNullOrEmpty() && sex == "男"){
                selSex(1)
            }else if (!sex.isNullOrEmpty() && sex == "女"){
                selSex(0)
            }
            // A nick is prefilled only if it has characters other than whitespace, so "  " is
            // skipped.
            nick.takeIf { !it.isNullOrEmpty() && it.trim().isNotEmpty() }?.let {
                ft_register_nick.setText(it)
            }
        }
        emptyheadDlg = EmptyHeadDialog(mContext!!, intArrayOf(R.id.dlg_emptyhead_add, R.id.dlg_emptyhead_next))
    }

    override fun initEvent() {
        ft_register_bg.setOnClickListener { ScreenUtil.hideSoftKeyboard(activity, ft_register_nick) }
        ft_register_bar.setTbListener(object: SimpBarListener() {
            override fun onReturn() {
                super.onReturn()
            }
        })
        // "Add" reopens the picker through the avatar's click listener. "Next" registers with the
        // fields that were already checked, because the dialog is only shown from the next button.
        // The dialog is dismissed after either choice.
        emptyheadDlg.setOnBaseDialogItemClickListener { dialog, view ->
            when (view.id) {
                R.id.dlg_emptyhead_add ->
                    ft_register_head.callOnClick()
                R.id.dlg_emptyhead_next ->{
                    reigst(head, nick, sex)
                }
            }
            emptyheadDlg.dismiss()
        }
        ft_register_head.setOnClickListener { takePhoto() }
        ft_register_boy_gp.setOnClickListener { selSex(1) }
        ft_register_girl_gp.setOnClickListener { selSex(0) }
        ft_register_next.setOnClickListener {
            // The trimmed value is kept in the field so that the dialog's "next" branch sends the
            // same nick, e.g. " Tom " is sent as "Tom".
            nick = ft_register_nick.text.toString().trim()
            if (nick.isEmpty()){
                TipsUtil.showToast(mContext, "请填写昵称")
                return@setOnClickListener
            }
            if (sex.isEmpty()){
                TipsUtil.showToast(mContext, "请选择性别")
                return@setOnClickListener
            }
            // The dialog appears only when there is neither a newly picked path nor a non-default
            // existing face.
            if (head.isEmpty()&&!setHead){
                emptyheadDlg.show()
                return@setOnClickListener
            }
            reigst(head, nick, sex)
        }
    }

    /**
     * Only a successful response whose stat is "ok" is handled here; any other response leaves the
     * screen unchanged.
     */
    private fun reigst(head: String, nick: String, sex: String) {
        //创建请求
        LoginModel.regist(this, sex, nick, head, object : JsonCallback<BaseEntry<UserEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>?) {
                if (response!!.isSuccessful && TextUtils.equals(response.body().stat, "ok")){
                   val temp =  response.body().userinfor
                    // loginEntry is updated only if it exists, while userEntry is always replaced
                    // with the returned user info.
                    if (mApplication.loginEntry!=null){
                        mApplication.loginEntry!!.userinfor = temp
                    }
                    mApplication.userEntry = temp
                    val map = HashMap<String, Any>()
                    // temp!! throws if the response has no userinfor.
                    map["nick"] = temp!!.nick
                    map["sex"] = temp.sex
                    map["face"] = temp.face
                    // The nick, sex and face are saved together under the key "userEntry".
                    StorageUtil.SPSave(context, "userEntry",map)
                    (activity!! as LoginActivity).setAim()
                }
            }
        })
    }

    /**
     * A flag of 0 selects the girl option ("女") and any other value selects the boy option ("男").
     * Both labels are recoloured so that only one of them looks selected.
     */
    private fun selSex(flag:Int) {
        if (flag == 0){
            ft_register_boy.apply {
                setTextColor(ContextCompat.getColor(mContext!!, R.color.tv_999))
                setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_boy_unsel, 0, 0, 0)
            }
            ft_register_girl.apply {
                setTextColor(ContextCompat.getColor(mContext!!, R.color.color_ffc4))
                setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_girl_sel, 0, 0, 0)
            }
            sex = "女"
        }else{
            ft_register_girl.apply {
                setTextColor(ContextCompat.getColor(mContext!!, R.color.tv_999))
                setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_girl_usel, 0, 0, 0)
            }
            ft_register_boy.apply {
                setTextColor(ContextCompat.getColor(mContext!!, R.color.color_ffc4))
                setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_boy_sel, 0, 0, 0)
            }
            sex = "男"
        }
    }
    private fun takePhoto() {
        // Shared by the block passed to request and by the subscriber below, which clears it once
        // a result arrives.
        var isAccess = true
        RxPermissionsUtils.request(
            this,
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {

            ft_register_boy.postDelayed({
                // Runs 200 ms later and shows the permission dialog only if isAccess is still
                // true, so any result recorded in that window suppresses it.
                if (isAccess){
                    (activity!! as BaseActivity).permissionDialog.show()
                }
            }, 200)
        }?.subscribe {
            // When permission is granted, this opens the gallery with a camera entry, a 1:1 crop
            // and compression, allows one image, and returns the result to onActivityResult.
            if (it) {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .isCamera(true)
                    .enableCrop(true) // 是否裁剪
                    .withAspectRatio(1, 1)
                    .circleDimmedLayer(false)
                    .showCropFrame(false)
                    .showCropGrid(false)// 是否显示裁剪网格
                    .compress(true) // 是否压缩
                    .maxSelectNum(1)
                    .forResult(REQUEST_SELECT_HEAD)
            } else {
                TipsUtil.showToast(mContext, "未获取到权限")
            }
            // Any result clears the flag that the delayed rationale check reads.
            isAccess = false
            (activity!! as BaseActivity).permissionDialog.dismiss()
        }
    }



    override fun initData() {

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results for other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SELECT_HEAD) {
            //选择图片结果回调
            var selectList:List<LocalMedia>?= PictureSelector.obtainMultipleResult(data)
            if (selectList!=null){
                // Only the first item is used, which matches maxSelectNum(1).
                val med = selectList[0]
                var path:String?="";
                // Uses the compressed output, then the cropped output, then androidQToPath, and
                // falls back to path when it is null or empty.
                path = if (med.isCompressed) med.compressPath
                else if (med.isCut) med.cutPath else med.androidQToPath
                if (path.isNullOrEmpty()) path = med.path
                // Once head is set, the next button stops showing the empty-avatar dialog.
                head = path!!
                Glide.with(mContext!!).load(head).into(ft_register_head)
                currentFace = head
            }
        }
    }


}
