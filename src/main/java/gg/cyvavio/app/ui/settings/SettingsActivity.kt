/*
 * Shows the notification settings screen. It loads the cached Settings model and binds the master
 * switch to localData.notificationEnabled. It also logs a screen view each time the screen starts.
 */
package gg.cyvavio.app.ui.settings

import com.amplitude.api.Amplitude
import com.google.android.material.switchmaterial.SwitchMaterial

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.base.MainActivity
import gg.cyvavio.app.model.Settings
import gg.cyvavio.app.utils.Utils

class SettingsActivity : MainActivity() {
    lateinit var settings: Settings

    override fun init() {
        setContentView(R.layout.notification_setting_activity)
        setTitle(R.string.notifications)
        settings = localData.getSafeCacheModel(Settings::class.java)
        // The stored value is set before the listener is attached, so this initial state is not
        // written back.
        findViewById<SwitchMaterial>(R.id.switchAll).isChecked = localData.notificationEnabled
        findViewById<SwitchMaterial>(R.id.switchAll).setOnCheckedChangeListener { _, isChecked ->
            localData.notificationEnabled = isChecked
        }
    }

    private fun applySettings() {
        // The model is stored first, and then the master switch is synced to match it.
        localData.setCacheModel(settings)
        checkIfAll()
    }

    private fun checkIfAll() {
        // The master switch is checked only when all four flags are true. Changing it here also
        // fires the listener above, which updates notificationEnabled.
        findViewById<SwitchMaterial>(R.id.switchAll).isChecked = settings.notificationStatusCheckin && settings.notificationStatusStarted && settings.notificationChat && settings.notificationJoin
    }

    override fun onStart() {
        super.onStart()
        Amplitude.getInstance().logEvent("screen_view", Utils.paramToJson("screen_name", "Notifications"))
    }
}
