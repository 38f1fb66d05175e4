/*
 * Screen callbacks the social presenter drives: filling a row per provider, resetting all rows,
 * progress, errors, and launching an authorization intent with its request code.
 */
package gg.cyvavio.app.ui.social

import android.content.Intent

import androidx.lifecycle.LifecycleOwner

import gg.cyvavio.app.domain.base.ContextProvider
import gg.cyvavio.app.model.response.SocialAccount

interface SocialView: LifecycleOwner, ContextProvider {
    fun discordAccount(it: SocialAccount)
    fun invalidateAll()
    fun googleAccount(it: SocialAccount)
    fun twitchAccount(it: SocialAccount)
    fun showError(text: String?)
    fun showProgress(b: Boolean)
    fun navigateToAuthorization(authIntent: Intent?,id: Int)
}
