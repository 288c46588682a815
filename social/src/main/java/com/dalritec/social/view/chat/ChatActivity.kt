/*
 * Acts as the view side of ChatViewModel. initData attaches observers that turn the view model's
 * events into adapter updates, title and head changes, socket sends and finishing, and only after
 * that calls initData and getMsgId on it. Input from the keyboard, the top bar, the menu and the
 * adapter's callbacks goes back to the view model or straight to sendSocketMessage. Multi-select
 * keeps two pieces of state: the multSelectModel flag here, which decides what the top bar's text
 * button does, and the adapter's list of selected adapter positions, stored as strings. Messages
 * announced on EventBus are appended through getNewData.
 */
package com.dalritec.social.view.chat

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.luck.picture.lib.PictureSelector
import com.mabeijianxi.jianxiexpression.ExpressionGridFragment
import com.obmevia.qiezisocial.socket.event.CommonResponse
import com.obmevia.qiezisocial.socket.event.NewMsgEvent
import com.obmevia.qiezisocial.socket.event.WebSocketSendDataErrorEvent
import com.dalritec.social.R
import com.dalritec.social.base.BaseWebSocketActivity
import com.dalritec.social.entry.ChatMultiEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.greendao.entry.ChatEntry
import com.dalritec.social.greendao.entry.MainInfoBean
import com.dalritec.social.greendao.utils.ChatDBManager
import com.dalritec.social.socket.AbsBaseWebSocketService
import com.dalritec.social.socket.WebSocketService
import com.dalritec.social.utils.FileUtils
import com.dalritec.social.utils.NotifycationUtils
import com.dalritec.social.utils.PictureSelectorUtils
import com.dalritec.social.utils.RxPermissionsUtils
import com.dalritec.social.viewmodel.ChatViewModel
import com.dalritec.social.widget.keyboard.LabelEmojiKeyBoard
import com.dalritec.social.widget.topbar.TopBarListener
import kotlinx.android.synthetic.main.activity_chat.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.jvm.internal.Ref

/**
 * The full 1:1 chat: text, photos, the AI hint in the input, audio and video calls, blocking and
 * reporting, multi-select delete. Opened with "bean" (the conversation row) or "user", and
 * from="aides" when an operator writes as one of its personas.
 */
