package gg.cyvavio.app

import gg.cyvavio.app.ui.login.welcome.WelcomeActivity
import gg.cyvavio.app.ui.main.RootActivity
import gg.cyvavio.app.ui.tournament.acceptRules.AcceptRulesActivity
import gg.cyvavio.stubs.backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Launching: a guest lands on the welcome screen, a signed-in user on the home shell. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchTest {
    private val backend = Backend.startForApp()
    private val driver = AppDriver(backend)

    @After
    fun stop() {
        driver.finish()
        backend.shutdown()
    }

    @Test
    fun guestGoesToTheWelcomeScreen() {
        driver.launch()
        assertEquals(WelcomeActivity::class.java, driver.activity.javaClass)
    }

    @Test
    fun signedInUserGoesToTheHomeShell() {
        driver.signIn(backend.tokenOf(1), 1)
        driver.launch()
        // The home shell opens, and first asks for the current terms to be accepted.
        assertEquals(listOf(RootActivity::class.java, AcceptRulesActivity::class.java), driver.activities())
    }
}
