/*
 * Runs RxJava requests on the IO scheduler and delivers each outcome on the Android main thread to
 * a ResponseBehaviour. Subscriptions made through call and subscribe are kept in one
 * CompositeDisposable, so cancelTask or unsubscribe stops them together, while callDetach
 * subscriptions are not kept. Every failure passes through handleError, which turns it into a
 * MainError. For HTTP errors it also logs an analytics event, and on a 401 it clears local state
 * and restarts the launcher. from builds Retrofit service proxies from the shared Retrofit
 * instance.
 */
package gg.cyvavio.app.domain.base

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.amplitude.api.Amplitude
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.iid.FirebaseInstanceId

import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.ui.debug.LogApp
import gg.cyvavio.app.ui.launcher.AppLauncherActivity
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.handlers.NO_INTERNET_CONNECTION

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.net.SocketTimeoutException

import org.json.JSONObject

import retrofit2.HttpException
import retrofit2.Retrofit

@Suppress("DEPRECATION")
class RepositoryObserver @Deprecated("") constructor() {
    /**
     * After unsubscribe disposes this composite, RxJava disposes any disposable added later at
     * once instead of keeping it.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Taken from the app's main component when the object is built; from uses it to create service
     * interfaces.
     */
    protected var retrofit: Retrofit = App.mainComponent.retrofit()

