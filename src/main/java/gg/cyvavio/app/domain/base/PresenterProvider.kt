/*
 * Lets a class hand out its presenter as an AndroidX ViewModel.
 */
package gg.cyvavio.app.domain.base

import androidx.lifecycle.ViewModel

interface PresenterProvider {
    fun getPresenter(): ViewModel
}
