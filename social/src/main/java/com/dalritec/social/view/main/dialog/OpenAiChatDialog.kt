/*
 * Full-screen, undimmed dialog that zooms its content card out from an anchor point on screen and
 * shrinks it back to the same point when closing. The show listener starts the enter animation
 * after layout and stores the start offset in startTx/startTy. dismiss reuses that offset for the
 * exit animation and closes the window only when the animation ends. Tapping outside the card
 * closes it. The open button reports to the listener and then closes.
 */
package com.dalritec.social.view.main.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.dalritec.social.R
import com.dalritec.social.widget.dialog.BaseDialog
import com.dalritec.social.widget.qz.QzTextView

class OpenAiChatDialog(
    context: Context,
    listenedItems: IntArray,
    onButtonClickListeners: OnButtonClickListener,
    val isOpen: Boolean = false,
    private val anchorX: Int = -1,
    private val anchorY: Int = -1
) : BaseDialog(context, R.layout.dialog_open_ai_chat, listenedItems) {
    /**
     * Replaceable after construction; the open button reads it at click time.
     */
    var onButtonClickListener: OnButtonClickListener = onButtonClickListeners
    private var startTx: Float = 0f
    private var startTy: Float = 0f
    /**
     * True while the exit animation runs, so a second dismiss call closes at once instead of
     * starting another animation.
     */
    private var dismissAnimating = false
    private var forceDismiss = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window!!
        window.setGravity(Gravity.CENTER)
        // Window animations are turned off so that the card's own animation is the only visible
        // transition.
        window.setWindowAnimations(0)
        val display = (context as Activity).windowManager.defaultDisplay
        val params = window.attributes
        params.width = display.width
        params.height = display.height
        params.dimAmount = 0f
        window.attributes = params
        initButtonListeners()
        // Entry runs on show rather than in onCreate, so the card is animated each time the dialog
        // is shown.
        setOnShowListener { playEnterFromAnchor() }
    }

    /**
     * 初始化按钮监听
     */
    private fun initButtonListeners() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        findViewById<QzTextView>(R.id.bnt_open).text = if (isOpen) "关闭权限" else "开启权限"
        findViewById<FrameLayout>(R.id.dialog_open_ai_root).setOnClickListener {
            dismiss()
        }
        // Making the card clickable keeps taps inside it from reaching the root, which would
        // dismiss.
        findViewById<LinearLayout>(R.id.dialog_open_ai_content).setOnClickListener { /* consume */ }
        findViewById<QzTextView>(R.id.bnt_open).setOnClickListener {
            onButtonClickListener?.onOpenClick()
            dismiss()
        }
    }

    override fun show() {
        super.show()
    }

    private fun playEnterFromAnchor() {
        val root = findViewById<LinearLayout>(R.id.dialog_open_ai_content) ?: return
        // Posting waits for layout, so width, height and screen location are real values.
        root.post {
            root.visibility = View.VISIBLE
            // 动画起点（默认中心）
            startTx = 0f
            startTy = 0f
            // Anchors of 0 or below, the -1 default among them, or an unmeasured card leave the
            // start offset at zero, so the card grows in place.
            if (anchorX > 0 && anchorY > 0 && root.width > 0 && root.height > 0) {
                // 目标视图屏幕中心
                val loc = IntArray(2)
                root.getLocationOnScreen(loc)
                val cx = loc[0] + root.width / 2f
                val cy = loc[1] + root.height / 2f
                // 直接把锚点坐标转成相对当前视图的偏移（以屏幕坐标为基准）
                startTx = (anchorX.toFloat() - cx)
                startTy = (anchorY.toFloat() - cy)
            }
            // 预置初始状态
            root.translationX = startTx
            root.translationY = startTy
            root.scaleX = 0.2f
            root.scaleY = 0.2f
            root.alpha = 0.08f
            root.animate()
                .translationX(0f)
                .translationY(0f)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setInterpolator(OvershootInterpolator(0.75f))
                .setDuration(1000)
                .start()
        }
    }

    /**
     * Hidden or missing content skips the animation and closes at once.
     */
    override fun dismiss() {
        if (forceDismiss || dismissAnimating) {
            super.dismiss()
            return
        }
        val content = findViewById<LinearLayout>(R.id.dialog_open_ai_content) ?: run {
            super.dismiss()
            return
        }
        if (!content.isShown) {
            super.dismiss()
            return
        }
        dismissAnimating = true
        content.animate()
            .translationX(startTx)
            .translationY(startTy)
            .scaleX(0.2f)
            .scaleY(0.2f)
            .alpha(0.03f)
            .setDuration(1000)
            .setListener(object : android.animation.AnimatorListenerAdapter() {
                // forceDismiss is true only for the length of the real dismiss, so any re-entry
                // into this override closes directly. The listener is cleared afterwards because
                // the view's animator is shared and would otherwise fire this callback on later
                // animations.
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    dismissAnimating = false
                    forceDismiss = true
                    super@OpenAiChatDialog.dismiss()
                    forceDismiss = false
                    content.animate().setListener(null)
                }
            })
            .start()
    }

    /**
     * 按钮点击监听
     */
    interface OnButtonClickListener {
        fun onOpenClick()
    }

}
