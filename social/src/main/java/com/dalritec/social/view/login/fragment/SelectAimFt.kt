/*
 * Lets the user pick one of three fixed goals during login and submits it as the profile's
 * "object" field. Tapping a group stores its text label in aim and calls setAim, which redraws the
 * three check images; the next button calls selAim, which sends the label through SetInfoModel. On
 * an "ok" reply the returned user replaces the application's user records, part of it is saved to
 * storage, and the host LoginActivity is told that login succeeded. Both the return button and the
 * success path cast activity to LoginActivity, so the fragment must be hosted there.
 */
package com.dalritec.social.view.login.fragment

import android.widget.FrameLayout
import android.widget.ImageView
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.model.SetInfoModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.StorageUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.login.LoginActivity
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.TopBarListener
import com.dalritec.social.widget.topbar.Topbar

class SelectAimFt : BaseFragment() {

    /**
     * Text label that will be sent; it stays empty until one of the three groups is tapped, and
     * selAim refuses to submit while it is empty.
     */
    var aim = ""

    override fun getLayoutId(): Int {
        return R.layout.ft_selaim
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initEvent() {
        view.findViewById<Topbar>(R.id.ft_aim_bar).setTbListener(object :
            SimpBarListener(), TopBarListener {
            // Goes back to the login step of the hosting LoginActivity instead of leaving the
            // screen.
            override fun onReturn() {
                (activity as LoginActivity).setLogin()
            }
        })
        view.findViewById<QzTextView>(R.id.ft_aim_next).setOnClickListener {
            selAim()
        }

        view.findViewById<FrameLayout>(R.id.ft_aim_liaotian_gp).setOnClickListener {
            aim = "聊天"
            setAim(0)
        }
        view.findViewById<FrameLayout>(R.id.ft_aim_guanxi_gp).setOnClickListener {
            aim = "寻找一段长期关系"
            setAim(1)
        }
        view.findViewById<FrameLayout>(R.id.ft_aim_yuehui_gp).setOnClickListener {
            aim = "约会"
            setAim(2)
        }
    }

    /**
     * Index 0, 1 and 2 belong to the liaotian, guanxi and yuehui groups. Each branch sets all
     * three images, so exactly one shows ic_aim_select; an index outside 0..2 leaves the images as
     * they were.
     */
    private fun setAim(index: Int) {
        when (index) {
            0 -> {
                view.findViewById<ImageView>(R.id.ft_aim_yuehui_sel).setImageResource(R.mipmap.ic_aim_unsel)
                view.findViewById<ImageView>(R.id.ft_aim_liaotian_sel).setImageResource(R.mipmap.ic_aim_select)
                view.findViewById<ImageView>(R.id.ft_aim_guanxi_sel).setImageResource(R.mipmap.ic_aim_unsel)
            }
            1 -> {
                view.findViewById<ImageView>(R.id.ft_aim_yuehui_sel).setImageResource(R.mipmap.ic_aim_unsel)
                view.findViewById<ImageView>(R.id.ft_aim_liaotian_sel).setImageResource(R.mipmap.ic_aim_unsel)
                view.findViewById<ImageView>(R.id.ft_aim_guanxi_sel).setImageResource(R.mipmap.ic_aim_select)
            }
            2 -> {
                view.findViewById<ImageView>(R.id.ft_aim_yuehui_sel).setImageResource(R.mipmap.ic_aim_select)
                view.findViewById<ImageView>(R.id.ft_aim_liaotian_sel).setImageResource(R.mipmap.ic_aim_unsel)
                view.findViewById<ImageView>(R.id.ft_aim_guanxi_sel).setImageResource(R.mipmap.ic_aim_unsel)
            }
        }
    }

    private fun selAim() {
        if (aim.isEmpty()) {
            TipsUtil.showToast(mContext, "请选择一个目的")
            return
        }
        // The label is sent under the key "object", the same name the reply's user field and the
        // saved map use.
        SetInfoModel.setInfo(this, "object", aim, object : JsonCallback<BaseEntry<UserEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                // An unsuccessful response or a stat other than "ok" keeps the user on this screen
                // and shows no message.
                if (response.isSuccessful) {
                    if (response.body().stat == "ok") {
                        // Relies on userinfor being present whenever stat is "ok".
                        val userEntry = response.body().userinfor!!
                        mApplication.loginEntry?.userinfor = userEntry
                        mApplication.userEntry = userEntry
                        // save
                        val map = HashMap<String, Any>()
                        map["object"] = userEntry.`object`
                        StorageUtil.SPSave(context, "userEntry", map)
                        StorageUtil.setParam(context, "firstInv", true)

                        (activity as LoginActivity).loginSuccess()
                    }
                }
            }
        })
    }
}
