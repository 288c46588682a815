/*
 * Drives a two-step phone login screen: the user enters a phone number, the screen animates into a
 * verification-code step, and the code is then submitted to log in. An integer state, model, picks
 * the step: 0 is phone entry, 1 is code entry, and any other value resets to phone entry.
 * setNextModel advances this state from the next button, and requestCode's failure paths set it to
 * 3 and call back in to reset. Two AnimatorSets run one after the other to swap the layout between
 * steps, and the animing flag keeps the text watcher from toggling buttons mid-animation. Every
 * button action first passes through showAgreementTipIfNeeded, which blocks it until the agreement
 * checkbox is ticked; a successful login stores the user fields and hands control to
 * LoginActivity.
 */
package com.dalritec.social.view.login.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.lzy.okgo.model.Response
import com.dalritec.social.QzApplication
import com.dalritec.social.R
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.LoginEntry
import com.dalritec.social.model.LoginModel
import com.dalritec.social.model.callback.DialogCallback
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.StorageUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.login.AgreementActivity
import com.dalritec.social.view.login.LoginActivity
import com.dalritec.social.widget.qz.QzEdittext
import com.dalritec.social.widget.qz.QzTextView

class LoginFt : BaseFragment() {

    /**
     * Holds the single 60-second resend countdown; startCountDown cancels any previous timer
     * before replacing it, so only one ticks at a time.
     */
    var countTimer : CountDownTimer?=null
    /**
     * Step state: 0 means phone entry and 1 means code entry, while any other value (requestCode
     * uses 3) makes setNextModel reset the screen to step 0.
     */
    var model = 0
    /**
     * Set on every tick and cleared in onFinish, so the get-code button ignores taps from the
     * first tick until the countdown ends.
     */
    var timerStart = false
    var code = ""
    /**
     * Captured once in step 0 and reused for resend and login, because in step 1 the shared edit
     * field holds the code instead.
     */
    var phone = ""
    /**
     * Starts false, so the agreement tip appears on resume and blocks every action until the user
     * ticks the rule text.
     */
    private var isChecked: Boolean = false
    /**
     * Posted with a 3000 ms delay by showAgreementTipIfNeeded, and removed whenever the tip is
     * re-shown, the box is ticked or the view is destroyed.
     */
    private val hideAgreementTipRunnable = java.lang.Runnable {
        val tip = requireView().findViewById<ImageView>(R.id.icon_login_pub)
        tip?.visibility = View.GONE
    }
    override fun initView() {
        setPermissionTxt()
        // The tip starts hidden here; onResume then decides whether to show it.
        requireView().findViewById<ImageView>(R.id.icon_login_pub)?.visibility = View.GONE
    }

    override fun initData() {
    }

