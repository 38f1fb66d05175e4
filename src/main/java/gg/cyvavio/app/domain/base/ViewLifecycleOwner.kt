/*
 * A lifecycle owner that can also supply a separate lifecycle owner for its view.
 */
package gg.cyvavio.app.domain.base

import androidx.lifecycle.LifecycleOwner

interface ViewLifecycleOwner : LifecycleOwner {
    fun getViewLifecycleOwner(): LifecycleOwner
}
