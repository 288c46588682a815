/*
 * Runs a profile screen whose buttons open other activities through the host's circular reveal and
 * whose switch reads and writes a filter setting through SettingModel. initView builds a popup and
 * a long, centred custom toast. initEvent wires the listeners. initData and each RefreshInfoEvent
 * reload the nickname, avatar and filter state. onResume builds or resumes a looping float
 * animation on six buttons and onPause pauses it, so one animator set is created and then reused.
 * The companion caches a single fragment, which newInstance hands out with fresh arguments.
 */
package com.dalritec.social.view.main.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Toast

import com.bumptech.glide.Glide
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.event.RefreshInfoEvent
import com.dalritec.social.model.API
import com.dalritec.social.model.SettingModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.main.MainActivity
import com.dalritec.social.view.main.MySpaceActivity
import com.dalritec.social.view.main.ShareActivity
import com.dalritec.social.view.mine.MyPicActivity
import com.dalritec.social.view.setting.PersionalDataActivity
import com.dalritec.social.view.setting.SettingActivity
import com.dalritec.social.view.topic.MyTopicActivity
import com.dalritec.social.widget.popupwindow.BasePopupWindow
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.TopBarListener

import java.io.Serializable

import kotlinx.android.synthetic.main.ft_mine.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment2 : BaseFragment() {
    /**
     * Lateinit and assigned in initView, so initView must run before the bubble-group click
     * listener shows it.
     */
    private lateinit var cusToast: Toast
    /**
     * Null until the first onResume; once set, startAnim resumes this set instead of building a
     * second one.
     */
    private var mAnimSet: AnimatorSet? = null
    private lateinit var popupWindow: BasePopupWindow
    /**
     * Sent with every changeFilter request; it starts at 1 and changes only when getFilter returns
     * a non-null content.
     */
    private var filterContent: Int = 1

    override fun initView() {
        popupWindow = BasePopupWindow(mContext)

        val contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_fenxi, null, false)

        popupWindow.contentView = contentView
        popupWindow.showAnimMode = 1


        val cusView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_toast, null, false)
        val content = cusView.findViewById<QzTextView>(R.id.custom_toast_tv)
        content.text = "喋喋不休～防渣逻辑:“渣指数相当，才能互不伤害”，通过“快乐互动”计算您的渣指数，并为您推荐渣指数相当的人！"
        // One toast is built here with the custom view, long duration and centre gravity with zero
        // offsets, and every tap on the bubble group shows it again.
        cusToast = Toast(mContext).also {
            it.duration = Toast.LENGTH_LONG
            it.view = cusView
            it.setGravity(Gravity.CENTER, 0, 0)
        }


    }

    override fun initEvent() {
        // Both this top bar return and the separate return button cast the host to MainActivity,
        // so attaching the fragment to any other activity makes these taps throw
        // ClassCastException.
        ft_space_bar.setTbListener(object : TopBarListener {
            override fun onReturn() {
                (activity as MainActivity).hintMineFt()
            }

            override fun onTxtClick() {

            }
        })

        ft_space_return.setOnClickListener {
            (activity as MainActivity).hintMineFt()
        }

        // Each navigation listener passes the tapped view to startActivityWithCircularAnim, which
        // receives it as the view for the transition.
        ft_space_share.setOnClickListener {
            val intent = Intent(mContext, ShareActivity::class.java)
            (activity as MainActivity).startActivityWithCircularAnim(intent, it)
        }

        ft_space_zha_gp.setOnClickListener {
            cusToast.show()
        }

        ft_space_skin.setOnClickListener {
            val intent = Intent(mContext, MyTopicActivity::class.java)
            (activity as MainActivity).startActivityWithCircularAnim(intent, it)
        }

        ft_space_mycreator.setOnClickListener {
            val intent = Intent(mContext, MySpaceActivity::class.java)
            // The user entry goes in under the key "user"; the cast to Serializable throws on the
            // tap if userEntry is null at that moment.
            intent.putExtra("user", mApplication.userEntry as Serializable)
            (activity as MainActivity).startActivityWithCircularAnim(intent, it)
        }

        ft_space_setting.setOnClickListener {
            val intent = Intent(mContext, SettingActivity::class.java)
            (activity as MainActivity).startActivityWithCircularAnim(intent, it)
        }

        ft_space_creator.setOnClickListener {
            val intent = Intent(mContext, MyPicActivity::class.java)
            (activity as MainActivity).startActivityWithCircularAnim(intent, it)
        }

        ft_space_person.setOnClickListener {
            val intent = Intent(mContext, PersionalDataActivity::class.java)
            (activity as MainActivity).startActivityWithCircularAnim(intent, it)
        }

        // Fires whenever the checked state changes, including when setFilter sets isChecked from
        // loaded data, and then sends that state back through changeFilter.
        ft_space_zha.setOnCheckedChangeListener { compoundButton, checked ->
            changeFilter(checked)
        }
    }

    override fun initData() {
        setUserData()
        getFilter()
    }

    /**
     * Runs on the main thread, so it can update views directly, and repeats the same reload as
     * initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshInfo(event: RefreshInfoEvent) {
        setUserData()
        getFilter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ft_mine
    }

    /**
     * Each return to the foreground refreshes the unread badge and starts or resumes the button
     * animation.
     */
    override fun onResume() {
        super.onResume()
        getUnreadMedia()
        startAnim()
    }

    /**
     * With no user entry the nickname and avatar keep their current values, but getUnreadMedia
     * still runs.
     */
    private fun setUserData() {
        val userEntry = mApplication.userEntry
        if (userEntry != null) {
            ft_space_nick.text = userEntry.nick
            // The avatar URL is API.PIC_PREFIX joined with the face value; mContext!! throws if
            // the context is null.
            Glide.with(mContext!!).load(API.PIC_PREFIX + userEntry.face).into(ft_space_head)
        }
        getUnreadMedia()
    }

    fun getUnreadMedia() {
        // The callback is built but not passed to any request.
        object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>?) {
                Log.i("MediaListActivity_1", "---------------------onSuccess")
                if (response!!.isSuccessful) {
                    val count = response.body().count
                    // A count of 3 shows "3" on the badge; a null or zero count hides it.
                    if (count != null && count > 0) {
                        ft_space_creator_size.text = count.toString()
                        ft_space_creator_size.visibility = View.VISIBLE
                    } else {
                        ft_space_creator_size.visibility = View.GONE
                    }
                }
            }
        }
    }



    private fun getFilter() {
        // Passes this fragment as the first argument; on success it forwards the body's content
        // and scumbag to setFilter, which may leave either value unchanged if it is null.
        SettingModel.getFilter(this, object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>?) {
                if (response!!.isSuccessful) {
                    var content = response.body().content
                    var scumbag = response.body().scumbag
                    Log.i("SettingActM", "--------getFIlter--" + content + ",   " + scumbag)

                    setFilter(content, scumbag)
                }
            }
        })
    }

    /**
     * Maps the switch to a code: checked sends 2, unchecked sends 1, matching setFilter, which
     * treats 1 as unchecked.
     */
    private fun changeFilter(b: Boolean) {
        var zha: Int
        if (b) {
            zha = 2
            // The title changes at once, before the server answers; a reply whose stat is not "ok"
            // only shows its msg and leaves the switch and title as they are.
            ft_space_zha_title.text = "将为您过滤渣男、渣女"
        } else {
            ft_space_zha_title.text = "无法为您过滤渣男渣女"
            zha = 1
        }

        SettingModel.changeFilter(this, zha, filterContent, object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>?) {
                if (response!!.isSuccessful) {
                    if (response.body().stat != "ok") {
                        TipsUtil.showToast(mContext, response.body().msg.toString())
                    }
                }
            }
        })
    }

    /**
     * A null content keeps the previous filterContent; a null scumbag leaves the switch and title
     * untouched.
     */
    private fun setFilter(content: Int?, scumbag: Int?) {
        if (content != null) {
            this.filterContent = content
        }
        if (scumbag != null) {
            if (ft_space_zha != null) {
                // scumbag 1 unchecks the switch; any other value, such as 2 or 0, checks it.
                ft_space_zha.isChecked = !(scumbag == 1)
            }
            if (scumbag == 1) {
                ft_space_zha_title.text = "无法为您过滤渣男渣女"
            } else {
                ft_space_zha_title.text = "将为您过滤渣男、渣女"
            }
        }
    }

    override fun onPause() {
        super.onPause()
        pauseAnim()
    }

    private fun startAnim() {
        if (mAnimSet == null) {
            // Ten dp converted to pixels, so on a density-3 screen each button moves 30 px.
            val distance = ScreenUtil.dip2px(mContext, 10).toFloat() //移动距离
            val anim1 = ObjectAnimator.ofFloat(
                    ft_space_skin, "translationY", 0f, distance, 0f
            )
            anim1.repeatCount = ObjectAnimator.INFINITE
            anim1.repeatMode = ObjectAnimator.RESTART

            val anim2 = ObjectAnimator.ofFloat(
                    ft_space_mycreator, "translationY", 0f, distance, 0f
            )
            anim2.repeatCount = ObjectAnimator.INFINITE
            anim2.repeatMode = ObjectAnimator.RESTART

            // The skin, mycreator and share buttons dip down by the distance while creator, the
            // bubble group and setting rise, which makes neighbouring buttons move against each
            // other.
            val anim3 = ObjectAnimator.ofFloat(
                    ft_space_creator, "translationY", 0f, -distance, 0f
            )
            anim3.repeatCount = ObjectAnimator.INFINITE
            anim3.repeatMode = ObjectAnimator.RESTART

            val anim4 = ObjectAnimator.ofFloat(
                    ft_space_zha_gp, "translationY", 0f, -distance, 0f
            )
            anim4.repeatCount = ObjectAnimator.INFINITE
            anim4.repeatMode = ObjectAnimator.RESTART

            val anim5 = ObjectAnimator.ofFloat(
                    ft_space_setting, "translationY", 0f, -distance, 0f
            )
            anim5.repeatCount = ObjectAnimator.INFINITE
            anim5.repeatMode = ObjectAnimator.RESTART

            val anim6 = ObjectAnimator.ofFloat(
                    ft_space_share, "translationY", 0f, distance, 0f
            )
            anim6.repeatCount = ObjectAnimator.INFINITE
            anim6.repeatMode = ObjectAnimator.RESTART

            val set = AnimatorSet()
            set.playTogether(anim1, anim2, anim3, anim4, anim5, anim6)
            // The AnimatorSet duration is applied to each child, so every button finishes a
            // down-and-back cycle in 4000 ms; because every animation starts and ends at 0,
            // RESTART loops without a jump.
            set.duration = 4000

            set.interpolator = AccelerateDecelerateInterpolator()

            mAnimSet = set

            mAnimSet!!.start()
        } else {
            mAnimSet?.resume()
        }

    }

    private fun pauseAnim() {
        // Pausing keeps the current position, so the resume in startAnim continues from there.
        mAnimSet?.pause()
    }

    companion object {
        /**
         * Holds one fragment for the whole process; the first read of instance creates it, and
         * every later read returns the same object.
         */
        private var fragment: MineFragment2? = null
        private val instance: MineFragment2
            get() {
                if (fragment == null) {
                    fragment = MineFragment2()
                }
                return fragment!!
            }

        /**
         * Reuses the cached fragment and replaces its arguments with the given bundle, which may
         * be null.
         */
        fun newInstance(bundle: Bundle?): MineFragment2 {
            val fragment = instance
            fragment.arguments = bundle
            return instance
        }
    }
}
