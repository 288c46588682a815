/*
 * Builds a settings screen whose switches mirror local push and sound preferences and server-side
 * filter, recommendation and AI chat flags, and writes each user toggle back to local storage or
 * to the server through SettingModel and HomeMediaModel. While the code itself sets switch states,
 * the isCodeSet flag is raised, and every switch listener returns early so those updates are not
 * sent back. Successful filter and recommendation requests post RefreshInfoEvent over EventBus.
 * Account deletion and logout post LogoutEvent and FinishEvent before opening LoginActivity, and
 * the remaining rows only open other screens.
 */
package com.dalritec.social.view.setting

import android.content.Intent
import android.util.Log
import android.widget.LinearLayout
import android.widget.Switch
import com.luck.picture.lib.tools.ToastUtils
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.event.FinishEvent
import com.dalritec.social.event.LogoutEvent
import com.dalritec.social.event.RefreshInfoEvent
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.SettingModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.StorageUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.login.AgreementActivity
import com.dalritec.social.view.login.LoginActivity
import com.dalritec.social.view.setting.dialog.DisUserDialog
import com.dalritec.social.view.setting.young.SetYoungActivity
import com.dalritec.social.widget.dialog.BaseDialog
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.Topbar
import org.greenrobot.eventbus.EventBus

/**
 * 设置
 */
class SettingActivity : BaseActivity() {

    /**
     * Confirmation dialog for account deletion; desUer runs only when its sure button is clicked.
     */
    lateinit var disuserDlg:DisUserDialog
    /**
     * True only while the code assigns switch states; every switch listener checks it first, so
     * loading a saved value never triggers a write.
     */
    private var isCodeSet = false

    override fun getMyRootView() = findViewById<LinearLayout>(R.id.rootView)
    override fun initView() {
         // The sure button id is the only id passed to the dialog, so the click handler below only
         // has to match that one id.
         disuserDlg =  DisUserDialog(mContext, intArrayOf(R.id.dlg_dis_user_sure))
        disuserDlg?.onBaseDialogItemClickListener = BaseDialog.OnBaseDialogItemClickListener { _, v ->
            when (v.id) {
                R.id.dlg_dis_user_sure -> {
                    desUer()
                }
            }
        }
    }

    override fun initData() {
        // Phone number cached under "userEntry" in shared preferences; it shows as empty when none
        // is stored.
        val phone = getSharedPreferences("userEntry", MODE_PRIVATE).getString("phone", "")
        findViewById<QzTextView>(R.id.setting_ph).text = phone.toString()
        //过滤设置
        getFilter()

        //推送与声音
        isCodeSet = true
        // The flag raised just above keeps the push and voice listeners silent here; both switches
        // default to on when nothing has been stored yet.
        val push_content = StorageUtil.getParam(mContext, "push_content", true)
        findViewById<Switch>(R.id.setting_push).isChecked = push_content as Boolean

        val open_voice = StorageUtil.getParam(mContext, "openVoice", true)
        findViewById<Switch>(R.id.setting_voice).isChecked = open_voice as Boolean
        // Clearing the flag here does not cover the filter switches, because getFilter answers
        // asynchronously and setFilter raises the flag again on its own.
        isCodeSet = false
    }

    /**
     * 获取过滤设置
     */
    private fun getFilter(){
        // On a successful response, the content, scumbag, autorecom and autotalk fields are passed
        // to setFilter; an unsuccessful response leaves the filter switches as they are.
        SettingModel.getFilter(activity,object : JsonCallback<BaseEntry<*>>(){
            override fun onSuccess(response: Response<BaseEntry<*>>?) {
                if (response!!.isSuccessful){
                    val mypic = response.body().content
                    val stupid = response.body().scumbag
                    val autoPush = response.body().autorecom
                    val autoTalk = response.body().autotalk
                    Log.i("SettingActM","--------getFIlter--"+mypic+",   "+stupid)
                    setFilter(mypic,stupid,autoPush,autoTalk)
                }
            }
        })
    }

    /**
     * 初始化开关的状态
     */
    private fun setFilter(mypic:Int?,stupid:Int?,autoPush:String?,autoTalk:String?){
        // A null argument leaves its switch untouched. Content 1 turns the picture and video
        // switch on and any other number turns it off, while autorecom and autotalk turn their
        // switches on for any string except "no".
        isCodeSet = true
        if (mypic!=null){
            findViewById<Switch>(R.id.setting_pic_video).setChecked(mypic==1)
        }
        if (stupid!=null){
            // The mapping is inverted: a scumbag value of 1 turns the switch off, and any other
            // value, such as 2, turns it on.
            findViewById<Switch>(R.id.setting_zha).setChecked(stupid!=1)
        }
        if (autoPush != null){
            findViewById<Switch>(R.id.setting_automatically_push).setChecked(autoPush != "no")
        }
        if (autoTalk != null){
            findViewById<Switch>(R.id.bnt_open_ai_chat).setChecked(autoTalk != "no")
        }
        isCodeSet = false
    }

