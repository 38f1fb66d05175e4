/*
 * Welcome screen that ends the whole task on back or up navigation and opens the sign-in screen
 * with a shared-element transition.
 */
package gg.cyvavio.app.ui.login.welcome

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import gg.cyvavio.app.R
import gg.cyvavio.app.ui.login.signIn.SingInActivity

class WelcomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_low_memory)
    }

    override fun onNavigateUp(): Boolean {
        finishAffinity()
        return super.onNavigateUp()
    }

    override fun onBackPressed() {
        finishAffinity()
    }

    /**
     * Takes a View, as XML onClick handlers must; imageView18 is paired with the transition name
     * "logo" so the sign-in screen can animate it from here.
     */
    fun onSingIn(view: View) {
        val intent = Intent(this, SingInActivity::class.java)
        startActivity(
            intent, ActivityOptions.makeSceneTransitionAnimation(
                this,
                Pair.create(findViewById<ImageView>(R.id.imageView18), "logo")
            )
                .toBundle()
        )
    }
}
