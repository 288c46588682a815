/*
 * Shows the signed-in user's profile page: nickname, avatar, city, introduction, purpose, labels,
 * a horizontal photo strip, the latest story, and unread dots for likes and replies. Most values
 * are read from the shared mApplication.userEntry; the story and unread counts are fetched from
 * the server on every resume. initView wires the click listeners, and initData then fills the
 * header and photo strip. Adding photos is a chain: selPic asks for permissions and opens the
 * picker, onActivityResult collects file paths, and addUserPic uploads them. After the upload,
 * addUserPic replaces the shared user entry and posts RefreshInfoEvent, and refreshInfo then
 * redraws the profile, photos and story.
 */
package com.dalritec.social.view.main.fragment

import android.Manifest
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ToastUtils
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.LabelViewEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.MyCommunityEntry
import com.dalritec.social.entry.StoryStatBean
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.event.RefreshInfoEvent
import com.dalritec.social.model.API
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.SetInfoModel
import com.dalritec.social.model.TopicModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.DateUtils
import com.dalritec.social.utils.PictureSelectorUtils
import com.dalritec.social.utils.RxPermissionsUtils
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.chataides.AllUserActivity
import com.dalritec.social.view.chataides.UserListActivity
import com.dalritec.social.view.label.LabelUserTranActivity
import com.dalritec.social.view.main.CommentOnMeActivity
import com.dalritec.social.view.main.LikeMyPostActivity
import com.dalritec.social.view.main.MainActivity
import com.dalritec.social.view.main.MulMediaActivity
import com.dalritec.social.view.main.OtherMessagesActivity
import com.dalritec.social.view.main.ReviseUserHandActivity
import com.dalritec.social.view.main.fragment.adapter.MinMediaAdapter
import com.dalritec.social.view.mine.MyPicActivity
import com.dalritec.social.view.setting.PersionalDataActivity2
import com.dalritec.social.view.setting.SettingActivity
import com.dalritec.social.view.topic.MyPubCommunityActivity
import com.dalritec.social.widget.CustomLabelView
import com.dalritec.social.widget.RoundLayout
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.image.RoundRectImageView
import com.dalritec.social.widget.qz.QzEdittext
import com.dalritec.social.widget.qz.QzTextView
import java.io.Serializable
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment3:BaseFragment() {
    /**
     * Created in initView. setpicData calls setNewData on it, so initView must run before initData
     * or refreshInfo, or the lateinit access throws.
     */
    private lateinit var adapter: MinMediaAdapter
    override fun getLayoutId(): Int = R.layout.ft_mine3
    /**
     * Rebuilt as a new list on every setpicData call from userEntry.pic. The adapter only receives
     * it when it is non-empty.
     */
    var data: ArrayList<MediaEntry> = arrayListOf()
    /**
     * Passed to the picker as its request code and matched in onActivityResult, so only the
     * picker's result is handled there.
     */
    private val REQUEST_SEL_PIC = 0x83

    override fun initView() {
        // Starts with no items; setpicData supplies them.
        adapter = MinMediaAdapter(null)
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.ap_min_rly_pic).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.ap_min_rly_pic).adapter = adapter
        // Opens the media viewer with the adapter's whole list and the tapped index. The "nineImg"
        // transition name pairs the tapped view with the viewer for the shared-element animation.
        adapter.onMypicItemClickListener = { view, item, position ->
            startActivity(
                Intent(mContext, MulMediaActivity::class.java).putExtra("data", adapter.data as Serializable)
                    .putExtra("position", position)
                ,
                ActivityOptions.makeSceneTransitionAnimation(activity, view, "nineImg").toBundle()
            )
        }
        // Starts the permission-then-picker chain in selPic.
        requireView().findViewById<FrameLayout>(R.id.ap_min_pic_add).setOnClickListener {
            selPic()
        }
        requireView().findViewById<RelativeLayout>(R.id.layout_my_pic).setOnClickListener {
            val intent = Intent(mContext, MyPicActivity::class.java)
            (activity as MainActivity).startActivityWithCircularAnim(intent,it)
        }
        requireView().findViewById<RelativeLayout>(R.id.my_story_layout).setOnClickListener {
            // The uid is put as a nullable Serializable, so the extra is null when no user is
            // signed in.
            val intent = Intent(mContext, MyPubCommunityActivity::class.java).putExtra(
                "id",
                mApplication.userEntry?.uid as Serializable?
            )
            (activity as MainActivity).startActivityWithCircularAnim(intent,it)
        }
        // Only onTextChanged does any work. It ties the send button's visibility to whether the
        // field has any text.
        requireView().findViewById<QzEdittext>(R.id.pub_topic_edit).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any character, including spaces, shows the button. For example, typing "  "
                // shows it, but a click then sends nothing, because trim leaves "".
                if (s == null || s.isEmpty()) {
                    requireView().findViewById<ImageView>(R.id.bnt_send).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.bnt_send).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        requireView().findViewById<ImageView>(R.id.bnt_send).setOnClickListener {
            // Leading and trailing whitespace is dropped before the emptiness check and before
            // sending.
            val str = requireView().findViewById<QzEdittext>(R.id.pub_topic_edit).text.toString().trim()
            if (str.isNotEmpty()) {
                val userEntry = mApplication.userEntry
                // Nothing is sent when no user is signed in.
                if (userEntry != null)
                    putPmPub(userEntry.uid, str)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.min_bnt_pm).setOnClickListener {
            val intent = Intent(mContext, OtherMessagesActivity::class.java)
            val userEntry = mApplication.userEntry
            intent.putExtra("id", userEntry?.uid as Serializable?)
            startActivity(intent)
        }
        requireView().findViewById<ImageView>(R.id.bnt_setting).setOnClickListener {
            startActivity(Intent(mContext, SettingActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.layout_like).setOnClickListener {
            startActivity(Intent(mContext, LikeMyPostActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.layout_comment).setOnClickListener {
            startActivity(Intent(mContext, CommentOnMeActivity::class.java))
        }

        requireView().findViewById<QzTextView>(R.id.bnt_seach).setOnClickListener {
            startActivity(Intent(mContext, AllUserActivity::class.java).putExtra("extra","all"))
        }
        requireView().findViewById<QzTextView>(R.id.bnt_jiehsou).setOnClickListener {
            startActivity(Intent(mContext, UserListActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.editor_layout).setOnClickListener {
            startActivity(Intent(mContext, PersionalDataActivity2::class.java).putExtra("from","setting"))
        }
        requireView().findViewById<CircleImageView>(R.id.ap_min_user_hand).setOnClickListener{
            startActivity(Intent(mContext, ReviseUserHandActivity::class.java))
        }

    }

    /**
     * Sends a text message for uid. Only a successful response whose stat is "ok" clears the
     * field, hides the send button and shows a toast. On any other outcome the text stays in the
     * field. The view?. calls skip the UI steps if the view is already gone, but the toast still
     * shows.
     */
    fun putPmPub(uid: Int, text: String) {
        HomeMediaModel.putPmPub(mContext!!,uid, text, object : JsonCallback<BaseEntry<Any>>() {
            override fun onSuccess(response: Response<BaseEntry<Any>>?) {
                if (response != null && response.isSuccessful && response.body().stat == "ok") {
                    view?.findViewById<QzEdittext>(R.id.pub_topic_edit)?.text?.clear()
                    view?.findViewById<ImageView>(R.id.bnt_send)?.visibility = View.GONE
                    ToastUtils.s(mContext,"留言发送成功")
                }

            }
        })
    }

    /**
     * Fetches story statistics and shows the like dot (view_unread) or the reply dot
     * (view_unread2) when its unreadsum is above zero. This callback only turns dots on; a zero
     * count leaves the current visibility unchanged.
     */
    fun getUnread(){
        HomeMediaModel.getStoryStat(
            mContext!!,
            object : JsonCallback<BaseEntry<StoryStatBean>>() {
                override fun onSuccess(response: Response<BaseEntry<StoryStatBean>>?) {
                    // The view check keeps requireView from throwing when the response arrives
                    // after the view is destroyed.
                    if (view != null && response != null && response.isSuccessful && response.body().stat == "ok") {
                        val like = response.body().like
                       if (like!=null && like.unreadsum >0){
                           requireView().findViewById<ImageView>(R.id.view_unread).visibility=View.VISIBLE
                       }
                        val reply = response.body().reply
                        if (reply!=null && reply.unreadsum >0){
                            requireView().findViewById<ImageView>(R.id.view_unread2).visibility=View.VISIBLE
                        }
                    }
                }
            })
    }

    /**
     * Copies the user's photo entries into data. A non-empty list goes to the adapter, the strip
     * is shown and the empty placeholder is hidden. With no user, no pic list, or zero entries,
     * the placeholder shows instead. For example, three entries mean data.size is 3 and the strip
     * becomes visible.
     */
    private fun setpicData() {
        data = arrayListOf()
        val userEntry = mApplication.userEntry
        if (userEntry != null) {
            val pic = userEntry.pic
            if (pic != null) {
                for (mediaEntry in pic) {
                    data.add(mediaEntry)
                }
            }
        }
        if (data.size > 0) {
            adapter.setNewData(data)
            requireView().findViewById<RecyclerView>(R.id.ap_min_rly_pic).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.ap_min_pic_empty).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.ap_min_rly_pic).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.ap_min_pic_empty).visibility = View.VISIBLE
        }
    }

    /**
     * isAuth starts true and any permission result sets it false, so the delayed dialog appears
     * unless a result has already arrived within 200 ms. The subscriber dismisses the dialog on
     * either outcome.
     */
    private fun selPic() {
        var isAuth = true
        RxPermissionsUtils.request(
            this,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        ) {
            requireView().findViewById<RecyclerView>(R.id.ap_min_rly_pic).postDelayed(Runnable {
                if (isAuth) {
                    (activity as? BaseActivity)?.permissionDialog?.show()
                }
            }, 200L)
        }.subscribe { aBoolean ->
            isAuth = false
            if (aBoolean) {
                // The picker's result comes back through this fragment's onActivityResult, tagged
                // with REQUEST_SEL_PIC.
                PictureSelectorUtils.open(
                    this@MineFragment3,
                    style = PictureSelectorUtils.pictureSelectorBiliBiliStyle,
                    requestCode = REQUEST_SEL_PIC
                )
            } else {
                TipsUtil.showToast(mContext, "未获取到相关权限")
            }
            (activity as? BaseActivity)?.permissionDialog?.dismiss()
        }
    }

    /**
     * Acts only on an OK result carrying the picker's request code; cancellations and other
     * requests are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SEL_PIC) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList != null && selectList.size > 0) {
                val lists = ArrayList<String>()
                for (localMedia: LocalMedia in selectList) {
                    // Prefers androidQToPath and falls back to path when it is null or empty. An
                    // item with androidQToPath "" therefore contributes its path.
                    var affPath = localMedia.androidQToPath
                    if (affPath.isNullOrEmpty()) affPath = localMedia.path
                    lists.add(affPath)
                }
                // Only reached when at least one item was selected.
                addUserPic(lists)
            }
        }
    }
    
    /**
     * Uploads the collected file paths. Success here means an HTTP success plus a non-null
     * userinfor; no stat field is checked. Both loginEntry.userinfor and userEntry are replaced,
     * so code reading either sees the new photo list. The event then triggers the redraw in
     * refreshInfo.
     */
    private fun addUserPic(uploadD: ArrayList<String>) {
        if (uploadD.isNotEmpty()) {
            SetInfoModel.addImg(this, uploadD, object : JsonCallback<BaseEntry<UserEntry>>() {
                override fun onSuccess(response: Response<BaseEntry<UserEntry>>?) {
                    if (response != null && response.isSuccessful) {
                        val userinfor = response.body().userinfor
                        if (userinfor != null) {
                            mApplication.loginEntry?.userinfor = userinfor
                            mApplication.userEntry = userinfor
                            EventBus.getDefault()
                                .post(RefreshInfoEvent())
                        }
                    }
                }
            })
        }
    }

    /**
     * Runs on the main thread for every RefreshInfoEvent. It redraws the photo strip and header
     * from the updated userEntry and refetches the first page of the story.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshInfo(event: RefreshInfoEvent) {
        setpicData()
        getUserInfo()
        val uid = mApplication.userEntry?.uid
        getMyStory(0, uid!!)
    }

    override fun initEvent() {
    }

    /**
     * Fills the header and photo strip only from the cached user entry, with no network call. The
     * story and unread dots come from onResume.
     */
    override fun initData() {
        getUserInfo()
        setpicData()
    }

    /**
     * Refetches page 0 of the user's story and the unread counts each time the fragment resumes,
     * so they reflect changes made on other screens.
     */
    override fun onResume() {
        super.onResume()
        val userEntry = mApplication.userEntry
        if (userEntry != null) {
            getMyStory(0, userEntry.uid)
        }
        getUnread()
    }

    /**
     * Requests one page of the uid's stories and shows only the first item as the latest story. An
     * empty or null list hides the story block. Image paths are loaded with API.PIC_PREFIX in
     * front.
     */
    fun getMyStory(page: Int, uid: Int) {
        TopicModel.getMyStoryList(this, page, uid, object : JsonCallback<MyCommunityEntry>() {
            override fun onSuccess(response: Response<MyCommunityEntry>?) {
                // The view check avoids requireView throwing when the response lands after the
                // view is destroyed.
                if (view != null && response!!.isSuccessful) {
                    val list = response.body().list
                    if (list != null && list.isNotEmpty()) {
                        val story = list[0].story
                        requireView().findViewById<RelativeLayout>(R.id.my_story_layout).visibility =
                            View.VISIBLE
                        // Image paths from the server are relative and are prefixed with
                        // API.PIC_PREFIX.
                        Glide.with(mContext!!).load(API.PIC_PREFIX + story.userinfor.face)
                            .into(requireView().findViewById<CircleImageView>(R.id.ap_min_story_head))
                        requireView().findViewById<QzTextView>(R.id.ap_min_story_nick).text =
                            story.userinfor.nick
                        requireView().findViewById<QzTextView>(R.id.ap_min_story_time).text =
                            DateUtils.formatTimeAgo(story.created!!)
                        requireView().findViewById<QzTextView>(R.id.ap_min_story_conext).text = story.des
                        val media = story.media
                        // With media, the first item's org image becomes the thumbnail. The count
                        // label shows only for two or more items; with four items it shows 4
                        // followed by the suffix.
                        if (media!=null && media.isNotEmpty()) {
                            requireView().findViewById<RoundLayout>(R.id.ap_label_topic_img_gp).visibility =
                                View.VISIBLE
                            Glide.with(mContext!!).load(API.PIC_PREFIX + media[0].org)
                                .into(requireView().findViewById<RoundRectImageView>(R.id.ap_label_topic_img))
                            if (media.size > 1) {
                                requireView().findViewById<QzTextView>(R.id.ap_label_topic_img_size).visibility =
                                    View.VISIBLE
                                requireView().findViewById<QzTextView>(R.id.ap_label_topic_img_size).setText(
                                    media.size.toString() + "张"
                                )
                            } else {
                                requireView().findViewById<QzTextView>(R.id.ap_label_topic_img_size).visibility =
                                    View.GONE
                            }
                            // Opens the viewer at index 0 with the story's full media list, using
                            // the image group as the shared element.
                            requireView().findViewById<RoundLayout>(R.id.ap_label_topic_img_gp)
                                .setOnClickListener {
                                    startActivity(
                                        Intent(
                                            mContext,
                                            MulMediaActivity::class.java
                                        ).putExtra("data", story.media as ArrayList<MediaEntry?>)
                                            .putExtra("position", 0)
                                        ,
                                        ActivityOptions.makeSceneTransitionAnimation(
                                            activity,
                                            requireView().findViewById<RoundLayout>(R.id.ap_label_topic_img_gp),
                                            "nineImg"
                                        ).toBundle()
                                    )
                                }
                        } else
                            requireView().findViewById<RoundLayout>(R.id.ap_label_topic_img_gp).visibility =
                                View.GONE

                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.my_story_layout).visibility =
                            View.GONE
                    }
                }
            }
        })
    }

    /**
     * Fills the header from the cached user entry and does nothing when there is none. The label
     * group is cleared first, so a user with no label list ends with no labels shown.
     */
    fun getUserInfo() {
        val userEntry = mApplication.userEntry
        if (userEntry != null) {
            requireView().findViewById<QzTextView>(R.id.ap_min_nick).text = userEntry.nick
            Glide.with(mContext!!).load(API.PIC_PREFIX + userEntry.face)
                .into(requireView().findViewById<CircleImageView>(R.id.ap_min_user_hand))
            requireView().findViewById<QzTextView>(R.id.ap_min_ip).text = "ip:" + userEntry.city
            // Only null hides the introduction section; an empty string still shows it with no
            // text.
            if (userEntry.introduce == null) requireView().findViewById<RelativeLayout>(R.id.my_renshe_layout).visibility =
                View.GONE
            else {
                requireView().findViewById<QzTextView>(R.id.ap_min_introduce).text =
                    userEntry.introduce
                requireView().findViewById<RelativeLayout>(R.id.my_renshe_layout).visibility = View.VISIBLE
            }
            // The purpose field is shown after a fixed prefix; a null value is concatenated as
            // text.
            requireView().findViewById<QzTextView>(R.id.ap_min_md).text = ("目的：" + userEntry.`object`)
            // Cleared here and again in addUserLabel just before the new batch is added.
            requireView().findViewById<FlexboxLayout>(R.id.mysp_labelgp).removeAllViews()
            val json = userEntry.labelview
            val nick = userEntry.nick
            val sex = userEntry.sex
            val obj = userEntry.`object`
            if (userEntry.city != null && userEntry.city.isNotEmpty()) {
                Objects.toString(userEntry.city)
            }
            // Labels are only added when the user has a label list.
            if (json != null) addUserLabel(json, 0)
        }

    }

    /**
     * Label views are built on Dispatchers.Default and attached on the main thread in list order.
     * The mutex makes two overlapping calls add their batches one after the other, and each batch
     * clears the group first, so the later batch replaces the earlier one.
     */
    private fun addUserLabel(split: List<LabelViewEntry>, type: Int) {
        // The coroutine is tied to the fragment's lifecycleScope, so it is cancelled when that
        // lifecycle ends.
        lifecycleScope.launch(Dispatchers.Main) {
            mutex.withLock {
                val viewsToAdd = withContext(Dispatchers.Default) {
                    // The margin is computed once per batch as 2 dp. Each label then gets a top
                    // margin of 6 dp (margin * 3) and an end margin of 10 dp (margin * 5).
                    val margin = ScreenUtil.dip2px(mContext, 2)
                    split.map { s ->
                        val _params = ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        _params.setMargins(0, margin * 3, margin * 5, 0)
                        // The entry's open flag decides whether the label is highlighted and
                        // clickable.
                        createCustomLabelView(s, _params, s.open!!)
                    }
                }

                // 在主线程添加视图
                requireView().findViewById<FlexboxLayout>(R.id.mysp_labelgp).removeAllViews()
                for (view in viewsToAdd) {
                    requireView().findViewById<FlexboxLayout>(R.id.mysp_labelgp).addView(view)
                }
            }
        }
    }

    /**
     * Shared by every addUserLabel call on this instance. It is initialised at construction,
     * before any coroutine can reach withLock.
     */
    val mutex = Mutex()

    /**
     * Builds a plain label: 16 sp text in the tv_333 colour on the rounded background, with 15 dp
     * side padding and 2 dp top and bottom padding.
     */
    private fun createTextView(label: String, params: ViewGroup.LayoutParams): View {
        val vertical = ScreenUtil.dip2px(mContext, 2)
        val horizontal = ScreenUtil.dip2px(mContext, 15)
        val labelTextView = QzTextView(mContext!!)
        labelTextView.setFontFormat("thin35")
        labelTextView.setTextSize(16f)
        labelTextView.setTextColor(
            ContextCompat.getColor(
                mContext!!,
                R.color.tv_333
            )
        )
        labelTextView.background =
            ContextCompat.getDrawable(mContext!!, R.drawable.circle_10r_7fffffff)
        labelTextView.setPadding(horizontal, vertical, horizontal, vertical)
        labelTextView.text = label
        labelTextView.layoutParams = params
        labelTextView.gravity = Gravity.START
        return labelTextView
    }

    /**
     * A highlighted label shows its msgsum and a coloured point; a plain one shows 0 and a grey
     * point. For example, an open label with msgsum 3 shows 3, and a closed one shows 0 whatever
     * its msgsum.
     */
    fun createCustomLabelView(s: LabelViewEntry, params: ViewGroup.LayoutParams, isHighlight: Boolean): View {
        val labelTextView = CustomLabelView(mContext!!)
        labelTextView.layoutParams = params
        labelTextView.background = ContextCompat.getDrawable(mContext!!, R.drawable.circle_10r_7fffffff)
        labelTextView.setData(s.label!!, if (isHighlight) s.msgsum else 0)

        labelTextView.findViewById<View>(R.id.img_red_parent)?.background =
            ContextCompat.getDrawable(mContext!!, R.drawable.circle_10r_7fffffff)
        labelTextView.findViewById<ImageView>(R.id.img_point)?.setImageResource(
            if (isHighlight) R.color.color_37b8 else R.color.color_969a
        )

        // Clicks on plain labels do nothing. For highlighted ones, the label screen opens first,
        // and then this view is reset locally to 0 with a grey point. The captured isHighlight
        // stays true, so later clicks still open the screen until the labels are rebuilt.
        labelTextView.setOnClickListener {
            if (!isHighlight) return@setOnClickListener
            startActivity(Intent(mContext, LabelUserTranActivity::class.java)
                .putExtra("label", s.label))
            labelTextView.setData(s.label, 0)
            labelTextView.findViewById<View>(R.id.img_red_parent)?.background =
                ContextCompat.getDrawable(mContext!!, R.drawable.circle_10r_7fffffff)
            labelTextView.findViewById<ImageView>(R.id.img_point)?.setImageResource(R.color.color_969a)
        }
        return labelTextView
    }

    /**
     * Keeps one stored instance for the life of the process.
     */
    companion object {
        private var fragment: MineFragment3? = null
        private fun getFragment(): MineFragment3 {
            if (fragment == null) {
                fragment = MineFragment3()
            }
            return fragment!!
        }
        /**
         * Reuses the stored instance and replaces its arguments with bundle on each call. Both
         * getFragment calls return that same object.
         */
        fun newInstance(bundle: Bundle?): MineFragment3 {
            fragment = getFragment()
            fragment!!.arguments = bundle
            return getFragment()
        }
    }
}