    override fun initEvent() {
        findViewById<Topbar>(R.id.setting_bar).setTbListener(object : SimpBarListener() {
            override fun onReturn() {
                super.onReturn()
                this@SettingActivity.onBackPressed()
            }
        })

        //声音
        findViewById<Switch>(R.id.setting_voice).setOnCheckedChangeListener { _, isChecked ->
            if (isCodeSet)
                return@setOnCheckedChangeListener
            changeVoice(isChecked)
        }
        //推送
        findViewById<Switch>(R.id.setting_push).setOnCheckedChangeListener { _, isChecked ->
            if (isCodeSet)
                return@setOnCheckedChangeListener
            changePush(isChecked)
        }
        //过滤设置
        findViewById<Switch>(R.id.setting_pic_video).setOnCheckedChangeListener{ _, isChecked ->
            if (isCodeSet)
                return@setOnCheckedChangeListener
            // The server takes both filter values in one call, so each filter switch reads the
            // current state of the other and sends the pair.
            changeFilter(findViewById<Switch>(R.id.setting_zha).isChecked,isChecked)
        }
        findViewById<Switch>(R.id.setting_zha).setOnCheckedChangeListener{ _, isChecked ->
            if (isCodeSet)
                return@setOnCheckedChangeListener
            changeFilter(isChecked,findViewById<Switch>(R.id.setting_pic_video).isChecked)
        }
        //自动推荐
        findViewById<Switch>(R.id.setting_automatically_push).setOnCheckedChangeListener { _, isChecked ->
            if (isCodeSet)
                return@setOnCheckedChangeListener
            // Sends "yes" or "no". When stat is not "ok", the server message is shown, yet
            // RefreshInfoEvent is still posted and the switch keeps its new state.
            SettingModel.setIsPush(mContext,if(isChecked) "yes" else "no",object : JsonCallback<BaseEntry<*>>(){
                override fun onSuccess(response: Response<BaseEntry<*>>?) {
                    if (response!!.isSuccessful){
                        if (response.body().stat != "ok")
                            TipsUtil.showToast(mContext,response.body().msg.toString())
                        EventBus.getDefault().post(RefreshInfoEvent())
                    }

                }
            })
        }

        findViewById<Switch>(R.id.bnt_open_ai_chat).setOnCheckedChangeListener { _, isChecked ->
            if (isCodeSet)
                return@setOnCheckedChangeListener
            HomeMediaModel.putAiOpenChat(mContext, if (isChecked) "yes" else "no",object : JsonCallback<BaseEntry<*>>(){
                override fun onSuccess(response: Response<BaseEntry<*>>?) {
                    // A null response, a failed request or a stat other than "ok" shows the server
                    // message, or a fallback text, and leaves the switch in its new position.
                    if (response == null || !response.isSuccessful || response.body().stat != "ok" ) {
                        ToastUtils.s(
                                mContext,
                                response?.body()?.msg?:"操作失败"
                        )
                        return
                    }
                    // The toast follows isChecked as captured when the listener fired, not the
                    // switch state when the response arrives.
                    if (isChecked){
                        ToastUtils.s(
                                mContext,
                                "开启成功"
                        )
                    }else{
                        ToastUtils.s(
                                mContext,
                                "关闭成功"
                        )
                    }
                }
            })
        }

        //修改手机号
        findViewById<QzTextView>(R.id.setting_phone).setOnClickListener {
            this@SettingActivity.startActivity(Intent(mContext, ModifyPhoneActivity::class.java))
            // Called right after startActivity so that this transition uses the custom enter and
            // exit animations.
            overridePendingTransition(R.anim.start_anim_enter, R.anim.start_anim_exit)
        }
        //个人资料
        findViewById<QzTextView>(R.id.setting_info).setOnClickListener {
            // The "from" extra with the value "setting" tells the profile screen where it was
            // opened from.
            this@SettingActivity.startActivity(Intent(mContext, PersionalDataActivity2::class.java).putExtra("from","setting"))
        }
        //黑名单
        findViewById<QzTextView>(R.id.setting_blacklist).setOnClickListener {
            this@SettingActivity.startActivity(Intent(mContext, BlackListActivity::class.java))
        }
        //关于我们
        findViewById<QzTextView>(R.id.setting_about).setOnClickListener {
            this@SettingActivity.startActivity(Intent(mContext, AboutUsActivity::class.java))
        }
        //帮助
        findViewById<QzTextView>(R.id.setting_helper).setOnClickListener {
            this@SettingActivity.startActivity(Intent(mContext, HelpActivity::class.java))
        }
        //意见反馈
        findViewById<QzTextView>(R.id.setting_opinion).setOnClickListener {
            // The same HelpActivity serves both help and feedback; only the "feedback" value of
            // the "from" extra sets them apart.
            this@SettingActivity.startActivity(Intent(mContext, HelpActivity::class.java).putExtra("from", "feedback"))
        }
        //显示版本号
        findViewById<QzTextView>(R.id.setting_check_verson).setOnClickListener {
            // The version shown is a fixed string in the code, not read from the installed
            // package.
            TipsUtil.showToast(mContext, "2.2.7")
        }
        //用户协议
        findViewById<QzTextView>(R.id.setting_protocol).setOnClickListener {
            // AgreementActivity serves both the user agreement and the privacy policy; the "from"
            // extra, "agreement" here and "privacy" below, selects the text.
            this@SettingActivity.startActivity(Intent(mContext, AgreementActivity::class.java).putExtra("from", "agreement"))
        }
        //隐私政策
        findViewById<QzTextView>(R.id.setting_private).setOnClickListener {
            this@SettingActivity.startActivity(Intent(mContext, AgreementActivity::class.java).putExtra("from", "privacy"))
        }
        //注销帐号
        findViewById<QzTextView>(R.id.setting_destory).setOnClickListener {
            // Deletion is never requested directly from this row; it waits for confirmation in the
            // dialog.
            disuserDlg.show()
        }
        //退出登录
        findViewById<QzTextView>(R.id.setting_logout).setOnClickListener { clearUser() }
        //联系我们
        findViewById<QzTextView>(R.id.setting_callus).setOnClickListener { startActivity(Intent(mContext,ContactUsActivity::class.java))}
        //青少年模式
        findViewById<QzTextView>(R.id.setting_young).setOnClickListener { startActivity(Intent(mContext,SetYoungActivity::class.java)) }
    }

