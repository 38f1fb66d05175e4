/*
 * Moves presenter creation out of onPresenterCreate into onCreate(), which runs after
 * super.onCreate(Bundle). attachToPresenter does nothing until isInitialized returns true.
 */
package gg.cyvavio.app.domain.base

import android.os.Bundle

abstract class DelayBaseStateFragment : BaseStateFragment() {
    abstract fun isInitialized() : Boolean

    override fun onPresenterCreate() {
    }

    open fun onCreate() {
        super.onPresenterCreate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreate()
    }

    override fun attachToPresenter(viewImpl: ViewImplProvider) {
        if(isInitialized()) super.attachToPresenter(viewImpl)
    }
}
