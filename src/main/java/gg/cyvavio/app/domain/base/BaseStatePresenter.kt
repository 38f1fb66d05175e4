/*
 * Holds the screen state as LiveData starting at INITIAL and, once subscribed, forwards each value
 * to the view's setState while the owner's lifecycle is active.
 */
package gg.cyvavio.app.domain.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

abstract class BaseStatePresenter<T : LifecycleStateView>(_view: T) : BaseViewModelPresenter<T>(_view as ViewLifecycleOwner) {

    val state: MutableLiveData<BaseStateFragment.State> = MutableLiveData(BaseStateFragment.State.INITIAL)


    override fun onSubscribe(owner: LifecycleOwner) {
        state.observe(owner, { view.setState(it as BaseStateFragment.State) })
    }
}
