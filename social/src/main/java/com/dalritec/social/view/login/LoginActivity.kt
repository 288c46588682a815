/*
 * Hosts the login flow in one fragment container and picks the first step from the "from" extra
 * and the application's user data. The three step fragments are created once with the activity.
 * setLogin, setInfor and setAim swap them through the shared currentFragment, so each swap removes
 * the shown step before adding the next. loginSuccess ends the flow by opening MainActivity.
 */
package com.dalritec.social.view.login

import android.content.Intent

import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.utils.StorageUtil
import com.dalritec.social.view.login.fragment.LoginFt
import com.dalritec.social.view.login.fragment.RegisterFt
import com.dalritec.social.view.login.fragment.SelectAimFt
import com.dalritec.social.view.main.MainActivity
import com.dalritec.social.widget.flow.EmojiFlowView

class LoginActivity : BaseActivity() {
    val loginFragment = LoginFt()
    val setinfoFragment = RegisterFt()
    val selAimFragment = SelectAimFt()
    private var currentFragment : BaseFragment? = null

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initView() {
        findViewById<EmojiFlowView>(R.id.login_bg).startAnim()
        // For "wel", a blank nick or an empty sex leads to the info step. If both are set but
        // object is empty, the aim step is shown. A complete user gets no fragment at all. Any
        // other value shows the login step.
        when (intent.getStringExtra("from")) {
            "wel" -> {
                // userEntry must already be set on this path, because !! throws otherwise.
                val user = mApplication.userEntry!!
                if (user.nick.trim().toString().isNotEmpty()){
                    if (user.sex.isNotEmpty()){
                        if (user.`object`.isEmpty()){
                            setAim()
                        }
                    }else{
                        setInfor()
                    }
                }else{
                    setInfor()
                }
            }
            else ->{
                setLogin()
            }
        }
        StorageUtil.clearUrlProgress(mContext)
    }

    fun setLogin(){
        if (currentFragment!=null){
            supportFragmentManager.beginTransaction().remove(currentFragment!!).commit()
        }
        currentFragment = loginFragment
        supportFragmentManager.beginTransaction().add(R.id.login_ft, currentFragment!!).commit()

    }

    fun setAim(){
        if (currentFragment!=null){
            supportFragmentManager.beginTransaction().remove(currentFragment!!).commit()
        }
        currentFragment = selAimFragment
        supportFragmentManager.beginTransaction().add(R.id.login_ft, currentFragment!!).commit()
    }

    fun setInfor(){
        if (currentFragment!=null){
            supportFragmentManager.beginTransaction().remove(currentFragment!!).commit()
        }
        currentFragment = setinfoFragment
        supportFragmentManager.beginTransaction().add(R.id.login_ft, currentFragment!!).commit()
    }

    /**
     * Calling finish() removes this activity, so pressing back in MainActivity does not return to
     * login.
     */
    fun loginSuccess(){
        startActivity(Intent(mContext,MainActivity::class.java))
        finish()
    }

    override fun initData() {

    }

    override fun initEvent() {
    }

    override fun onDestroy() {
        // Stops the background animation started in initView before the activity is torn down.
        findViewById<EmojiFlowView>(R.id.login_bg).stopAnim()
        super.onDestroy()
    }
}
