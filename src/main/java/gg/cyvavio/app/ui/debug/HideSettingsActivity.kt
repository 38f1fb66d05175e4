/*
 * Shows a debug screen that lists build constants, device and analytics identifiers, stored tokens
 * and cached topic subscriptions as two-line rows, with actions that reset stored values or toggle
 * a floating service. loadData clears the container and rebuilds every row. Each reset handler
 * writes to local storage and then calls loadData, so the rows show the new value. Every row
 * passes through setText(String, Any?) or setCollectionText into the Spanned overload, which
 * inflates the view and wires long-press copying. The toggle state lives in the "debug_hide"
 * preferences under "console": the state field reads it and onShowFloat writes it.
 */
package gg.cyvavio.app.ui.debug

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.google.firebase.iid.FirebaseInstanceId

import gg.cyvavio.app.BuildConfig
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainActivity
import gg.cyvavio.app.model.UserTopics
import gg.cyvavio.app.utils.Utils

import kotlinx.android.synthetic.main.activity_hide_settings.*

import java.util.Date

class HideSettingsActivity : MainActivity() {

    /**
     * Read once when the activity is constructed, from the preference onShowFloat writes, so the
     * button label matches the last saved choice.
     */
    var state = App.instance.getSharedPreferences("debug_hide", Context.MODE_PRIVATE).getBoolean("console", false);

    override fun init() {
        setContentView(R.layout.activity_hide_settings)
        showFloat.text = if (state) "Hide Debug view" else "Show Debug view"
        // Only the toggle button depends on the "clone" flavor; the rows are built in every
        // flavor.
        showFloat.visibility = if (BuildConfig.FLAVOR == "clone") View.VISIBLE else View.GONE
        loadData()
    }

    override fun onStart() {
        super.onStart()
        // Logged on every start, so coming back to this screen logs another screen view.
        Amplitude.getInstance().logEvent("screen_view", Utils.paramToJson("screen_name", "Android Dev settings"))
    }

    private fun loadData() {
        // Clearing first keeps repeated calls after a reset from stacking duplicate rows.
        _container.removeAllViews()
        // The token arrives asynchronously, so its row is appended whenever the task succeeds,
        // usually after the synchronous rows below; if the task fails, no row is added.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceResult ->
            _container.addView(setText("FirebaseInstance Token", instanceResult.token))
        }
        _container.addView(setText("ApplicationId", BuildConfig.APPLICATION_ID))
        _container.addView(setText("Build type", BuildConfig.BUILD_TYPE))
        _container.addView(setText("Flavor", BuildConfig.FLAVOR))
        _container.addView(setText("Version code", BuildConfig.VERSION_CODE))
        _container.addView(setText("Version name", BuildConfig.VERSION_NAME))
        _container.addView(setText("ANDROID_ID", Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)))
        _container.addView(setText("Amplitude deviceId", Amplitude.getInstance().deviceId))
        _container.addView(setText("Amplitude sessionId", Identify().userPropertiesOperations))
        _container.addView(setText("Token", App.mainComponent.localData().token))
        _container.addView(setText("Centrifugo Token", App.mainComponent.localData().tokenCentrifugo))
        _container.addView(setText("User ID", App.mainComponent.localData().myUserId))
        val cacheModel = localData.getSafeCacheModel(UserTopics::class.java)
        _container.addView(setCollectionText("User topics ", cacheModel.topics))
        // Each short-lived entry maps a key to a millisecond timestamp shown as key(local date).
        // These two sections split the entries at the current time: this one takes strictly
        // earlier values, the next one now or later.
        _container.addView(
                setCollectionText(
                        "User topics temp [Alive]",
                        cacheModel.topicsShortLived.filter { it.value < System.currentTimeMillis() }.map { "${it.key}(${Date(it.value).toLocaleString()})" }
                )
        )
        _container.addView(
                setCollectionText(
                        "User topics temp [Outdated]",
                        cacheModel.topicsShortLived.filter { it.value >= System.currentTimeMillis() }.map { "${it.key}(${Date(it.value).toLocaleString()})" }
                )
        )

    }

    private fun setCollectionText(title: String, info: Collection<Any>?): View {
        // A null or empty collection falls to the placeholder row. Otherwise each element is
        // followed by " <br>" and the result is parsed as HTML, so ["a","b"] shows as two lines.
        return info?.takeIf { it.isNotEmpty() }?.let {
            var formatted = ""
            for(it in it) {
                formatted += "$it <br>"
            }
            setText("<b>$title</b>\t[${it.javaClass.simpleName}]", SpannableString(Html.fromHtml(formatted)))
        } ?: setTextNonNull(title, "{Collection empty}")
    }

    private fun setText(title: String, info: Any?): View {
        // A null value still yields a row, with the text "null" tagged as String.
        return info?.let {
            setTextNonNull(title, info);
        } ?: setTextNonNull(title, "null")
    }

    private fun setTextNonNull(title: String, info: Any): View {
        // SpannableString is a Spanned, so this resolves to the view-building overload rather than
        // back to setText(String, Any?).
        return setText("<b>$title</b>\t[${info.javaClass.simpleName}]", SpannableString(info.toString()))
    }

    private fun setText(title: String, info: Spanned): View {
        val typedValue = TypedValue()
        // The theme's selectable background is applied to each row so it gives press feedback.
        theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
        val view = layoutInflater.inflate(android.R.layout.simple_list_item_activated_2, _container, false)
        view.setBackgroundResource(typedValue.resourceId)
        view.findViewById<TextView>(android.R.id.text1).text = Html.fromHtml(title)
        view.findViewById<TextView>(android.R.id.text2).text = info
        // Long-pressing any row copies its value line; returning true consumes the event.
        view.setOnLongClickListener {
            copy(it.findViewById<TextView>(android.R.id.text2))
            true
        }
        return view
    }


    fun copy(id: TextView) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("", id.text.toString())
        clipboard.setPrimaryClip(clip)
        Toast.makeText(App.applicationContext(), "copied", Toast.LENGTH_SHORT).show()
    }

    fun onResetCentrifugoToken(view: View) {
        // "-1" is written, then the rows are rebuilt so the Centrifugo Token row shows it at once.
        App.mainComponent.localData().tokenCentrifugo = "-1";
        loadData();
    }

    fun onResetTopics(view: View) {
        localData.setCacheModel(UserTopics())
        loadData();
    }

    fun onResetToken(view: View) {
        App.mainComponent.localData().token = "-1";
        loadData();
    }

    fun onShowFloat(view: View) {
        state = !state;
        if(state) {
            // The component is enabled before the start so the request is not refused if it had
            // been disabled. Hiding only stops the service and leaves it enabled.
            packageManager.setComponentEnabledSetting(ComponentName(this, WalkingIconService::class.java), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
            App.instance.startService(Intent(App.instance, WalkingIconService::class.java))
        } else {
            App.instance.stopService(Intent(App.instance, WalkingIconService::class.java))
        }
        showFloat.text = if (state) "Hide Debug view" else "Show Debug view"
        // apply writes in the background; the state field reads this value the next time the
        // activity is created.
        App.instance.getSharedPreferences("debug_hide", Context.MODE_PRIVATE).edit().putBoolean("console", state).apply();
    }

    fun openLink(view: View) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(linkText.text.toString())))
    }
}
