/*
 * initView takes the position extra and shows the drawable at that index. The use button sends
 * that index through SetInfoModel.setBackground. Only a successful response updates the cached
 * user, posts the event and closes the screen.
 */
package com.dalritec.social.view.dector

import android.widget.ImageView
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.event.ChangeBgEvent
import com.dalritec.social.model.SetInfoModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.Topbar
import org.greenrobot.eventbus.EventBus

/**
 * One home background of the decoration centre ("position" 0..8, DecorateActivity's order). Using
 * it saves it as the user's "background" and posts ChangeBgEvent: DecorateActivity closes and
 * HomeFragment repaints.
 */
class DecorateDeatilActivity : BaseActivity() {
    /**
     * Nine backgrounds; the index equals the position extra, so any value outside 0..8 makes
     * initView throw.
     */
    private val images = intArrayOf(
        R.drawable.decotr_item1, R.drawable.decotr_item2, R.drawable.decotr_item3,
        R.drawable.decotr_item4, R.drawable.decotr_item5, R.drawable.decotr_item6,
        R.drawable.decotr_item7, R.drawable.decotr_item8, R.drawable.decotr_item9
    )
    private var position = 0

    override fun getLayoutId(): Int = R.layout.activity_decorate_detail

    override fun initView() {
        // Defaults to the first background when the extra is missing.
        position = intent.getIntExtra("position", 0)
        findViewById<ImageView>(R.id.decor_detail_img).setImageResource(images[position])
    }

    override fun initData() {}

    override fun initEvent() {
        findViewById<Topbar>(R.id.decor_detail_bar).setTbListener(object : SimpBarListener() {
            override fun onReturn() {
                finish()
            }
        })
        findViewById<QzTextView>(R.id.decor_detail_use).setOnClickListener {
            SetInfoModel.setBackground(this, "background", position, object : JsonCallback<BaseEntry<UserEntry>>() {
                override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                    // On an unsuccessful response nothing is stored or posted, and the screen
                    // stays open.
                    if (!response.isSuccessful) return
                    // The local copy changes only after the server has accepted it.
                    mApplication.userEntry?.background = position
                    EventBus.getDefault().post(ChangeBgEvent())
                    finish()
                }
            })
        }
    }
}
