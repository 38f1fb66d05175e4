/*
 * Turns the Int result code handled by NavResultUtils, which is given the key "__navOnResultCode",
 * into one of three callbacks set by chained setters. Each callback starts as a no-op, so a code
 * with no registered callback does nothing.
 */
package gg.cyvavio.app.utils.handlers

import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections

class NavStatusResultUtils(fragment: Fragment, destination: NavDirections) :
    NavResultUtils<Int>(fragment, destination, "__navOnResultCode") {
    private var onChange: () -> Unit = {}
    private var noCancel: () -> Unit = {}
    private var onDeleted: () -> Unit = {}

    fun onChange(s: () -> Unit): NavStatusResultUtils {
        onChange = s
        return this
    }

    fun onCancel(s: () -> Unit): NavStatusResultUtils {
        noCancel = s
        return this
    }

    fun onDeleted(s: () -> Unit): NavStatusResultUtils {
        onDeleted = s
        return this
    }

    /**
     * Runs the base handling first, then dispatches on the code. Null or any other code matches no
     * branch, so only the base handling runs.
     */
    override fun invoke(data: Int?) {
        super.invoke(data)
        when (data) {
            NavResult.RESULT_CHANGE -> onChange()
            NavResult.RESULT_CANCELED -> noCancel()
            NavResult.RESULT_DELETE -> onDeleted()
        }
    }

}
