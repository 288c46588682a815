/*
 * Two-step screen for replacing the account's phone number. initData reads the current number from
 * the "userEntry" shared preferences, or closes the screen when none is stored. The user requests
 * a code for that old number and enters it, and a slide animation then brings in the second panel,
 * where a code is requested for the new number. The final confirm sends the old number, old code,
 * new number and new code in one request, so oldCode must be filled by the first panel beforehand.
 * On success LogoutEvent and FinishEvent are posted and the login screen opens. One CountDownTimer
 * throttles both code buttons.
 */
package com.dalritec.social.view.setting

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.event.FinishEvent
import com.dalritec.social.event.LogoutEvent
import com.dalritec.social.model.API
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.login.LoginActivity
import com.dalritec.social.widget.qz.QzEdittext
import com.dalritec.social.widget.qz.QzTextView
import org.greenrobot.eventbus.EventBus

class ModifyPhoneActivity : BaseActivity(){

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_phone
    }

    override fun initView() {

    }

    /**
     * Current number from preferences. It is used both for the first code request and as the "om"
     * parameter of the final change request.
     */
    var oldPhone = ""
    override fun initData() {
        val uph = getSharedPreferences("userEntry", Context.MODE_PRIVATE).getString("phone","")
        if(null!=uph && uph.length>0){
            oldPhone = uph
            // For an 11-digit number the label keeps the first three digits and the last two
            // (index 9 onward), with five stars between them.
            findViewById<QzTextView>(R.id.mf_ph_old_phone).text = "已发验证码送至您的手机号"+uph.substring(0,3)+"*****"+uph.substring(9)
        }else{
            finish()
        }
    }

    override fun initEvent() {
        // Tapping the backdrop closes the screen, which also plays the exit animation set in the
        // finish() override.
        findViewById<FrameLayout>(R.id.mf_ph_bg).setOnClickListener { finish() }

        findViewById<QzTextView>(R.id.mf_ph_old_getcode).setOnClickListener {
            getCode("old",oldPhone)
        }
        findViewById<QzTextView>(R.id.mf_ph_old_sure).setOnClickListener {
            val ovp = findViewById<QzEdittext>(R.id.mf_ph_old_code).text.toString().trim()
            if(ovp.isEmpty()){
                TipsUtil.showToast(mContext,"请输入验证码")
                return@setOnClickListener
            }
            // This only checks that a code was typed. It is stored for the final request, and the
            // panel switches at once without a round trip.
            oldCode = ovp
            toSetNewPhone()
        }
        findViewById<QzTextView>(R.id.mf_ph_new_getcode).setOnClickListener {
            val nm = findViewById<QzEdittext>(R.id.mf_ph_new_phone).text.toString().trim()
            if(nm.isEmpty()){
                TipsUtil.showToast(mContext,"请输入手机号")
                return@setOnClickListener
            }
            getCode("new",nm)
        }
        findViewById<QzTextView>(R.id.mf_ph_new_sure).setOnClickListener {
            val nm = findViewById<QzEdittext>(R.id.mf_ph_new_phone).text.toString().trim()
            val nv = findViewById<QzEdittext>(R.id.mf_ph_new_code).text.toString().trim()
            if(nm.isEmpty()){
                TipsUtil.showToast(mContext,"请输入手机号")
                return@setOnClickListener
            }
            if(nv.isEmpty()){
                TipsUtil.showToast(mContext,"请输入验证码")
                return@setOnClickListener
            }else{
                // oldCode is the value saved by the first panel. Both codes travel together in
                // this single request.
                modifyPhone(oldCode,nm,nv)
            }
        }

        findViewById<LinearLayout>(R.id.mf_ph_old_gp).setOnClickListener {
            ScreenUtil.hideSoftKeyboard(activity)
        }
        findViewById<LinearLayout>(R.id.mf_ph_new_gp).setOnClickListener {
            ScreenUtil.hideSoftKeyboard(activity)
        }
    }


    /**
     * Requests a verification code. The type ("old" or "new") is sent as "t" and also decides
     * which button starts the countdown. The server message is toasted on any successful HTTP
     * response, but the countdown starts only when stat is "ok", so a refused request leaves the
     * button usable.
     */
    private fun getCode(type:String,mobile:String){
        OkGo.post<BaseEntry<*>>(API.GET_CHANGE_CODE).tag(this).params("t",type).params("m",mobile)
                .execute(object :JsonCallback<BaseEntry<*>>(){
                    override fun onSuccess(response: Response<BaseEntry<*>>?) {
                        if(response!!.isSuccessful){
                            TipsUtil.showToast(mContext,response.body().msg.toString())
                            if(response.body().stat =="ok"){
                                changeGetCodeState(type)
                            }
                        }
                    }
                })
    }

    var oldCode = ""

    /**
     * Submits the whole change: the old number and code as om/ov, and the new number and code as
     * nm/nv.
     */
    private fun modifyPhone(ov:String,nm:String,nv:String){
        OkGo.post<BaseEntry<*>>(API.MODIFY_PHONE).tag(this).params("om",oldPhone).params("ov",ov)
                .params("nm",nm).params("nv",nv)
                .execute(object : JsonCallback<BaseEntry<*>>(){
                    override fun onSuccess(response: Response<BaseEntry<*>>?) {
                        if(response!!.isSuccessful){
                            TipsUtil.showToast(mContext,response.body().msg.toString())
                            if(response.body().stat =="ok"){
                                clearUser()
                            }
                        }
                    }
                })
    }

    /**
     * Posts LogoutEvent and FinishEvent for their subscribers, then opens LoginActivity with the
     * extra from=logout. This method does not call finish() on the screen itself.
     */
    private fun clearUser(){
        EventBus.getDefault().post(LogoutEvent())
        EventBus.getDefault().post(FinishEvent())
        mContext.startActivity(Intent(mContext, LoginActivity::class.java).putExtra("from","logout"))
    }


    /**
     * Only one countdown is held at a time. startCountDown cancels the previous timer before
     * replacing it, and onDestroy cancels it so ticks stop touching views after the screen is
     * gone.
     */
    var countTimer: CountDownTimer? = null

    private fun changeGetCodeState(type: String) {
        if (type == "old") {
            val tv = findViewById<QzTextView>(R.id.mf_ph_old_getcode)
            startCountDown(tv)
        } else if (type == "new") {
            val tv = findViewById<QzTextView>(R.id.mf_ph_new_getcode)
            startCountDown(tv)
        }
    }

    private fun startCountDown(view:TextView){
        countTimer?.cancel()
        // This is a 60-second timer that ticks every second and keeps the button unclickable on
        // each tick until onFinish restores it. The label shows the rounded seconds minus one. For
        // example, the first tick at about 60000 ms left gives round(60.0) = 60 and shows "(59s)".
        countTimer = object : CountDownTimer(60*1000, (1 * 1000).toLong()) {
            override fun onTick(millisUntilFinished: Long) {
                view.isClickable = false
                view.isFocusable = false
                val secondsUntilFinished = Math.round(millisUntilFinished / 1000.0)
                view.text = "(" + (secondsUntilFinished - 1) + "s)"
            }

            override fun onFinish() {
                view.isClickable = true
                view.isFocusable = true
                view.text = "重新获取"
            }
        }.start()
    }

    private fun toSetNewPhone(){
        ScreenUtil.hideSoftKeyboard(activity)
        // The old panel slides right by the full display width while the new panel starts one
        // width to the left. playSequentially runs the two 400 ms animations one after the other,
        // so the switch takes 800 ms.
        val oldGo = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.mf_ph_old_gp),"translationX",0f,ScreenUtil.getDisplayWidthPixels(mContext)*1.0f)
        oldGo.duration = 400
        val newCome = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.mf_ph_new_gp),"translationX",ScreenUtil.getDisplayWidthPixels(mContext)*-1f,0f)
        newCome.duration = 400
        val set = AnimatorSet()
        set.playSequentially(oldGo,newCome)
        set.start()
    }


    override fun onDestroy() {
        countTimer?.cancel()
        countTimer = null
        super.onDestroy()
    }

    /**
     * Every close path, including the backdrop tap and the missing-number case in initData, goes
     * through this override, so the finish animation pair plays each time.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.finish_anim_enter,R.anim.finish_anim_exit)
    }
}
