/*
 * An abstract base activity that fixes the setup order for its subclasses, listens on EventBus for
 * account events, and can open and close with a circular reveal. onCreate runs initPreSetting,
 * optional status-bar styling, setContentView, then initView, initView(bundle), initData and
 * initEvent. A caller uses startActivityWithCircularAnim to put a view's centre into the intent.
 * The new activity reads that centre, reveals its root view, and sends finish and back presses
 * through a shrinking animation that finishes for real when it ends. The shared topActivity field
 * decides which instance shows the other-login dialog, while every registered instance handles
 * logout, FinishEvent and YoungModelEvent.
 */
package com.dalritec.social.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.WindowManager
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.obmevia.qiezisocial.socket.event.OtherLoginEvnet
import com.lzy.okgo.OkGo
import com.dalritec.social.QzApplication
import com.dalritec.social.R
import com.dalritec.social.event.FinishEvent
import com.dalritec.social.event.LogoutEvent
import com.dalritec.social.event.YoungModelEvent
import com.dalritec.social.utils.NotifycationUtils
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.login.LoginActivity

import me.leolin.shortcutbadger.ShortcutBadger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Both this and activity point at the instance itself once onCreate has run; reading either
     * before then throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
        protected set
    /**
     * When true, resetYoungModel keeps this activity and calls resetYoungData; when false, the
     * activity finishes.
     */
    protected var mainAct = false
    lateinit var activity: AppCompatActivity
        protected set
    /**
     * Built on the first OtherLoginEvnet and reused on later ones, so the message and button are
     * set up only once.
     */
    protected var logoutdialog: Dialog? = null
    lateinit var mApplication: QzApplication
        protected set
    /**
     * Read just after initPreSetting, so a subclass can set it there or in a field initializer.
     */
    protected var isUseBaseUi = false
    var newver = "2.2.2"

    lateinit var permissionDialog: BasePermissionDialog
    protected val ANIM_VIEW_CENTER_X = "baseCenterX"
    protected val ANIM_VIEW_CENTER_Y = "baseCenterY"
    /**
     * A value of zero on either axis means no circular animation, so a centre that falls exactly
     * on x 0 or y 0 also turns it off.
     */
    private var centerX: Int = 0
    private var centerY: Int = 0
    /**
     * circularFinishEnd becomes true when the closing animation ends, which lets finish reach
     * super.finish; circularityFinishing stops a second closing animation from starting while one
     * runs.
     */
    private var circularFinishEnd = false
    private var circularityFinishing = false

    private companion object {
        /**
         * Shared by all instances; holds the most recently resumed BaseActivity.
         */
        private var topActivity: BaseActivity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        activity = this
        mApplication = QzApplication.get()
        ScreenUtil.hideStatusBar(this)
        initPreSetting()
        //需要系统选择ui的页面
        if (isUseBaseUi) {
            initSystemUi()
        }
        setContentView(getLayoutId())
        //设置全局竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // EventBus throws if the same subscriber registers twice, so the check guards against a
        // repeat call.
        if (!EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().register(activity)
        }
        // The dialog casts its context to Activity in its own onCreate, so it is given this
        // activity.
        permissionDialog = BasePermissionDialog(mContext, null)
        centerX = intent.getIntExtra(ANIM_VIEW_CENTER_X, 0)
        centerY = intent.getIntExtra(ANIM_VIEW_CENTER_Y, 0)
        //带圆形动画启动时，展开根布局
        if (centerX != 0 && centerY != 0) {
            val myRootView = getMyRootView()
                    ?: throw RuntimeException("myRootView is empty,Must be rewritten getMyRootView() method")
            // Posting waits until layout is done, so the root view has a real width and height for
            // the radius.
            myRootView.post {
                circularStartAinm(myRootView)
            }
        }
        initView()
        initView(savedInstanceState)
        initData()
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        topActivity = this
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
    }

    private fun initSystemUi() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // On API 23 and later the status bar gets dark icons and the layout extends beneath
            // it; on 21 and 22 the bar is tinted with the theme's colorBackground, at index 0,
            // with a fixed fallback.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else if (Build.VERSION.SDK_INT >= 21) {
            val array = theme.obtainStyledAttributes(intArrayOf(android.R.attr.colorBackground, android.R.attr.textColorPrimary))
            val statusBarColor = array.getColor(0, 0xd8d8d8)
            array.recycle()
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = statusBarColor
        }
    }

    //初始化之前的设置。如必须在setContentView()之前的操作都写在这里
    protected open fun initPreSetting() {}

    protected abstract fun getLayoutId(): Int

    //初始化view
    protected abstract fun initView()

    //初始化个性设置的view
    protected open fun initView(savedInstanceState: Bundle?) {}

    //初始化数据
    protected abstract fun initData()

    //初始化点击事件
    protected abstract fun initEvent()


    fun removeCookies() {
        OkGo.getInstance().cookieJar.cookieStore.removeAllCookie()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showOtherLogin(evnet: OtherLoginEvnet) {
        // Once an instance has resumed, only that one goes on, so the dialog appears once; while
        // topActivity is null, every instance goes on.
        if (topActivity != null && topActivity !== this) return
        // Every registered instance receives this and runs logout, which clears the stored
        // session.
        EventBus.getDefault().post(LogoutEvent())
        if (logoutdialog == null) {
            val builder = AlertDialog.Builder(mContext)
            builder.setMessage("此帐号在其他设备登录！")
                    .setCancelable(false)
                    .setPositiveButton("确定") { dialog, which ->
                        startActivity(Intent(mContext, LoginActivity::class.java).putExtra("tag", "otherLogin"))
                        EventBus.getDefault().post(FinishEvent("otherLogin"))
                    }
            logoutdialog = builder.create()
        }
        // The dialog cannot be cancelled, so the only way out is the button, which opens the login
        // screen and finishes all registered activities.
        logoutdialog!!.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun finishAllActivity(event: FinishEvent) {
        // This calls the overridden finish, so an activity opened with a reveal plays its closing
        // animation first.
        activity.finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun resetYoungModel(event: YoungModelEvent) {
        if (!mainAct) {
            activity.finish()
        } else {
            resetYoungData(event.startModel)
        }

    }

    protected open fun resetYoungData(startModel: Boolean) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun logout(event: LogoutEvent) {
        // Clears the session in memory, then the stored user fields, cookies, the chat
        // notification and the launcher badge. commit writes the changes synchronously.
        mApplication.login = false
        mApplication.webLogin = false
        mApplication.loginEntry = null
        mApplication.userEntry = null
        val userp = mContext.getSharedPreferences("userEntry", Context.MODE_PRIVATE)
        val editor = userp.edit()
        editor.remove("nick")
        editor.remove("birth")
        editor.remove("sex")
        editor.remove("face")
        editor.remove("uid")
        editor.remove("city")
        editor.remove("edu")
        editor.remove("height")
        editor.remove("xz")
        editor.remove("pic")
        editor.remove("token")
        editor.remove("phone")
        editor.remove("newMsgNumb")
        editor.commit()

        removeCookies()
        //退出监听推送
        NotifycationUtils.getInstance(mContext).cancelNotify(NotifycationUtils.CHAT_NOTIFY_ID)
        ShortcutBadger.removeCount(mContext)
        if (event.msg != null) TipsUtil.showToast(mContext, event.msg!!)
    }

    override fun onDestroy() {
        // Cancels the OkGo requests tagged with this activity.
        OkGo.getInstance().cancelTag(activity)
        // Cleared only if it still points here, because another instance may have resumed since
        // then.
        if (topActivity === this) topActivity = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(activity)
        }
        super.onDestroy()
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        if (resources != null) {
            val configuration = resources.configuration
            // Forces the font scale back to 1.0, so a system font setting of, say, 1.3 does not
            // enlarge the text in the layouts.
            if (configuration != null && configuration.fontScale != 1.0f) {
                configuration.fontScale = 1.0f
                resources.updateConfiguration(configuration, resources.displayMetrics)
            }
        }
        return resources
    }

    protected fun resetApp() {
        val i = packageManager
                .getLaunchIntentForPackage(application.packageName)!!
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(i)
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(0)
    }

    /**
     * 打开Activity圆形开启动画（带菜单位置）
     * x,y当前控件view的中心位置.
     */
    fun startActivityWithCircularAnim(intent: Intent, view: View) {
        // The centre is in window coordinates; for example, a view at left 100, top 40 and 200 by
        // 80 in size gives a centre of 200, 80.
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val x1 = location[0]
        val y1 = location[1]
        val x2 = x1 + view.width
        val y2 = y1 + view.height
        // Centre in the window's coordinates, e.g. left 100, right 300 gives x = 200.
        val x = (x1 + x2) / 2
        val y = (y1 + y2) / 2
        intent.putExtra(ANIM_VIEW_CENTER_X, x)
        intent.putExtra(ANIM_VIEW_CENTER_Y, y)
        startActivity(intent)
        // Turning off the default transition leaves the reveal as the only visible animation.
        activity.overridePendingTransition(0, 0)
    }

    protected open fun getMyRootView(): View? {
        return null
    }

    /**
     * 圆形出现动画
     */
    private fun circularStartAinm(rootview: View) {
        // The radius is the root view's diagonal; for example, a 1080 by 1920 view gives about
        // 2203. That is long enough to cover the view from any centre inside it.
        val radius = Math.hypot(rootview.width.toDouble(), rootview.height.toDouble())
        val anim = ViewAnimationUtils.createCircularReveal(rootview,
                centerX, centerY, 0f, radius.toFloat())
        anim.duration = 800
        rootview.visibility = View.VISIBLE
        anim.start()
    }

    /**
     * 圆形结束动画
     */
    private fun circularFinishAnim(rootview: View) {
        // Returns if a closing animation is already running, for example after a back press
        // followed by finish.
        if (circularityFinishing) return
        val radius = Math.hypot(rootview.width.toDouble(), rootview.height.toDouble()).toFloat()
        Log.i("TestFinish", "------------circularFinishAnim-----" + radius + "---" + (rootview.id == R.id.drawerlayout) + "-----" + (rootview.visibility == View.VISIBLE))
        val anim = ViewAnimationUtils.createCircularReveal(rootview,
                centerX, centerY, radius, 0f)
        anim.duration = 800
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The view is hidden first so it does not flash back to full size. Then
                // circularFinishEnd is set, so the finish call below goes straight to
                // super.finish.
                rootview.visibility = View.INVISIBLE
                circularFinishEnd = true
                circularityFinishing = false
                finish()
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                rootview.visibility = View.VISIBLE
                circularityFinishing = true
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                // Only the running flag is reset; circularFinishEnd stays false, so a later finish
                // starts the animation again.
                circularityFinishing = false
            }
        })
        anim.start()
    }

    override fun finish() {
        // With a centre set, the first call only starts the animation; the activity actually
        // finishes when the animation's end listener calls finish again.
        if ((centerX != 0 && centerY != 0) && !circularFinishEnd) {
            val myRootView = getMyRootView()
            if (myRootView != null) {
                circularFinishAnim(myRootView)
            }
        } else {
            super.finish()
            //有特殊动画效果的不启动移走的方向动画
            if (centerX != 0 && centerY != 0) {
                overridePendingTransition(0, 0)
            }
        }
    }

    override fun onBackPressed() {
        // Back presses go through finish, so they play the closing animation instead of the
        // default back handling.
        if ((centerX != 0 && centerY != 0) && !circularFinishEnd) {
            finish()
        } else {
            super.onBackPressed()
        }

    }

    protected open fun setHideKeyboard() {}

    //根据有无EditText,点击空白区域隐藏软件盘
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // On a touch-down outside the focused EditText's visible screen area, this calls the
        // setHideKeyboard hook and clears focus. The event is still passed on as normal.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText) {
                val r = Rect()
                view.getGlobalVisibleRect(r)
                if (!r.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    setHideKeyboard()
                    view.clearFocus()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
