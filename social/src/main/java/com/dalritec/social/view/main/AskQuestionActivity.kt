/*
 * Shows a panel for typing a question and returns the text to the caller in the activity's own
 * intent. initView picks the background from the user's background index and slides the panel up;
 * initData fetches suggested questions into a list under a header. When the slide ends, the edit
 * box gets focus and the keyboard, and showQuestion polls every 500 ms until suggestions have
 * loaded, then expands the list. finish is overridden so that any close first runs finishAnim, and
 * only when that closing animation ends does the activity set RESULT_OK with the intent and really
 * finish. showAsk tracks whether the list is expanded, and finishing stops a second closing
 * animation from starting while one is running.
 */
package com.dalritec.social.view.main

import android.animation.Animator
import android.animation.ObjectAnimator
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.view.main.fragment.adapter.HomeAskAdapter
import com.dalritec.social.widget.qz.QzEdittext

class AskQuestionActivity : BaseActivity() {

    /**
     * Assigned in initView; initEvent registers its item click listener, so the adapter must exist
     * before initEvent runs.
     */
    lateinit var askAdapter: HomeAskAdapter
    /**
     * True while the suggestion list is expanded; the more button toggles it and picking a
     * suggestion resets it.
     */
    private var showAsk = false
    /**
     * Set only when the closing animation ends; finish() reads it to choose between really
     * finishing and animating first.
     */
    private var isFinish = false

    override fun getLayoutId(): Int {
        return R.layout.activity_ask_qs
    }

