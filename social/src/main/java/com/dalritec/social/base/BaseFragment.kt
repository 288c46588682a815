/*
 * Base for the app's fragments. It captures the context and the application in onAttach and
 * registers with the default EventBus in onCreate only when a public @Subscribe method exists. It
 * inflates the layout in onCreateView and runs the three init hooks in onViewCreated. Registration
 * lasts until onDestroy, not onDestroyView.
 */
package com.dalritec.social.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dalritec.social.QzApplication
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Inflates getLayoutId() into mView, then runs initView, initData and initEvent once the view is
 * created. A subclass with @Subscribe methods is registered on EventBus while it lives.
 */
abstract class BaseFragment : Fragment() {
    /**
     * Set in onAttach; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    /**
     * Set in onCreateView, so it is usable from the init hooks onward.
     */
    lateinit var mView: View
    lateinit var mApplication: QzApplication

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView()

    protected abstract fun initData()

    protected abstract fun initEvent()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mApplication = QzApplication.get()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // javaClass.methods lists only public methods, inherited ones included, so a non-public
        // @Subscribe method is not detected; EventBus register throws for a class with no
        // subscriber methods, which this check avoids.
        val subscriber = javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }
        // EventBus throws if the same object is registered twice.
        if (subscriber && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(getLayoutId(), container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclasses can rely on initView having run before initData and initEvent.
        initView()
        initData()
        initEvent()
    }

    override fun onDestroy() {
        // Unregistering in onDestroy, matching onCreate, means events still arrive while the
        // fragment has no view, for example on the back stack.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
