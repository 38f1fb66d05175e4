/*
 * Callbacks the sign-in flow drives: it reads the screen's bundle, shows progress or errors, and
 * hands over Discord or Twitch authorization intents before moving to sign-up or home.
 */
package gg.cyvavio.app.ui.login.signIn

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.LifecycleOwner

import gg.cyvavio.app.domain.base.ContextProvider

/**
 * Implemented by SingInActivity; SingInPresenter reports the sign-in steps to it.
 */
interface SignInView : LifecycleOwner, ContextProvider {
    val myBundle: Bundle?

    fun navigateToSingUp(dataProvided: Boolean)

    fun navigateToHome()

    fun showError(text: String)

    fun showProgressBarMain()

    fun navigateToAuthorizationDiscord(intent: Intent)

    fun navigateToAuthorizationTwitch(authIntent: Intent)
}
