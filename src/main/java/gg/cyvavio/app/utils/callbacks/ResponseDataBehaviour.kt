/*
 * Unwraps an APICrutch response and passes only its data field to onDataSuccess.
 */
package gg.cyvavio.app.utils.callbacks

import gg.cyvavio.app.model.response.APICrutch

interface ResponseDataBehaviour<T>: ResponseBehaviour<APICrutch<T>> {
    override fun onSuccess(data: APICrutch<T>) {
        onDataSuccess(data.data)
    }
    fun onDataSuccess(data: T)
}
