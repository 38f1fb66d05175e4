/*
 * Wraps a fragment's content in the shared state layout and drives its loading, content and error
 * screens from the presenter's state LiveData. onCreateView inflates base_activity and adds the
 * subclass view to it as a child; onViewCreated then finds stateScreen and wires retry before
 * calling the subclass hook. showLoading, showContent and showError only write presenter.state,
 * and the presenter's observer calls setState, which picks the matching setViewState method. When
 * onSupportState returns false, the wrapping is skipped and state changes are ignored. An error
 * with code 1003 while retry is enabled registers a connectivity receiver that calls onRetry;
 * onDestroy unregisters it.
 */
package gg.cyvavio.app.domain.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App

/**
 * The fragment content sits inside the base_activity state layout. Screen changes go through
 * presenter.state and reach setState via LiveData.
 */
abstract class BaseStateFragment : BaseFragment(), LifecycleStateView {

    private var _contentView: View? = null
    /**
     * Throws outside the span from onCreateView to onDestroyView, because the backing field is
     * null there; stateView behaves the same way.
     */
    val contentView: View
        get() = _contentView!!
    private var baseView: ViewGroup? = null
    private var stateScreen: View? = null
    val stateView: View
        get() = stateScreen!!
    /**
     * Holds the last text passed to showError and is never cleared, so a later ERROR state shows
     * that same text again.
     */
    private var message: String? = null
    private var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Subclasses may enable the retry button; the fallback path in showError sets it back to
     * false.
     */
    protected open var retrySupport: Boolean = false

    abstract override val presenter: BaseStatePresenter<out LifecycleStateView>

    enum class State {
        INITIAL, LOADING, CONTENT, ERROR
    }

    /**
     * Returning false makes the subclass view the root and turns setState, hideError and
     * showAnonError into no-ops.
     */
    open fun onSupportState(): Boolean = true

    open fun setViewStateContent() {
        stateScreen?.visibility = View.GONE
        baseView?.visibility = View.VISIBLE
        _contentView?.visibility = View.VISIBLE
    }

