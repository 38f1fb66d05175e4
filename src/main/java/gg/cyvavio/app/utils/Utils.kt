package gg.cyvavio.app.utils

import android.content.Context
import android.os.Bundle
import com.amplitude.api.Amplitude
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.platforms.PlatformsStore
import org.json.JSONObject

object Utils {

    /**
     * Every value of the bundle goes into the JSON under its key, for Amplitude event properties.
     * A null bundle gives an empty object.
     */
    @JvmStatic
    fun bundleToJson(bundle: Bundle?): JSONObject {
        val json = JSONObject()
        bundle?.keySet()?.forEach { key ->
            json.put(key, JSONObject.wrap(bundle.get(key)))
        }
        return json
    }

    fun paramToJson(key: String, value: String): JSONObject {
        return JSONObject().put(key, value)
    }

    /**
     * Logs the event to Firebase Analytics and then to Amplitude, with the same name and
     * parameters.
     */
    fun sendAnalytic(event: String, params: ParametersBuilder? = null) {
        val bundle = params?.bundle
        FirebaseAnalytics.getInstance(App.applicationContext()).logEvent(event, bundle)
        Amplitude.getInstance().logEvent(event, bundleToJson(bundle))
    }

    fun sendAnalyticWithParam(event: String, key: String, value: String) {
        val params = ParametersBuilder()
        params.param(key, value)
        sendAnalytic(event, params)
    }

    /**
     * English ordinal suffix of a number: 1 "st", 2 "nd", 3 "rd", 11 to 13 "th", 21 "st" and so on.
     */
    fun ordinalNumbers(number: Int): String {
        if (number % 100 in 11..13) return "th"
        return when (number % 10) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
    }

    /**
     * The suffix shown after a place or leaderboard position; the same as ordinalNumbers.
     */
    fun getPuralsTh(context: Context, number: Int): String {
        return ordinalNumbers(number)
    }

    /**
     * Name of the platform from the cached platforms list; empty when the platform is not cached.
     */
    fun getPlatformName(platformId: Int): String {
        return App.mainComponent.localData().getCacheModel(PlatformsStore::class.java)
                ?.find(platformId)?.name ?: ""
    }

    /**
     * True when the user's stored country is Ukraine (code "UA").
     */
    fun checkUserCountyUA(): Boolean {
        return App.mainComponent.localData().country.code.equals("UA", ignoreCase = true)
    }
}
