/*
 * Screen for editing the user's self-introduction. initData fills the field from
 * mApplication.userEntry, and a text watcher caps the field at two displayed lines. The confirm
 * button sends the trimmed text under "introduction" through SetInfoModel.setInfo. Unlike the
 * nickname screen, empty text is not rejected and is sent as an empty string. A response carrying
 * a user replaces the cached user, posts RefreshInfoEvent and closes the screen.
 */
package com.dalritec.social.view.setting

import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.event.RefreshInfoEvent
import com.dalritec.social.model.SetInfoModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.widget.qz.QzEdittext
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.Topbar
import org.greenrobot.eventbus.EventBus

class ModifySignActivity : BaseActivity(){

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_sign
    }

    override fun initView() {

    }

    override fun initData() {
        val user = mApplication.userEntry
        user?.let{
            // Prefills the field with the current introduction so editing starts from the saved
            // value. Nothing is set when no user is cached.
            findViewById<QzEdittext>(R.id.modify_sign_edit).setText(it.introduction)
        }
    }

    override fun initEvent() {
        this.findViewById<Topbar>(R.id.modify_sign_bar).setTbListener(object : SimpBarListener(){
            override fun onReturn() {
                super.onReturn()
                finish()
            }
        })
        this.findViewById<QzEdittext>(R.id.modify_sign_edit).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Cut the text back to its first two lines
            override fun afterTextChanged(editable: Editable) {
                // lineCount counts wrapped display lines, not newline characters, so the cap
                // depends on the field's width. getLineEnd(1) is the offset just past the second
                // line: if the second line ends at offset 40, the text keeps only its first 40
                // characters.
                if(findViewById<QzEdittext>(R.id.modify_sign_edit).lineCount>2){
                    val newsequence = editable.subSequence(0,findViewById<QzEdittext>(R.id.modify_sign_edit).layout.getLineEnd(1))
                    // The watcher is removed around setText because setText would trigger
                    // afterTextChanged again. Re-adding it keeps the cap active for later edits,
                    // and the cursor moves to the end of the kept text.
                    findViewById<QzEdittext>(R.id.modify_sign_edit).removeTextChangedListener(this)
                    findViewById<QzEdittext>(R.id.modify_sign_edit).setText(newsequence)
                    findViewById<QzEdittext>(R.id.modify_sign_edit).setSelection(newsequence.length)
                    findViewById<QzEdittext>(R.id.modify_sign_edit).addTextChangedListener(this)
                }
            }
        })
        this.findViewById<LinearLayout>(R.id.modify_sign_gp).setOnClickListener {
            ScreenUtil.hideSoftKeyboard(this,findViewById<QzEdittext>(R.id.modify_sign_edit))
        }
        this.findViewById<QzTextView>(R.id.modify_sign_sure).setOnClickListener{
            val str = findViewById<QzEdittext>(R.id.modify_sign_edit).text?.toString()?.trim()
            // Blank or all-space input becomes an empty string, so confirming an empty field still
            // sends the request.
            SetInfoModel.setInfo(activity,"introduction", if(str.isNullOrEmpty()) "" else  str!!,object :JsonCallback<BaseEntry<UserEntry>>(){
                override fun onSuccess(response: Response<BaseEntry<UserEntry>>?) {
                    if(response!!.isSuccessful){
                        val userEntry = response.body().userinfor
                        TipsUtil.showToast(mContext,response.body().msg!!)
                        // Only a returned user updates the cache and closes the screen. Otherwise
                        // the message toast is the only visible result.
                        userEntry?.let {
                            mApplication.userEntry = it
                            EventBus.getDefault().post(RefreshInfoEvent())
                            finish()
                        }
                    }
                }
            })
        }
    }


}