class ChatActivity : BaseWebSocketActivity(), ExpressionGridFragment.ExpressionClickListener,
    ExpressionGridFragment.ExpressionDeleteClickListener, ExpressionGridFragment.ExpressionaddRecentListener {
    /**
     * Public and lateinit, so it is only usable after initData has run.
     */
    lateinit var viewModel: ChatViewModel
    private lateinit var adapter: ChatAdapter
    /**
     * Built once in initView. Confirming deletes the selected rows; cancelling only leaves
     * multi-select and keeps the rows.
     */
    private lateinit var delDlg: AlertDialog
    /**
     * While true, the top bar's text button opens delDlg instead of the menu, and row taps toggle
     * selection.
     */
    private var multSelectModel = false
    /**
     * Lets onActivityResult tell the picker's result apart from other results.
     */
    private val REQUEST_SEL_PIC = 112

    override fun getLayoutId(): Int = R.layout.activity_chat

    fun getAdapter(): ChatAdapter = adapter

    fun getDelDlg(): AlertDialog = delDlg

    /**
     * Keeps the flag and the bar's label in step: "删除" while selecting, "更多" otherwise.
     */
    fun setMultSelectModel(mult: Boolean) {
        multSelectModel = mult
        chat_bar.setRightTxt(if (mult) "删除" else "更多")
    }

    override fun initView() {
        // Starts with no rows; rows arrive later through refreshItemEvent, addItemEvent or
        // onNewMsg.
        adapter = ChatAdapter(mContext, null)
        chat_ry.layoutManager = SmoothScrollLayoutManager(mContext)
        chat_ry.adapter = adapter
        chat_bar.showReturn(true)
        chat_bar.setRightTxt("更多")
        delDlg = AlertDialog.Builder(mContext).setMessage("删除选中的消息？")
            .setPositiveButton("删除") { _, _ -> deleteSelected() }
            .setNegativeButton("取消") { _, _ -> leaveMultSelect() }.create()
    }

    override fun initData() {
        viewModel = ViewModelProvider(this).get(ChatViewModel::class.java)
        viewModel.from = intent.getStringExtra("from")
        // The extras may be absent, so both casts are nullable.
        viewModel.mainInfoBean = intent.getSerializableExtra("bean") as MainInfoBean?
        viewModel.userEntry = intent.getSerializableExtra("user") as UserEntry?
        viewModel.setOtherFaceEvent.observe(this, Observer { if (it != null) adapter.setOtherheadPic(it) })
        viewModel.setMyFaceEvent.observe(this, Observer { adapter.setMineheadPic(it) })
        viewModel.setBarTitleEvent.observe(this, Observer { chat_bar.setTitle(it) })
        viewModel.finishActivityEvent.observe(this, Observer { finish() })
        viewModel.sendSocketMsgEvent.observe(this, Observer { sendSocketMessage(it) })
        viewModel.refreshItemEvent.observe(this, Observer {
            // Replaces every row at once and then jumps to the newest message.
            adapter.setNewData(it.data as List<ChatMultiEntry<ChatEntry>>)
            scrollToBottom()
        })
        viewModel.scrollToBottomEvent.observe(this, Observer { scrollToBottom() })
        viewModel.addItemEvent.observe(this, Observer {
            // The new row's data index equals the current size, so 10 rows mark index 10. When
            // ChatAdapter binds that row, it fires imgLoadEndListener once.
            adapter.setNeedAnimPosition(adapter.data.size)
            adapter.addData(it)
        })
        viewModel.notifyAdapterItemChangedEvent.observe(this, Observer {
            // RecyclerView throws if notified while it computes a layout, so the change is skipped
            // then, and also after the activity is destroyed.
            if (!chat_ry.isComputingLayout && !isDestroyed) adapter.notifyItemChanged(it)
        })
        viewModel.showAiMsgEvent.observe(this, Observer { chat_keyboard.setExtraHint(it.content) })
        viewModel.initData(mContext, 0)
        viewModel.getMsgId(this)
    }

    override fun initEvent() {
        chat_bar.setTbListener(object : TopBarListener {
            override fun onReturn() = finish()
            // The same button either confirms deletion or opens the menu, depending on the mode.
            override fun onTxtClick() = if (multSelectModel) delDlg.show() else showMenu()
        })
        chat_keyboard.setOnFuncClickListener(object : LabelEmojiKeyBoard.OnFuncClickListener {
            override fun onAddClick(v: View) = selPic()
            override fun onSendClick(text: String) {
                // Blank or whitespace-only input is not sent.
                if (text.isNotBlank()) viewModel.sendTxt(this@ChatActivity, text, "", true)
            }
        })
        adapter.listerner = object : ChatAdapter.OnChactApListerner {
            // Saves into the chat file directory under the current millis followed by the URL's
            // last path segment, so ".../voice.amr" becomes "<millis>voice.amr".
            override fun onFileDownload(fileName: String, bean: ChatEntry) =
                viewModel.downloadFile(mContext, fileName, FileUtils.getChatFilePath(mContext),
                    System.currentTimeMillis().toString() + fileName.substringAfterLast('/'), bean)

            // Rebuilds the frame from the stored row; the row must have type, msgId and content,
            // and a null extra is sent as "". The Boolean tells ChatAdapter whether to clear the
            // failed state.
            override fun onReSend(bean: ChatEntry): Boolean =
                sendSocketMessage(viewModel.getSendMsg(bean.type!!, bean.msgId!!, "" + bean.from, "" + bean.to, bean.content!!, bean.extra ?: ""))

            // The row's content is the local path, passed as a one-element list.
            override fun showUpFileProgress(type: String, pTv: TextView, bean: ChatEntry, position: Int) =
                viewModel.uploadPicOrAudioMedia(type, this@ChatActivity, "", arrayListOf(bean.content!!), pTv, bean, position)

            override fun compressAndShowBar(v: View, inputP: String, outputP: String, bean: ChatEntry, position: Int) =
                viewModel.compressVideo(v, inputP, outputP, bean, position)
        }
        // Whatever child view is clicked, on any row, toOtherActivity is called with
        // viewModel.uid.
        adapter.setOnItemChildClickListener { _, _, _ -> viewModel.toOtherActivity(this, viewModel.uid) }
        // Each text row's long-press menu gets its own ChatSelectTextListener for that data index.
        adapter.selectTextListener = { ChatSelectTextListener(this, it) }
        adapter.setOnItemClickListener { _, _, position ->
            if (!multSelectModel) return@setOnItemClickListener
            // BRVAH gives the data index, and adding headerLayoutCount turns it into the adapter
            // position that ChatAdapter compares against. With one header, tapping data row 3
            // stores "4".
            val key = (position + adapter.headerLayoutCount).toString()
            // remove returns false when the key was absent, so the same tap either deselects or
            // selects.
            if (!adapter.getMultSelectList().remove(key)) adapter.getMultSelectList().add(key)
            // Redraws every row so its selected state matches the list.
            adapter.notifyDataSetChanged()
        }
    }

    private fun showMenu() {
        val items = arrayOf("语音通话", "视频通话", "查看资料", "阻止", "举报并阻止")
        AlertDialog.Builder(mContext).setItems(items) { _, which ->
            when (which) {
                0 -> call(false)
                1 -> call(true)
                2 -> viewModel.toOtherActivity(this, viewModel.uid)
                3 -> viewModel.addBlack(this)
                // Asks for a reason first; the chosen text goes to addBlackAndReport.
                4 -> {
                    val reasons = arrayOf("骚扰", "广告", "色情", "诈骗")
                    AlertDialog.Builder(mContext).setItems(reasons) { _, i -> viewModel.addBlackAndReport(this, reasons[i]) }.show()
                }
            }
        }.show()
    }

    /** Asks for the microphone (and camera for video); the explanation shows while it is denied. */
    private fun call(video: Boolean) {
        // Shared with CallPermissionHint, which opens the permission dialog only while this is
        // true.
        val show = Ref.BooleanRef().apply { element = true }
        val perms = if (video) arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA) else arrayOf(Manifest.permission.RECORD_AUDIO)
        RxPermissionsUtils.request(this, perms, CallPermissionHint(show, this)).subscribe {
            // Once a result arrives, the hint is switched off and the dialog is closed, whether
            // access was granted or not.
            show.element = false
            permissionDialog.dismiss()
            if (it) {
                // The call starts only when every requested permission was granted.
                if (video) viewModel.videoChat(mContext) else viewModel.audioChat(mContext)
            }
        }
    }

    private fun selPic() {
        // Storage access is requested with an empty hint; the picker opens only on a grant.
        RxPermissionsUtils.request(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {}.subscribe {
            if (it) PictureSelectorUtils.open(this, 1, 1, requestCode = REQUEST_SEL_PIC)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == REQUEST_SEL_PIC) {
            // A null result list is skipped. The androidQToPath is preferred and the plain path is
            // used when it is null or empty.
            PictureSelector.obtainMultipleResult(data)?.forEach {
                viewModel.addImg(mContext, if (it.androidQToPath.isNullOrEmpty()) it.path else it.androidQToPath)
            }
        }
    }

    private fun deleteSelected() {
        // Turns each stored adapter position back into a data index; positions that getItem
        // returns null for are dropped.
        val rows = adapter.getMultSelectList().mapNotNull { adapter.getItem(it.toInt() - adapter.headerLayoutCount) }
        // Removes each row from the database before it leaves the list.
        rows.forEach { ChatDBManager.getInstance(mContext).deleteUser(it.bean) }
        // Removes the rows by equality from the backing list without any notification; the
        // notifyDataSetChanged in leaveMultSelect redraws the list.
        adapter.data.removeAll(rows)
        leaveMultSelect()
    }

    private fun leaveMultSelect() {
        // Passing false also clears the adapter's selection list.
        adapter.setMultModel(false)
        adapter.notifyDataSetChanged()
        setMultSelectModel(false)
    }

    private fun scrollToBottom() {
        // Posted so it runs after the list has laid out newly added rows. The guard avoids
        // scrolling to -1 on an empty list.
        chat_ry.post { if (adapter.itemCount > 0) chat_ry.scrollToPosition(adapter.itemCount - 1) }
    }

    /**
     * EventBus delivers on the main thread, so the adapter can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMsg(event: NewMsgEvent) {
        // getNewData receives the rows already shown, and whatever it returns is appended.
        adapter.addData(viewModel.getNewData(mContext, adapter.data))
        scrollToBottom()
    }

    override fun onResume() {
        super.onResume()
        // While the screen is visible, any pending chat notification is removed.
        NotifycationUtils.getInstance(mContext).cancelNotify(NotifycationUtils.CHAT_NOTIFY_ID)
    }

    override fun onDestroy() {
        // Resets chatUid to -1L before the base class tears down.
        mApplication.chatUid = -1L
        super.onDestroy()
    }

    /**
     * Each expression callback acts on the keyboard's own edit field.
     */
    override fun expressionClick(str: String) = chat_keyboard.input(chat_keyboard.edit, str)

    override fun expressionaddRecent(str: String) = chat_keyboard.expressionaddRecent(str)

    override fun expressionDeleteClick(v: View) = chat_keyboard.delete(chat_keyboard.edit)

    override fun onCommonResponse(response: CommonResponse) {}

    override fun onErrorResponse(response: WebSocketSendDataErrorEvent) {}

    override fun getWebSocketClass(): Class<out AbsBaseWebSocketService> = WebSocketService::class.java
}