    /**
     * Callbacks run on the main thread. On success, onSuccess runs and then onAny(true); if either
     * throws, the exception is logged and sent to onError, and if onSuccess threw, onAny(true)
     * never runs. On failure, onAny(false) runs before onError.
     */
    fun <T> call(api: Single<T>, behaviour: ResponseBehaviour<in T>) {
        val disposable = api.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ obj: T ->
                    try {
                        behaviour.onSuccess(obj)
                        behaviour.onAny(true)
                    } catch (e : Exception) {
                        LogApp.e("RepositoryObserver", "catch Exception", e)
                        behaviour.onError(handleError(e))
                    }
                }) { error: Throwable ->
                    behaviour.onAny(false)
                    behaviour.onError(handleError(error))
                }
        // Keeping the disposable lets cancelTask or unsubscribe stop the request before it emits.
        compositeDisposable.add(disposable)
    }

    /**
     * An Observable can emit many items, so onSuccess and onAny(true) run once per item; a later
     * failure still gives onAny(false) and then onError.
     */
    fun <T> call(observable: Observable<T>, behaviour: ResponseBehaviour<in T>) {
        val disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ obj: T ->
                    try {
                        behaviour.onSuccess(obj)
                        behaviour.onAny(true)
                    } catch (e : Exception) {
                        LogApp.e("RepositoryObserver", "catch Exception", e)
                        behaviour.onError(handleError(e))
                    }
                }) { error: Throwable ->
                    behaviour.onAny(false)
                    behaviour.onError(handleError(error))
                }
        compositeDisposable.add(disposable)
    }

    /**
     * The disposable is dropped, so cancelTask and unsubscribe cannot stop this request; it runs
     * until the Single finishes.
     */
    fun <T> callDetach(observable: Single<T>, behaviour: ResponseBehaviour<in T>) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ obj: T ->
                    try {
                        behaviour.onSuccess(obj)
                        behaviour.onAny(true)
                    } catch (e : Exception) {
                        LogApp.e("RepositoryObserver", "catch Exception", e)
                        behaviour.onError(handleError(e))
                    }
                }) { error: Throwable ->
                    behaviour.onAny(false)
                    behaviour.onError(handleError(error))
                }
    }

    /**
     * clear disposes the held subscriptions but leaves the composite usable, so later calls are
     * still tracked.
     */
    protected fun cancelTask() {
        compositeDisposable.clear()
    }

    fun subscribe(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    /**
     * dispose stops all held subscriptions and marks the composite disposed, so anything added
     * afterwards through call or subscribe is disposed immediately.
     */
    fun unsubscribe() {
        compositeDisposable.dispose()
        cancelTask()
    }

    /**
     * Builds a new proxy on each call; nothing is cached here.
     */
    fun <T> from(service: Class<T>): T {
        return retrofit.create(service)
    }

    inline fun <reified T> from(): T = from(T::class.java)

    /**
     * Lets code that expects a provider share this same instance and its subscriptions.
     */
    fun provide(): RepositoryObserverProvider {
        return object : RepositoryObserverProvider {
            override fun getRepositoryObserver(): RepositoryObserver {
                return this@RepositoryObserver
            }
        }
    }

    companion object {
        /**
         * Mapping: an HTTP 401 gives 1004 UNAUTHORIZED. Any other HTTP status gives that status
         * and the message field of the JSON error body, so a 404 whose body has a message gives
         * MainError(404, that message). If building the event, reading the body or parsing fails,
         * the result is 1001 with the exception attached. A SocketTimeoutException gives 1002,
         * another IOException gives 1003, and anything else gives 1000.
         */
        fun handleError(error: Throwable): MainError {
            error.printStackTrace()
            return if (error is HttpException) {
                val code = error.code()
                try {
                    // The same bundle is sent to Amplitude as JSON and to Firebase Analytics under
                    // backend_error.
                    val params = ParametersBuilder()
                    params.param("code", code.toString())
                    params.param("method", error.response()?.raw()?.request()?.method() ?: "unknown")
                    // With no response, url() yields null and toString gives the text null, not
                    // unknown.
                    params.param("endpoint", error.response()?.raw()?.request()?.url().toString())
                    Amplitude.getInstance()
                            .logEvent("backend_error", Utils.bundleToJson(params.bundle))
                    FirebaseAnalytics.getInstance(App.getInstance())
                            .logEvent("backend_error", params.bundle)
                    if (code == 401) {
                        // Session expired: wipe local state and send the user back to the launcher
                        try {
                            App.mainComponent.localData().clear()
                            val db = App.mainComponent.getDB()
                            db.destroyDatabase()
                            // Deleting the instance ID can block on I/O, so it runs on its own
                            // thread; an IOException there is only printed.
                            Thread {
                                try {
                                    FirebaseInstanceId.getInstance().deleteInstanceId()
                                } catch (e1: IOException) {
                                    e1.printStackTrace()
                                }
                            }.start()
                            val mainLooper = Looper.getMainLooper()
                            // Posting to the main looper keeps the toast and activity start on the
                            // UI thread, whatever thread handleError runs on.
                            Handler(mainLooper).post {
                                Toast.makeText(App.applicationContext(), "Authorization has expired", Toast.LENGTH_SHORT).show()
                                val int = Intent(App.applicationContext(), AppLauncherActivity::class.java)
                                int.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                // NEW_TASK is needed to start an activity from the application
                                // context; CLEAR_TOP drops activities above an existing launcher.
                                int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                App.applicationContext().startActivity(int)
                            }
                        } catch (ignore: Exception) {
                        }
                        // Cleanup failures are swallowed above, so the caller still receives this
                        // error.
                        MainError(1004, "UNAUTHORIZED")
                    } else {
                        val responseString = error.response()?.errorBody()?.string()
                        // A null or non-JSON body, or one without a message key, throws here and
                        // ends in the outer catch as 1001.
                        val message = JSONObject(responseString).getString("message")
                        MainError(code, message)
                    }
                } catch (e: Exception) {
                    MainError(1001, e.message ?: "Unexpected error").apply { setException(e) }
                }
            } else if (error is SocketTimeoutException) {
                // SocketTimeoutException is a subclass of IOException, so it must be tested first
                // or it would be reported as 1003.
                MainError(1002, "Timeout exception")
            } else if (error is IOException) {
                MainError(1003, NO_INTERNET_CONNECTION)
            } else {
                MainError(1000, error.message ?: "Unexpected error")
            }
        }
    }
}
