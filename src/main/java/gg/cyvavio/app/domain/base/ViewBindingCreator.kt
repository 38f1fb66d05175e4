/*
 * Inflates a binding with binder, never attaching it to the container, then passes it to the
 * binding-based onCreateView to get the view.
 */
package gg.cyvavio.app.domain.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.ViewDataBinding

interface ViewBindingCreator<T : ViewDataBinding> : ViewBindingHelper<T>, ViewCreateHelper {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View = onCreateView(binder(inflater, container, false))
    val binder: (LayoutInflater, ViewGroup?, Boolean) -> T
}
