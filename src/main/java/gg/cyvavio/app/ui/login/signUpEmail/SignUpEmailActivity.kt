/*
 * Runs the email sign-up screen and passes its input to the presenter. Any edit in the email,
 * password or repeat-password field re-reads all three and asks the presenter to validate them.
 * The presenter answers through the view methods, which set field errors and enable or disable the
 * sign-up button. A click sends the email and password for registration. On success the token goes
 * back to the caller with RESULT_OK and the activity closes; on failure a long toast shows the
 * message.
 */
package gg.cyvavio.app.ui.login.signUpEmail

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.OauthToken

class SignUpEmailActivity : AppCompatActivity(), SignUpEmailView, TextWatcher {
    /**
     * The presenter gets this activity as its view when the activity is constructed, before
     * onCreate runs.
     */
    val presenter = SignUpPresenter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sign_up_activity)
        // All three fields share this activity as their one watcher, so an edit in any of them
        // triggers afterTextChanged.
        findViewById<TextInputEditText>(R.id.email).addTextChangedListener(this)
        findViewById<TextInputEditText>(R.id.password).addTextChangedListener(this)
        findViewById<TextInputEditText>(R.id.passwordRetry).addTextChangedListener(this)
    }

    override fun showErrorEmail(show: Boolean) {
        if (show) {
            findViewById<TextInputLayout>(R.id.emailInputLayout).error = "Invalid email"
        } else {
            // Turning error mode off hides the message; assigning a new error later turns it back
            // on.
            findViewById<TextInputLayout>(R.id.emailInputLayout).isErrorEnabled = false
        }
    }

    override fun showErrorPassword(show: Boolean, text: String?) {
        if (show) {
            // Both password errors, mismatch and too short, appear under the repeat field's
            // layout.
            findViewById<TextInputLayout>(R.id.passwordInputLayoutRetry).error = text
        } else {
            findViewById<TextInputLayout>(R.id.passwordInputLayoutRetry).isErrorEnabled = false
        }
    }

    override fun enableButton(enable: Boolean) {
        findViewById<MaterialButton>(R.id.onSignUp).isEnabled = enable
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * The edited text is ignored; all fields are read again so validation always sees the whole
     * form.
     */
    override fun afterTextChanged(s: Editable?) {
        val email = findViewById<TextInputEditText>(R.id.email).text.toString()
        val pass = findViewById<TextInputEditText>(R.id.password).text.toString()
        val passRetry = findViewById<TextInputEditText>(R.id.passwordRetry).text.toString()
        presenter.validate(email, pass, passRetry)
    }

    override fun navigateToAuthScreen(data: OauthToken) {
        val intent = Intent()
        // The caller reads the token from the "data" extra of the result intent.
        intent.putExtra("data", data)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun showError(message: String) {
        Toast.makeText(App.applicationContext(), message, Toast.LENGTH_LONG).show()
    }

    /**
     * The repeat password is not sent; it only matters to validate for enabling the button.
     */
    fun onSignUp(view: View) {
        val email = findViewById<TextInputEditText>(R.id.email).text.toString()
        val pass = findViewById<TextInputEditText>(R.id.password).text.toString()
        presenter.onSignUpClick(email, pass)
    }
}
