/*
 * Sets a Firebase Remote Config settings builder's minimum fetch interval to 7200 seconds, which
 * is two hours.
 */
package gg.cyvavio.app.ui.home.activity

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

internal object RemoteConfigMinFetchInterval : (FirebaseRemoteConfigSettings.Builder) -> Unit {
    override fun invoke(builder: FirebaseRemoteConfigSettings.Builder) {
        builder.setMinimumFetchIntervalInSeconds(7200)
    }
}
