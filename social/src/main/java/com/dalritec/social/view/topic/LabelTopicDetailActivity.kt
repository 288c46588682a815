/*
 * Shows one topic post and its comment thread, and lets the user like it, reply and attach media.
 * The post arrives as a serialized NewsEntry in the launching intent and fills a header view.
 * Comments are fetched through TopicModel, flattened by getRealData into rows of type 110, 115 and
 * 116, passed through checkDataTextLanguage on an IO coroutine, and handed to TopicDetailAdapter
 * on the main thread. The fields sid, ruid and insertIndex hold the current reply target. The
 * click callbacks set them, every reset clears them, and pubTopicComment reads them to decide
 * where a newly posted comment goes. Media picked in onActivityResult collects in medias until the
 * next successful send.
 */
package com.dalritec.social.view.topic

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.google.mlkit.nl.languageid.LanguageIdentifier
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.tools.ScreenUtils
import com.lzy.okgo.model.Response
import com.mabeijianxi.jianxiexpression.ExpressionGridFragment
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.NewsCommentEntry
import com.dalritec.social.entry.NewsDetailEntry
import com.dalritec.social.entry.NewsEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.model.API
import com.dalritec.social.model.TopicModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.BitmapUtils
import com.dalritec.social.utils.ClickUtil
import com.dalritec.social.utils.DateUtils
import com.dalritec.social.utils.FileUtils
import com.dalritec.social.utils.PictureSelectorUtils
import com.dalritec.social.utils.RxPermissionsUtils
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.label.LabelUserActivity
import com.dalritec.social.view.main.MulMediaActivity
import com.dalritec.social.view.main.OtherSpaceActivity
import com.dalritec.social.view.topic.adapter.TopicDetailAdapter
import com.dalritec.social.widget.keyboard.LabelEmojiKeyBoard
import com.dalritec.social.widget.popupwindow.BasePopupWindow


import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.android.synthetic.main.activity_label_topic_detail.*
import kotlinx.android.synthetic.main.layout_label_topic_detail_head.view.*
import kotlinx.android.synthetic.main.layout_msg_empty.view.*
import kotlinx.android.synthetic.main.layout_set_topic_top.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements the three emoji-panel listeners so taps in the emoji grid can be forwarded to the
 * comment keyboard's edit field.
 */
class LabelTopicDetailActivity: BaseActivity(),ExpressionGridFragment.ExpressionClickListener,ExpressionGridFragment.ExpressionDeleteClickListener,ExpressionGridFragment.ExpressionaddRecentListener {


    /**
     * Set in initView from the intent. When it is null, initView stops early and initData skips
     * all work.
     */
    var newsEntry: NewsEntry?=null
    /**
     * Local file paths sent with the next comment. For a video the list holds the video path
     * followed by a generated first-frame JPEG path.
     */
    var medias: ArrayList<String> = ArrayList()
    lateinit var headView: View
    lateinit var adapter: TopicDetailAdapter
    lateinit var vpAdatper: PicVpAdapter
    /**
     * Stays true while a comment request is in flight, so pubTopicComment ignores further sends
     * until onSuccess or onError runs.
     */
    var  pubStart = false
    /**
     * Request code passed to the picture selector and matched again in onActivityResult.
     */
    val REQUEST_SEL_PIC = 111

    override fun initView() {
        // The entry, likeUid and commentId extras all come from the launching intent. likeUid
        // falls back to -1 when absent.
        newsEntry = intent.getSerializableExtra("entry") as NewsEntry?
        likeUid = intent.getIntExtra("likeUid",-1)
        val commentId = intent.getStringExtra("commentId")
        // A missing extra becomes an empty string, so getNewsComment can tell a targeted open from
        // a plain one with isBlank.
        this.commentId = if(commentId == null){
            ""
        }else{
            commentId
        }
        if(newsEntry == null){
            return
        }
        // The header holds the post itself. Because it is a header, adapter positions are one or
        // more ahead of data indices, which is why later code subtracts headerLayoutCount.
        headView = LayoutInflater.from(mContext).inflate(R.layout.layout_label_topic_detail_head,null,false)
        adapter = TopicDetailAdapter(null)
        adapter.setHeaderView(headView)
        val emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_msg_empty, null, false)
        emptyView.layout_empty_img.setImageResource(R.mipmap.ic_empty_topic_comment)
        val emptyImgLayoutParams = emptyView.layout_empty_img.layoutParams as FrameLayout.LayoutParams
        emptyImgLayoutParams.topMargin = ScreenUtils.dip2px(mContext,30f)
        emptyView.layout_empty_img.layoutParams = emptyImgLayoutParams
        // Combined with the empty view set below, this keeps the post header on screen when the
        // comment list is empty.
        adapter.setHeaderAndEmpty(true)
        adapter.setEmptyView(emptyView)
        topic_detail_ry.layoutManager = LinearLayoutManager(mContext)
        topic_detail_ry.adapter = adapter

