/*
 * Checks the sign-up form and submits the registration. validate runs on each edit, shows or
 * clears field errors, and enables the button only when all fields pass. onSignUpClick sends the
 * email and password to the Auth register call. It sends the returned token or the error message
 * back to the view.
 */
package gg.cyvavio.app.ui.login.signUpEmail

import gg.cyvavio.app.domain.api.Auth
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.model.response.OauthToken
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class SignUpPresenter(view: SignUpEmailView) : RepositoryPresenter<SignUpEmailView>(view, false) {
    override fun onInit(view: SignUpEmailView) {

    }

    fun validate(email: String, password: String, passwordRetry: String) {
        var valid = false
        // An empty email shows no error but leaves valid false, so the button stays disabled.
        if (email.isNotEmpty()) {
            val emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+".toRegex()
            if (emailPattern.matches(email)) {
                view.showErrorEmail(false)
                valid = true
            } else {
                view.showErrorEmail(true)
                valid = false
            }
        }
        // The password checks can only set valid to false, never to true, so the button needs a
        // valid email as well.
        if (password.isNotEmpty()) {
            if (password != passwordRetry) {
                view.showErrorPassword(true, "Passwords do not match")
                valid = false
            } else {
                // Length is checked only once both entries match: "abc12" (5 characters) is too
                // short and "abc123" passes.
                if (password.length < 6) {
                    view.showErrorPassword(true, "Password is too short")
                    valid = false
                } else {
                    view.showErrorPassword(false, null)
                }
            }
        } else {
            // The button stays disabled until a password is entered
            valid = false
        }
        view.enableButton(valid)
    }

    fun onSignUpClick(email: String, password: String) {
        // The credentials go to register as a map with the keys "email" and "password".
        repositoryObserver.call(
            repositoryObserver.from(Auth::class.java).register(
                mapOf(
                    "email" to email,
                    "password" to password
                )
            ), object : ResponseBehaviour<OauthToken> {
                override fun onSuccess(data: OauthToken) {
                    view.navigateToAuthScreen(data)
                }

                override fun onError(error: MainError) {
                    view.showError(error.message)
                }
            }
        )
    }
}
