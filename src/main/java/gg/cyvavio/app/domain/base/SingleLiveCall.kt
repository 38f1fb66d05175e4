/*
 * A single-delivery event without a payload: observers get a plain callback, and the emitted value
 * is ignored.
 */
package gg.cyvavio.app.domain.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

class SingleLiveCall: SingleLiveEvent<Any>() {

    fun observe(owner: LifecycleOwner, unit: () -> Unit) {
        super.observe(owner, Observer { unit.invoke() })
    }
}