    override fun getLayoutId() = R.layout.activity_setting
    /**
     * 声音
     */
    private fun changeVoice(isChecked: Boolean){
        StorageUtil.setParam(mContext, "openVoice", isChecked)
    }
    /**
     * 推送
     */
    private fun changePush(isChecked: Boolean){
        StorageUtil.setParam(mContext, "push_content", isChecked)
    }
    /**
     * 过滤设置
     */
    private fun changeFilter(stupid:Boolean,mypic:Boolean){
        // The encoding mirrors setFilter. With the zha switch on and the picture switch off, zha
        // is 2 and pic_video is 2; with both switches off, zha is 1 and pic_video is 2.
        var zha = if(stupid){
            2
        }else
            1
        var pic_video = if (mypic)
            1
        else
            2
        // The response is handled like the auto-recommend change: a non-"ok" stat shows its
        // message, and RefreshInfoEvent is posted either way.
        SettingModel.changeFilter(activity,zha,pic_video,object : JsonCallback<BaseEntry<*>>(){
            override fun onSuccess(response: Response<BaseEntry<*>>?) {
                if (response!!.isSuccessful){
                    if (response.body().stat != "ok")
                        TipsUtil.showToast(mContext,response.body().msg.toString())
                    EventBus.getDefault().post(RefreshInfoEvent())
                }

            }
        })
    }

    /**
     * 设置数据
     */
    private fun setData() {
        val phone = getSharedPreferences("userEntry", MODE_PRIVATE).getString("phone", "")
        findViewById<QzTextView>(R.id.setting_ph).text = phone
    }

    /**
     * 注销帐号
     */
    private fun desUer() {
        // The server message is shown for every successful HTTP response, but the local session is
        // cleared only when stat is "ok".
        SettingModel.disUser(activity, object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>?) {
                if (response!!.isSuccessful) {
                    TipsUtil.showToast(mContext, response.body().msg.toString())
                    if (response.body().stat == "ok") {
                        clearUser()
                    }
                }
            }
        })
    }

    /**
     * 清除该用户
     */
    private fun clearUser() {
        // Logout and deletion both end here. Both events are posted before LoginActivity starts,
        // and the "from" extra with the value "logout" is passed to it.
        EventBus.getDefault().post(LogoutEvent())
        EventBus.getDefault().post(FinishEvent())
        mContext.startActivity(Intent(mContext, LoginActivity::class.java).putExtra("from", "logout"))
    }

}
