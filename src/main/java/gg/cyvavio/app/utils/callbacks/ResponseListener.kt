/*
 * Calls onSuccessful so that any Exception it throws is printed rather than passed to the caller.
 */
package gg.cyvavio.app.utils.callbacks

interface ResponseListener<T>: ResponseBehaviour<T> {
    override fun onSuccess(data: T) {
        try {
            onSuccessful(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onSuccessful(data: T)

}
