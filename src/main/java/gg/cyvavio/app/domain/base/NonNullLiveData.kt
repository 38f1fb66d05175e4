/*
 * MutableLiveData whose getValue asserts non-null. notifyObserver sets the current value again so
 * that observers fire.
 */
package gg.cyvavio.app.domain.base

import androidx.lifecycle.MutableLiveData

@Suppress("PrivatePropertyName")
open class NonNullLiveData<T> : MutableLiveData<T> {
    constructor(data: T) : super(data)

    override fun getValue(): T {
        return super.getValue()!!
    }

    fun notifyObserver() {
        setValue(super.getValue()!!)
    }
}
