/*
 * Wraps one SharedPreferences instance as a key-value store for session data, flags, counters and
 * Gson-serialized objects. setCacheModel and commitCacheModel store an object's JSON under its
 * class's canonical name. getCacheModel and getSafeCacheModel read it back by passing the same
 * class, so the key is derived from the type and not chosen by the caller. Each typed property
 * maps to a fixed key with its own default, so reading a key that was never written returns that
 * default. Most writes use apply, which is asynchronous; commitCacheModel, commitCacheObject and
 * the instance clear use commit.
 */
package gg.cyvavio.app.domain.storage.quick

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson

import gg.cyvavio.app.model.response.Country

class LocalData(sharedPreferences: SharedPreferences) {
    private val gson = Gson()
    /**
     * Only the constructor sets this, so every member works on the instance passed in.
     */
    var sharedPreferences = sharedPreferences
        private set

    companion object {
        const val PREFERENCES_TRACKING = "PREFERENCES_TRACKING"
        const val PREFERENCES_NOTIFICATIONS = "PREFERENCES_TRACKING"
        const val PREFERENCES_PAYCYCLE = "PREFERENCES_PAYCYCLE"
        const val PREFERENCES_CHECK_IN = "PREFERENCES_CHECK_IN"
        const val PREFERENCES_GEO = "PREFERENCES_GEO"
        const val PREFERENCES_CHECK_OUT = "PREFERENCES_CHECK_OUT"
        const val PREFERENCES_BOOKED = "PREFERENCES_BOOKED"
        const val PREFERENCES_AVAILABLE_FUNDS = "PREFERENCES_AVAILABLE_FUNDS"
        const val TIMEOUT_TIME = "timeout_time"
        const val SESSION_TIME = "session_time"
        const val CURRENCY = "currency"
        const val SKIP_UPDATE = "skip_update"
        const val BALANCE_LAST_UPDATE = "update_balance"
        const val BALANCE = "BALANCE"
        const val TEST_VERSION = "test_version"
        const val USER_ID = "user_id"
        const val SENT_TO_BG_BY = "sent_by"
        const val TOKEN_CENTRIFUGO = "token_centrifugo"
        const val NOTIFICATION_ENABLED = "notification_enabled"


        //  social string IDs
        const val USERNAME = "username"
        const val AVATAR = "avatar"
        const val NICKNAME = "nickname"

        const val WORKER = "worker"
        /**
         * This sentinel is returned by getStringByKey and the token getters for missing keys.
         * hasStringWithKey relies on it, so a stored value of "-1" reads as absent.
         */
        const val DEFAULT_STRING = "-1"


        const val TOUCH_ID_ENABLED = "touch_id_enabled"
        const val TOKEN = "token"
        const val TOKEN_SENT = "token_sent"
        const val PSN_SKIPPED = "psn_skipped"
        const val TIMEOUT_TIME_STRING = "timeout_time_string"
        const val PASSCODE = "passcode"
        const val OUT_OF_SESSION = "out_of_session"
        const val TC_TEXT = "tc_text"
        const val TC_TIMESTAMP = "tc_timestamp"
        const val PP_TEXT = "pp_text"
        const val PP_TIMESTAMP = "pp_timestamp"
        const val FAQ_TEXT = "faq_text"
        const val FAQ_TIMESTAMP = "faq_timestamp"
        const val APP_PREV = "v_prev"

        /**
         * Opens the private file named "MainActivity". It matches the constructor's instance only
         * if the caller built that instance the same way.
         */
        fun getPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
        }