    override fun initEvent() {
        // One edit field serves both phone and code entry, so the watcher acts only while model is
        // 1.
        requireView().findViewById<QzEdittext>(R.id.ft_login_edit).addTextChangedListener(textWacher)
        requireView().findViewById<QzTextView>(R.id.ft_login_next).setOnClickListener {
            if (showAgreementTipIfNeeded()) return@setOnClickListener
            setNextModel()
        }
        requireView().findViewById<QzTextView>(R.id.ft_login_getcode).setOnClickListener {
            if (showAgreementTipIfNeeded()) return@setOnClickListener
            // Resending is refused while a countdown is running.
            if (timerStart) return@setOnClickListener
            if (phone.isEmpty()) {
                TipsUtil.showToast(mContext, "请输入手机号")
                return@setOnClickListener
            }
            // Sends the stored phone, not the field text, which holds the code in step 1.
            requestCode(mContext!!, phone)
            startCountDown()
        }
        requireView().findViewById<QzTextView>(R.id.ft_login_rule).setOnClickListener {
            // The icon is chosen from the old value before it flips: if the box was checked, the
            // unread icon is shown.
            if (isChecked) {
                requireView().findViewById<QzTextView>(R.id.ft_login_rule).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.login_rule_uread, 0, 0, 0)
            } else {
                requireView().findViewById<QzTextView>(R.id.ft_login_rule).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.login_rule_read, 0, 0, 0)
            }
            isChecked = !isChecked
            // Ticking cancels the pending auto-hide and hides the tip at once; unticking leaves it
            // hidden until the next blocked action.
            if (isChecked) {
                requireView().findViewById<ImageView>(R.id.icon_login_pub)?.apply {
                    removeCallbacks(hideAgreementTipRunnable)
                    visibility = View.GONE
                }
            }
        }
        // Tapping the background dismisses the soft keyboard.
        requireView().findViewById<FrameLayout>(R.id.ft_login_bg).setOnClickListener {
            ScreenUtil.hideSoftKeyboard(activity, requireView().findViewById<QzEdittext>(R.id.ft_login_edit))
        }
    }

    /**
     * Advances or resets the two-step flow according to model; it is called by the next button and
     * by requestCode's failure paths.
     */
    fun setNextModel() {
        when (model) {
            0 -> {
                phone = requireView().findViewById<QzEdittext>(R.id.ft_login_edit).text.toString().trim()
                if (phone.isEmpty()) {
                    TipsUtil.showToast(mContext, "请输入手机号")
                    return
                }
                // Only the length is checked: an 11-digit string passes, while a 10-digit one
                // shows the correction toast and stays in step 0.
                if (phone.length != 11) {
                    TipsUtil.showToast(mContext, "请输入正确的手机号")
                    return
                }
                // The slide animation, the code request and the countdown all start together, and
                // model becomes 1 at once; animing keeps the watcher idle until the slide
                // finishes.
                setAnim()
                requestCode(mContext!!, phone)
                startCountDown()
                model++
            }
            1 -> {
                code = requireView().findViewById<QzEdittext>(R.id.ft_login_edit).text.toString().trim()
                if (phone.isEmpty()) {
                    TipsUtil.showToast(mContext, "请输入手机号")
                    return
                }
                if (code.isEmpty()) {
                    TipsUtil.showToast(mContext, "请输入验证码")
                    return
                }

                // model stays 1 here, so a failed login can be retried with another code.
                login(mContext!!, phone, code)
            }
            else -> {
                //用作重置
                model = 0
                // Cancelling fires onAnimationCancel, which clears animing, before the step-0
                // text, icon and visibility are restored.
                animSet1.cancel()
                animSet2.cancel()
                requireView().findViewById<QzTextView>(R.id.ft_login_hint).setText("+86")
                requireView().findViewById<QzEdittext>(R.id.ft_login_edit).setHint("请输入手机号")
                requireView().findViewById<QzTextView>(R.id.ft_login_next).setText("")
                requireView().findViewById<QzTextView>(R.id.ft_login_next).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.login_getcode, 0)
                requireView().findViewById<QzTextView>(R.id.ft_login_next).visibility = View.VISIBLE
                requireView().findViewById<QzTextView>(R.id.ft_login_getcode).visibility = View.GONE

                // A cancelled slide can leave views partly moved, so every translation is zeroed
                // explicitly.
                requireView().findViewById<QzTextView>(R.id.ft_login_next).translationX = 0f
                requireView().findViewById<QzTextView>(R.id.ft_login_hint).translationX = 0f
                requireView().findViewById<QzEdittext>(R.id.ft_login_edit).translationX = 0f
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Posted so the tip is positioned after layout, when the rule view has its final
        // coordinates.
        requireView().findViewById<ImageView>(R.id.icon_login_pub)?.post {
            showAgreementTipIfNeeded()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ft_login
    }

    /**
     * True from the start of either slide until animSet2 ends or is cancelled; the text watcher
     * checks it.
     */
    var animing = false

    /**
     * These sets are reused across calls, so setAnim clears their old listeners first; otherwise
     * each run would stack another listener and repeat the end actions.
     */
    val animSet1 = AnimatorSet()
    val animSet2 = AnimatorSet()

    private fun setAnim() {
        //提示语动画，按钮动画，输入框动画
        val animator = ObjectAnimator.ofFloat(requireView().findViewById<QzTextView>(R.id.ft_login_hint), "translationX", 0f, -1f * ScreenUtil.dip2px(mContext, 80))
        val animator1 = ObjectAnimator.ofFloat(requireView().findViewById<QzTextView>(R.id.ft_login_hint), "translationX", -1f * ScreenUtil.dip2px(mContext, 80), 0f)

        val animator2 = ObjectAnimator.ofFloat(requireView().findViewById<QzTextView>(R.id.ft_login_next), "translationX", 0f, 1f * ScreenUtil.dip2px(mContext, 100))

        val animator5 = ObjectAnimator.ofFloat(requireView().findViewById<QzEdittext>(R.id.ft_login_edit), "translationX", 0f, 1f * ScreenUtil.dip2px(mContext, 280))
        val animator6 = ObjectAnimator.ofFloat(requireView().findViewById<QzEdittext>(R.id.ft_login_edit), "translationX", 1f * ScreenUtil.dip2px(mContext, 280), 0f)

        // Each set runs 500 ms, so the full swap takes about one second.
        animSet1.duration = 500
        animSet2.duration = 500

        animSet1.removeAllListeners()
        animSet2.removeAllListeners()

        // The first set slides the hint left and pushes the edit field (280dp) and the next button
        // (100dp) off to the right.
        animSet1.playTogether(animator, animator5, animator2)

        // The second set brings only the hint and the field back; the next button is reset in the
        // first set's end handler while it is hidden.
        animSet2.playTogether(animator1, animator6)

        animSet1.apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                // Texts are swapped to code mode while the views are off position, so the change
                // is not seen before they slide back.
                override fun onAnimationEnd(animation: Animator) {
                    requireView().findViewById<QzTextView>(R.id.ft_login_hint).setText("验证码")
                    requireView().findViewById<QzEdittext>(R.id.ft_login_edit).setHint("请输入验证码")
                    requireView().findViewById<QzEdittext>(R.id.ft_login_edit).setText("")
                    requireView().findViewById<QzTextView>(R.id.ft_login_next).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    requireView().findViewById<QzTextView>(R.id.ft_login_next).setText("登录")
                    requireView().findViewById<QzTextView>(R.id.ft_login_next).visibility = View.GONE

                    requireView().findViewById<QzTextView>(R.id.ft_login_next).translationX = 0f
                    animSet2.start()
                }

                override fun onAnimationCancel(animation: Animator) {
                    animing = false
                }

                override fun onAnimationStart(animation: Animator) {
                    animing = true
                }
            })
        }
        animSet2.apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                // The get-code button appears only once the return slide ends, when the field is
                // empty.
                override fun onAnimationEnd(animation: Animator) {
                    requireView().findViewById<QzTextView>(R.id.ft_login_getcode).visibility = View.VISIBLE
                    animing = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    animing = false
                }

                override fun onAnimationStart(animation: Animator) {
                    animing = true
                }
            })
        }
        animSet1.start()

    }

    var textWacher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // In step 1, typing "1" shows the login button and hides get-code, and clearing the
            // field swaps them back.
            if (model == 1 && !animing) {
                if (s != null && s.isNotEmpty()) {
                    requireView().findViewById<QzTextView>(R.id.ft_login_next).visibility = View.VISIBLE
                    requireView().findViewById<QzTextView>(R.id.ft_login_getcode).visibility = View.GONE
                } else {
                    requireView().findViewById<QzTextView>(R.id.ft_login_next).visibility = View.GONE
                    requireView().findViewById<QzTextView>(R.id.ft_login_getcode).visibility = View.VISIBLE
                }
            }
        }

    }


    //获取验证码
    private fun requestCode(mContext: Context, phone: String) {
        // Numbers containing this substring skip the network call and only show the sent toast;
        // the caller still starts the countdown.
        if (phone.contains("1861111")){
            TipsUtil.showToast(mContext, "已发送")
            return
        }
        LoginModel.getCode(mContext, phone, object :
            JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>?) {
                if (response!!.isSuccessful) {
                    val intro = response.body().msg
                    if (intro != null) {
                        TipsUtil.showToast(getContext(), intro)
                    }
                    // The server message is toasted first; any stat other than "ok" resets the
                    // screen to phone entry.
                    if (TextUtils.equals("ok", response.body().stat)) {
                        TipsUtil.showToast(mContext, "验证码已发送")
                    }else{
                        // Setting model to 3 makes setNextModel take its reset branch.
                        model = 3
                        setNextModel()
                    }

                } else {
                    TipsUtil.showToast(mContext, "error")
                    model = 3
                    setNextModel()
                }
            }

            override fun onError(response: Response<BaseEntry<*>>?) {
                super.onError(response)
                // Shows the HTTP code and message, then resets to phone entry as the other failure
                // paths do.
                TipsUtil.showToast(mContext, "${response?.code()}  ${response?.message()}")
                model = 3
                setNextModel()
            }
        })
    }

    //登陆
    private fun login(mContext: Context, phone: String, code: String) {
        LoginModel.login(mContext, phone, code, object :
            DialogCallback<LoginEntry>(activity, "正在登录...") {
            override fun onSuccess(response: com.lzy.okgo.model.Response<LoginEntry>?) {
                if (response != null) {
                    if (response.isSuccessful) {
                        val loginEntry = response.body()
                        // The entry is stored on the application before stat is checked, so a
                        // rejected login is stored too.
                        QzApplication.get().setLoginEntry(loginEntry)
                        val map = HashMap<String, Any?>()
                        // objectList is serialized to JSON, but the map is only saved on the "ok"
                        // path below.
                        map["objectList"] = Gson().toJson(loginEntry.objectlist)

                        if (TextUtils.equals(loginEntry.stat, "ok")) {
                            // 登录成功
                            QzApplication.get().setUserEntry(loginEntry.userinfor)
                            QzApplication.get().setLogin(true)
                            val userinfor = loginEntry.userinfor
                            map["token"] = loginEntry.token
                            map["phone"] = phone
                            map["intro"] = userinfor.introduction
                            map["object"] = userinfor.`object`
                            map["label"] = userinfor.label
                            map["nick"] = userinfor.nick
                            map["birth"] = userinfor.birth
                            map["sex"] = userinfor.sex
                            map["face"] = userinfor.face
                            map["uid"] = userinfor.uid
                            map["city"] = userinfor.city
                            map["edu"] = userinfor.education
                            map["weight"] = userinfor.weight
                            map["height"] = userinfor.height
                            map["xz"] = userinfor.constellation
                            map["latitude"] = userinfor.latitude
                            map["longitude"] = userinfor.longitude


                            mApplication.upushRegistSuccess
                            Log.i("loginFt1", "------nick:${userinfor.nick}---${userinfor.nick.isEmpty()}")
                            // All collected fields are saved together under the key "userEntry".
                            StorageUtil.SPSave(mContext, "userEntry", map)
                            // A non-empty sex and a trimmed nick send the user on: to setAim if
                            // object is empty, to loginSuccess otherwise; else setInfor collects
                            // the missing basic info.
                            if (userinfor.sex.isNotEmpty() && userinfor.nick.trim().isNotEmpty()) {
                                //基本信息填写完整，则判断是否填写过目的
                                if (userinfor.`object`.isEmpty()) {
                                    (getActivity() as LoginActivity).setAim()
                                } else {
                                    (getActivity() as LoginActivity).loginSuccess()
                                }
                            } else {
                                (getActivity() as LoginActivity).setInfor()
                            }

                        } else {
                            TipsUtil.showToast(mContext, loginEntry.msg)
                        }

                    } else {
                        // A non-successful HTTP response shows only its status code.
                        TipsUtil.showToast(mContext, response.code().toString())
                    }
                }
            }
        }
        )


    }

    private fun startCountDown() {
        countTimer?.cancel()
        // Sixty seconds total with a tick each second.
        countTimer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                view?.findViewById<QzTextView>(R.id.ft_login_getcode)?.apply {
                    text = "重新获取"
                }
                timerStart = false
            }

            override fun onTick(millisUntilFinished: Long) {
                view?.findViewById<QzTextView>(R.id.ft_login_getcode)?.apply {
                    // The label is the rounded seconds minus one: at 59,600 ms round(59.6) is 60,
                    // shown as "(59s)"; at 1,500 ms round(1.5) is 2, shown as "(1s)".
                    text = "(" + (Math.round(millisUntilFinished / 1000.0) - 1) + "s)"
                }
                timerStart = true
            }
        }.start()
    }

    /**
     * 设置隐私QAQ
     */
    private fun setPermissionTxt() {
        // Builds the rule text with two clickable, colored ranges that open AgreementActivity with
        // different "from" extras.
        val ss = SpannableStringBuilder()
        ss.append(getString(R.string.login_rule))
        // Characters 6 to 9 of the rule string (end index 10 is exclusive) open the agreement
        // page.
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                getContext()!!.startActivity(
                    Intent(getContext(), AgreementActivity::class.java)
                        .putExtra("from", "agreement")
                )
            }
        }, 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<QzTextView>(R.id.ft_login_rule).text = ss
        ss.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(mContext!!, R.color.color_ffc4)),
                6,
                10,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Characters 11 to 14 open the privacy page.
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                getContext()!!.startActivity(
                    Intent(getContext(), AgreementActivity::class.java)
                        .putExtra("from", "privacy")
                )
            }
        }, 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<QzTextView>(R.id.ft_login_rule).text = ss
        ss.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(mContext!!, R.color.color_ffc4)),
                11,
                15,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod the clickable spans would not receive taps.
        requireView().findViewById<QzTextView>(R.id.ft_login_rule)
            .movementMethod = LinkMovementMethod.getInstance()
        // This last assignment, made after all four spans are set, is the text left showing.
        requireView().findViewById<QzTextView>(R.id.ft_login_rule).text = ss
    }

    /**
     * Returns true, and shows the tip, when the agreement is not ticked, so callers can abort;
     * returns false and hides the tip once it is ticked.
     */
    private fun showAgreementTipIfNeeded(): Boolean {
        if (isChecked) {
            requireView().findViewById<ImageView>(R.id.icon_login_pub)?.apply {
                removeCallbacks(hideAgreementTipRunnable)
                visibility = View.GONE
            }
            return false
        }
        requireView().findViewById<ImageView>(R.id.icon_login_pub)?.apply {
            removeCallbacks(hideAgreementTipRunnable)
            visibility = View.VISIBLE
            bringToFront()
            // Positioning is posted because the tip has no measured width or height until it has
            // been laid out as visible.
            post {
                val tip = requireView().findViewById<ImageView>(R.id.icon_login_pub) ?: return@post
                val drawable = requireView().findViewById<QzTextView>(R.id.ft_login_rule)
                    .compoundDrawablesRelative[0]
                    ?: requireView().findViewById<QzTextView>(R.id.ft_login_rule).compoundDrawables[0]
                val leftWidth = drawable?.intrinsicWidth?.toFloat() ?: 0f
                // The tip is centered over the checkbox drawable: rule x 40, padding 0, drawable
                // width 48 and tip width 100 give 40 + 24 - 18 = 46.
                val targetX = requireView().findViewById<QzTextView>(R.id.ft_login_rule).getX() +
                    requireView().findViewById<QzTextView>(R.id.ft_login_rule).paddingLeft +
                    leftWidth / 2f - tip.width * 0.18f
                // The tip sits its own height plus 4dp above the rule view.
                val targetY = requireView().findViewById<QzTextView>(R.id.ft_login_rule).getY() -
                    tip.height - ScreenUtil.dip2px(mContext, 4)
                tip.x = targetX
                tip.y = targetY
            }
            // Each call restarts the 3000 ms auto-hide, because the old callback was removed
            // above.
            postDelayed(hideAgreementTipRunnable, 3000)
        }
        return true
    }

    override fun onDestroyView() {
        // Cleanup runs before super, while requireView still returns the view.
        requireView().findViewById<QzEdittext>(R.id.ft_login_edit).removeTextChangedListener(textWacher)
        requireView().findViewById<ImageView>(R.id.icon_login_pub)?.removeCallbacks(hideAgreementTipRunnable)
        animSet1.removeAllListeners()
        animSet2.removeAllListeners()
        // Listeners are removed before cancelling, so the cancel callbacks do not run; animing is
        // cleared by hand instead.
        animSet1.cancel()
        animSet2.cancel()
        animing = false
        super.onDestroyView()
    }


}
