/*
 * Success and error listener; onAny has an empty default, so implementors may skip it.
 */
package gg.cyvavio.app.utils.callbacks

import gg.cyvavio.app.domain.base.MainError

interface ResponseBehaviour<T> {
    fun onSuccess(data: T)
    fun onError(error: MainError)

    fun onAny(success: Boolean) {}
}
