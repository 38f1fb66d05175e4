package gg.cyvavio.app

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.UserProfile
import gg.cyvavio.app.ui.debug.HideSettingsActivity
import gg.cyvavio.app.ui.inbox.InboxActivity
import gg.cyvavio.app.ui.news.NewsActivity
import gg.cyvavio.app.ui.main.RootActivity
import gg.cyvavio.app.ui.profile.edit.EditProfileActivity
import gg.cyvavio.app.ui.profile.publicprofile.PublicProfileActivity
import gg.cyvavio.app.ui.settings.SettingsActivity
import gg.cyvavio.app.ui.test.TestActivity
import gg.cyvavio.stubs.backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** Profile, games, wallet, news, inbox and settings (issue 11). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileJobsTest {
    private val backend = Backend.startForApp()
    private val driver = AppDriver(backend)
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        driver.finish()
        backend.shutdown()
    }

    /** Alice signed in, with the current general terms (version 3) already accepted, on the home shell. */
    private fun home(): AppDriver {
        driver.returningUser(1)
        return driver.launch()
    }

    private fun look(name: String) {
        println("== $name ${driver.activities().map { it.simpleName }} ${driver.texts()}")
        driver.shot(File("/tmp/profile-shots/$name.png"))
    }

    @Test
    fun ownProfileOpensThePublicProfileAndAfterElevenTapsTheHiddenSettings() {
        home().tap("profileCard")
        assertEquals("Alice Moore", (driver.find("name") as TextView).text.toString())
        driver.tap("avatar")
        assertEquals(PublicProfileActivity::class.java, driver.activity.javaClass)
        assertTrue(driver.texts().containsAll(listOf("Public profile", "Clash Royale", "160")))
        repeat(10) { driver.activity.finish(); driver.settle().tap("avatar") }
        // The 11th tap opens nothing; from then on a long press opens the hidden settings.
        assertEquals(RootActivity::class.java, driver.activity.javaClass)
        driver.find("avatar").performLongClick(); driver.settle()
        assertEquals(HideSettingsActivity::class.java, driver.activity.javaClass)
    }

    @Test
    fun editProfileChecksTheNameAndSavesIt() {
        home().tap("profileCard").tap("edit").type("nameSurname", "Al")
        assertFalse(driver.find("save").isEnabled)
        driver.type("nameSurname", "Alice Liddell").tap("save")
        assertEquals("Alice Liddell", backend.store().find("users", 1).get("name").asString)
        assertEquals("Alice Liddell", (driver.find("name") as TextView).text.toString())
    }

    @Test
    fun rangeValidatorKeepsDatesWithinItsBounds() {
        val v = EditProfileActivity.RangeValidator(100L, 200L)
        assertTrue(v.isValid(100L) && v.isValid(200L))
        assertFalse(v.isValid(99L) || v.isValid(201L))
    }

    @Test
    fun socialAccountsUnlinkTwitch() {
        home().tap("profileCard").tap("socialLayout")
        assertTrue(driver.texts().contains("alice_tw"))
        driver.tap("sign_out_twitch").tap("OK")
        assertTrue(backend.store().where("social_profiles") { it.get("user_id").asInt == 1 }.isEmpty())
        assertTrue(driver.find("sign_in_twitch").isShown)
    }

    @Test
    fun notificationSettingsSwitchOff() {
        home().tap("profileCard").tap("settingsLayout")
        assertEquals(SettingsActivity::class.java, driver.activity.javaClass)
        driver.tap("switchAll")
        assertFalse(App.mainComponent.localData().notificationEnabled)
    }

    @Test
    fun myGamesListsProfilesAndAddGameOffersTheOthers() {
        home().tap("gameCard")
        assertTrue(driver.texts().containsAll(listOf("My games", "Clash Royale", "#ALICE1", "PUBG Mobile")))
        driver.tap("addGame")
        assertTrue(driver.texts().containsAll(listOf("Game profiles", "Brawl Stars", "Rocket League")))
    }

    @Test
    fun walletExchangeChecksTheBalanceThenWithdraws() {
        home().tap("wallet")
        assertTrue(driver.texts().containsAll(listOf("My wallet", "1500", "-100.0 TURQ")))
        driver.tap("exchange")
        val value = driver.activity.findViewById<EditText>(R.id.value)
        value.setText("200000"); driver.type("message", "To my bank")
        assertTrue(value.error.startsWith("Insufficient balance"))
        assertFalse(driver.find("send").isEnabled)
        value.setText("500"); driver.settle().tap("send")
        assertEquals(500.0, backend.store().find("withdrawals", 2).get("amount").asDouble, 0.0)
        assertTrue(driver.texts().containsAll(listOf("My wallet", "1000", "-500.0 TURQ")))
    }

    @Test
    fun newsFeedOpensANewsPage() {
        home().tap("News").tap("App update")
        assertEquals(NewsActivity::class.java, driver.activity.javaClass)
    }

    @Test
    fun testActivityOpens() {
        assertFalse(Robolectric.buildActivity(TestActivity::class.java).setup().get().isFinishing)
    }
}
