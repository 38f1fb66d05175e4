/*
 * Two ways to produce a view: from an inflater and an optional parent, or from an existing
 * binding.
 */
package gg.cyvavio.app.domain.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.ViewDataBinding

interface ViewCreateHelper {
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View
    fun onCreateView(binding: ViewDataBinding): View
}
