/*
 * Hosts a MulMediaFragment media viewer. initView copies the "id", "position" and optional "data"
 * extras from the launching intent into a bundle and adds the fragment to the mul_exoplayer_ft
 * container. The user label starts hidden. The public methods setUserWidthId and setMediaType then
 * change the label and the top bar, and setUserWidthId works from the users list that initView
 * stores, so it only has effect after initView. The screen is kept on only while the activity is
 * resumed.
 */
package com.dalritec.social.view.main

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.view.main.fragment.MulMediaFragment
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.Topbar

class MulMediaActivity : BaseActivity() {
    var users: ArrayList<UserEntry>? = null
    override fun initView() {
        findViewById<QzTextView>(R.id.mul_exoplayer_user).visibility = View.GONE
        // Null when the launching intent has no "users" extra, in which case setUserWidthId
        // changes nothing.
        users = intent.getSerializableExtra("users") as ArrayList<UserEntry>?

        val array: ArrayList<*>? = intent.getSerializableExtra("data") as ArrayList<*>?
        val id = intent.getLongExtra("id", 0)
        val pos = intent.getIntExtra("position", 0)
        val bundle = Bundle()
        bundle.putLong("id", id)
        bundle.putInt("position", pos)
        // A missing list leaves the "data" key out of the bundle rather than storing null under
        // it.
        if (array != null) {
            bundle.putSerializable("data", array)
        }
        supportFragmentManager.beginTransaction().add(R.id.mul_exoplayer_ft, MulMediaFragment.newInstance(bundle)).commit()
    }

    override fun getLayoutId(): Int = R.layout.activity_mul_exoplayer

    override fun initData() {}

    /**
     * Shows the nick of the user whose uid equals userId. If none matches, the label keeps its
     * current state, and if several match, the last one's nick is shown.
     */
    fun setUserWidthId(userId: Int) {
        Log.i("mulmediauserid", "-----------" + (users == null))
        users?.let {
            for (u in it) {
                if (u.uid == userId) {
                    findViewById<QzTextView>(R.id.mul_exoplayer_user)?.visibility = View.VISIBLE
                    findViewById<QzTextView>(R.id.mul_exoplayer_user)?.text = "${u.nick}"
                }
            }

        }
    }

    override fun initEvent() {
        findViewById<Topbar>(R.id.mul_exoplayer_bar).setTbListener(object : SimpBarListener() {
            override fun onReturn() {
                onBackPressed()
            }
        })
    }


    //防止锁屏
    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        super.onPause()
        // Clearing here undoes the flag set in onResume, so the device can sleep normally once
        // this screen is no longer in the foreground.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun setMediaType(itemType: Int) {
        // Only itemType 110 shows the top bar and its return button, and any other value hides it.
        if (itemType == 110) {
            findViewById<Topbar>(R.id.mul_exoplayer_bar).visibility = View.VISIBLE
        } else {
            findViewById<Topbar>(R.id.mul_exoplayer_bar).visibility = View.GONE
        }
    }
}
