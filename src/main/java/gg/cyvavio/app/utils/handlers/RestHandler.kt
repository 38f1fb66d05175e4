/*
 * Connects an RxJava Single to a ResponseBehaviour. Success values pass straight through, and each
 * failure becomes a MainError with a code and a message. HTTP errors take their message from the
 * "message" field of the JSON error body. Timeouts, other I/O failures and anything else map to
 * fixed codes from RestHandlerKt. The Disposable kept from onSubscribe lets cancelCall stop the
 * call; before subscription, cancelCall does nothing.
 */
package gg.cyvavio.app.utils.handlers

import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

import java.io.IOException
import java.net.SocketTimeoutException

import org.json.JSONObject

import retrofit2.HttpException

@Deprecated("Please use CallObserver")
class RestHandler<T>(private val behaviour: ResponseBehaviour<T>) : SingleObserver<T> {
    private var d: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        this.d = d
    }

    override fun onSuccess(o: T) {
        behaviour.onSuccess(o)
    }

    override fun onError(e: Throwable) {
        println("one from onError")
        handleError(e)
    }

    fun cancelCall() {
        d?.dispose()
    }

    private fun handleError(error: Throwable) {
        when (error) {
            is HttpException -> {
                val errorCode = error.code()
                try {
                    val errorBody = error.response()?.errorBody()
                    // Any failure here falls into the catch and reports BAD_ERROR_BODY with
                    // UNEXPECTED: a missing body (the !! throws), unreadable text, a body that is
                    // not JSON, or a missing "message" key.
                    val msg = errorBody!!.string()
                    val message = JSONObject(msg).getString("message")
                    behaviour.onError(MainError(errorCode, message))
                    println("one from Error")
                } catch (e: Exception) {
                    e.printStackTrace()
                    val url = error.response()?.raw()?.networkResponse()
                        ?.request()?.url()?.url()?.toString()
                    behaviour.onError(MainError(BAD_ERROR_BODY, UNEXPECTED))
                    println("one from HttpException")
                }
            }
            is SocketTimeoutException -> {
                // This branch must stay above the IOException branch. SocketTimeoutException is an
                // IOException subclass, so placed below it a timeout would be reported as no
                // internet.
                behaviour.onError(
                    MainError(
                        TIME_OUT,
                        TIMEOUT
                    )
                )
            }
            is IOException -> {
                behaviour.onError(
                    MainError(
                        NO_INTERNET,
                        NO_INTERNET_CONNECTION
                    )
                )
                println("one from IO")
            }
            else -> {
                behaviour.onError(
                    MainError(
                        BAD_ERROR_BODY,
                        UNEXPECTED
                    )
                )
            }
        }
    }
}
