/*
 * A fragment with the ft_mine layout and a top bar whose return callback adds nothing beyond the
 * base listener's onReturn. The companion keeps a lazily created cached instance, while
 * newInstance builds a separate fragment that carries the given arguments.
 */
package com.dalritec.social.view.main.fragment

import android.os.Bundle
import com.dalritec.social.R
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.view.main.MainActivity
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.Topbar

class SpaceFragment : BaseFragment() {


    companion object {

        private var fragment: SpaceFragment? = null
            get() {
                if (field == null) {
                    field = SpaceFragment()
                }
                return field
            }
        /**
         * Returns a new fragment on each call, never the cached one. A null bundle leaves the
         * arguments null.
         */
        fun newInstance(bundle: Bundle?): SpaceFragment {
            val fragment = SpaceFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun initView() {

    }


    override fun initEvent() {
        // The view must already exist here, since view is force-unwrapped.
        var ft_space_bar = view!!.findViewById<Topbar>(R.id.ft_space_bar)
        ft_space_bar.setTbListener(object :SimpBarListener() {
            override fun onReturn() {
                super.onReturn()
                if (activity is MainActivity) {
                }
            }
        })
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.ft_mine;
    }

}
