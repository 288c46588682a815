/*
 * Shows another user's profile space: the user comes from the intent and is fetched again from the
 * server unless the screen was opened from chat or with newData. setUserInfo then fills the
 * nickname, signature, label chips, purpose, city and online state, and chains into setMediaData
 * for the first photo or video and setCommentInfo for the first comment page. The user field is
 * the shared state every handler reads; changeObj, addUserPic and the RefreshInfoEvent subscriber
 * replace or re-render it through setUserInfo. Picker and comment-screen results return through
 * onActivityResult and are uploaded via the model classes.
 */
package com.dalritec.social.view.main

import android.Manifest
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.CommentEntry
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.entry.LabelViewEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.event.RefreshInfoEvent
import com.dalritec.social.greendao.utils.MainDBManager
import com.dalritec.social.model.API
import com.dalritec.social.model.FileModel
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.SetInfoModel
import com.dalritec.social.model.callback.DialogCallback
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.BitmapUtils
import com.dalritec.social.utils.DateUtils
import com.dalritec.social.utils.FileUtils
import com.dalritec.social.utils.PictureSelectorUtils
import com.dalritec.social.utils.RxPermissionsUtils
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.utils.video.VideoPlayManager
import com.dalritec.social.utils.video.VideoPlayTask
import com.dalritec.social.view.chat.TranslaChatActivity
import com.dalritec.social.view.label.LabelDetailTranActivity
import com.dalritec.social.view.mine.MyPicActivity
import com.dalritec.social.view.mine.dialog.DelSureDialog
import com.dalritec.social.widget.CustomLabelView
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.popupwindow.BasePopupWindow
import com.dalritec.social.widget.qz.QzTextView

