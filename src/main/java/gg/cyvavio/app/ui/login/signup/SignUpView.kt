package gg.cyvavio.app.ui.login.signup

import android.os.Bundle

import androidx.lifecycle.LifecycleOwner

import gg.cyvavio.app.domain.base.ContextProvider

/**
 * Implemented by SingUpActivity; the profile wizard's steps and its SingInPresenter report to it.
 */
interface SignUpView : LifecycleOwner, ContextProvider {
    val myBundle: Bundle?

    fun isSaveEnabled(enabled: Boolean)

    fun showError(text: String)

    fun navigateToHome()
}