    /**
     * Does not hide the error widgets itself; setState and setViewStateInit call hideError right
     * after it.
     */
    open fun setViewStateLoading() {
        _contentView?.visibility = View.INVISIBLE
        stateScreen?.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id._base_progressBar).visibility = View.VISIBLE
    }


    open fun setViewStateInit() {
        setViewStateLoading()
        hideError()
    }

    /**
     * Reads message, so showError must store the text before the state changes.
     */
    open fun setViewStateError() {
        _contentView?.visibility = View.INVISIBLE
        stateScreen?.visibility = View.VISIBLE
        _contentView?.visibility = View.GONE
        requireView().findViewById<View>(R.id._base_wrong).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id._base_progressBar).visibility = View.GONE
        requireView().findViewById<TextView>(R.id._base_textError).text = message
        requireView().findViewById<View>(R.id._base_textError).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id._base_image).visibility = View.VISIBLE
        requireView().findViewById<View>(
            R.id._base_retry
        ).visibility = if (retrySupport) View.VISIBLE else View.GONE
    }

    /**
     * Called by the presenter's observer; ERROR with no stored message only reveals the error
     * widgets and leaves content and spinner visibility as they were.
     */
    override fun setState(state: State) {
        if (!onSupportState()) {
            return
        }
        when (state) {
            State.LOADING -> {
                setViewStateLoading()
                hideError()
            }
            State.CONTENT -> {
                setViewStateContent()
                hideError()
            }
            State.ERROR -> if (this.message == null) {
                showAnonError()
            } else {
                setViewStateError()
            }
            State.INITIAL -> setViewStateInit()
        }
    }

    abstract fun onViewCreated(view: View)


    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (onSupportState()) {
            // The fragment content is placed inside the shared state layout
            baseView = (layoutInflater.inflate(R.layout.base_activity, container, false) as ViewGroup)
            baseView?.let {
                // The two-argument overload supplies the subclass content, created against the
                // wrapper as its parent.
                _contentView = onCreateView(inflater, it)
                it.addView(_contentView)
            }


            return baseView
        } else {
            // Without state support the subclass view must itself be a ViewGroup, or this cast
            // fails.
            baseView = onCreateView(inflater, container) as ViewGroup
            return baseView
        }


    }

    protected open fun onViewRestore(view: View, savedState: Bundle) {

    }

    /**
     * With state support the subclass hook gets the content view rather than the wrapper.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (onSupportState()) {
            stateScreen = view.findViewById<View>(R.id.stateScreen)
            onViewCreated(_contentView!!)
            // requireView() is the wrapper here, so this retry button comes from the shared
            // layout.
            val retry = requireView().findViewById<View>(R.id._base_retry)
            retry.setOnClickListener { onRetry() }
        } else {
            onViewCreated(view)
        }
        // onViewRestore runs only on recreation and after the subclass hook, so restored values
        // can go into views it has already set up.
        if (savedInstanceState != null) {
            onViewRestore(view, savedInstanceState)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once these are cleared, contentView and stateView throw until the next onCreateView.
        stateScreen = null
        baseView = null
        _contentView = null
    }

    /**
     * The receiver is installed at most once; after that the message goes through
     * showError(String) like any other error.
     */
    final override fun showError(error: MainError) {
        if (error.code == 1003 && retrySupport && broadcastReceiver == null) {
            installListener()
        }
        showError(error.message)
    }

    final override fun showContent() {
        // The view changes only when the presenter's observer receives the value, and LiveData
        // delivers it only while the observing lifecycle is active.
        presenter.state.value = BaseStateFragment.State.CONTENT
    }

    private fun showAnonError() {
        if (!onSupportState()) {
            return
        }
        requireView().findViewById<View>(R.id._base_wrong).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id._base_textError).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id._base_image).visibility = View.VISIBLE
        requireView().findViewById<View>(
            R.id._base_retry
        ).visibility = if (retrySupport) View.VISIBLE else View.GONE
    }

    final override fun showError(message: String) {
        this.message = message
        try {
            // setValue throws when called off the main thread; the catch then updates the error
            // view directly and disables retry.
            presenter.state.value = BaseStateFragment.State.ERROR
        } catch (e: Exception) {
            retrySupport = false
            setViewStateError()
        }
    }

    override fun showInfo(message: String) {
        Toast.makeText(App.applicationContext(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The flag is ignored, so any call moves the state to LOADING.
     */
    final override fun showLoading(show: Boolean) {
        presenter.state.value = BaseStateFragment.State.LOADING
    }


    private fun hideError() {
        if (!onSupportState()) {
            return
        }
        requireView().findViewById<View>(R.id._base_textError).visibility = View.GONE
        requireView().findViewById<View>(R.id._base_retry).visibility = View.GONE
        requireView().findViewById<View>(R.id._base_image).visibility = View.GONE
        requireView().findViewById<View>(R.id._base_wrong).visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistered on the same activity it was registered with; setting it to null lets a
        // later error install a new receiver.
        if (broadcastReceiver != null) {
            requireActivity().unregisterReceiver(broadcastReceiver)
            broadcastReceiver = null
        }
    }

    // Retries automatically once the network connection comes back
    private fun installListener() {
        if (broadcastReceiver == null) {
            broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent) {
                    val extras = intent.extras
                    // Broadcasts without network info are ignored; each CONNECTED broadcast
                    // triggers onRetry again for as long as the receiver stays registered.
                    val info = extras?.getParcelable<NetworkInfo>(ConnectivityManager.EXTRA_NETWORK_INFO)
                    if (info != null) {
                        if (info.state == NetworkInfo.State.CONNECTED) {
                            onRetry()
                        }
                    }
                }
            }
            val filter = IntentFilter()
            // Registered on the activity rather than on the fragment's view, so it stays active
            // until onDestroy unregisters it.
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
            requireActivity().registerReceiver(broadcastReceiver, filter)
        }
    }
}
