/*
 * Shows another user's profile page: their basic info, a horizontal strip of their pictures, a
 * cloud of their labels, their newest story, and a box for leaving them a message. The user
 * arrives as the first element of a serialized list extra. initData refetches that user by uid,
 * keeps the server's copy when one comes back, and then binds info, pictures and the latest story
 * on both success and failure. Label views are added inside a lifecycle coroutine that holds a
 * shared Mutex. An EventBus subscription re-binds the picture strip from whatever entry is
 * currently held.
 */
package com.dalritec.social.view.main

import android.app.ActivityOptions
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.luck.picture.lib.tools.ToastUtils
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.LabelViewEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.MyCommunityEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.event.RefreshInfoEvent
import com.dalritec.social.model.API
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.SetInfoModel
import com.dalritec.social.model.TopicModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.DateUtils
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.view.label.LabelUserTranActivity
import com.dalritec.social.view.main.fragment.adapter.MinMediaAdapter
import com.dalritec.social.view.topic.MyPubCommunityActivity
import com.dalritec.social.widget.CustomLabelView
import com.dalritec.social.widget.RoundLayout
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.image.RoundRectImageView
import com.dalritec.social.widget.qz.QzEdittext
import com.dalritec.social.widget.qz.QzTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

class OtherHomepageActivity : BaseActivity() {
    /**
     * Profile being shown. It is null when no "entry" extra was passed, and initData may replace
     * it with the copy the server returns.
     */
    private var entry: UserEntry? = null
    private lateinit var adapter: MinMediaAdapter
    var data = ArrayList<MediaEntry>()

