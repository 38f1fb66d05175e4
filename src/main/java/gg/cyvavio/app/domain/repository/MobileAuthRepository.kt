/*
 * Calls the Auth API's mobileAuth endpoint with no arguments and delivers its body as a plain
 * String, which the success lambda receives unchanged. Errors arrive as MainError and reach err
 * only if it is non-null. Both builder methods return this for chaining.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.Auth
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class MobileAuthRepository: MainRepository<String>(), ResponseBehaviour<String> {

    fun request() {
        call(retrofit.create(Auth::class.java).mobileAuth(), this)
    }

    fun onSuccessCallback(s: (String) -> Unit): MobileAuthRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): MobileAuthRepository {
        addOnFailListener(e)
        return this
    }

    override fun onSuccess(data: String) {
        scs?.invoke(data)
    }

    override fun onError(error: MainError) {
        err?.invoke(error)
    }

}
