/*
 * Extends the return callback to read a value stored under key in the captured back-stack entry's
 * SavedStateHandle. It calls onResult with that value, or onNotResult when the key is absent.
 */
package gg.cyvavio.app.utils.handlers

import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDirections

open class NavResultUtils<T>(fragment: Fragment, destination: NavDirections, val key: String): NavCallBackUtils(fragment, destination) {
    private var result: ((T) -> Unit)? = {}
    private var noResult: (() -> Unit)? = {}

    override fun onCallBack(navBackStackEntry: NavBackStackEntry) {
        if (navBackStackEntry.savedStateHandle.contains(key)) {
            invoke(data = navBackStackEntry.savedStateHandle[key])
            // Removing the value after delivery keeps a later return from delivering the same
            // value again.
            navBackStackEntry.savedStateHandle.remove<T>(key)
        } else invoke(null)
    }

    fun onResult(callback: (T)-> Unit): NavResultUtils<T> {
        result = callback
        return this
    }

    fun onNotResult(callback: () -> Unit): NavResultUtils<T> {
        noResult = callback
        return this
    }

    /**
     * A key that holds null also leads to noResult, the same as a missing key.
     */
    open fun invoke(data: T?) {
        if (data != null) result?.invoke(data) else noResult?.invoke()
    }

}