import kotlinx.android.synthetic.main.activity_otherspace.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.io.Serializable
import java.util.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class OtherSpaceActivity : BaseActivity() {

    /**
     * Profile being shown; starts as the intent's "user" extra and is replaced by server copies in
     * initData, changeObj and addUserPic, and most handlers dereference it with !!.
     */
    var user: UserEntry? = null
    var data: List<HomeMediaEntry>? = null
    /**
     * Caller tag from the intent; the value "chat" skips the server reload in initData, and a
     * missing extra is turned into an empty string in initView.
     */
    var from: String? = null
    /**
     * When true, initData also trusts the intent's user and does not fetch it again.
     */
    var newData = false

    lateinit var objPopupWindow: BasePopupWindow
    lateinit var checkPicEmptyDialog: DelSureDialog
    /**
     * Request codes told apart in onActivityResult: REQUEST_SEL_PIC for picker results,
     * REQUEST_PUB_COMMENT for text returned by PubCommentActivity.
     */
    private val REQUEST_SEL_PIC = 0x83
    private val REQUEST_PUB_COMMENT = 0x84

    /**
     * Runs before initView and turns on the base class's shared title bar handling.
     */
    override fun initPreSetting() {
        //全局控制标题栏
        isUseBaseUi = true
    }

    override fun initView() {
        // Reads the extras the launcher passed; user may still be replaced by a server copy in
        // initData.
        user = intent.getSerializableExtra("user") as UserEntry?
        from = intent.getStringExtra("from")
        newData = intent.getBooleanExtra("newData", false)

        if (from == null) {
            from = ""
        }

        // The built-in player controls are disabled and hidden so only the video surface shows;
        // the bottom progress bar is hidden separately.
        other_sp_player.setControllerShowTimeoutMs(0)
        other_sp_player.setUseController(false)
        other_sp_player.hideController()

        //隐藏播放器底部进度栏
        custom_exo_bottom.visibility = View.GONE

        // The purpose popup and the empty-photo dialog are built once here and reused by the click
        // handlers.
        initPopView()

        // The signature line is display-only: not enabled, focusable or clickable, with its
        // compound drawables cleared, and hidden until setUserInfo finds a non-empty introduction.
        other_sp_label.isEnabled = false
        other_sp_label.isFocusable = false
        other_sp_label.isClickable = false
        other_sp_label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        other_sp_label.visibility = View.GONE
    }

    private fun initPopView() {
        objPopupWindow = BasePopupWindow(mContext)
        val popView = LayoutInflater.from(mContext).inflate(R.layout.pop_sel_obj, null, false)
        // Each option sends one of the three purpose values that setUserInfo's when maps to
        // display text, then closes the popup.
        popView.findViewById<QzTextView>(R.id.pop_sel_obj_chat).setOnClickListener {
            changeObj("聊天")
            objPopupWindow.dismiss()
        }
        popView.findViewById<QzTextView>(R.id.pop_sel_obj_yuehui).setOnClickListener {
            changeObj("约会")
            objPopupWindow.dismiss()
        }
        popView.findViewById<QzTextView>(R.id.pop_sel_obj_guanxi).setOnClickListener {
            changeObj("寻找一段长期关系")
            objPopupWindow.dismiss()
        }

        objPopupWindow.contentView = popView
        objPopupWindow.showAnimMode = 1

        checkPicEmptyDialog =
            DelSureDialog(mContext, intArrayOf(R.id.dlg_normal_del_cancel, R.id.dlg_normal_del_sure))
        // Both buttons dismiss the dialog; only the confirm button opens MyPicActivity with the
        // forward transition.
        checkPicEmptyDialog.setOnBaseDialogItemClickListener { _, view ->
            checkPicEmptyDialog.dismiss()
            if (view.id == R.id.dlg_normal_del_sure) {
                startActivity(Intent(mContext, MyPicActivity::class.java))
                overridePendingTransition(R.anim.start_anim_enter, R.anim.start_anim_exit)
            }
        }
    }

    override fun initData() {
        // Fetches a fresh profile unless opened from chat or with newData; in either branch a uid
        // of 0 ends the screen before anything is drawn.
        if (from != "chat" && !newData) {
            if (user!!.uid == 0) {
                finish()
                return
            }

            SetInfoModel.getUser(this, user!!.uid.toString(), object : JsonCallback<BaseEntry<UserEntry>>() {

                // Request start time, used only to log how long the lookup took.
                var start: Long = 0

                override fun onStart(request: Request<BaseEntry<UserEntry>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    start = System.currentTimeMillis()
                    Log.i("otherNetTest", "------------start:${start}--uid:${user!!.uid}")
                }

                override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                    Log.i("otherNetTest", "-----------onSuccess-${System.currentTimeMillis() - start}")
                    // The server copy replaces the intent user only when the call succeeded and
                    // returned a non-null userinfor; otherwise the intent data is drawn as is.
                    if (response.isSuccessful) {
                        val finalUser = response.body().userinfor
                        if (finalUser != null) {
                            user = finalUser
                        }
                    }

                    setUserInfo()
                }

                override fun onError(response: Response<BaseEntry<UserEntry>>?) {
                    super.onError(response)
                    // A failed lookup still renders the profile from the intent extras.
                    setUserInfo()
                }
            })

        } else {
            if (user!!.uid == 0) {
                finish()
                return
            }
            setUserInfo()
        }
    }

    /**
     * Loads the first comment page (offset 0), stores it on user.zfcc and redraws the list from
     * scratch. A null or empty page leaves the more button hidden and commentLoadMoreIndex at -1,
     * which makes addCommentInfo do nothing.
     */
    private fun setCommentInfo() {
        Log.i("other_comment", "---------getComment")
        HomeMediaModel.getComment(this, 0, user!!.uid, object : JsonCallback<BaseEntry<CommentEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<CommentEntry>>) {
                if (response.isSuccessful) {
                    val list = response.body().list
                    user!!.zfcc = list
                    Log.i("other_comment", "---------success-${list?.size}")
                    if (list != null && list.isNotEmpty()) {
                        addCommentData(list, true)
                        other_sp_comment_more.visibility = View.VISIBLE

                        // A page shorter than 10 marks the end: for example 6 comments switch the
                        // button to its no-more text, make it unclickable and set the offset to 6.
                        if (list.size < 10) {
                            //负载个数低于10则认为没有过多数据
                            other_sp_comment_more.isClickable = false
                            other_sp_comment_more.text = "已没有更多内容了~"
                        }
                        commentLoadMoreIndex = list.size
                    }
                }
            }
        })
    }

    /**
     * Offset for the next comment page: -1 until the first page arrives, then the number of
     * comments loaded so far.
     */
    var commentLoadMoreIndex = -1

    /**
     * Fetches the next page from commentLoadMoreIndex and appends it both to user.zfcc and to the
     * view. Example: after a first page of 10 the offset is 10; a second page of 4 moves it to 14
     * and ends paging.
     */
    private fun addCommentInfo() {
        if (commentLoadMoreIndex < 0) {
            return
        }
        HomeMediaModel.getComment(this, commentLoadMoreIndex, user!!.uid, object : JsonCallback<BaseEntry<CommentEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<CommentEntry>>) {
                if (response.isSuccessful) {
                    val list = response.body().list
                    if (list != null && list.isNotEmpty()) {
                        user!!.zfcc.addAll(list)
                        commentLoadMoreIndex += list.size
                        if (list.size < 10) {
                            //负载个数低于10则认为没有过多数据
                            other_sp_comment_more.isClickable = false
                            other_sp_comment_more.text = "已没有更多内容了~"
                        }

                        addCommentData(list, false)
                    } else {
                        other_sp_comment_more.isClickable = false
                        other_sp_comment_more.text = "已没有更多内容了~"
                    }
                }
            }
        })
    }

    /**
     * Inflates one row per comment with text, nick plus date, and avatar; reAdd true clears the
     * container first so a full list can be redrawn without duplicates, while false appends.
     */
    private fun addCommentData(list: List<CommentEntry>, reAdd: Boolean) {
        if (reAdd) {
            other_sp_comment.removeAllViews()
        }
        list.forEach {
            val view = LayoutInflater.from(mContext).inflate(R.layout.layout_comment_view, null, false)
            view.findViewById<QzTextView>(R.id.comment_content).text = it.text
            view.findViewById<QzTextView>(R.id.comment_nick).text = "${it.nick}  ${it.date}"
            // Avatars are relative paths joined to API.PIC_PREFIX.
            Glide.with(mContext).load(API.PIC_PREFIX + it.face)
                .into(view.findViewById<CircleImageView>(R.id.comment_head))
            other_sp_comment.addView(view)
        }
    }

    /**
     * Redraws every profile field from user and does nothing when user is null. Called after
     * loading, after each edit and on RefreshInfoEvent, and it ends by reloading media and the
     * first comment page.
     */
    private fun setUserInfo() {
        if (user != null) {
            // The signature row is only switched on here; nothing in setUserInfo hides it again.
            if (user!!.introduction.isNotEmpty()) {
                other_sp_label.visibility = View.VISIBLE
            }

            other_sp_label.text = "个性签名：${user!!.introduction}"
            other_sp_nick.text = user!!.nick
            var obj = user!!.`object`
            // Clears the existing chips before addUserLabel adds the new set.
            other_sp_labelgp.removeAllViews()
            val split = user!!.labelview
            //将性别加入标签显示组
            val ent = LabelViewEntry()
            ent.label = user!!.sex
            ent.msgsum = 0
            ent.open = false
            split?.add(0, ent)
            addUserLabel(split ?: mutableListOf(ent), 0)

            // Maps the stored purpose to display text; both the short and the longer chat or date
            // values are accepted, and any other value, including empty, shows the chat-only text.
            obj = when (obj) {
                "聊天", "想聊天" -> {
                    "目的：仅聊天"
                }

                "约会", "想约会" -> {
                    "目的：约会"
                }

                "寻找一段长期关系" -> {
                    "目的：寻找一段长期关系"
                }

                else -> {
                    "目的：仅聊天"
                }
            }
            val city = user!!.city
            val online = user!!.online

            other_sp_obj.text = obj
            other_sp_city.text = "位置：$city"
            // Colours only the dot and the status word: in the online text the span 3..6 covers
            // the last three characters of a six-character string, in the busy text 3..7 covers
            // the last four of seven.
            if (online) {
                val span = SpannableStringBuilder()
                span.append("状态：·在线")
                span.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_37b8)),
                    3,
                    6,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                other_sp_online.text = span
            } else {
                val span = SpannableStringBuilder()
                span.append("状态：·忙碌中")
                span.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_ed82)),
                    3,
                    7,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                other_sp_online.text = span
            }

            // Media and the first comment page are reloaded after each profile redraw.
            setMediaData()
            setCommentInfo()
        }
    }

    /**
     * Serialises addUserLabel runs so two overlapping redraws add their chip batches one after the
     * other rather than interleaved.
     */
    val mutex = Mutex()

    /**
     * Builds the chip views on Dispatchers.Default, then adds them to other_sp_labelgp on the main
     * thread while holding mutex. Types 1 and 2 put a full-width title before the chips; entries
     * with open false become plain text chips and open ones become CustomLabelView chips with a
     * message count.
     */
    private fun addUserLabel(split: MutableList<LabelViewEntry>, type: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            mutex.withLock {
                //在后台线程构建标签视图，再回到主线程依次添加
                val viewsToAdd = withContext(Dispatchers.Default) {
                    // μpx is 2dp in pixels, so chip margins of μpx * 5 give 10dp above and at the
                    // end of each chip.
                    val μpx = ScreenUtil.dip2px(mContext, 2)
                    val views = ArrayList<View>()
                    if (type == 1 || type == 2) {
                        //如果需要显示羞羞观、恋爱观标签，则首先添加标题，每个标题独占一行
                        val px = ScreenUtil.dip2px(mContext, 15)
                        val params = ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        // Title spacing: 30dp above and 5dp below, derived from px = 15dp.
                        params.setMargins(0, px * 2, 0, px / 3)
                        val title = QzTextView(mContext)
                        title.text = if (type == 1) "羞羞观" else "恋爱观"
                        title.setTextColor(ContextCompat.getColor(mContext, R.color.tv_333))
                        title.textSize = 18F
                        title.layoutParams = params
                        views.add(title)
                    }

                    split.forEach {
                        val params = ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(0, μpx * 5, μpx * 5, 0)
                        if (!it.open) {
                            views.add(createTextView(it.label, params))
                        } else {
                            views.add(createCustomLabelView(it, params))
                        }
                    }
                    views
                }
                viewsToAdd.forEach {
                    other_sp_labelgp.addView(it)
                }
            }
        }
    }

    /**
     * Plain chip: 16sp thin text on a rounded white background, padded 15dp left and right and 2dp
     * top and bottom, using the margins passed in.
     */
    fun createTextView(label: String, params: ViewGroup.LayoutParams): View {
        val μpx = ScreenUtil.dip2px(mContext, 2)
        val px = ScreenUtil.dip2px(mContext, 15)
        val textView = QzTextView(mContext)
        textView.setFontFormat("thin35")
        textView.textSize = 16F
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.tv_333))
        textView.background = ContextCompat.getDrawable(mContext, R.drawable.range_10r_white)
        textView.setPadding(px, μpx, px, μpx)
        textView.text = label
        textView.layoutParams = params
        return textView
    }

    /**
     * Clickable chip showing label.msgsum; a tap opens the label detail screen with no transition
     * and then sets the shown count to 0. Only the view is updated; label.msgsum itself is left as
     * is.
     */
    fun createCustomLabelView(label: LabelViewEntry, params: ViewGroup.LayoutParams): View {
        val view = CustomLabelView(mContext)
        view.layoutParams = params
        view.setData(label.label, label.msgsum)
        view.setOnClickListener {
            startActivity(Intent(mContext, LabelDetailTranActivity::class.java).putExtra("label", label.label))
            overridePendingTransition(0, 0)
            //使view主动刷新状态，0消息
            view.setData(label.label, 0)
        }
        return view
    }

    /**
     * Saves a new purpose to the server; on success it shows the server's message, makes the
     * returned user both the app-wide userEntry and this screen's user, and redraws. Reached only
     * from the popup, which opens only on one's own profile.
     */
    private fun changeObj(obj: String) {
        SetInfoModel.setInfo(activity, "object", obj, object : JsonCallback<BaseEntry<UserEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                if (response.isSuccessful) {
                    val userinfor = response.body().userinfor
                    val msg = response.body().msg

                    // msg is force-unwrapped, so a successful reply is expected to carry a
                    // message.
                    TipsUtil.showToast(mContext, msg!!)
                    if (userinfor != null) {
                        mApplication.userEntry = userinfor
                        user = userinfor
                        setUserInfo()
                    }
                }
            }
        })
    }

    /**
     * Shows only the first media item. Without media, the placeholder depends on whether the
     * profile belongs to the signed-in user. A video hides the analysis button and image and plays
     * through VideoPlayManager; a picture is loaded into both the large image and the header
     * avatar.
     */
    private fun setMediaData() {
        val media = user?.pic
        if (media == null || media.isEmpty()) {
            other_sp_img.visibility = View.VISIBLE
            if (mApplication.userEntry?.uid == user?.uid) {
                other_sp_img.setImageResource(R.mipmap.ic_home_pic_empty_mine)
            } else {
                other_sp_img.setImageResource(R.mipmap.ic_home_userpic_empty)
            }
        } else {
            if (media[0].type == "video") {
                other_sp_pic_analyze.visibility = View.GONE

                other_sp_img.visibility = View.GONE
                other_sp_player.visibility = View.VISIBLE

                var org = media[0].org
                // Paths without "https:" are treated as relative and joined to API.PIC_PREFIX;
                // full links are used as is.
                if (!org.contains("https:")) {
                    org = API.PIC_PREFIX + media[0].org
                }

                VideoPlayManager.getInstance(mContext)
                    .curVideoPlayTask =
                    VideoPlayTask(other_sp_player, org, 0)

                other_sp_player.setControllerShowTimeoutMs(0)

                VideoPlayManager.getInstance(mContext, 1)
                    .startPlay(null, null, false, false)
            } else {
                var org = media[0].org
                if (!org.contains("https:")) {
                    org = API.PIC_PREFIX + media[0].org
                }

                other_sp_player.visibility = View.GONE

                Glide.with(mContext).load(org).into(other_sp_img)
                other_sp_head_gp.visibility = View.VISIBLE
                Glide.with(mContext).load(org).into(other_sp_head)
            }
        }
    }

    /**
     * Tapping the main media: with no media on someone else's profile it asks the server to remind
     * them to upload and says so in a toast; with media it opens MulMediaActivity at currentIndex
     * with a shared-element transition named "nineImg". On one's own empty profile nothing
     * happens.
     */
    private fun setImageClick(view: View, currentIndex: Int) {
        val media = user?.pic
        if (media == null || media.isEmpty()) {
            if (mApplication.userEntry?.uid != user?.uid) {
                requirePic(user!!.uid)
                TipsUtil.showToast(mContext, "已提醒对方上传照片")
            }
        } else {
            val pArray = ArrayList(media)
            val intent = Intent(mContext, MulMediaActivity::class.java).putExtra("data", pArray)
                .putExtra("position", currentIndex)
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, view, "nineImg").toBundle())
        }
    }

    private fun requirePic(uid: Int) {
        HomeMediaModel.requirePic(activity, uid, object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {
            }
        })
    }

    /**
     * Wires every click and scroll handler; the popup and dialog they use must already exist from
     * initView.
     */
    override fun initEvent() {

        // Stops playback and swaps the player back to the image before closing.
        other_sp_close.setOnClickListener {
            VideoPlayManager.getInstance(mContext).stopPlay()
            other_sp_player.visibility = View.GONE
            other_sp_img.visibility = View.VISIBLE
            finish()
        }

        // Shows the back-to-top button once scrolled past a third of the scrollable range.
        // Example: content bottom at 3000px in a 1200px viewport gives 1800px of range, so a
        // scrollY of 600 or more shows it.
        other_sp_scrollview.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { p0, _, p2, _, _ ->
            if (p2 >= (p0!!.getChildAt(0).bottom - p0.height) / 3) {
                other_sp_gotop.visibility = View.VISIBLE
            } else {
                other_sp_gotop.visibility = View.GONE
            }
        })

        // Toggles image analysis. If a result is on screen it is cleared and the button reset;
        // otherwise the button hides, the scan animation starts, and only a first item of type
        // "pic" is sent to analyzePic, whose text is typed out before the button returns with its
        // cancel text.
        other_sp_pic_analyze.setOnClickListener {
            val media = user?.pic
            if (media == null || media.isEmpty()) {
                return@setOnClickListener
            }

            if (other_sp_pic_tv.visibility == View.VISIBLE) {
                other_sp_pic_scan.visibility = View.GONE
                other_sp_pic_shadow.visibility = View.GONE
                other_sp_pic_tv.visibility = View.GONE
                other_sp_pic_tv.text = ""
                other_sp_pic_analyze.text = "图片分析"
            } else {
                other_sp_pic_analyze.visibility = View.GONE

                other_sp_pic_scan.visibility = View.VISIBLE
                other_sp_pic_shadow.visibility = View.VISIBLE
                other_sp_pic_tv.visibility = View.VISIBLE

                other_sp_pic_scan.playAnimation()

                if (media[0].type == "pic") {
                    analyzePic(API.PIC_PREFIX + media[0].org) {
                        other_sp_pic_scan.cancelAnimation()
                        other_sp_pic_scan.visibility = View.GONE
                        showTextOneByOne(other_sp_pic_tv, it, 50) {
                            other_sp_pic_analyze.text = "取消分析"
                            other_sp_pic_analyze.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        other_sp_gotop.setOnClickListener {
            other_sp_scrollview.smoothScrollTo(0, 0)
        }

        other_sp_nick.setOnClickListener {
        }

        other_sp_comment_more.setOnClickListener {
            addCommentInfo()
        }

        other_sp_comment_bottom.setOnClickListener {
            // No commenting on one's own profile; otherwise PubCommentActivity gets the uid and
            // sex, and its text comes back through onActivityResult.
            if (mApplication.userEntry?.uid == user?.uid) {
                return@setOnClickListener
            }
            val intent = Intent(mContext, PubCommentActivity::class.java)
            intent.putExtra("uid", user!!.uid)
            intent.putExtra("sex", user!!.sex)
            startActivityForResult(intent, REQUEST_PUB_COMMENT)
            activity.overridePendingTransition(R.anim.start_anim_enter, R.anim.start_anim_exit)
        }

        // The empty-comments placeholder behaves exactly like the comment button.
        other_sp_comment_empty.setOnClickListener {
            other_sp_comment_bottom.callOnClick()
        }

        // Only on one's own profile: toggles the purpose popup, placed at the label's left edge
        // with its top at the label's bottom edge in screen coordinates.
        other_sp_obj.setOnClickListener {
            if (mApplication.userEntry?.uid == user?.uid) {
                if (objPopupWindow.isShowing) {
                    objPopupWindow.dismiss()
                } else {
                    val loc = IntArray(2)
                    other_sp_obj.getLocationOnScreen(loc)
                    val x = loc[0]
                    val y = loc[1]
                    objPopupWindow.showAtLocation(other_sp_obj, 0, x, y + other_sp_obj.height)
                }
            }
        }

        // Opens the existing conversation when MainDBManager has this uid in the main list,
        // otherwise HomeEditActivity with the user; ignored for a null user or one's own profile.
        other_sp_chat.setOnClickListener {
            if (user == null) {
                return@setOnClickListener
            }
            if (mApplication.userEntry?.uid == user?.uid) {
                return@setOnClickListener
            }

            val mainObj = MainDBManager.getInstance(mContext).queryMainUser(user!!.uid.toString())
            if (mainObj == null) {
                //不在主列表时
                startActivity(Intent(mContext, HomeEditActivity::class.java).putExtra("user", user as Serializable))
                activity.overridePendingTransition(0, 0)
            } else {
                startActivity(
                    Intent(mContext, TranslaChatActivity::class.java).putExtra("bean", mainObj).putExtra("from", "space")
                )
                overridePendingTransition(0, 0)
            }
        }

        // Opens the full photo list with a copy of user.pic and the uid; skipped when the user or
        // the list is null.
        other_sp_pic.setOnClickListener {
            if (user == null || user!!.pic == null) {
                return@setOnClickListener
            }
            startActivity(Intent(mContext, UserPicActivity::class.java).putExtra("data", ArrayList(user!!.pic!!)).putExtra("uid", user!!.uid))
            overridePendingTransition(0, 0)
        }

        other_sp_img.setOnClickListener {
            setImageClick(it, 0)
        }

        other_sp_player.setOnClickListener {
            setImageClick(it, 0)
        }
    }

    /**
     * Asks the server to describe the image at url and calls callBJ once: with the note on
     * success, or with an empty string on error, an unsuccessful response or a null or empty note.
     */
    private fun analyzePic(url: String, callBJ: (String) -> Unit) {
        FileModel.analyzePic(this, url, object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                var text = ""
                if (response.isSuccessful) {
                    val note = response.body().note
                    // A missing or empty note is passed on as empty text.
                    if (note != null && note.isNotEmpty()) {
                        text = note
                    }
                }
                callBJ(text)
            }

            override fun onError(response: Response<BaseEntry<*>>?) {
                super.onError(response)
                callBJ("")
            }
        })
    }

    private fun selPic() {
        var showDenyDialog = true
        val rx = RxPermissionsUtils.request(
            this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, {
                other_sp_player.postDelayed({
                    //如果用户拒绝了权限是显示一个提示弹框
                    if (showDenyDialog) {
                        permissionDialog.show()
                    }
                }, 200)
            })
        rx.subscribe {
            showDenyDialog = false
            if (it) {
                PictureSelectorUtils.open(
                    this,
                    style = PictureSelectorUtils.pictureSelectorBiliBiliStyle,
                    requestCode = REQUEST_SEL_PIC
                )
            } else {
                TipsUtil.showToast(mContext, "未获取到相关权限")
            }
            permissionDialog.dismiss()
        }
    }

    /**
     * Handles only RESULT_OK. Picker results become file paths uploaded by addUserPic; comment
     * text is posted to the server and also shown at once.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SEL_PIC) {
                // Nothing is uploaded when the picker returns no items.
                val selectList: MutableList<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
                if (selectList == null || selectList.count() <= 0) {
                    return
                }
                var upD = arrayListOf<String>()
                var type = ""
                selectList.forEachIndexed { _, media ->
                    //优先使用AndroidQ路径，为空时使用path
                    var file = media.androidQToPath
                    if (file == null || file.isEmpty()) {
                        file = media.path
                    }
                    upD.add(file)

                    // type ends up as the kind of the last item whose MIME type contains video or
                    // image; other types leave it unchanged.
                    val mType = media.mimeType
                    if (mType.contains("video/")) {
                        Log.i("selectFile", " file is video")
                        type = "video"
                    } else if (mType.contains("image/")) {
                        Log.i("selectFile", " file is image")
                        type = "img"
                    } else {
                        Log.i("selectFile", " file is other  ${media.mimeType}")
                    }
                }
                addUserPic(upD, type)
            } else if (requestCode == REQUEST_PUB_COMMENT) {
                // data is force-unwrapped, so this result must carry an intent. The new comment is
                // posted and also put at the top of user.zfcc with the signed-in user's face, uid,
                // nick and the current time, then the whole list is redrawn.
                val comment = data!!.getStringExtra("comment")
                if (comment != null) {
                    pubComment(user!!.uid, comment)
                    //添加显示在界面上
                    val comm = CommentEntry()
                    comm.date = DateUtils.time(System.currentTimeMillis())
                    comm.face = mApplication.userEntry!!.face
                    comm.uid = mApplication.userEntry!!.uid.toString()
                    comm.nick = mApplication.userEntry!!.nick
                    comm.text = comment
                    if (user!!.zfcc == null) {
                        user!!.zfcc = arrayListOf(comm)
                    } else {
                        user!!.zfcc.add(0, comm)
                    }
                    addCommentData(user!!.zfcc, true)
                }
            }
        }
    }

    /**
     * Sends the comment for uid; success only shows a toast, because the caller already updated
     * the local list.
     */
    fun pubComment(uid: Int, comment: String) {
        HomeMediaModel.pubComment(this, comment, uid, object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                TipsUtil.showToast(mContext, "发布成功")
            }
        })
    }

    /**
     * Uploads the chosen files; for video the first frame of upD[0] is saved as a JPEG and added
     * as an extra path. On success the returned user becomes the login entry's user, the app-wide
     * userEntry and this screen's user, and RefreshInfoEvent is posted to trigger the redraw.
     */
    private fun addUserPic(upD: ArrayList<String>, type: String) {
        //视频则额外上传首帧作为封面
        if (type == "video") {
            upD.add(getVideoFirstframe(mContext, upD[0]))
        }
        if (upD.isNotEmpty()) {
            SetInfoModel.addImg(this, upD, object : DialogCallback<BaseEntry<UserEntry>>(activity, "正在上传...") {
                override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                    if (response.isSuccessful) {
                        val userinfor = response.body().userinfor
                        if (userinfor != null) {
                            mApplication.loginEntry?.userinfor = userinfor

                            mApplication.userEntry = userinfor

                            user = userinfor
                            EventBus.getDefault().post(RefreshInfoEvent())
                        }
                    }
                }
            })
        }
    }

    /**
     * random varies the typing rhythm; handler runs every typing step on the main looper.
     */
    private val random = Random()
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Types text into textView one character per step. Each step waits delay plus 0-9 ms; once the
     * step count reaches a value drawn each step from 15 to 19, it adds 200-699 ms and restarts
     * the count; just before the last "..." it pauses 1100-2099 ms. Example: for "ab...c" that
     * pause falls after "ab". callback runs after the last character, at once for empty text.
     */
    fun showTextOneByOne(textView: TextView, text: String, delay: Long = 50L, callback: () -> Unit) {
        var currentIndex = 0
        val stringBuilder = StringBuilder()
        var pIndex = -1

        var thisTimes = 0
        if (text.contains("...")) {
            pIndex = text.lastIndexOf("...")
        }

        handler.post(object : Runnable {
            override fun run() {
                if (currentIndex < text.length) {
                    val char = text[currentIndex]
                    stringBuilder.append(char)
                    textView.visibility = View.VISIBLE
                    textView.text = stringBuilder.toString()
                    currentIndex++
                    thisTimes++
                    var randomDelay = random.nextInt(10)
                    if (thisTimes >= random.nextInt(5) + 15) {
                        randomDelay = random.nextInt(500) + 200
                        thisTimes = 0
                    }
                    val finalDelay = if (pIndex == currentIndex) random.nextInt(1000) + 1100 else randomDelay
                    handler.postDelayed(this, delay + finalDelay)
                } else {
                    callback()
                }
            }
        })

    }

    /**
     * Redraws the whole profile on the main thread whenever RefreshInfoEvent is posted, including
     * the one addUserPic sends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshInfo(e: RefreshInfoEvent) {
        setUserInfo()
    }

    /**
     * Saves the first frame of the video at inputP as a timestamp-named JPEG under the app's store
     * path and returns that path; the retriever is released in finally even when reading fails,
     * and the exception still propagates.
     */
    fun getVideoFirstframe(context: Context, inputP: String): String {
        var path = FileUtils.getStoreFilePath(context) + System.currentTimeMillis() + ".jpg"
        val r = MediaMetadataRetriever()
        try {
            r.setDataSource(inputP)
            val bitmap = r.frameAtTime
            BitmapUtils.saveSmallBitmap2SDCard(bitmap, path)
        } finally {
            r.release()
        }
        return path
    }

    /**
     * Stops playback before the activity is torn down.
     */
    override fun onDestroy() {
        VideoPlayManager.getInstance(mContext).stopPlay()
        super.onDestroy()
    }

    /**
     * Every finish, including the uid 0 exits in initData, plays the closing animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.finish_anim_enter, R.anim.finish_anim_exit)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_otherspace
    }
}
