/*
 * Runs the home screen. It shows a feed list filled from HomeViewModel events, a panel of
 * selectable ask prompts, and a banner that slides in for incoming greetings. initView sets up the
 * adapters and lists. initEvent subscribes to the view model's LiveData and wires the click
 * handlers. initData requests the first data and applies the user's background theme. New feed
 * entries are appended after a delay and then auto-scrolled into view. During that scroll a shadow
 * view is shown, and the isScrolling and adapter.animing flags stop the publish button from
 * starting another round. EventBus handlers on the main thread drive the banner, the refresh after
 * socket login, media messages and theme changes.
 */
package com.dalritec.social.view.main.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dalritec.social.R
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.event.ChangeBgEvent
import com.dalritec.social.event.HomeMsgEvent
import com.dalritec.social.event.SayHellowEvent
import com.dalritec.social.event.WebSocketLoginEvent
import com.dalritec.social.greendao.entry.ChatEntry
import com.dalritec.social.greendao.entry.HomeEntry
import com.dalritec.social.greendao.utils.MainDBManager
import com.dalritec.social.model.API
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.view.chat.ChatActivity
import com.dalritec.social.view.main.MainActivity
import com.dalritec.social.view.main.NoChangeItemAnimator
import com.dalritec.social.view.main.SketchActivity
import com.dalritec.social.view.main.UserInfoActivity
import com.dalritec.social.view.main.fragment.adapter.HomeAdapter2
import com.dalritec.social.view.main.fragment.adapter.HomeAskAdapter
import com.dalritec.social.viewmodel.HomeViewModel
import com.dalritec.social.widget.CustomRecyclerView
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.qz.QzTextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment:BaseFragment() {
    companion object{
        private var fragment:HomeFragment?=null
        private fun getFragment():HomeFragment?{
            if (fragment==null){
                fragment=HomeFragment()
            }
            return fragment
        }
        /**
         * Every call reuses the single shared instance and overwrites its arguments with bundle,
         * so a null bundle clears any earlier arguments.
         */
        fun getInstance(bundle: Bundle?):HomeFragment{
            getFragment()?.arguments=bundle
            return getFragment()!!
        }
    }
    lateinit var viewModel:HomeViewModel
    lateinit var adapter:HomeAdapter2
    lateinit var askAdapter:HomeAskAdapter
    /**
     * Request code for SketchActivity, matched in onActivityResult to pick out the sketch result.
     */
    val REQUEST_WORD=31
    override fun initView() {
        // NewInstanceFactory builds HomeViewModel through its no-argument constructor, and the
        // instance is scoped to this fragment.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            HomeViewModel::class.java)
        adapter= HomeAdapter2(null)
        askAdapter= HomeAskAdapter(null)
        var headView= FrameLayout(mContext!!)
        var footView= FrameLayout(mContext!!)
        var height=ScreenUtil.dip2px(mContext,50)
        headView.layoutParams= ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height)
        footView.layoutParams= ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height)
        requireView().findViewById<CustomRecyclerView>(R.id.ft_home_ry).layoutManager =
            LinearLayoutManager(mContext)
        requireView().findViewById<CustomRecyclerView>(R.id.ft_home_ry).adapter = adapter
        // The 1000 ms add duration is the timing that addItem's delays are paced against.
        var defaultItemAnimator=NoChangeItemAnimator()
        defaultItemAnimator.setAddDuration(1000)
        requireView().findViewById<CustomRecyclerView>(R.id.ft_home_ry).itemAnimator=defaultItemAnimator
        // Inflating with a null parent means the layout_ attributes on the header's root are not
        // applied.
        var view_head=LayoutInflater.from(mContext).inflate(R.layout.layout_ask_head,null,false)
        askAdapter.setHeaderView(view_head)
        requireView().findViewById<RecyclerView>(R.id.ft_home_ask_ry).layoutManager =
            LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.ft_home_ask_ry).adapter = askAdapter
    }
    /**
     * Set when the banner's slide-in starts and cleared when its slide-out ends. While it is true,
     * sayHellowEvent leaves the banner content alone, and the content is refreshed only after the
     * retreat animation in showSayHelloView.
     */
    var sayhellowViewShow=false
    override fun initEvent() {
        // Relays each outgoing message to the host activity, which must be a MainActivity or the
        // cast fails.
        viewModel.sendSocketMessageEvent.observe(this, Observer {
            Log.i("HomeFragment","----------sendMsg:"+it)
            (activity as MainActivity).sendSocketMessage(it)
        })
        viewModel.addDataEvent.observe(this, Observer {
            addItem(it)
        })
        // A null or empty list leaves the ask list unchanged and hidden. Each prompt string is
        // wrapped with item type 110.
        viewModel.setAskEvent.observe(this, Observer {
            if (it!=null&&!it.isEmpty()) {
                askAdapter.setNewData(it.map { ask -> BaseMultEntry<String?>(110, ask) })
                requireView().findViewById<RecyclerView>(R.id.ft_home_ask_ry).visibility=View.VISIBLE
            }
        })
        requireView().findViewById<CustomRecyclerView>(R.id.ft_home_ry).addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            // Only when scrolling settles with the last item visible, this rebinds the first
            // size-1 positions. For example, with 5 entries it rebinds positions 0 to 3.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState==RecyclerView.SCROLL_STATE_IDLE){
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager != null && adapter!= null) {
                        val lastVisibleItemPosition = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                        if (lastVisibleItemPosition == adapter.itemCount- 1){
                            adapter.notifyItemRangeChanged(0,adapter.data.size-1)
                        }
                    }
                }

            }
        })
        // Ignored while the adapter is animating or an auto-scroll is running. Otherwise it jumps
        // to the end and asks the view model for the next explore item, stamped with the current
        // time.
        requireView().findViewById<FrameLayout>(R.id.home_pub).setOnClickListener {
            if (!adapter.animing&&!isScrolling) {
                scrollToBottom()
                viewModel.nextExplore(System.currentTimeMillis())
            }
        }
        // Any child click closes the ask panel. Only the chat button does more, opening
        // UserInfoActivity with the user of the clicked entry.
        adapter.setOnItemChildClickListener { _, view, position ->
            setAskVisiable(false)
            showAsk=false
            when(view.id){
                R.id.ap_home2_user_chat->{
                    startActivity(
                        Intent(
                            mContext,
                            UserInfoActivity::class.java
                        ).putExtra("user",adapter.data[position].bean.user))
                    activity?.overridePendingTransition(
                        R.anim.start_anim_enter,
                        R.anim.start_anim_exit
                    )
                }

            }
        }
        // Type 103 has no action, so a row click only closes the ask panel.
        adapter.setOnItemClickListener { _, view, position ->
            setAskVisiable(false)
            showAsk=false
            when(adapter.data[position].itemType){
                103->{

                }
            }

        }
        // The type argument is not used; only the question id and the answer text reach the view
        // model.
        adapter.onAnswerQsListener = { type, qid, content ->
            viewModel.answQs(qid,content)
        }
        adapter.noteAnimEndListener = { index, id ->

        }
        askAdapter.setOnItemClickListener { adapter, view, position ->
            var entry= askAdapter.getData()[position] as BaseMultEntry<String>
            viewModel.sendAsk(entry.bean, System.currentTimeMillis())
            setAskVisiable(false)
            showAsk=false
        }
        // Toggles the ask panel. Opening it runs getAskData, which shows the cached prompts or
        // starts a load. showAsk flips only after the view has been updated.
        requireView().findViewById<ImageView>(R.id.ft_home_ask).setOnClickListener {
            if (showAsk){
                setAskVisiable(false)
            }else{
                setAskVisiable(true)
                getAskData()
            }
            showAsk=!showAsk
        }

        requireView().findViewById<FrameLayout>(R.id.ft_home_sayhello_view).setOnClickListener {
            // Opens a chat with the locally stored user whose id matches the sender of the most
            // recent greeting, not necessarily the one on screen.
            if (currentSayHellowEntry!=null){
               var bean= MainDBManager.getInstance(mContext).queryMainUser(currentSayHellowEntry!!.from.toString())
                startActivity(
                    Intent(
                        mContext,
                        ChatActivity::class.java
                    ).putExtra("bean",bean)
                )
            }
        }
    }
    /**
     * True from the start of an auto-scroll until its scroller's onStop. It blocks the publish
     * button and re-entry into scrollToBottomWithDuration.
     */
    private var isScrolling = false

    /**
     * Shows the shadow view, then smooth-scrolls so the last adapter item lines up with the bottom
     * of the list. The onStop override clears isScrolling and hides the shadow again.
     */
    fun scrollToBottomWithDuration(recyclerView: RecyclerView, durationMillis: Long = 3000) {
        if (!isScrolling) {
            isScrolling = true

            requireView().findViewById<FrameLayout>(R.id.ft_home_ry_shadow).setFocusable(true)
            requireView().findViewById<FrameLayout>(R.id.ft_home_ry_shadow).setVisibility(View.VISIBLE)
            val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
                // This returns the full duration whenever the scroller asks for a time, whatever
                // the distance dx.
                override fun calculateTimeForScrolling(dx: Int): Int {
                    return durationMillis.toInt() // 设置滚动时间
                }

                override fun onStop() {
                    super.onStop()
                    isScrolling = false

                    requireView().findViewById<FrameLayout>(R.id.ft_home_ry_shadow).setFocusable(false)
                    requireView().findViewById<FrameLayout>(R.id.ft_home_ry_shadow).setVisibility(View.GONE)
                }
                override fun getVerticalSnapPreference(): Int {
                    // SNAP_TO_END aligns the target item's bottom edge with the list's bottom
                    // edge.
                    return SNAP_TO_END
                }
            }

            val layoutManager = recyclerView.layoutManager
            val adapter = recyclerView.adapter

            if (layoutManager != null && adapter != null) {
                val lastPosition = adapter.itemCount - 1

                if (lastPosition >= 0) {

                    val lastVisibleItemPosition = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    // If the last item is already visible, nothing is scrolled.
                    if (lastVisibleItemPosition == lastPosition) {

                        return
                    }
                    // A Handler made without a Looper binds to the calling thread's looper, so the
                    // scroll starts on a later pass of the main queue rather than inline.
                    Handler().postDelayed({
                        smoothScroller.targetPosition = lastPosition
                        layoutManager.startSmoothScroll(smoothScroller)
                    },0)

                }
            }
        }
    }

    /**
     * While the adapter reports an animation, this retries every 1000 ms. Otherwise, after 1000 ms
     * it appends the entry and scrolls over 1000 ms, which matches the 1000 ms add duration set in
     * initView. The animation check runs before the delay, not when the entry is added. An add
     * that comes due after the page's view is gone (MainActivity left within the delay) is dropped.
     */
    private fun addItem(entry: HomeMultEntry<HomeEntry>) {
        if (view == null) return
        if (adapter.animing){
            requireView().findViewById<CustomRecyclerView>(R.id.ft_home_ry).postDelayed(Runnable {
                addItem(entry)
            },1000)
        }else{
            requireView().findViewById<CustomRecyclerView>(R.id.ft_home_ry).postDelayed(Runnable {
                if (view == null) return@Runnable
                adapter.addData(entry)
                var v=requireView().findViewById<CustomRecyclerView>(R.id.ft_home_ry)
                scrollToBottomWithDuration(v, 1000)
                Log.i("HomeftRy","----addData"+System.currentTimeMillis())
            },1000)
        }

    }

    /**
     * Passing true only switches the icon and the label to the selecting state. The list itself
     * becomes visible through getAskData or setAskEvent. Passing false also hides the list.
     */
    private fun setAskVisiable(visiable:Boolean){
        if (visiable){
            requireView().findViewById<ImageView>(R.id.ft_home_ask).setImageResource(R.mipmap.home_pub_sel)
            requireView().findViewById<QzTextView>(R.id.ft_home_topictxt).setText("选择需求")
        }else{
            requireView().findViewById<RecyclerView>(R.id.ft_home_ask_ry).visibility=View.GONE
            requireView().findViewById<ImageView>(R.id.ft_home_ask).setImageResource(R.mipmap.home_pub_que)
            requireView().findViewById<QzTextView>(R.id.ft_home_topictxt).setText("继续探索")
        }
    }
    private fun getAskData(){
        var list=askAdapter.data
        // Prompts already in the adapter are reused. Otherwise the view model loads them, and the
        // setAskEvent observer fills and shows the list.
        if (list.isNotEmpty()){
            requireView().findViewById<RecyclerView>(R.id.ft_home_ask_ry).visibility=View.VISIBLE
        }else{
            viewModel.getAskData(this@HomeFragment)
        }
    }

    override fun initData() {
        // The theme is applied only when a logged-in user entry exists.
        viewModel.initData(System.currentTimeMillis())
        var mainUser= mApplication.userEntry
        if (mainUser!=null){
            setBackgroundImg(mainUser.background)
        }
    }

    private fun scrollToBottom() {
        val layoutManager = requireView().findViewById<CustomRecyclerView>(R.id.ft_home_ry).layoutManager as LinearLayoutManager
        // Despite the name, this reads the first visible position. If it equals size-2, a smooth
        // scroll starts, and the unconditional jump below follows in every case.
        val lastVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastItemPosition = adapter.data.size - 2
        if (lastVisibleItemPosition == lastItemPosition) {
            requireView().findViewById<CustomRecyclerView>(R.id.ft_home_ry).smoothScrollToPosition(adapter.data.size-1+adapter.headerLayoutCount+adapter.footerLayoutCount)
        }
        // The target index is the last data index plus the header and footer counts. For example,
        // 10 entries with one header and no footer give 9+1+0 = 10.
        requireView().findViewById<CustomRecyclerView>(R.id.ft_home_ry).scrollToPosition(adapter.data.size-1+adapter.headerLayoutCount+adapter.footerLayoutCount)
    }

    override fun getLayoutId(): Int {
        return R.layout.ft_home
    }
    /**
     * Tracks whether the ask panel is open. Both the ask button and the list clicks read and reset
     * it.
     */
    var showAsk=false
    /**
     * True while the banner is retreating before it re-shows. During that time a new show request
     * returns early.
     */
    var cancelAniming=false
    var hideAniming=false
    /**
     * True while the slide-in runs. hideSayHellowView will not start while it is set.
     */
    var showAniming=false
    /**
     * The animator that is running or last started for the banner. When non-null, the next show
     * first retreats the banner.
     */
    var currentShowAnim:ObjectAnimator?=null
    /**
     * Time the last slide-in ended. hideSayHellowView measures against it so that only the newest
     * show's timer hides the banner.
     */
    var showAnimEndTime:Long=0
    var currentSayHellowEntry:ChatEntry?=null
    private fun showSayHelloView(){
        if (cancelAniming){
            return
        }
        // A negative offset of 220 dp places the banner off-screen to the left, and translationX 0
        // is its resting place.
        var width=-(ScreenUtil.dip2px(mContext,220)).toFloat()
        var listener=object :Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {

            }
            // Each finished slide-in schedules a hide attempt 5000 ms later.
            override fun onAnimationEnd(animation: Animator) {
                showAniming=false
                showAnimEndTime=System.currentTimeMillis()
                view?.findViewById<FrameLayout>(R.id.ft_home_sayhello_view)?.postDelayed(Runnable {
                    currentShowAnim=null
                    hideSayHellowView()
                },5000)
            }

            override fun onAnimationCancel(animation: Animator) {
                showAniming=false
                currentShowAnim=null
            }

            override fun onAnimationStart(animation: Animator) {
                showAniming=true
                sayhellowViewShow=true
            }

        }
        var anim=ObjectAnimator.ofFloat(requireView().findViewById<FrameLayout>(R.id.ft_home_sayhello_view), "translationX", width,0f)
        anim.duration=600
        anim.addListener(listener)
        // Listener for the retreat animation. When the retreat ends, it loads the latest greeting
        // into the banner, then slides the banner back in after 2000 ms.
        var currentListener=object :Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {

            }
            override fun onAnimationEnd(animation: Animator) {
                // The view check skips the content update when the page's view has gone, while the
                // re-show is still posted through the optional view.
                if (currentSayHellowEntry!=null&&view!=null){
                    Glide.with(mContext!!).load(API.PIC_PREFIX+currentSayHellowEntry!!.face).into(
                        requireView().findViewById<CircleImageView>(R.id.ft_home_sayhello_head)
                    )
                    requireView().findViewById<QzTextView>(R.id.ft_home_sayhello_nick).setText(currentSayHellowEntry!!.nick)
                    requireView().findViewById<QzTextView>(R.id.ft_home_sayhello_content).setText(currentSayHellowEntry!!.content)
                }
                view?.findViewById<FrameLayout>(R.id.ft_home_sayhello_view)?.postDelayed(Runnable {
                        cancelAniming = false
                        currentShowAnim = anim
                        anim.start()
                },2000)

            }

            override fun onAnimationCancel(animation: Animator) {
                cancelAniming=false
            }

            override fun onAnimationStart(animation: Animator) {
                cancelAniming=true
            }

        }
        // With an animator on record, it is cancelled and the banner slides from its current x
        // back to the off-screen offset; the retreat listener then shows the new content. Without
        // one, the banner simply slides in.
        if(currentShowAnim!=null){
            val currentX = requireView().findViewById<FrameLayout>(R.id.ft_home_sayhello_view).translationX
            Log.i("showSayHello", "--------------"+currentX)
            currentShowAnim!!.cancel()
            var anim2=ObjectAnimator.ofFloat(requireView().findViewById<FrameLayout>(R.id.ft_home_sayhello_view), "translationX", currentX,width)
            anim2.duration=600
            anim2.addListener(currentListener)
            currentShowAnim=anim2
            anim2.start()
        }else{
            currentShowAnim=anim
            anim.start()
        }

    }
    private fun hideSayHellowView(){
        var time=System.currentTimeMillis()
        // The 4500 ms check lets earlier timers lapse. For example, a show ends at t=0 with a
        // timer at 5000, and a second show ends at t=3000. At 5000 the first timer sees only 2000
        // ms and does nothing, and the second timer at 8000 sees 5000 ms and hides.
        if ((time-showAnimEndTime)<4500||showAniming){
        } else{
            Log.i("showSayHello", "--------------hideSayHellowView")
            var width=-(ScreenUtil.dip2px(mContext,220)).toFloat()
            // Returns without animating if the page's view is gone.
            var currentX = view?.findViewById<FrameLayout>(R.id.ft_home_sayhello_view)?.translationX ?: return
            var anim2=ObjectAnimator.ofFloat(requireView().findViewById<FrameLayout>(R.id.ft_home_sayhello_view), "translationX", currentX,width)
            anim2.duration=600
            anim2.addListener(object :Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    hideAniming=false
                    sayhellowViewShow=false
                }

                override fun onAnimationCancel(animation: Animator) {
                    hideAniming=false
                }

                override fun onAnimationStart(animation: Animator) {
                    hideAniming=true
                }

            })
            anim2.start()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sayHellowEvent(event: SayHellowEvent){
        // The newest entry is always stored. It is drawn at once only while the banner is hidden;
        // otherwise the retreat listener in showSayHelloView draws it.
        var entry=event.entry
        currentSayHellowEntry=entry
        if (!sayhellowViewShow){
            Glide.with(mContext!!).load(API.PIC_PREFIX+entry.face).into(
                requireView().findViewById<CircleImageView>(R.id.ft_home_sayhello_head)
            )
            requireView().findViewById<QzTextView>(R.id.ft_home_sayhello_nick).setText(entry.nick)
            requireView().findViewById<QzTextView>(R.id.ft_home_sayhello_content).setText(entry.content)
        }
        showSayHelloView()

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sktLoginEvent(event: WebSocketLoginEvent){
        // Reloads the feed after each successful socket login.
        if (event.loginSuccess){
            viewModel.initData(System.currentTimeMillis())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun HomeMediaMsgEvent(event: HomeMsgEvent){
        // Entries of type "dword" open SketchActivity for a result, matched later by REQUEST_WORD.
        // Every other entry goes to processData.
        if (event.homeEntry.type == "dword") {
            startActivityForResult(
                Intent(
                    mContext,
                    SketchActivity::class.java
                ), REQUEST_WORD
            )
            activity?.overridePendingTransition(
                R.anim.start_anim_enter,
                R.anim.start_anim_exit
            )
        }else{
            var homeEntry=event.homeEntry
            viewModel.processData(homeEntry)
        }

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_WORD) {
            // A RESULT_OK here is expected to carry an intent. A null path sends nothing.
            var path = data!!.getStringExtra("path")
            Log.i("dwordact", "------" + path)
            if (path != null) {
                viewModel.answWord(path)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeBg(event:ChangeBgEvent){
        // Applies the theme again from the application's current user entry, if there is one.
        var mainUser= mApplication.userEntry
        if (mainUser!=null){
            setBackgroundImg(mainUser.background)
        }
    }

    /**
     * The defaults are theme set 1. Values 0 to 8 choose sets 1 to 9, and any other value keeps
     * the defaults. For example, background 3 gives home_bg4, ic_home_ask_b4 and
     * icon_home_dector4.
     */
    private fun setBackgroundImg(background:Int){
        var bgColor=ContextCompat.getColor(mContext!!,R.color.home_bg1)
        var bg_ask=R.drawable.ic_home_ask_bg1
        var bg_decorate= R.drawable.icon_home_dector1
        when(background){
            0 -> {
                bgColor=ContextCompat.getColor(mContext!!,R.color.home_bg1)
            }
            1->{
                bgColor=ContextCompat.getColor(mContext!!,R.color.home_bg2)
                bg_ask=R.drawable.ic_home_ask_bg2
                bg_decorate= R.drawable.icon_home_dector2
            }
            2 -> {
                bgColor=ContextCompat.getColor(mContext!!,R.color.home_bg3)
                bg_ask=R.drawable.ic_home_ask_bg3
                bg_decorate= R.drawable.icon_home_dector3
            }
            3 -> {
                bgColor=ContextCompat.getColor(mContext!!,R.color.home_bg4)
                bg_ask=R.drawable.ic_home_ask_b4
                bg_decorate= R.drawable.icon_home_dector4

            }
            4-> {
                bgColor=ContextCompat.getColor(mContext!!,R.color.home_bg5)
                bg_ask=R.drawable.ic_home_ask_bg5
                bg_decorate= R.drawable.icon_home_dector5
            }
            5->{
                bgColor=ContextCompat.getColor(mContext!!,R.color.home_bg6)
                bg_ask=R.drawable.ic_home_ask_bg6
                bg_decorate= R.drawable.icon_home_dector6
            }
            6 -> {
                bgColor=ContextCompat.getColor(mContext!!,R.color.home_bg7)
                bg_ask=R.drawable.ic_home_ask_bg7
                bg_decorate= R.drawable.icon_home_dector7
            }
            7 -> {
                bgColor=ContextCompat.getColor(mContext!!,R.color.home_bg8)
                bg_ask=R.drawable.ic_home_ask_bg8
                bg_decorate= R.drawable.icon_home_dector8
            }
            8-> {
                bgColor=ContextCompat.getColor(mContext!!,R.color.home_bg9)
                bg_ask=R.drawable.ic_home_ask_bg9
                bg_decorate= R.drawable.icon_home_dector9
            }
        }
        // Applies the chosen set to the decoration image, the page background color and the ask
        // list background.
        requireView().findViewById<ImageView>(R.id.ft_home_decorate).setImageResource(bg_decorate)
        requireView().findViewById<FrameLayout>(R.id.home_bg).setBackgroundColor(bgColor)
        requireView().findViewById<RecyclerView>(R.id.ft_home_ask_ry).setBackground(ContextCompat.getDrawable(mContext!!,bg_ask))

    }
}
