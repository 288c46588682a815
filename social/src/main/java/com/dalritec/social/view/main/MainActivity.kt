package com.dalritec.social.view.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.bravotix.benben.ui.main.dialog.YoungHintDialog
import com.google.gson.Gson
import com.obmevia.qiezisocial.socket.event.CommonResponse
import com.obmevia.qiezisocial.socket.event.WebSocketSendDataErrorEvent
import com.dalritec.social.R
import com.dalritec.social.base.BaseWebSocketActivity
import com.dalritec.social.entry.CommentMultEntry
import com.dalritec.social.entry.StartTimeEntry
import com.dalritec.social.event.CommunityMsgEvent
import com.dalritec.social.event.GreetSbEvent
import com.dalritec.social.event.HomeMsgEvent
import com.dalritec.social.event.PingEvent
import com.dalritec.social.event.SendMsgEvent
import com.dalritec.social.greendao.entry.CommunityEntry
import com.dalritec.social.model.PushModel
import com.dalritec.social.socket.AbsBaseWebSocketService
import com.dalritec.social.socket.WebSocketService
import com.dalritec.social.utils.StorageUtil
import com.dalritec.social.utils.push.PushHelper
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.main.fragment.CommunityFragment
import com.dalritec.social.view.main.fragment.HomeFragment
import com.dalritec.social.view.main.fragment.LabelTopicFragment
import com.dalritec.social.view.main.fragment.MineFragment4
import com.dalritec.social.view.main.fragment.MsgFragment
import com.dalritec.social.view.setting.young.SetYoungActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * The main screen: the tabs (community feed first, explore, label news), the Mine page in the
 * left drawer and the conversation list in the right one. It owns the socket: fragments send
 * through it, and it turns socket frames and bus events into what the pages show.
 */
class MainActivity : BaseWebSocketActivity() {
    /**
     * Each MainActivity takes pages of its own: the pages' getInstance/newInstance keep one per
     * process, which still holds the state of a MainActivity that is gone (log out and in again).
     */
    private val tabs: List<Fragment> by lazy {
        listOf(CommunityFragment(), HomeFragment(), LabelTopicFragment())
    }
    private lateinit var tabViews: List<TextView>
    private var current = 0
    /** The story session the community feed last started; ping() resumes it. */
    private var pingSessionId = 0L
    private var youngDialog: YoungHintDialog? = null

    override fun initPreSetting() {
        mainAct = true
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun getWebSocketClass(): Class<out AbsBaseWebSocketService> = WebSocketService::class.java

    override fun getMyRootView(): View? = findViewById(R.id.drawerlayout)

    override fun initView() {
        tabViews = listOf(findViewById(R.id.main_tab_community), findViewById(R.id.main_tab_home), findViewById(R.id.main_tab_label))
        val transaction = supportFragmentManager.beginTransaction()
        tabs.forEach { transaction.add(R.id.main_content, it).hide(it) }
        transaction.add(R.id.main_mine, MineFragment4())
            .add(R.id.main_msg, MsgFragment())
            .commit()
        selectTab(current)
    }

    /**
     * Push starts once a user is signed in (the agreement is taken at login): registering reports
     * the Umeng token; a token registered before the login reaches the server now.
     */
    override fun initData() {
        if (!mApplication.upushRegistSuccess) PushHelper.init(applicationContext)
        else if (mApplication.umengToken.isNotEmpty()) PushModel.setToken("umeng", mApplication.umengToken)
    }

    override fun initEvent() {
        tabViews.forEachIndexed { i, v -> v.setOnClickListener { selectTab(i) } }
    }

    private fun selectTab(index: Int) {
        supportFragmentManager.beginTransaction().hide(tabs[current]).show(tabs[index]).commit()
        current = index
        tabViews.forEachIndexed { i, v -> v.isSelected = i == index }
    }

    private fun drawer(): DrawerLayout = findViewById(R.id.drawerlayout)

    fun showMsgFt() = drawer().openDrawer(GravityCompat.END)

    fun showMineFt() = drawer().openDrawer(GravityCompat.START)

    fun hintMineFt() = drawer().closeDrawer(GravityCompat.START)

    /** A short gesture on the feed that did not page: a half-opened drawer falls back shut. */
    fun onPageNoScroll() {
        if (!drawer().isDrawerOpen(GravityCompat.START) && !drawer().isDrawerOpen(GravityCompat.END)) drawer().closeDrawers()
    }

    fun sendText(msg: String) {
        sendSocketMessage(msg)
    }

    fun setPingSessionId(sessionid: Long) {
        pingSessionId = sessionid
    }

    /** Keeps the socket session alive and tells the server which story session is on screen. */
    fun ping(sid: String) {
        val ob = JSONObject().put("type", "system").put("act", "ping").put("created", System.currentTimeMillis())
        sendSocketMessage(ob.put("data", JSONObject().put("sessionid", sid)).toString())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPing(event: PingEvent) {
        ping(event.sid ?: pingSessionId.toString())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendMsg(event: SendMsgEvent) {
        if (event.msg != null) sendSocketMessage(event.msg)
    }

    /** Story and ssnote frames become the community feed's CommunityMsgEvent. */
    override fun onCommonResponse(response: CommonResponse) {
        val act = try { JSONObject(response.txt).optString("act") } catch (e: Exception) { return }
        if (act != "story" && act != "ssnote") return
        val item = CommentMultEntry<CommunityEntry>()
        item.type = if (act == "story") CommentMultEntry.HOME_COMMUNITY_THREE else CommentMultEntry.HOME_STORY_ANALYSIS
        item.bean = Gson().fromJson(response.txt, CommunityEntry::class.java)
        EventBus.getDefault().post(CommunityMsgEvent(item))
    }

    /** A media frame (dcontent, as the socket service reads it) fills the community feed's media card. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeMsg(event: HomeMsgEvent) {
        if (event.homeEntry.type == "dcontent") (tabs[0] as CommunityFragment).viewModel.processData(event.homeEntry)
    }

    override fun onErrorResponse(response: WebSocketSendDataErrorEvent) {}

    /** A greeting pushed by the server ("dgreet", "dcomfort", "dbutter") is shown to the user. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGreet(event: GreetSbEvent) {
        val nick = event.from_userinfor?.nick ?: return
        TipsUtil.showToast(mContext, "$nick 向你打了招呼")
    }

    /** Teen mode: past the day's 40 minutes, or in the night ban, the app can't be used. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartTime(entry: StartTimeEntry) {
        if (!(StorageUtil.getParam(mContext, "youngModel", false) as Boolean)) return
        if (!entry.bantime && entry.todaytime < 40) return
        val dialog = youngDialog ?: YoungHintDialog(mContext, intArrayOf(R.id.dlg_normal_sure, R.id.dlg_normal_cancle)).also {
            it.setOnBaseDialogItemClickListener { d, v ->
                d.dismiss()
                if (v.id == R.id.dlg_normal_sure) startActivity(Intent(mContext, SetYoungActivity::class.java)) else finish()
            }
            youngDialog = it
        }
        dialog.model = if (entry.bantime) 1 else 0
        dialog.show()
    }

    /** Teen mode switched: the pages reload their data in the new mode. */
    override fun resetYoungData(startModel: Boolean) {
        (tabs[0] as CommunityFragment).resetData()
        (tabs[2] as LabelTopicFragment).resetData()
    }

    override fun onBackPressed() {
        if (drawer().isDrawerOpen(GravityCompat.START) || drawer().isDrawerOpen(GravityCompat.END)) drawer().closeDrawers()
        else super.onBackPressed()
    }
}
