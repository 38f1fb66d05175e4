/*
 * Base for activities that takes LocalData from the app component at construction, calls the
 * subclass's init() from onCreate and implements MainView with a progress overlay and error
 * messages. Progress and snackbars need a container from setDynamicProgress first. Until then
 * progress() does nothing and toast shows a plain Toast. A 401 error overwrites the stored token
 * and restarts at the launcher with the history cleared.
 */
package gg.cyvavio.app.domain.base

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.storage.quick.LocalData
import gg.cyvavio.app.ui.launcher.AppLauncherActivity
import gg.cyvavio.app.ui.main.RootActivity
import gg.cyvavio.app.utils.handlers.ActivityRunner
import gg.cyvavio.app.utils.ui.DynamicProgress

abstract class MainActivity : BaseOverrideActivity(), MainView {

    /**
     * Each read builds a new ActivityRunner around this activity, and assigning throws
     * NotImplementedError.
     */
    protected var router: ActivityRunner
        get() = ActivityRunner(this)
        set(value) = throw NotImplementedError()

    val localData: LocalData

    private var container: ConstraintLayout? = null
    private var dynamicProgress: DynamicProgress? = null

    init {
        // Runs at construction, before onCreate, so the app component must be built before any
        // such activity is created.
        localData = App.mainComponent.localData()
    }

    protected fun setDynamicProgress(container: ConstraintLayout) {
        this.container = container
        dynamicProgress = DynamicProgress(this)
    }

    val myBundle: Bundle?
        get() = intent.getBundleExtra("bundle")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init() runs right after super.onCreate, so a subclass can call setDynamicProgress from
        // it before any progress() call.
        init()
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    abstract fun init()

    override fun progress(show: Boolean) {
        if (container != null && dynamicProgress != null) {
            dynamicProgress!!.progressDialog(container!!, show)
        }
    }

    override fun showError(error: MainError) {
        if (error.code == 401) {
            // The token is set to "-1" before the launcher starts with a cleared back stack. The
            // message is shown after navigating.
            localData.token = "-1"
            router.forwardClearHistory(AppLauncherActivity::class.java)
            toast(getString(R.string.token_expired))
        } else {
            toast(error.message)
        }
    }

    fun toast(message: String?) {
        if (container != null) {
            try {
                // message!! throws on null. That exception is caught like any Snackbar failure,
                // and the message is then shown as a Toast instead.
                val snack = Snackbar.make(container!!, message!!, Snackbar.LENGTH_LONG)
                snack.view.setBackgroundColor(getMyColor(R.color.snackBarBackground))
                snack.show()
            } catch (e: Exception) {
                Toast.makeText(App.applicationContext(), message, Toast.LENGTH_SHORT).show()
            }

        } else {
            Toast.makeText(App.applicationContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

    protected fun getMyColor(id: Int): Int {
        return ContextCompat.getColor(this, id)
    }

    protected fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                // Returns false after onBackPressed, so the event is reported as unhandled even
                // though back navigation already ran.
                return false
            }

            R.id.action_profile -> {
                router.forward(RootActivity::class.java)
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }
}
