/*
 * Base repository that stores one success handler and one failure handler, set through fluent
 * setters, and runs them when ResponseBehaviour's onSuccess or onError fires. It also exposes the
 * RepositoryObserver given at construction.
 */
package gg.cyvavio.app.domain.base

import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

abstract class ApiRepository<V,T>(private val repositoryObserver: RepositoryObserver) : RepositoryObserverProvider,
    ResponseBehaviour<T> {

    override fun getRepositoryObserver(): RepositoryObserver = repositoryObserver

    constructor(provider:RepositoryObserverProvider):this(provider.repositoryObserver)

    /**
     * Starts as a no-op lambda, so a result that arrives before any handler is registered is
     * dropped.
     */
    protected var scs: ((T) -> Unit)? = {}
    protected var err: ((MainError) -> Unit)? = {}

    override fun onSuccess(data: T) {
        scs?.invoke(data)
    }

    // Returns this repository as the concrete subtype so calls can be chained
    fun onSuccessCallback( s:(T) -> Unit): V {
        scs = s
        return this as V
    }

    fun onFailCallback( fail: (MainError) -> Unit): V {
        this.err = fail
        return this as V
    }

    override fun onError(error: MainError) {
        err?.invoke(error)
    }

}
