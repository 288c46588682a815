/*
 * Screen for changing the user's nickname. On confirm it trims the edit field's text, rejects
 * blank input with a prompt toast, and otherwise sends the text through SetInfoModel.setInfo under
 * the key "nick". A successful response whose body carries a user object replaces
 * mApplication.userEntry, posts RefreshInfoEvent for subscribers, and closes the screen.
 */
package com.dalritec.social.view.setting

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

class ModifyNickActivity : BaseActivity(){

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_nick
    }

    override fun initView() {
    }

    override fun initData() {

    }

    override fun initEvent() {
        this.findViewById<Topbar>(R.id.modify_nick_bar).setTbListener(object : SimpBarListener(){
            override fun onReturn() {
                super.onReturn()
                finish()
            }
        })
        // Tapping the surrounding layout dismisses the soft keyboard tied to the nickname field.
        this.findViewById<LinearLayout>(R.id.modify_nick_gp).setOnClickListener {
            ScreenUtil.hideSoftKeyboard(this,findViewById<QzEdittext>(R.id.modify_nick_edit))
        }
        this.findViewById<QzTextView>(R.id.modify_nick_sure).setOnClickListener{

            val inputStr = findViewById<QzEdittext>(R.id.modify_nick_edit).text?.toString()?.trim()

            // Trimming comes first, so input made only of spaces also counts as empty here, and
            // the non-null assertion in the else branch holds.
            if(inputStr.isNullOrEmpty()){
                TipsUtil.showToast(mContext,"请输入昵称")
            }
            else{
                SetInfoModel.setInfo(activity,"nick",inputStr!!,object :JsonCallback<BaseEntry<UserEntry>>(){
                    override fun onSuccess(response: Response<BaseEntry<UserEntry>>?) {
                        if(response!!.isSuccessful){
                            val user = response!!.body().userinfor
                            TipsUtil.showToast(mContext,response?.body()!!.msg!!)
                            // The cached user, the refresh event and finish() happen only when the
                            // server returned a user; otherwise the message toast is the only
                            // feedback and the screen stays open.
                            user?.let{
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
}