    override fun initView() {
        // When the extra is present it must hold at least one element, because only index 0 is
        // read. When it is absent, entry stays null and initData falls back to uid 0.
        entry = (intent.getSerializableExtra("entry") as ArrayList<UserEntry>?)?.get(0)
        adapter = MinMediaAdapter(null)
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.ap_min_rly_pic).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.ap_min_rly_pic).adapter = adapter
        // Opens the full-screen viewer on the adapter's whole list at the tapped position, using
        // the tapped view as the shared element named "nineImg".
        adapter.onMypicItemClickListener = { view, data, position ->
            startActivity(
                Intent(
                    mContext,
                    MulMediaActivity::class.java
                )
                    .putExtra("data", adapter.data as ArrayList<MediaEntry>)
                    .putExtra("position", position),
                ActivityOptions.makeSceneTransitionAnimation(activity, view, "nineImg")
                    .toBundle()
            )
        }
        // The album header passes the full picture list the strip already holds, so the album page
        // needs no fetch of its own to fill it.
        findViewById<RelativeLayout>(R.id.layout_other_album_section).setOnClickListener {
            startActivity(
                Intent(
                    mContext,
                    OtherHomePicActivity::class.java
                )
                    .putExtra("data", adapter.data as ArrayList<MediaEntry>)
            )
        }

        findViewById<RelativeLayout>(R.id.my_story_layout).setOnClickListener {
            // The uid extra is put as a nullable Int, so with no entry the target activity gets a
            // null "id" extra.
            startActivityWithCircularAnim(Intent(mContext, MyPubCommunityActivity::class.java).putExtra("id", entry?.uid), it)
        }
        findViewById<QzEdittext>(R.id.pub_topic_edit).addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The send icon is shown for any non-empty text, including whitespace only. The click
            // handler below trims the text, so a whitespace-only message shows the icon but sends
            // nothing.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s==null||s.length==0) findViewById<ImageView>(R.id.bnt_send).visibility = View.GONE
                else findViewById<ImageView>(R.id.bnt_send).visibility = View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<ImageView>(R.id.bnt_send).setOnClickListener {
           val text = findViewById<QzEdittext>(R.id.pub_topic_edit).text.toString().trim()
            // Nothing is sent for empty trimmed text or when no user is loaded.
            if(text.isNotEmpty()){
                entry?.let {
                    putPmPub(it.uid,text)
                }
            }
        }
        findViewById<LinearLayout>(R.id.min_bnt_pm).setOnClickListener {
            startActivity(Intent(mContext, OtherMessagesActivity::class.java).putExtra("id", entry?.uid))
        }
        findViewById<ImageView>(R.id.bnt_back).setOnClickListener {
            onBackPressed()
        }
    }
    /**
     * Posts a private message to uid. The input is cleared and the send icon hidden only when the
     * body's stat is "ok". Any other stat, or a failed response, leaves the text in place with no
     * feedback.
     */
    fun putPmPub(uid:Int,text:String){
        HomeMediaModel.putPmPub(mContext!!, uid,text,object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>?) {
                if (response != null && response.isSuccessful) {
                    if (response.body().stat == "ok") {
                        findViewById<QzEdittext>(R.id.pub_topic_edit).text?.clear()
                        findViewById<ImageView>(R.id.bnt_send).visibility = View.GONE
                        ToastUtils.s(mContext,"留言发送成功")
                    }
                }
            }
        })
    }

    /**
     * Copies entry into a local so the smart cast after the null check holds for the property. A
     * null or empty pic list hides the album section and empties the strip, so old pictures never
     * stay on screen.
     */
    private fun setpicData() {
        val entry = entry
        if (entry?.pic == null || entry.pic.isEmpty()) {
            findViewById<RelativeLayout>(R.id.layout_other_album_section).visibility = View.GONE
            adapter.setNewData(ArrayList())
        } else {
            findViewById<RelativeLayout>(R.id.layout_other_album_section).visibility = View.VISIBLE
            adapter.setNewData(entry.pic)
        }

    }

    /**
     * Depends on initView having already set entry and the lateinit adapter. A uid of 0 or less,
     * or a missing entry, binds what was passed and skips both the user fetch and the story fetch.
     */
    override fun initData() {
        var uid = entry?.uid ?: 0
        if (uid <= 0) {
            getUserInfo()
            setpicData()
            return
        }
        SetInfoModel.getUser(this, uid.toString(), object : JsonCallback<BaseEntry<UserEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>?) {
                if (response != null && response.isSuccessful) {
                    val userEntry = response.body().userinfor
                    if (userEntry != null) {
                        // A response without userinfor keeps the passed entry, so the page still
                        // shows the caller's data.
                        entry = userEntry
                    }
                }
                getUserInfo()
                setpicData()
                // Runs after the bind so the story lookup uses the refreshed uid when the server
                // sent one.
                entry?.let { getMyStory(0, it.uid) }
            }

            // Error path mirrors success so the page is never left empty just because the refresh
            // failed.
            override fun onError(response: Response<BaseEntry<UserEntry>>?) {
                super.onError(response)
                getUserInfo()
                setpicData()
                entry?.let { getMyStory(0, it.uid) }
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Only re-binds pictures from the entry already held and makes no network call. An event that
     * arrives before initView would reach the lateinit adapter uninitialized.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun refreshInfo(entry: RefreshInfoEvent) {
        setpicData()
    }

    /**
     * Requests the given page but uses only the first story in the returned list. An empty or null
     * list hides the whole story block. A failed response is ignored and leaves the block as it
     * was.
     */
    fun getMyStory(page: Int, uid: Int) {
        TopicModel.getOtherStoryList(this, page, uid, object : JsonCallback<MyCommunityEntry>() {
            override fun onSuccess(response: Response<MyCommunityEntry>?) {
                if (response!!.isSuccessful) {
                    if (response.body().list != null && response.body().list.isNotEmpty()) {
                        findViewById<RelativeLayout>(R.id.my_story_layout).visibility = View.VISIBLE
                        // This local entry shadows the activity's entry field. From here on, entry
                        // means the story, not the profile.
                        val entry = response.body().list[0].story
                        Glide.with(mContext!!)
                            .load(API.PIC_PREFIX + entry.userinfor.face).into(findViewById<CircleImageView>(R.id.ap_min_story_head))
                        findViewById<QzTextView>(R.id.ap_min_story_nick).text = entry.userinfor.nick
                        findViewById<QzTextView>(R.id.ap_min_story_time).text =
                            DateUtils.formatTimeAgo(entry.created!!)
                        findViewById<QzTextView>(R.id.ap_min_story_conext).text = entry.des
                        if (entry.media != null && entry.media.isNotEmpty()) {
                            findViewById<RoundLayout>(R.id.ap_label_topic_img_gp).visibility = View.VISIBLE
                            Glide.with(mContext!!)
                                .load(API.PIC_PREFIX + entry.media[0].org)
                                .into(findViewById<RoundRectImageView>(R.id.ap_label_topic_img))
                            // The count badge appears only for two or more media. For example, 3
                            // items show "3张", and a single item hides the badge.
                            if (entry.media.size > 1) {
                                findViewById<QzTextView>(R.id.ap_label_topic_img_size).visibility = View.VISIBLE
                                findViewById<QzTextView>(R.id.ap_label_topic_img_size).text =
                                    entry.media.size.toString() + "张"
                            } else {
                                findViewById<QzTextView>(R.id.ap_label_topic_img_size).visibility = View.GONE
                            }
                            // The viewer always opens at the first item, because this preview only
                            // shows media[0].
                            findViewById<RoundLayout>(R.id.ap_label_topic_img_gp).setOnClickListener {
                                startActivity(
                                    Intent(
                                        mContext,
                                        MulMediaActivity::class.java
                                    )
                                        .putExtra("data", entry.media as ArrayList<MediaEntry>)
                                        .putExtra("position", 0),
                                    ActivityOptions.makeSceneTransitionAnimation(
                                        activity,
                                        findViewById<RoundLayout>(R.id.ap_label_topic_img_gp),
                                        "nineImg"
                                    )
                                        .toBundle()
                                )
                            }
                        } else findViewById<RoundLayout>(R.id.ap_label_topic_img_gp).visibility = View.GONE
                    } else {
                        findViewById<RelativeLayout>(R.id.my_story_layout).visibility = View.GONE
                    }
                }
            }
        })
    }


    /**
     * Binds the profile fields only when an entry is loaded, otherwise leaves the layout
     * untouched. Image paths are relative and get API.PIC_PREFIX added in front.
     */
    fun getUserInfo() {
        entry?.let {
            findViewById<QzTextView>(R.id.ap_min_nick).text = it.nick
            Glide.with(mContext!!)
                .load(API.PIC_PREFIX + it.face)
                .into(findViewById<CircleImageView>(R.id.ap_min_user_hand))
            findViewById<QzTextView>(R.id.ap_min_ip).text = "ip:${it.city}"
            if (it.introduce.isNullOrEmpty()) {
                findViewById<RelativeLayout>(R.id.layout_other_persona_section).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.layout_other_persona_section).visibility = View.VISIBLE
                findViewById<QzTextView>(R.id.ap_min_introduce).text = it.introduce
            }
            findViewById<QzTextView>(R.id.ap_min_md).text = "目的：${it.`object`}"
            // Clearing happens right away, but the new labels are added later inside the launched
            // coroutine. This call therefore removes earlier labels before the new ones appear.
            findViewById<FlexboxLayout>(R.id.mysp_labelgp2).removeAllViews()

            val labelList = it.labelview
            val nick  = it.nick
            val sex = it.sex
            val obj = it.`object`
            val city = it.city
            if(it.city!=null&&it.city.isNotEmpty()){
                city.toString()
            }

            // A null or empty labelview hides the labels section and adds no views.
            if (labelList.isNullOrEmpty()) {
                findViewById<RelativeLayout>(R.id.layout_other_ai_section).visibility =View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.layout_other_ai_section).visibility =View.VISIBLE
                addUserLabel(labelList,0)
            }
        }
    }
    /**
     * Adds one label view per entry to the flexbox, inside the mutex so overlapping launches add
     * their batches one after another instead of interleaving. The type argument is not read.
     */
    private fun addUserLabel(split:List<LabelViewEntry>, type:Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            mutex.withLock {
                val spaceWidth = ScreenUtil.dip2px(mContext, 2)
                split.forEach {
                    val layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // spaceWidth is the ScreenUtil.dip2px value for 2. The top margin is three
                    // times it and the right margin five times, so a value of 6 gives 18 and 30
                    // pixels.
                    layoutParams.setMargins(0, spaceWidth * 3, spaceWidth * 5, 0)
                    findViewById<FlexboxLayout>(R.id.mysp_labelgp2).addView(createCustomLabelView(it, layoutParams, it.open))
                }
            }
        }


    }

    /**
     * isHighlight comes from the label's open flag. Only open labels show their msgsum count and
     * the highlighted schedule colour, and closed ones show 0.
     */
    private fun createCustomLabelView(
        s: LabelViewEntry,
        params: ViewGroup.LayoutParams, isHighlight: Boolean
    ): View {
        val customLabelView = CustomLabelView(mContext!!)
        customLabelView.layoutParams = params
        customLabelView.background = ContextCompat.getDrawable(mContext!!, R.drawable.circle_10r_7fffffff)
        customLabelView.setData(s.label, if (isHighlight) s.msgsum else 0)
        customLabelView.findViewById<View>(R.id.dot_view)?.let {
            it.background = ContextCompat.getDrawable(mContext!!, R.drawable.circle_10r_7fffffff)
        }
        customLabelView.findViewById<ImageView>(R.id.schedule_img)?.let {
            it.setImageResource(if (isHighlight) R.color.color_37b8 else R.color.color_969a)
        }

        customLabelView.setOnClickListener {
            // Closed labels ignore taps.
            if (!isHighlight) return@setOnClickListener
            startActivity(
                Intent(mContext, LabelUserTranActivity::class.java)
                    .putExtra("label", s.label)
            )
            // Passing 0 and 0 turns off the enter and exit animations for the label page.
            overridePendingTransition(0, 0)
            // Resets only this view to its read look, with count 0 and the grey colour. The
            // label's data is untouched and isHighlight stays captured as true, so later taps
            // still open the label page.
            customLabelView.setData(s.label, 0)
            customLabelView.findViewById<View>(R.id.dot_view)?.let {
                it.background = ContextCompat.getDrawable(mContext!!, R.drawable.circle_10r_7fffffff)
            }
            customLabelView.findViewById<ImageView>(R.id.schedule_img)?.let {
                it.setImageResource(R.color.color_969a)
            }
        }
        return customLabelView
    }

    /**
     * Shared by every addUserLabel coroutine. It is created when the activity is constructed, so
     * it is ready before initView runs even though it is declared after the methods that use it.
     */
    val mutex = Mutex()
    override fun getLayoutId() = R.layout.activity_other_home_page

    override fun initEvent() {
    }

}
