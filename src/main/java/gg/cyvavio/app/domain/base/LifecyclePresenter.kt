/*
 * Attaches a presenter to its view through the view's own lifecycle. Construction registers it as
 * an observer. An activity presenter attaches and runs onInit on ON_CREATE. A fragment presenter
 * does this on ON_START, but only if no view is attached yet. ON_DESTROY detaches the view. The
 * visibleToUser and firstStarted flags guard onFirstVisibleFragment.
 */
package gg.cyvavio.app.domain.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import gg.cyvavio.app.ui.debug.LogApp

/**
 * class for don't leaking Activity&Fragments without deleting attachView(getView()) after every Presenter create
 *
 */
abstract class LifecyclePresenter<T : LifecycleOwner>(
    private val lifeView: T
) : BasePresenter<T>(), LifecycleObserver, LifecycleOwner {
    /**
     * Only the base onFirstVisibleFragment sets this, so an override that skips super lets the
     * hook fire again.
     */
    var firstStarted = false
    var visibleToUser = false
    var isFragment: Boolean = false

    /**
     * Returns the view's lifecycle as this presenter's own.
     */
    override fun getLifecycle(): Lifecycle {
        return lifeView.lifecycle
    }

    constructor(view: T, fragment: Boolean) : this(view) {
        isFragment = fragment
    }

    init {
        // This runs inside the primary constructor, before the secondary constructor sets
        // isFragment, so any event dispatched during addObserver sees isFragment as false.
        lifecycle.addObserver(this)
    }

    fun getViewForced(): T {
        return lifeView
    }

    /**
     * Reruns the start path for the current view kind; for a fragment, the attach and onInit still
     * happen only if no view is attached.
     */
    fun presenterRetry() {
        if (isFragment) {
            onStartFragment()
        } else {
            onStart()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected open fun onStart() {
        LogApp.d("LifecyclePresenter", "${this::class.java.simpleName} ON_CREATE")
        if (!isFragment) {
            attachView(lifeView)
            onInit(lifeView)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected fun onStartFragment() {
        LogApp.d("LifecyclePresenter", "${this::class.java.simpleName} ON_START")
        if (isFragment) {
            if (!isViewAttached) {
                attachView(lifeView)
                onInit(lifeView)
                if (visibleToUser && !firstStarted)
                    onFirstVisibleFragment()
            }
        }
    }

    protected open fun onFirstVisibleFragment() {
        firstStarted = true
    }

    fun forceAttach() {
        attachView(lifeView)
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected open fun onPause() {
        LogApp.d("LifecyclePresenter", "${this::class.java.simpleName} ON_PAUSE")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected open fun onStop() {
        LogApp.d("LifecyclePresenter", "${this::class.java.simpleName} ON_STOP")
    }

    override fun getView(): T {
        return lifeView
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected open fun onDestroy() {
        LogApp.d("LifecyclePresenter", "${this::class.java.simpleName} ON_DESTROY")
        detachView()
    }

    protected abstract fun onInit(view: T)

    protected fun onInit() {
        onInit(view as T)
    }

    /**
     * The first time this receives true it calls onFirstVisibleFragment, whether or not the view
     * is attached yet.
     */
    fun isVisible(visibleToUser: Boolean) {
        this.visibleToUser = visibleToUser
        if (!firstStarted && visibleToUser) onFirstVisibleFragment()
    }
}
