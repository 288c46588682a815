/*
 * Fills a profile "about" section with an introduction text and a wrap of label chips, or shows an
 * empty placeholder when the user has neither. The user comes from the "userEntry" argument, or
 * from the signed-in user when that argument is absent. The signed-in user's own entry is
 * displayed directly after a short delay, while any other user is fetched with
 * SetInfoModel.getUser before display. A RefreshInfoEvent on the main thread repeats the load.
 * After each display, the host OtherHomepageActivity2 or parent MineFragment4 is told that the
 * content changed.
 */
package com.dalritec.social.view.main.fragment.min

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayout
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.LabelViewEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.event.RefreshInfoEvent
import com.dalritec.social.model.SetInfoModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.view.label.LabelUserTranActivity
import com.dalritec.social.view.main.OtherHomepageActivity2
import com.dalritec.social.view.main.fragment.MineFragment4
import com.dalritec.social.widget.CustomLabelView
import com.dalritec.social.widget.qz.QzTextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RegardingFragment : BaseFragment() {

    companion object {
        /**
         * The bundle becomes the fragment's arguments, and the fragment reads only a serialized
         * UserEntry under "userEntry" from it; a null bundle makes the fragment show the signed-in
         * user.
         */
        fun newInstance(bundle: Bundle?): RegardingFragment {
            val fragment = RegardingFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var scrollPosition = 0

    override fun getLayoutId(): Int {
        return R.layout.ft_regarding
    }

    override fun initEvent() {
    }

    /**
     * The introduction block starts hidden, and only displayUserData makes it visible, once it
     * knows there is text to show.
     */
    override fun initView() {
        (view?.findViewById<LinearLayout>(R.id.introduce_layout))?.visibility = View.GONE
        (view?.findViewById<QzTextView>(R.id.ap_home_user_introduce))?.visibility = View.GONE
    }

    override fun initData() {
        // The load is posted to the view's queue, so it runs after the current pass; if the view
        // is already null here, this path loads nothing.
        view?.post {
            // The "as?" cast turns a missing or wrong-typed argument into null, so the signed-in
            // user is used instead; if that is null too, nothing is loaded.
            val user = arguments?.getSerializable("userEntry") as? UserEntry ?: mApplication.userEntry
            if (user != null) loadData(user)
        }
    }

    // 收到刷新个人信息事件时重新加载：他人主页保持所示用户，否则加载当前登录用户数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshInfo(event: RefreshInfoEvent) {
        val shown = arguments?.getSerializable("userEntry") as? UserEntry
        // For example, an argument with uid 7 while uid 3 is signed in reloads user 7, but an
        // argument with uid 3 reloads the application's current entry for user 3, so edits to
        // one's own profile appear.
        val user = if (shown != null && shown.uid != mApplication.userEntry?.uid) shown else mApplication.userEntry
        if (user != null) loadData(user)
    }

    fun loadData(user: UserEntry) {
        // 视图尚未创建时不加载
        if (view == null) {
            println("RegardingFragment view is null, cannot load data")
            return
        }

        // Users are matched only by uid, so a different UserEntry object for the signed-in user
        // still takes the direct path and skips the network call.
        val currentUser = mApplication.userEntry
        // 如果是当前登录用户，使用传入的完整UserEntry
        if (currentUser != null && currentUser.uid == user.uid) {
            val v = view
            if (v != null) {
                // displayUserData runs about 100 ms later on the view's thread, using the entry
                // exactly as it was passed in.
                v.postDelayed({
                    displayUserData(user)
                }, 100)
            }
        } else {
            // 其他用户，从API获取完整信息
            SetInfoModel.getUser(this, user.uid.toString(), object : JsonCallback<BaseEntry<UserEntry>>() {
                override fun onSuccess(response: Response<BaseEntry<UserEntry>>?) {
                    if (response?.isSuccessful == true) {
                        response.body().userinfor?.let { userInfo ->
                            displayUserData(userInfo)
                        }
                    }
                }
            })
        }
    }

    private fun displayUserData(user: UserEntry) {
        // An empty introduction string or an empty label list counts as absent, the same as null.
        val hasIntro = user.introduction?.isNotEmpty() == true
        val hasLabels = user.labelview?.isNotEmpty() == true


        // There are three outcomes: with neither field the placeholder replaces the content; with
        // labels only the introduction rows are hidden; with an introduction it is filled in and
        // shown.
        if (!hasIntro && !hasLabels) {
            view?.findViewById<LinearLayout?>(R.id.regarding_content)?.visibility = View.GONE
            view?.findViewById<FrameLayout?>(R.id.regarding_empty)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<LinearLayout?>(R.id.regarding_content)?.visibility = View.VISIBLE
            view?.findViewById<FrameLayout?>(R.id.regarding_empty)?.visibility = View.GONE

            if (!hasIntro) {
                view?.findViewById<LinearLayout?>(R.id.introduce_layout)?.visibility = View.GONE
                view?.findViewById<QzTextView?>(R.id.ap_home_user_introduce)?.visibility = View.GONE
            } else {
                view?.findViewById<LinearLayout?>(R.id.introduce_layout)?.visibility = View.VISIBLE
                view?.findViewById<QzTextView?>(R.id.ap_home_user_introduce)?.text = user.introduction
                view?.findViewById<QzTextView?>(R.id.ap_home_user_introduce)?.visibility = View.VISIBLE
            }
            // The chip container is cleared on every display, so repeated loads from refresh
            // events replace the chips instead of adding duplicates.
            view?.findViewById<FlexboxLayout?>(R.id.ap_home_user_labelgp_labels)?.removeAllViews()
            if (hasLabels) {
                addUserLabel(user.labelview!!)
            }
        }

        // 通知宿主Activity内容已变化
        if (activity is OtherHomepageActivity2) {
            (activity as OtherHomepageActivity2).onFragmentContentChanged()
        }
        // 如果父Fragment是MineFragment4，通知其内容已变化
        if (parentFragment is MineFragment4) {
            (parentFragment as MineFragment4).onFragmentContentChanged()
        }
    }

    private fun addUserLabel(split: List<LabelViewEntry>) {
        // The base unit is 2 dp in pixels, giving each chip a 6 dp top margin and a 10 dp right
        // margin; one LayoutParams instance is passed to every chip.
        val margin = ScreenUtil.dip2px(mContext, 2)
        val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, margin * 3, margin * 5, 0)
        split.forEach { s ->
            view?.findViewById<FlexboxLayout?>(R.id.ap_home_user_labelgp_labels)?.addView(createCustomLabelView(s, layoutParams, s.open))
        }
    }

    /**
     * isHighlight is the entry's open flag, so a message count is shown only for open labels and
     * the rest pass 0.
     */
    private fun createCustomLabelView(s: LabelViewEntry, params: ViewGroup.LayoutParams, isHighlight: Boolean): View? {
        // mContext!! throws if the fragment is no longer attached when chips are built, for
        // example when a late network reply arrives.
        val context = mContext!!
        val customLabelView = CustomLabelView(context)
        customLabelView.layoutParams = params

        // 父容器背景始终保持原样
        customLabelView.background =
            ContextCompat.getDrawable(context, R.drawable.circle_10r_ffebf0f5)

        // 设置标签文字和计数（确保内部布局使用父容器背景）
        customLabelView.setData(s.label, if (isHighlight) s.msgsum else 0)
        // The inner root gets the same drawable as the outer view, so both layers share one look
        // whether or not the chip is highlighted.
        customLabelView.findViewById<View?>(R.id.custom_label_root)?.background =
            ContextCompat.getDrawable(context, R.drawable.circle_10r_ffebf0f5)

        // 设置工牌图标颜色
        customLabelView.findViewById<ImageView?>(R.id.custom_label_iv)
            ?.setImageResource(if (isHighlight) R.color.color_37b8 else R.color.color_969a)

        // 点击事件
        customLabelView.setOnClickListener {
            // Clicks on labels that are not open do nothing, and the check uses the captured flag
            // rather than the chip's current look, so a chip reset by an earlier click still opens
            // the activity again.
            if (!isHighlight) return@setOnClickListener
            startActivity(Intent(mContext, LabelUserTranActivity::class.java).putExtra("label", s.label))
            // After the activity starts, the chip is reset here to a count of 0 and the grey icon;
            // the label data itself is not changed.
            customLabelView.setData(s.label, 0)
            customLabelView.findViewById<View?>(R.id.custom_label_root)?.background =
                ContextCompat.getDrawable(mContext!!, R.drawable.circle_10r_ffebf0f5)
            customLabelView.findViewById<ImageView?>(R.id.custom_label_iv)
                ?.setImageResource(R.color.color_969a)
        }

        return customLabelView
    }

    /**
     * 滚动到顶部（本页面为空实现）
     */
    fun scrollToTop() {
    }

}