        /**
         * Empties the file with apply, unlike the instance clear, which uses commit.
         */
        fun clear(context: Context) {
            val prefs = getPreferences(context).edit()
            prefs.clear()
            prefs.apply()
        }
    }


    /**
     * Returns null when nothing is stored under the class name, because Gson yields null for null
     * input. It also returns null when parsing throws or the class has no canonical name, since
     * the !! exception is caught here.
     */
    fun <T> getCacheModel(c: Class<T>): T? {
        return try {
            gson.fromJson(getObject(c.canonicalName!!), c)
        } catch (e: Exception) {
            null
        }
    }


    /**
     * Falls back to c.newInstance(), so it never returns null. c needs an accessible no-arg
     * constructor; otherwise the newInstance call inside the catch throws to the caller.
     */
    fun <T> getSafeCacheModel(c: Class<T>): T {
        return try {
            gson.fromJson(getObject(c.canonicalName!!), c) ?: c.newInstance()
        } catch (e: Exception) {
            c.newInstance()
        }
    }

    /**
     * This write is synchronous. canonicalName!! throws for anonymous or local classes, and
     * nothing here catches it.
     */
    fun commitCacheModel(`object`: Any) {
        commitCacheObject(`object`.javaClass.canonicalName!!, gson.toJson(`object`))
    }

    /**
     * commit blocks until the write finishes and returns a success flag, which is dropped here.
     */
    fun commitCacheObject(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).commit()
    }

    /**
     * Asynchronous counterpart of commitCacheModel. Both write the same key, so getCacheModel
     * reads whichever ran last.
     */
    fun setCacheModel(`object`: Any) {
        cacheObject(`object`.javaClass.canonicalName!!, gson.toJson(`object`))
    }

    fun setSentToBgBy(classname: String) {
        sharedPreferences.edit().putString(SENT_TO_BG_BY, classname).apply()
    }

    /**
     * Removing the passcode also switches touchIdEnabled off, so the two settings are cleared
     * together.
     */
    fun clearPasscode() {
        sharedPreferences.edit().remove(PASSCODE).apply()
        touchIdEnabled = false
    }

    private fun classMatch(classNameStored: String, classNameToCompare: String): Boolean =
        classNameStored == classNameToCompare

    fun cacheObject(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    fun getObject(key: String): String? {
        return sharedPreferences.getString(key, null)
    }

    fun setString(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    fun setInt(key: String, value: Int) {
        sharedPreferences.edit().putInt(key, value).apply()
    }

    /**
     * A missing key reads as 1, not 0; use the overload below to choose another default.
     */
    fun getInt(key: String): Int {
        return sharedPreferences.getInt(key, 1)
    }
    fun getInt(key: String, def: Int): Int {
        return sharedPreferences.getInt(key, def)
    }

    /**
     * The key is prefixed, so "42" is stored as "resultFor42". Reads must go through
     * getMatchResult to use the same prefix.
     */
    fun setMatchResult(key: String, value: Int){
        sharedPreferences.edit().putInt("resultFor$key", value).apply()
    }
    fun getMatchResult(key: String): Int{
        // -1 means no result stored for this key
        return sharedPreferences.getInt("resultFor$key", -1)
    }

    fun removeString(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }

    /**
     * A missing key returns DEFAULT_STRING ("-1") rather than null.
     */
    fun getStringByKey(key: String): String {
        return sharedPreferences.getString(key, DEFAULT_STRING)!!
    }

    fun hasStringWithKey(key: String): Boolean {
        return getStringByKey(key) != DEFAULT_STRING
    }

    private fun restoreByKey(key: String, value: String) {
        if (value != DEFAULT_STRING) {
            sharedPreferences.edit().putString(key, value).apply()
        }
    }

    /**
     * Synchronously removes every key in this instance, including the token and the user id.
     */
    fun clear() {
        sharedPreferences.edit().clear().commit()
    }


    var showVoiceChatInfoCounter: Int
        get() = sharedPreferences.getInt("showVoiceChatInfoCounter", 0)
        set(value) = sharedPreferences.edit().putInt("showVoiceChatInfoCounter", value).apply()


    var showCRTutorial: Boolean
        get() = sharedPreferences.getBoolean("showCRTutorial", false)
        set(value) = sharedPreferences.edit().putBoolean("showCRTutorial", value).apply()


    /**
     * Reads -1 when no user is stored, and the voice adapter compares member ids against this
     * value.
     */
    var myUserId: Int
        get() = sharedPreferences.getInt(USER_ID, -1)
        set(value) = sharedPreferences.edit().putInt(USER_ID, value).apply()

    var username: String
        get() = sharedPreferences.getString(USERNAME, "")!!
        set(value) = sharedPreferences.edit().putString(USERNAME, value).apply()


    var nickname: String
        get() = sharedPreferences.getString(NICKNAME, "")!!
        set(value) = sharedPreferences.edit().putString(NICKNAME, value).apply()


    /**
     * Although the type is nullable, the getter never returns null: a missing key reads as "".
     */
    var avatar: String?
        get() = sharedPreferences.getString(AVATAR, "")!!
        set(value) = sharedPreferences.edit().putString(AVATAR, value).apply()


    /**
     * Reads the int under "country", 0 when absent. This is separate from the JSON under
     * "country_data" that country uses.
     */
    var countryCompat: Int = 0
        get() = sharedPreferences.getInt("country", 0)


    /**
     * A missing key falls back to the JSON {"id":0}, so the getter always decodes to a Country.
     * This getter and its setter create a new Gson on each access instead of using the gson field.
     */
    var country: Country
        get() = Gson().fromJson(
            sharedPreferences.getString(
                "country_data",
                "{\"id\":${0}}"
            ),
            Country::class.java
        )
        set(value) {
            sharedPreferences.edit().putString("country_data", Gson().toJson(value)).apply()
        }


    /**
     * Defaults to true, so the first read before any write reports true.
     */
    var played_first_time: Boolean
        get() = sharedPreferences.getBoolean("played_first_time", true)
        set(value) = sharedPreferences.edit().putBoolean("played_first_time", value).apply()


    /**
     * Reads DEFAULT_STRING when unset; compare against it to test whether a token exists.
     */
    var token: String
        get() = sharedPreferences.getString(TOKEN, DEFAULT_STRING)!!
        set(value) = sharedPreferences.edit().putString(TOKEN, value).apply()

    var tokenCentrifugo: String
        get() = sharedPreferences.getString(TOKEN_CENTRIFUGO, DEFAULT_STRING)!!
        set(value) = sharedPreferences.edit().putString(TOKEN_CENTRIFUGO, value).apply()


    /**
     * Reads -1 when no balance update time has been stored.
     */
    var lastUpdateTime: Long
        get() = sharedPreferences.getLong(BALANCE_LAST_UPDATE, -1)
        set(value) = sharedPreferences.edit().putLong(BALANCE_LAST_UPDATE, value).apply()


    var touchIdEnabled: Boolean
        get() = sharedPreferences.getBoolean(TOUCH_ID_ENABLED, false)
        set(value) = sharedPreferences.edit().putBoolean(TOUCH_ID_ENABLED, value).apply()

    var voiceChatPopupShown: Boolean
        get() = sharedPreferences.getBoolean("voiceChatPopupShown", false)
        set(value) = sharedPreferences.edit().putBoolean("voiceChatPopupShown", value).apply()

    /**
     * Notifications count as enabled until false is written.
     */
    var notificationEnabled: Boolean
        get() = sharedPreferences.getBoolean(NOTIFICATION_ENABLED, true)
        set(value) = sharedPreferences.edit().putBoolean(NOTIFICATION_ENABLED, value).apply()

    var isTokenSent: Boolean
        get() = sharedPreferences.getBoolean(TOKEN_SENT, false)
        set(value) = sharedPreferences.edit().putBoolean(TOKEN_SENT, value).apply()


    var showRateUsCounter: Int
        get() = sharedPreferences.getInt("showRateUsCounter", 0)
        set(value) = sharedPreferences.edit().putInt("showRateUsCounter", value).apply()

    var mainGame: Int
        get() = sharedPreferences.getInt("mainGame", 0)
        set(value) = sharedPreferences.edit().putInt("mainGame", value).apply()


}
