/*
 * Callbacks the sign-up presenter drives: field errors, button state, success with a token, and
 * failure text; views also expose a lifecycle.
 */
package gg.cyvavio.app.ui.login.signUpEmail

import androidx.lifecycle.LifecycleOwner
import gg.cyvavio.app.model.response.OauthToken

interface SignUpEmailView: LifecycleOwner {
    fun showErrorEmail(show: Boolean)
    fun showErrorPassword(show: Boolean, text: String?)
    fun enableButton(enable: Boolean)
    fun navigateToAuthScreen(data: OauthToken)
    fun showError(message: String)
}
