/*
 * Hosts an activity's own layout inside a shared state layout, so loading, error and content
 * screens can be switched by visibility. onCreate installs the shared layout unless overrideParent
 * is set, then calls the subclass's onCreate(), whose setContentView calls put its view into
 * base_view_container; the retry button is wired only after that. showLoading, showError and
 * showContent toggle the state screen, the error widgets and inflateView, and each one hides what
 * the others show. A back press from the task root opens a parent or the launcher instead of just
 * finishing.
 */
package gg.cyvavio.app.domain.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NavUtils
import com.google.android.material.snackbar.Snackbar
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.ui.debug.LogApp
import gg.cyvavio.app.ui.launcher.AppLauncherActivity

/**
 * overrideParent skips the shared layout, so setContentView goes straight to the platform and the
 * state-screen views are not inflated; retrySupport decides whether showError reveals the retry
 * button.
 */
abstract class BaseStateActivity(private val overrideParent: Boolean = false, protected var retrySupport: Boolean = false) : BaseOverrideActivity(), IntentProvider, ContextProvider, BaseStateView {

    /**
     * Only setContentView(layoutResID) sets this; a view passed to setContentView(View) is not
     * stored here, so the state methods neither hide nor show it.
     */
    var inflateView: View? = null

    /**
     * The shared layout must exist before onCreate() runs, because the subclass's setContentView
     * calls look up base_view_container in it.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!overrideParent) {
            super.setContentView(R.layout.base_activity)
        }
        onCreate()
        // Looked up after onCreate() and with a safe call, since with overrideParent the layout
        // may have no retry button.
        val retry = findViewById<Button>(R.id._base_retry)
        retry?.setOnClickListener { onRetry() }

    }


    abstract fun onCreate()

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * A null intent is replaced by an empty Intent before it is passed on.
     */
    override fun startActivityForResult(intent: Intent?, requestCode: Int) {

        super.startActivityForResult(intent ?: Intent(), requestCode)
    }

    override fun onBackPressed() {
        LogApp.e(this::class.simpleName, "isTaskRoot $isTaskRoot")
        // As the root of the task there is nothing to go back to, so open the parent (or the launcher) instead
        if (isTaskRoot) {
            // Any exception from building or starting the parent intent falls back to the launcher
            // activity.
            try {
                startActivity(NavUtils.getParentActivityIntent(this))
            } catch (e: Exception) {
                startActivity(Intent(this, AppLauncherActivity::class.java))
            }
            // Closes this activity after starting its replacement, so the back press still leaves
            // this screen.
            finishAfterTransition()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Looked up again on every access rather than cached.
     */
    protected val baseView: ViewGroup
        get() = findViewById<FrameLayout>(R.id.base_view_container)


    override fun setContentView(layoutResID: Int) {
        if (!overrideParent) {
            // The container is passed for layout params with attachToRoot false, then the view is
            // added by hand, so inflateView holds the inflated child and not the container.
            inflateView = layoutInflater.inflate(layoutResID, findViewById<FrameLayout>(R.id.base_view_container), false)
            findViewById<FrameLayout>(R.id.base_view_container).addView(inflateView)
        } else {
            super.setContentView(layoutResID)
        }
    }

    fun showSnack(coordinator: CoordinatorLayout, @StringRes res: Int) {
        showSnack(coordinator, getString(res))
    }

    protected fun showSnack(coordinator: CoordinatorLayout, message: String) {
        Snackbar.make(coordinator, message, Snackbar.LENGTH_SHORT).show()
    }


    override fun setContentView(view: View) {
        if (!overrideParent) {
            findViewById<FrameLayout>(R.id.base_view_container).addView(view)
        } else {
            super.setContentView(view)
        }
    }

    override fun showContent() {
        findViewById<RelativeLayout>(R.id.stateScreen).visibility = View.GONE
        inflateView?.visibility = View.VISIBLE
        hideError()

    }

    /**
     * Content becomes INVISIBLE, so it keeps its layout space; showLoading(false) runs hideError,
     * which is why the error widgets are made visible only after that call.
     */
    override fun showError(message: String) {
        inflateView?.visibility = View.INVISIBLE
        showLoading(false)
        findViewById<TextView>(R.id._base_wrong).visibility = View.VISIBLE
        findViewById<TextView>(R.id._base_textError).text = message
        findViewById<TextView>(R.id._base_textError).visibility = View.VISIBLE
        findViewById<ImageView>(R.id._base_image).visibility = View.VISIBLE
        findViewById<Button>(
            R.id._base_retry
        ).visibility = if (retrySupport) View.VISIBLE else View.GONE
        // Lets an activity that postponed its enter transition still animate in when loading ends
        // in an error.
        startPostponedEnterTransition()
    }

    /**
     * Uses the application context, so the toast does not depend on this activity's state views.
     */
    override fun showInfo(message: String) {
        Toast.makeText(App.applicationContext(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Whatever the flag, the content is hidden and the state screen shown; only the spinner
     * follows it, so showLoading(false) leaves a blank state screen until showError or showContent
     * runs.
     */
    override fun showLoading(show: Boolean) {
        inflateView?.visibility = View.INVISIBLE
        findViewById<RelativeLayout>(R.id.stateScreen).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id._base_progressBar).visibility = if (show) View.VISIBLE else View.GONE
        hideError()
    }

    private fun hideError() {
        findViewById<TextView>(R.id._base_textError).visibility = View.GONE
        findViewById<Button>(R.id._base_retry).visibility = View.GONE
        findViewById<ImageView>(R.id._base_image).visibility = View.GONE
        findViewById<TextView>(R.id._base_wrong).visibility = View.GONE
    }

    /**
     * The activity serves as its own ContextProvider.
     */
    override fun getContext(): Context {
        return this
    }
}