        // One popup is built once and reused. Its single action posts whatever the runnable field
        // holds when it is tapped, and the long-click handler sets that runnable just before
        // showing the popup.
        popupWindow = BasePopupWindow(mContext)
        popView = LayoutInflater.from(mContext).inflate(R.layout.layout_set_topic_top,null,false)
        popupWindow.contentView = popView
        popupWindow.showAnimMode = 1
        popView.layout_set_top_txt.text = "删除该留言"
        popView.layout_set_top_txt.setOnClickListener{
            topic_detail_ry.post(runnable)
            popupWindow.dismiss()
        }
    }

    override fun initData() {
        // Fills the header from the entry. The created value must be non-null, because it is
        // force-unwrapped before formatting.
        newsEntry?.let {
            val media = newsEntry?.msg?.media  //图片
            val like = it.like
            val likeNum = it.likenum
            val comnum = it.comnum
            val pageview = it.pageview
            val label = it.label
            val created = it.created!!.toLong()
            val userinfor = it.userinfor
            topic_detail_nick.text = userinfor?.nick
            Glide.with(mContext).load(API.PIC_PREFIX + userinfor?.face)
                .into(topic_detail_head)
            headView.topic_detail_label.text = "#标签 $label"

            if(media != null && media.isNotEmpty()){
                headView.topic_detail_vp.visibility = View.VISIBLE
                vpAdatper = PicVpAdapter(media,activity)
                headView.topic_detail_vp.adapter = vpAdatper
                val realCount = media.size
                // The two colours are passed to the indicator for its tint before any dots are
                // created.
                headView.topic_detail_indicator.tintIndicator(ContextCompat.getColor(mContext,R.color.color_4c00),ContextCompat.getColor(mContext,R.color.color_1900))
                headView.topic_detail_indicator.setRealIndicatorSize(realCount)

                // The dot count is capped at 9 while the real image count is still passed on. For
                // example, 12 images give setRealIndicatorSize(12) and 9 dots. A single image
                // hides the indicator.
                var count = realCount
                if(count > 9){
                    count = 9
                }
                headView.topic_detail_indicator.createIndicators(count,0)
                if(count <= 1){
                    headView.topic_detail_indicator.visibility = View.GONE
                }
            }else{
                headView.topic_detail_vp.visibility = View.GONE
            }
            if(it.msg?.message != null){ //文字
                headView.topic_detail_content.text = it.msg?.message
            }else{
                headView.topic_detail_content.visibility = View.GONE
            }
            // A zero count shows the label text in place of a number. The comment counter below
            // follows the same rule.
            if(likeNum == 0){
                headView.topic_detail_like.text = "点赞"
            }else{
                headView.topic_detail_like.text = likeNum.toString()
            }
            if(comnum == 0){
                headView.topic_detail_chat.text = "评论"
            }else{
                headView.topic_detail_chat.text = comnum.toString()
            }
            if(like){
                headView.topic_detail_like.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_like_selected,0,0,0)
            }else{
                headView.topic_detail_like.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_like_default,0,0,0)
            }
            // Combines the relative time of the post with its view count, separated by " | 浏览".
            headView.topic_detail_time.text = DateUtils.formatTimeAgo(created) + " | 浏览" + pageview
            // Loads the first page, page 0, using the intent's commentId and likeUid.
            getNewsComment(0)

        }


    }

    /**
     * -1 means the next comment is top-level and goes to data index 0. Any other value is the data
     * index of the row being replied to, and the new reply goes at insertIndex + 1.
     */
    private var insertIndex = -1
    override fun initEvent() {
        topic_detail_return.setOnClickListener {
            onBackPressed()
        }
        val pageCb = object :ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Keeps the dot indicator in step with the swiped image page.
                headView.topic_detail_indicator.animatePageSelected(position)
            }
        }
        headView.topic_detail_label.setOnClickListener {
            startActivity(
                Intent(mContext, LabelUserActivity::class.java).putExtra(
                    "label",
                    newsEntry!!.label
                )
            )
        }
        headView.topic_detail_like.setOnClickListener {
            // An already-liked post does nothing here. Only the not-liked state sends a request.
            if(newsEntry!!.like){

            }else{
                newslike(newsEntry!!.id)
            }
        }
        // Focuses the input without touching sid, ruid or insertIndex, so any reply target chosen
        // earlier is kept.
        headView.topic_detail_chat.setOnClickListener {
            topic_detail_keyboard.requestFocus()
            ScreenUtil.showInputMethod(activity,topic_detail_keyboard.edit)
        }
        headView.topic_detail_vp.registerOnPageChangeCallback(pageCb)

        topic_detail_keyboard.onFuncClickListener = object :LabelEmojiKeyBoard.OnFuncClickListener{
            override fun onAddClick(v: View) {

                selPic()

            }

            override fun onSendClick(str: String?) {

                // Blocks a send only when there is neither text nor attached media.
                if((str == null || str.isEmpty()) && medias.isEmpty()){
                    TipsUtil.showToast(mContext, "请输入留言" )
                    return
                }
                // The fast-click check and the pubStart flag together stop duplicate posts from
                // quick repeated taps.
                if(ClickUtil.isNotFastClick()){
                    pubTopicComment(str!!)
                }

            }


        }

        adapter.setOnLoadMoreListener({
            // The map keeps one Boolean per row, and itemCount is the number of top-level (110)
            // rows in the adapter. Zero ends paging without a request; otherwise that count is
            // sent as the page value.
            val data = adapter.data
            val type110List = data.map { item ->
                item.itemType == 110
            }
            val itemCount = type110List.count { it }
            if(itemCount == 0){
                adapter.loadMoreEnd(true)
            }else{
                loadMoreData(itemCount)
            }
        },topic_detail_ry)
        //评论点击事件
         adapter.setOnItemClickListener { adapter, view, position ->


                topic_detail_keyboard.setExtraHint("想说点什么~")
                // Tapping any comment row drops the reply target, so the next send becomes a
                // top-level comment.
                sid = ""
                ruid = ""
                insertIndex = -1
                topic_detail_keyboard.reset()
        }

        // The popup appears only for the user's own rows, and only for type 110 or 115 rows. The
        // row's uid string is parsed and compared with the logged-in user's uid.
        adapter.setOnItemLongClickListener { _, view, position ->
            topic_detail_keyboard.reset()
            val multType = adapter.data[position].itemType
            val cBean = adapter.data[position].bean

            val uid = cBean.uid!!
            if(uid.isNotEmpty()){
                val i = uid.toInt()
                if(i == mApplication.userEntry!!.uid && (multType == 110 || multType == 115)) {
                    when (multType) {
                        110 -> {
                            // The delete action is stored and only posted when the popup text is
                            // tapped. The row and its reply rows are removed locally before the
                            // server call, and a failed call does not put them back.
                            runnable = Runnable {
                                adapter.remove(position)
                                // After the top-level row is removed, the rows that followed it
                                // shift into the same index. The loop then removes the consecutive
                                // 115 and 116 rows under it. For example, [110 A, 115, 115, 116,
                                // 110 B] with A at 0 drops four rows and stops at B.
                                while (position < adapter.data.size && (adapter.data[position].itemType == 115 || adapter.data[position].itemType == 116)) {
                                    adapter.remove(position)
                                }
                                removeMsg(cBean.id!!)
                            }
                        }
                        115 -> {
                            runnable = Runnable {
                                adapter.remove(position)
                                removeMsg(cBean.id!!)
                            }
                        }
                    }
                    val location = IntArray(2)
                    view.getLocationOnScreen(location)
                    // Places the popup so that its left edge is 135dp in from the row's right edge
                    // and its top is 25dp below the row's top, in screen coordinates.
                    popupWindow.showAtLocation(view,Gravity.NO_GRAVITY,location[0] + view.measuredWidth - ScreenUtil.dip2px(mContext,135),location[1] + (ScreenUtil.dip2px(mContext,25)))
                }
            }
            // Returning true consumes the long press.
            return@setOnItemLongClickListener true
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            //用户信息
            if(view.id == R.id.ap_label_d_head || view.id == R.id.ap_label_d_head2 || view.id == R.id.head || view.id == R.id.nick|| view.id == R.id.num_like|| view.id == R.id.num_like2){
                // Taps on any avatar, nickname or like-count child open that row's author space
                // page.
                val userinfor = adapter.data[position].bean.userinfor
                startActivity(
                    Intent(mContext, OtherSpaceActivity::class.java).putExtra(
                        "user",
                        userinfor
                    )
                )
                overridePendingTransition(R.anim.start_anim_enter, R.anim.start_anim_exit)
            }else if(view.id == R.id.content2 || view.id == R.id.content1){  ////图片查看
                // Only the first media item of the comment is opened in the viewer, wrapped in a
                // one-element list.
                val bean = adapter.data[position].bean!!
                val mediaListStr = bean.msg!!.media!!
                val index = 0
                val entry: MediaEntry = mediaListStr[index]
                val intent = Intent(mContext,MulMediaActivity::class.java)
                    .putExtra("data", arrayListOf(entry))
                // The tapped view becomes the shared element under the transition name "nineImg".
                startActivity(intent,ActivityOptions.makeSceneTransitionAnimation(activity, view, "nineImg").toBundle())
            }
            topic_detail_keyboard.reset()
        }

        // The adapter supplies the comment id and a callback. commentlike runs that callback only
        // when the server reports stat "ok".
        adapter.onLikeClick = { adapter, like, onClick ->
            like?.let {
                commentlike(it,onClick)
            }
        }
        adapter.callBack = { type, position, bean ->
            when(type){
                //点击回复
                TopicDetailAdapter.CALL_TYPE_REPLY_LV1 -> {
                    // When the soft keyboard is already up, a reply tap cancels reply mode instead
                    // of choosing a new target.
                    if(topic_detail_keyboard.softPop){
                        topic_detail_keyboard.setExtraHint("想说点什么~")
                        sid=""
                        ruid=""
                        insertIndex=-1
                        topic_detail_keyboard.reset()
                    }else{
                        // Callback positions are adapter positions, including the header.
                        // Subtracting headerLayoutCount gives the data index, while scrolling uses
                        // the adapter position unchanged.
                        val cBean = adapter.data[position - adapter.headerLayoutCount].bean
                        scrollToPositionWithOffset(topic_detail_ry,position,ScreenUtils.dip2px(mContext,300f))
                        topic_detail_keyboard.setExtraHint("回复 @${cBean.userinfor?.nick}")
                        topic_detail_keyboard.requestFocus()
                        ScreenUtil.showInputMethod(activity,topic_detail_keyboard.edit)
                        // Replying to a top-level comment targets that comment's own id.
                        sid = cBean.id!!
                        insertIndex = position - adapter.headerLayoutCount
                    }
                }
                TopicDetailAdapter.CALL_TYPE_REPLY_LV2 -> {
                    if(topic_detail_keyboard.softPop){
                        topic_detail_keyboard.setExtraHint("想说点什么~")
                        sid=""
                        ruid=""
                        insertIndex=-1
                        topic_detail_keyboard.reset()
                    }else{
                        val cBean = adapter.data[position - adapter.headerLayoutCount].bean
                        scrollToPositionWithOffset(topic_detail_ry,position,ScreenUtils.dip2px(mContext,300f))
                        topic_detail_keyboard.setExtraHint("回复 @${cBean.userinfor?.nick}")
                        topic_detail_keyboard.requestFocus()
                        ScreenUtil.showInputMethod(activity,topic_detail_keyboard.edit)
                        // Replying to a second-level row targets its parent through rid, and
                        // records the author's uid in ruid as the person being answered.
                        sid = cBean.rid!!
                        ruid = cBean.uid!!
                        insertIndex = position - adapter.headerLayoutCount
                    }
                }
                //加载更多
                TopicDetailAdapter.CALL_TYPE_EXPAND -> {

                    // The offset is the number of replies already shown under this parent, so the
                    // server returns the next batch. For example, three visible replies give
                    // offset 3.
                    val count = adapter.data.filter {
                        it.itemType == 115 && it.bean.rid == bean.id
                    }.size
                    getLv2Data("${bean.id}",count,position)
                }
                //收起
                TopicDetailAdapter.CALL_TYPE_FOLD -> {
                    // The first row with this id is the parent 110 row, because the 116 row
                    // carries a copy of the parent and comes later. index + 1 is therefore the
                    // first reply under it, and that reply is the one fold keeps.
                    val index = adapter.data.indexOfFirst {
                        it.bean.id == bean.id
                    }
                    val type110Position = index + 1
                    bean.expandLv2 = false
                    bean.remaincom = adapter.data[type110Position].bean.remaincom
                    // Clears the rows from the second reply up to, but not including, the fold
                    // row. For example, a parent at 4, replies at 5 to 9 and the fold row at data
                    // index 10 keep row 5 and remove rows 6 to 9.
                    adapter.data.subList(type110Position + 1,position - adapter.headerLayoutCount).clear()
                    adapter.notifyDataSetChanged()
                    // The kept reply's adapter position is checked and scrolled into view if it is
                    // not fully visible.
                    isItemVisiable(type110Position + adapter.headerLayoutCount,topic_detail_ry)
                }

                TopicDetailAdapter.CALL_TYPE_TRANSLATE -> {
                    // The translation request blocks, so it runs in the background.
                    CoroutineScope(Dispatchers.IO).launch {
                        translateComment(bean)
                    }
                }
            }
        }
        // Lifting a finger anywhere on the list resets the reply target. Returning false leaves
        // scrolling and clicks to the RecyclerView.
        topic_detail_ry.setOnTouchListener { v, event ->
            if(event != null){
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        topic_detail_keyboard.setExtraHint("想说点什么~")
                        sid=""
                        ruid=""
                        insertIndex=-1
                        topic_detail_keyboard.reset() }
                }
            }
            false
        }
    }
    /**
     * The server message is shown on any HTTP success. onClick runs only when stat equals "ok".
     */
    private fun commentlike(id: String,onClick: () -> Unit){
        TopicModel.commentLike(this,id,object :JsonCallback<BaseEntry<*>>(){
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                if(response.isSuccessful){
                    TipsUtil.showToast(mContext,"${response.body().msg}")
                    if(response.body().stat == "ok"){
                        onClick.invoke()
                    }
                }
            }
        })
    }
    lateinit var popView: View
    lateinit var popupWindow: BasePopupWindow
    /**
     * Starts as a no-op, so the popup action does nothing until a long press has set a real
     * deletion.
     */
    var runnable: Runnable = Runnable {
    }

    // 110 一级评论，115 二级评论，116 展开更多
    private var sid = ""
    /**
     * Uid of the second-level author being answered. It is sent with the comment and cleared with
     * sid.
     */
    private var ruid = ""
    /**
     * Taken from the intent and sent with every getNewsDetail request, -1 when absent.
     */
    private var likeUid = -1
    /**
     * Non-empty only when the activity was opened for a specific comment.
     */
    private var commentId = ""

    /**
     * Replaces the whole list with the first page. Flattening happens on the callback thread, the
     * language check runs on IO, and setNewData runs only on Main.
     */
    private fun getNewsComment(page: Int){
        Log.i("labeltopicdeatilact","-getNewsComment-------${commentId}  ${likeUid}")
        TopicModel.getNewsDetail(this,newsEntry!!.id,page,commentId,likeUid,object :JsonCallback<NewsDetailEntry>(){
            override fun onSuccess(response: Response<NewsDetailEntry>) {
                if(response.isSuccessful){
                    val entrys = response.body().commentlist
                    // A targeted open makes getRealData flag the first comment so it can show a
                    // hint.
                    val requestViaIntent = !commentId.isBlank()
                    val realData = getRealData(entrys, requestViaIntent)
                    CoroutineScope(Dispatchers.IO).launch {
                        val checkedData = checkDataTextLanguage(realData)
                        withContext(Dispatchers.Main) {
                            adapter.setNewData(checkedData)
                        }
                    }
                }
            }
        })
    }
    private fun loadMoreData(page: Int){
        // The page value is the count of top-level rows already loaded, computed in the load-more
        // listener. The current sid is passed in the comment-id position.
        TopicModel.getNewsDetail(this,newsEntry!!.id,page,sid,likeUid,object :JsonCallback<NewsDetailEntry>(){
            override fun onSuccess(response: Response<NewsDetailEntry>) {
                if(response.isSuccessful){
                    val entrys = response.body().commentlist
                    // An empty or missing list ends paging for good. Otherwise the rows are
                    // appended and the loading footer is released.
                    if(entrys == null || entrys.isEmpty()){
                        adapter.loadMoreEnd(true)
                    }else{
                        // Later pages never set the hint flag.
                        val realData = getRealData(entrys,false)
                        CoroutineScope(Dispatchers.IO).launch {
                            val checkedData = checkDataTextLanguage(realData)
                            withContext(Dispatchers.Main) {
                                adapter.addData(checkedData)
                                adapter.loadMoreComplete()
                            }
                        }
                    }
                }
            }
        })
    }
    /**
     * The position argument is the adapter position of the tapped expand row. New replies are
     * inserted at its data index, which pushes the expand row below them.
     */
    private fun getLv2Data(id: String,offset:Int,position: Int){
        TopicModel.getNewsComment2(this,id,offset,object :JsonCallback<BaseEntry<NewsCommentEntry>>(){
            override fun onSuccess(response: Response<BaseEntry<NewsCommentEntry>>) {
                if(response.isSuccessful){
                    val clickBean =
                        adapter.data[position - adapter.headerLayoutCount]
                    val realData = response.body().list
                    val remaincom = response.body().remaincom ?: 0
                    // Only entries of type "message" survive, so a batch with no messages counts
                    // as empty here.
                    val aliveRealData = getRealLv2Data(realData)
                    if(aliveRealData.isEmpty()){
                        // With nothing left to add, the expand row is marked fully expanded with
                        // zero remaining, then redrawn at its adapter position.
                        if(clickBean.itemType == 116){
                            clickBean.bean.remaincom = 0
                            clickBean.bean.expandLv2 = true
                            adapter.notifyItemChanged(position)
                        }
                    }else{
                        CoroutineScope(Dispatchers.IO).launch {
                            val checkedData = checkDataTextLanguage(aliveRealData)
                            withContext(Dispatchers.Main) {
                                // The remaining count on the expand row is updated on Main,
                                // together with the insertion, so the row and its count change at
                                // the same time.
                                clickBean.bean.remaincom = remaincom
                                adapter.addData(position - adapter.headerLayoutCount, checkedData)
                            }
                        }
                    }
                }
            }

        })
    }


    /**
     * Flattens the server tree into adapter rows. A comment with two replies and remaincom 5 gives
     * [110 A, 115 r1, 115 r2, 116 copy of A]. A comment with no replies and remaincom 0 gives [110
     * B] alone.
     */
    private fun getRealData(
        entrys: List<NewsCommentEntry>?,
        requestViaIntent: Boolean
    ): ArrayList<BaseMultEntry<NewsCommentEntry>> {
        //取item110  115 116
        val itemEntrys = arrayListOf<BaseMultEntry<NewsCommentEntry>>()
        Log.i("LabelDAct","---------getRealData start")
        entrys?.forEachIndexed { index, newsCommentEntry ->
            itemEntrys.add(BaseMultEntry(110,newsCommentEntry))
            if(newsCommentEntry.commentlist != null && newsCommentEntry.commentlist!!.isNotEmpty() ){
                newsCommentEntry.commentlist?.forEachIndexed { index2, newsCommentEntry2 ->
                    if(index == 0 && index2 == 0 && requestViaIntent){
                        // Set at most once per call: on the first top-level comment, and only when
                        // it has at least one reply and the request was targeted.
                        newsCommentEntry.showHint = true
                    }
                    // A reply with no rid takes its parent's id. Expand counting and second-level
                    // replies both rely on rid pointing at the parent.
                    if(newsCommentEntry2.rid?:""  == ""){
                        newsCommentEntry2.rid = newsCommentEntry.id
                    }
                    itemEntrys.add(BaseMultEntry(115,newsCommentEntry2))
                }
                if(newsCommentEntry.remaincom>0){
                    // The expand row gets a copied entry, so changing its remaincom or expandLv2
                    // leaves the 110 row's entry alone.
                    itemEntrys.add(BaseMultEntry(116,newsCommentEntry.copy()))
                }
            }else{
                if(newsCommentEntry.remaincom>0){
                    itemEntrys.add(BaseMultEntry(116,newsCommentEntry.copy()))
                }
            }
        }
        return itemEntrys
    }
    /**
     * Turns a reply batch into 115 rows, keeping only entries whose type is "message".
     */
    private fun getRealLv2Data(list: List<NewsCommentEntry>?): ArrayList<BaseMultEntry<NewsCommentEntry>> {
        val lv2s = arrayListOf<BaseMultEntry<NewsCommentEntry>>()
        list?.forEachIndexed { i,bean->
            if(bean.type == "message"){
                lv2s.add(BaseMultEntry(115,bean))
            }
        }
        return lv2s
    }

    /**
     * The rows have already been removed locally before this runs. The response only produces a
     * toast with the server message.
     */
    private fun removeMsg(id: String) {
        Log.i("LabelTopicDeatil","removeMsg-----${id}")
        TopicModel.removeMyMsg(this,id,object : JsonCallback<BaseEntry<*>>(){
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                if(response.isSuccessful){
                    TipsUtil.showToast(mContext, "${response.body().msg}")
                }
            }

        })
    }

    /**
     * Runs on a background coroutine. It opens one language-identification client per call and
     * returns the same entry objects in the same order. Non-Chinese text is marked by setting isZh
     * to false.
     */
    suspend fun checkDataTextLanguage(list: ArrayList<BaseMultEntry<NewsCommentEntry>>): ArrayList<BaseMultEntry<NewsCommentEntry>> {
        val update  = arrayListOf<BaseMultEntry<NewsCommentEntry>>()
        val languageIdentifier: LanguageIdentifier = LanguageIdentification.getClient()
        list.forEachIndexed{ index,entry ->
            val str = entry.bean.msg?.message
            // Null messages, and messages containing the "[qzxs" marker, skip identification but
            // are still kept in the result.
            if(str != null && !str.contains("[qzxs")){
                Log.i("GetLv2Data222","---------" +  entry.bean.msg!!.message)
                try {
                    // suspendCoroutine turns the Task listeners into a suspending call, so each
                    // message is identified in turn.
                    val languageCode = suspendCoroutine<String?> { continuation ->
                        languageIdentifier.identifyLanguage(str)
                            .addOnSuccessListener { code -> continuation.resume(code) }
                            .addOnFailureListener { e -> continuation.resumeWithException(e) }
                    }
                    // ML Kit's undetermined code "und" and "zh" leave isZh unchanged. Any other
                    // code sets it to false.
                    if(languageCode == "und" || languageCode == "zh"){
                    }else{
                        entry.bean.isZh = false
                    }
                } catch (e: Exception) {
                    // A failed identification is logged, and the entry keeps its current isZh
                    // value.
                    Log.i("GetLv2Data","Error: ${e.message}")
                }
            }
            update.add(entry)
        }
        // The client is closed once after the loop, so it must not be reused after this call.
        languageIdentifier.close()
        return update
    }

    /**
     * Sends the text with the current sid, ruid and medias. A returned record is inserted locally
     * without reloading, at the place insertIndex chooses.
     */
    private fun pubTopicComment(content: String){
        if(pubStart){
            return
        }
        pubStart = true
        TopicModel.pubComment(this,newsEntry!!.id,sid,ruid,content,medias,object :JsonCallback<BaseEntry<NewsCommentEntry>>(){
            override fun onSuccess(response: Response<BaseEntry<NewsCommentEntry>>) {
                if(response.isSuccessful){
                    var record = response.body().record
                    if(record != null){
                        medias.clear()
                        if (record.reuserinfor == null) {
                            // A missing reply-user object is replaced with an empty UserEntry
                            // before the row is added.
                            record.reuserinfor = UserEntry()
                        }
                        if (insertIndex == -1) {
                            adapter.data.add(
                                0,
                                BaseMultEntry(110, record)
                            )
                            // When the new row is the only data row, the list was showing its
                            // empty view, so a full refresh is done. Otherwise only the row after
                            // the header is inserted.
                            if (adapter.data.size == 1) adapter.notifyDataSetChanged() else adapter.notifyItemInserted(adapter.headerLayoutCount)
                        } else {
                            adapter.data.add(
                                insertIndex + 1,
                                BaseMultEntry(115, record)
                            )
                            // Converts the data index to an adapter position by adding the header
                            // count.
                            adapter.notifyItemInserted(insertIndex + 1 + adapter.headerLayoutCount)
                        }
                        if(insertIndex == -1){
                            // Adapter position 1 is the first row after the header, where the new
                            // top-level comment now sits.
                            topic_detail_ry.smoothScrollToPosition(1)
                        }
                        topic_detail_keyboard.setExtraHint("想说点什么~")
                        ruid=""
                        sid=""
                        insertIndex=-1
                        // medias was cleared above, so this reports zero attachments to the
                        // keyboard.
                        topic_detail_keyboard.setMediaSize(medias.size)
                        topic_detail_keyboard.reset()
                    }else{
                        TipsUtil.showToast(mContext, "${response.body().msg}")
                    }
                }
                // Also reached when the HTTP call fails or no record comes back, so the send guard
                // is always released after a response.
                pubStart = false
            }
            override fun onError(response: Response<BaseEntry<NewsCommentEntry>>?) {
                super.onError(response)
                pubStart = false
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun newslike(id:Int){
        TopicModel.newsLike(this,id,object :JsonCallback<BaseEntry<*>>(){
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                if(response.isSuccessful){
                    if(response.body().stat == "ok"){
                        headView.topic_detail_like.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_like_selected,0,0,0)
                        newsEntry!!.likenum = newsEntry!!.likenum+1
                        newsEntry!!.like = true
                        val likenum = newsEntry!!.likenum
                        if(likenum == 0){
                            headView.topic_detail_like.text = "点赞"
                        }else{
                            headView.topic_detail_like.text = likenum.toString()
                        }
                    }
                    TipsUtil.showToast(mContext, "${response.body().msg}")
                }
            }

        })
    }

    private fun selPic() {
        // The permission dialog shows after 200 ms only if no result has arrived by then. The
        // subscriber always dismisses it.
        var perReq = true
        // Asks for storage and camera together. On a grant, the picker opens with REQUEST_SEL_PIC,
        // so the result comes back through onActivityResult.
        RxPermissionsUtils.request(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            call = { permissionRes ->
                topic_detail_keyboard.postDelayed({
                    if (perReq){
                        permissionDialog.show()
                    }
                }, 200)
            })
            .subscribe {granted->
                perReq = false
                if (granted) {
                    PictureSelectorUtils.open(this, 1,1, requestCode = REQUEST_SEL_PIC)
                }else{
                    TipsUtil.showToast(mContext, "未获取到相关权限")
                }
                permissionDialog.dismiss()
            }
    }

    /**
     * A successful pick replaces medias entirely, so only the latest selection is attached to the
     * next comment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_SEL_PIC -> {
                    val obtainMultipleResult = PictureSelector.obtainMultipleResult(data)
                    if (obtainMultipleResult != null && obtainMultipleResult.size > 0) {
                        medias.clear()
                        var fileType = ""
                        for (item in obtainMultipleResult) {
                            // The Android Q path is preferred, and the plain path is used when it
                            // is null or empty.
                            var path = item.androidQToPath
                            if (path == null || path.isEmpty()) {
                                path = item.path
                            }
                            medias.add(path)
                            if (item.mimeType.contains("video/")) {
                                Log.i("selectFile", " file is video")
                                fileType = "video"
                            } else if (item.mimeType.contains("image/")) {
                                Log.i("selectFile", " file is image")
                                fileType = "img"
                            } else {
                                Log.i("selectFile", " file is other  " + item.mimeType)
                            }
                        }
                        // fileType holds the MIME class of the last picked item. When that is
                        // video, a frame from medias[0] is saved and its JPEG path appended,
                        // giving [video, frame.jpg].
                        if (fileType == "video") {
                            val firstFrame = getVideoFirstframe(mContext, medias[0])
                            medias.add(firstFrame)
                        }
                        topic_detail_keyboard.setMediaSize(medias.size)
                    }


                }
            }
        }
    }

    /**
     * Scrolls to the position when its view is not laid out, or when its visible rectangle's top
     * is below 0 or its bottom is past the list height.
     */
    private fun isItemVisiable(position: Int, recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val view = layoutManager.findViewByPosition(position)

        if (view != null) {
            // ItemView 已在布局中
            val rect = Rect()
            view.getGlobalVisibleRect(rect)
            if (rect.top >= 0 && rect.bottom <= recyclerView.height) {
                // ItemView 完全在 RecyclerView 中可见
                Log.d("RecyclerView", "Item at position $position is visible")
            } else {
                // ItemView 未完全在 RecyclerView 中可见
                recyclerView.smoothScrollToPosition(position)
                Log.d("RecyclerView", "Item at position $position is not visible, scrolling to it")
            }
        } else {
            // ItemView 在 RecyclerView 外部
            recyclerView.smoothScrollToPosition(position)
            Log.d("RecyclerView", "Item at position $position is not in layout, scrolling to it")
        }
    }
    /**
     * Scrolls so the item's top ends up offset pixels below the list's top. For example, a top of
     * 1200 and an offset of 900 give scrollBy(0, 300).
     */
    fun scrollToPositionWithOffset(recyclerView: RecyclerView, position: Int, offset: Int) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        // A visible item is adjusted at once. Otherwise it is first brought into view, and the
        // offset is applied in a post so the view exists after layout.
        if (position in firstVisibleItemPosition..lastVisibleItemPosition) {
            // The item is already visible, so we can scroll to it with the desired offset
            val view = layoutManager.findViewByPosition(position)
            if (view != null) {
                recyclerView.scrollBy(0, (view.top - offset))
            }
        } else {
            // The item is not visible, so we need to scroll to it first
            recyclerView.scrollToPosition(position)
            recyclerView.post {
                // After scrolling, we can adjust the position with the desired offset
                val view = layoutManager.findViewByPosition(position)
                if (view != null) {
                    recyclerView.scrollBy(0, (view.top - offset))
                }
            }
        }
    }
    /**
     * Saves one frame from the video as a JPEG named with the current millisecond time under the
     * store path, and returns that path. The retriever is released before the bitmap is written.
     */
    fun getVideoFirstframe(context:Context,inputP: String): String {
        val firsframeJpg = FileUtils.getStoreFilePath(context) + System.currentTimeMillis() + ".jpg"
        val mediaMetadataRetriever = MediaMetadataRetriever()
        // 设置视频源
        mediaMetadataRetriever.setDataSource(inputP)
        // 获取视频的第一帧图像
        val firstFrameBitmap =  mediaMetadataRetriever.getFrameAtTime()
        mediaMetadataRetriever.release()
        BitmapUtils.saveSmallBitmap2SDCard(firstFrameBitmap,firsframeJpg)

        return firsframeJpg
    }

    /**
     * Inserts the tapped emoji string into the keyboard's edit field.
     */
    override fun expressionClick(bean: String) {
        topic_detail_keyboard.input(topic_detail_keyboard.edit, bean)
    }

    /**
     * Passes the emoji on to the keyboard so it can record it as recent.
     */
    override fun expressionaddRecent(str: String) {
        topic_detail_keyboard.expressionaddRecent(str)
    }

    /**
     * Asks the keyboard to delete from its edit field when the emoji panel's delete key is tapped.
     */
    override fun expressionDeleteClick(v: View) {
        topic_detail_keyboard.delete(topic_detail_keyboard.edit)
    }

    override fun getLayoutId(): Int {
        return   R.layout.activity_label_topic_detail
    }

    /**
     * Each page fragment gets the full media list and its own index. createFragment builds a new
     * instance each time and keeps it in fragments.
     */
    inner class PicVpAdapter(list: List<MediaEntry>,fragmentActivity: FragmentActivity):FragmentStateAdapter(fragmentActivity){
        var data: List<MediaEntry> = list
        val fragments:ArrayList<TopicPageFragment> = arrayListOf()
        init {
            // Pre-filling one fragment per image makes getItemCount equal the media count before
            // any page is shown, and lets createFragment replace the entry by index.
            for (position in data.indices) {
                val bundle = Bundle()
                bundle.putSerializable("media",ArrayList(data))
                bundle.putInt("position", position)
                fragments.add(TopicPageFragment.newInstance(bundle))
            }
        }
        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            val bundle = Bundle()
            // Each bundle carries a new ArrayList of all media, so every page fragment can reach
            // the whole set as well as its own position.
            bundle.putSerializable("media",ArrayList(data))
            bundle.putInt("position", position)
            val fragment = TopicPageFragment.newInstance(bundle)
            fragments[position] = fragment
            return fragment
        }

    }



}