    override fun initView() {
        // The show and hide animations scale on Y, so the list grows and shrinks from this point
        // 260 dp down rather than from the view's centre.
        findViewById<RecyclerView>(R.id.ask_qs_ry).pivotY = ScreenUtil.dip2px(mContext, 260).toFloat()
        // set bg
        val userEntry = mApplication.userEntry
        // Without a user the panel does not slide up, so the keyboard and the automatic suggestion
        // list never appear.
        if (userEntry != null) {
            setBackgroundImg(userEntry.background)
            startAnim()
        }
        // Starts empty; initData fills it once the request returns.
        askAdapter = HomeAskAdapter(null)
        val headView = LayoutInflater.from(mContext).inflate(R.layout.layout_ask_head, null, false)
        askAdapter.setHeaderView(headView)
        findViewById<RecyclerView>(R.id.ask_qs_ry).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.ask_qs_ry).adapter = askAdapter
    }

    override fun initData() {
        HomeMediaModel.getAsk(this, object : JsonCallback<BaseEntry<String>>() {
            override fun onSuccess(response: Response<BaseEntry<String>>) {
                if (response.isSuccessful) {
                    val category = response.body().list
                    val inner = response.body().clist
                    // Category entries are added first with type 110, then clist entries with type
                    // 114. A null list is skipped, so one list can load without the other.
                    val data = ArrayList<BaseMultEntry<String?>>()
                    if (category != null) {
                        for (i in category) {
                            data.add(BaseMultEntry(110, i))
                        }
                    }
                    if (inner != null) {
                        for (i in inner) {
                            data.add(BaseMultEntry(114, i))
                        }
                    }
                    // If the response is unsuccessful the data stays empty, and showQuestion keeps
                    // re-posting itself.
                    askAdapter.setNewData(data)
                }
            }
        })
    }

    private var textWatcher: TextWatcher? = null

    override fun initEvent() {
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // The send icon appears for any non-empty text, including text that is only
                // whitespace.
                if (charSequence != null && charSequence.isNotEmpty()) {
                    findViewById<ImageView>(R.id.ask_qs_send).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.ask_qs_send).visibility = View.GONE
                }
            }

            override fun afterTextChanged(editable: Editable) {
                // Limits input to five lines. When wrapping produces a sixth line, the text is cut
                // at the end of line index 4 and the cursor moves to the end. The watcher is
                // removed during setText so the change does not trigger this callback again.
                if (findViewById<QzEdittext>(R.id.ask_qs_edit).lineCount > 5) {
                    val s = editable.subSequence(0, findViewById<QzEdittext>(R.id.ask_qs_edit).layout.getLineEnd(4))
                    findViewById<QzEdittext>(R.id.ask_qs_edit).removeTextChangedListener(this)
                    findViewById<QzEdittext>(R.id.ask_qs_edit).setText(s)
                    findViewById<QzEdittext>(R.id.ask_qs_edit).setSelection(s.length)
                    findViewById<QzEdittext>(R.id.ask_qs_edit).addTextChangedListener(this)
                }
            }
        }

        // The IME send action is always consumed. Text that is blank after trimming its end is
        // ignored; otherwise the trimmed text is stored as "askTxt", and finish() runs the closing
        // animation before the result is returned. Unlike the send icon, this path does not set
        // "askType".
        findViewById<QzEdittext>(R.id.ask_qs_edit).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (findViewById<QzEdittext>(R.id.ask_qs_edit).text?.toString()?.trimEnd()?.isNotEmpty() == true) {
                    val ask = findViewById<QzEdittext>(R.id.ask_qs_edit).text?.toString()?.trim() ?: return@setOnEditorActionListener true
                    intent.putExtra("askTxt", ask)
                    finish()
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        findViewById<QzEdittext>(R.id.ask_qs_edit).addTextChangedListener(textWatcher)
        // A tap outside the panel also goes through the overridden finish, so the caller still
        // gets RESULT_OK along with whatever extras the intent already holds.
        findViewById<FrameLayout>(R.id.ask_qs_bg).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ask_qs_more).setOnClickListener {
            if (showAsk) {
                hideRy()
            } else {
                showRy()
            }
            showAsk = !showAsk
        }
        // Copies the picked suggestion into the edit box and collapses the list. The cast expects
        // the bean to be text.
        askAdapter.setOnItemClickListener { _, _, position ->
            val entry = askAdapter.data[position]
            findViewById<QzEdittext>(R.id.ask_qs_edit).setText(entry.bean as CharSequence)
            hideRy()
            showAsk = false
        }
        findViewById<ImageView>(R.id.ask_qs_send).setOnClickListener {
            // The button is visible for any non-empty text, but a whitespace-only entry is
            // ignored.
            val ask = findViewById<QzEdittext>(R.id.ask_qs_edit).text?.toString()?.trim() ?: return@setOnClickListener
            if (ask.isEmpty()) return@setOnClickListener
            intent.putExtra("askTxt", ask)
            // "askType" is set to an empty string only on this path.
            intent.putExtra("askType", "")
            findViewById<QzEdittext>(R.id.ask_qs_edit).setText("")
            finishAnim()
        }
    }

    /**
     * Makes the list visible as soon as the scale starts, then grows it from 0 to full height over
     * 500 ms.
     */
    private fun showRy() {
        val animator = ObjectAnimator.ofFloat(findViewById<RecyclerView>(R.id.ask_qs_ry), "scaleY", 0F, 1F)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {
            }

            override fun onAnimationEnd(p0: Animator?) {
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            override fun onAnimationStart(p0: Animator?) {
                findViewById<RecyclerView>(R.id.ask_qs_ry).visibility = View.VISIBLE
            }
        })
        animator.duration = 500
        animator.start()
    }

    /**
     * The list is set to GONE only after it has shrunk, so it stays on screen during the
     * animation.
     */
    private fun hideRy() {
        val animator = ObjectAnimator.ofFloat(findViewById<RecyclerView>(R.id.ask_qs_ry), "scaleY", 1F, 0F)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {
            }

            override fun onAnimationEnd(p0: Animator?) {
                findViewById<RecyclerView>(R.id.ask_qs_ry).visibility = View.GONE
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            override fun onAnimationStart(p0: Animator?) {

            }
        })
        animator.duration = 500
        animator.start()
    }

    /**
     * Re-posts itself on the send icon every 500 ms until the adapter has data, then expands the
     * list once. It stops without expanding if the more button can no longer be found.
     */
    private fun showQuestion() {
        if (askAdapter.data.isEmpty()) {
            findViewById<ImageView>(R.id.ask_qs_send).postDelayed({ showQuestion() }, 500)
            return
        }
        if (findViewById<ImageView>(R.id.ask_qs_more)== null) {
            return
        }
        showRy()
        showAsk = true
    }

    /**
     * Raises the panel by 280 dp over 500 ms. When that finishes, the edit box gets focus and the
     * keyboard and is allowed to wrap onto unlimited lines (the watcher still caps it at five),
     * and the first showQuestion check is scheduled.
     */
    private fun startAnim() {
        val height = ScreenUtil.dip2px(mContext, 280).toFloat()
        val animator = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.ask_qs_gp), "translationY", 0F, -height)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {
            }

            override fun onAnimationEnd(p0: Animator?) {
                findViewById<QzEdittext>(R.id.ask_qs_edit).requestFocus()
                ScreenUtil.showInputMethod(activity, findViewById<QzEdittext>(R.id.ask_qs_edit))
                // enableEdit
                findViewById<QzEdittext>(R.id.ask_qs_edit).setHorizontallyScrolling(false)
                findViewById<QzEdittext>(R.id.ask_qs_edit).maxLines = Int.MAX_VALUE
                findViewById<QzEdittext>(R.id.ask_qs_edit).isCursorVisible = true

                findViewById<ImageView>(R.id.ask_qs_send).postDelayed({ showQuestion() }, 500)
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            override fun onAnimationStart(p0: Animator?) {
            }
        })
        animator.duration = 500
        animator.start()
    }

    /**
     * True from the start of the closing animation until it ends or is cancelled; calls to
     * finishAnim made in that window return at once.
     */
    private var finishing = false
    private fun finishAnim() {
        if (finishing) return
        ScreenUtil.hideSoftKeyboard(activity, findViewById<ImageView>(R.id.ask_qs_more))
        val height = ScreenUtil.dip2px(mContext, 280).toFloat()
        // Moves the panel from -280 dp back to 0. Clearing the text when the animation starts does
        // not lose the question, because both send paths copy it into the intent first.
        val animator = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.ask_qs_gp), "translationY", -height, 0F)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {
            }

            override fun onAnimationEnd(p0: Animator?) {
                // isFinish must be true before finish() is called, otherwise the override would
                // start the closing animation again instead of closing.
                isFinish = true
                finishing = false
                finish()
            }

            override fun onAnimationCancel(p0: Animator?) {
                finishing = false
            }

            override fun onAnimationStart(p0: Animator?) {
                finishing = true
                findViewById<QzEdittext>(R.id.ask_qs_edit).setText("")
                findViewById<RecyclerView>(R.id.ask_qs_ry).visibility = View.GONE
            }
        })
        animator.duration = 500
        animator.start()
    }

    /**
     * Every finish request first slides the panel down. The result is delivered only on the second
     * pass, after isFinish is set, and overridePendingTransition(0, 0) turns off the window
     * transition because the panel has already animated out.
     */
    override fun finish() {
        if (isFinish) {
            setResult(RESULT_OK, intent)
            super.finish()
            overridePendingTransition(0, 0)
        } else {
            finishAnim()
        }
    }

    /**
     * Detaches the watcher added in initEvent and hides the keyboard before the views go away.
     */
    override fun onDestroy() {
        findViewById<QzEdittext>(R.id.ask_qs_edit).removeTextChangedListener(textWatcher)
        ScreenUtil.hideSoftKeyboard(activity, findViewById<ImageView>(R.id.ask_qs_more))
        super.onDestroy()
    }

    /**
     * Maps background indexes 0..8 to a pair of images: the list's background drawable and the
     * decoration image. Any other index falls back to the first pair.
     */
    private fun setBackgroundImg(bgInt: Int) {
        var bg : Int
        val decorate : Int
        when(bgInt) {
            0 -> {
                bg = R.drawable.ic_home_ask_bg1
                decorate = R.drawable.icon_home_dector1
            }
            1 -> {
                bg = R.drawable.ic_home_ask_bg2
                decorate = R.drawable.icon_home_dector2
            }
            2 -> {
                bg = R.drawable.ic_home_ask_bg3
                decorate = R.drawable.icon_home_dector3
            }
            3 -> {
                bg = R.drawable.ic_home_ask_b4
                decorate = R.drawable.icon_home_dector4
            }
            4 -> {
                bg = R.drawable.ic_home_ask_bg5
                decorate = R.drawable.icon_home_dector5
            }
            5 -> {
                bg = R.drawable.ic_home_ask_bg6
                decorate = R.drawable.icon_home_dector6
            }
            6 -> {
                bg = R.drawable.ic_home_ask_bg7
                decorate = R.drawable.icon_home_dector7
            }
            7 -> {
                bg = R.drawable.ic_home_ask_bg9
                decorate = R.drawable.icon_home_dector8
            }
            8 -> {
                bg = R.drawable.ic_home_ask_bg8
                decorate = R.drawable.icon_home_dector9
            }
            else -> {
                bg = R.drawable.ic_home_ask_bg1
                decorate = R.drawable.icon_home_dector1
            }
        }

        findViewById<ImageView>(R.id.ask_qs_decorate).setImageResource(decorate)
        findViewById<RecyclerView>(R.id.ask_qs_ry).background = ContextCompat.getDrawable(mContext!!, bg)
    }
}
