/*
 * Collects an email and password and returns them to the caller as RESULT_OK extras. The login
 * button is enabled only while both fields pass validation. Both text watchers call validate(),
 * which reads the validEmail flag that only the email watcher updates, so the button stays
 * disabled until the email field has been edited.
 */
package gg.cyvavio.app.ui.login.email

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.appcompat.app.AppCompatActivity

import gg.cyvavio.app.R
import gg.cyvavio.app.ui.login.signUpEmail.SignUpEmailActivity

import kotlinx.android.synthetic.main.registration_email.*

class SignInEmail : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.registration_email)
        password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                validate()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
            }
        })
        email.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                validEmail = (s as CharSequence).matches(Regex(emailPattern)) && s.isNotEmpty()
                if (validEmail) {
                    textInputLayout3.isErrorEnabled = false
                } else {
                    textInputLayout3.error = "Invalid email"
                }
                validate()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
            }
        })
        onLogin.setOnClickListener {
            val intent = Intent()
            // The caller reads these two extras under the same keys when this screen returns
            // RESULT_OK, and passes them to email authorization.
            intent.putExtra("email", email.text.toString())
            intent.putExtra("password", password.text.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        signUp.setOnClickListener {
            startActivityForResult(Intent(this, SignUpEmailActivity::class.java), 10004)
        }
    }

    var validEmail = false
    val emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+"

    // Runs for every result without checking its request or result code. The sign-in screen maps
    // code 10004 with data to registration with the returned OAuth token.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Hands the sign-up result back to the sign-in screen
        setResult(10004, data)
        finish()
    }

    private fun validate() {
        // Length above 2 means "abc" enables the button and "ab" does not.
        if (validEmail && password.text.toString().length > 2) {
            onLogin.isEnabled = true
        } else {
            onLogin.isEnabled = false
        }
    }
}
