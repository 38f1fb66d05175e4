/*
 * Deprecated base for repositories. It runs an API Single through a replaceable RepositoryObserver
 * and keeps one success callback and one failure callback. Retrofit and LocalData are taken from
 * the app component when the repository is constructed.
 */
package gg.cyvavio.app.domain.base

import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.storage.quick.LocalData
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.handlers.RestHandler
import io.reactivex.Single
import retrofit2.Retrofit

/**
 * @param T provides Single response from the API point
 */
@Deprecated(message = "Please use CallObserver")
abstract class MainRepository<T : Any?> protected constructor() {

    private var callHandler: RestHandler<T>? = null

    /**
     * Both callbacks default to no-ops. Each addOn call replaces the previous listener rather than
     * adding one.
     */
    protected var scs: ((T) -> Unit)? = {}
    protected var err: ((MainError) -> Unit)? = {}

    protected var retrofit: Retrofit = App.mainComponent.retrofit()

    protected var localData: LocalData = App.mainComponent.localData()

    private var repositoryObserver: RepositoryObserver = RepositoryObserver()

    /**
     * Set the observer before call(), since cancel() unsubscribes only the observer currently
     * held.
     */
    fun setObserver(observer: RepositoryObserver) {
        repositoryObserver = observer
    }

    fun cancel() {
        repositoryObserver.unsubscribe()
    }

    /**
     * Returns this so a subclass can chain further setup onto the started call.
     */
    protected fun call(observable: Single<T>, behaviour: ResponseBehaviour<T>): MainRepository<T> {
        repositoryObserver.call(observable, behaviour)
        return this
    }

    protected fun addOnSuccessListener(success: (T) -> Unit) {
        this.scs = success
    }

    protected fun addOnFailListener(err: (MainError) -> Unit) {
        this.err = err
    }

}
