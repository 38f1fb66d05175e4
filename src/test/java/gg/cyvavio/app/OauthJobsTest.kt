/*
 * Drives the Twitch and Discord sign-in and account-linking flows end to end under Robolectric,
 * against a stub backend started fresh for each test. Each test launches the app through the
 * driver, taps into a provider, and lets the driver's browse step finish the provider round trip.
 * It then checks the session saved in local data, the social_profiles rows in the backend store,
 * and the activity stack or visible views. The After hook finishes the driver before it shuts the
 * backend down.
 */
package gg.cyvavio.app

import android.view.View
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.ui.login.signup.SingUpActivity
import gg.cyvavio.app.ui.main.RootActivity
import gg.cyvavio.app.ui.tournament.acceptRules.AcceptRulesActivity
import gg.cyvavio.stubs.backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Twitch and Discord through AppAuth: the provider's page in the browser, the redirect back into
 * AuthorizationManagementActivity, the token exchange at the provider (https), then sign-in or linking.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class OauthJobsTest {
    /**
     * JUnit 4 builds a new instance for each test method, so each test gets its own backend and
     * store, and edits made in one test do not reach another.
     */
    private val backend = Backend.startForApp()
    /**
     * The browser is installed before any test launches, because every test in this class opens a
     * provider page through browse().
     */
    private val driver = AppDriver(backend).installBrowser()
    /**
     * This is a getter rather than a stored value, so each read goes through App.mainComponent as
     * it is at that moment, after the app has started.
     */
    private val localData get() = App.mainComponent.localData()

    @After
    fun stop() {
        driver.finish()
        backend.shutdown()
    }

    /**
     * Lists a user's linked accounts in store order as "provider:username", so one assertion
     * checks both the provider and the name; for example, user 1's Twitch link reads
     * "twitch:alice_tw".
     */
    private fun links(userId: Int) = backend.store().where("social_profiles") { it.get("user_id").asInt == userId }
        .map { it.get("provider").asString + ":" + it.get("username").asString }

    @Test
    fun twitchSignInSignsInTheLinkedUser() {
        // With no account name given, the round trip ends with user 1 signed in under the token
        // that the backend hands out through tokenOf(1).
        driver.launch().tap("Get started").tap("Twitch").browse()
        assertEquals(1, localData.myUserId)
        assertEquals(backend.tokenOf(1), localData.token)
        // The home shell, under the terms gate of a phone that hasn't accepted them yet.
        assertEquals(listOf(RootActivity::class.java, AcceptRulesActivity::class.java), driver.activities())
    }

    @Test
    fun discordSignInOfANewAccountOpensTheProfileWizard() {
        driver.launch().tap("Get started").tap("Discord").browse("newcord")
        // Seeded users may have no email, or a JSON null one, so the email is read only when it is
        // present and not null before it is compared.
        val user = backend.store().first("users") { it.get("email")?.takeUnless { e -> e.isJsonNull }?.asString == "newcord@example.com" }
        assertEquals(user.get("id").asInt, localData.myUserId)
        assertEquals(listOf("discord:newcord"), links(user.get("id").asInt))
        assertEquals(SingUpActivity::class.java, driver.activity.javaClass)
    }

    @Test
    fun socialAccountsLinkTwitchAndDiscord() {
        // Both links are made one after the other on the same Social accounts screen, so the
        // expected list is in link order: Twitch first, then Discord.
        driver.returningUser(3)
        driver.launch().tap("profileCard").tap("socialLayout")
        driver.tap("sign_in_twitch").browse("newstreamer")
        driver.tap("sign_in_discord").browse("newcord")
        assertEquals(listOf("twitch:newstreamer", "discord:newcord"), links(3))
        assertTrue(driver.texts().containsAll(listOf("newstreamer", "newcord")))
    }

    @Test
    fun anAccountLinkedToAnotherUserIsNotLinked() {
        driver.returningUser(2)
        // alice_tw is already linked to user 1, so user 2's attempt is refused: user 2 keeps only
        // its Discord link, user 1 keeps its Twitch link, and the Twitch sign-in button stays
        // shown.
        driver.launch().tap("profileCard").tap("socialLayout").tap("sign_in_twitch").browse("alice_tw")
        assertEquals(listOf("discord:bobcord"), links(2))
        assertEquals(listOf("twitch:alice_tw"), links(1))
        assertTrue(driver.find("sign_in_twitch").isShown)
    }

    @Test
    fun aRefusedLinkEndsTheProgress() {
        driver.returningUser(2)
        // This is the same refused link as above, checked from the screen's side: the main
        // progress bar must be hidden again, and a toast must have been shown.
        driver.launch().tap("profileCard").tap("socialLayout").tap("sign_in_twitch").browse("alice_tw")
        assertFalse(driver.activity.findViewById<View>(R.id.progressBarMain).isShown)
        assertTrue(driver.toasts().isNotEmpty())
    }
}
