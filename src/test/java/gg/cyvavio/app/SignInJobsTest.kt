package gg.cyvavio.app

import android.content.Context
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.telephony.TelephonyManager
import androidx.recyclerview.widget.RecyclerView
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.storage.quick.LocalData
import gg.cyvavio.app.ui.login.email.SignInEmail
import gg.cyvavio.app.ui.login.signIn.SingInActivity
import gg.cyvavio.app.ui.login.signUpEmail.SignUpEmailActivity
import gg.cyvavio.app.ui.login.signup.SingUpActivity
import gg.cyvavio.app.ui.login.welcome.WelcomeActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Sign-in and registration: welcome, email, Google, terms, the profile wizard, log out, delete, expiry. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignInJobsTest {
    private val backend = Backend.startForApp()
    private val driver = AppDriver(backend)
    /**
     * This is a getter, so each read fetches LocalData from the current App.mainComponent.
     */
    private val localData get() = App.mainComponent.localData()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        driver.finish()
        backend.shutdown()
    }

    /**
     * Reads the raw users array and keeps entries whose email is present, not JSON null, and equal
     * to the given one. An empty result means the user is gone; single() then checks that exactly
     * one account exists.
     */
    private fun users(email: String) = backend.store().root().getAsJsonArray("users")
        .map { it.asJsonObject }.filter { it.get("email")?.takeUnless { e -> e.isJsonNull }?.asString == email }

    private fun toSignInEmail(): AppDriver = driver.launch().tap("Get started").tap("Email")

    /**
     * Both fields are typed before login is tapped, because login stays disabled until both are
     * valid.
     */
    private fun signInEmail(email: String, password: String): AppDriver =
        toSignInEmail().type("email", email).type("password", password).tap("onLogin")

    /**
     * acceptEnable is hidden until iHaveRead is tapped, so the two taps must come in this order.
     */
    private fun acceptTerms(): AppDriver = driver.tap("iHaveRead").tap("acceptEnable")

    /**
     * Both password fields hold the same long-enough value; otherwise onSignUp would stay disabled
     * and the tap would not register the user.
     */
    private fun toWizard(): AppDriver = toSignInEmail().tap("signUp")
        .type("email", "zoe@example.com").type("password", "secret9").type("passwordRetry", "secret9").tap("onSignUp")

    @Test
    fun welcomeThenEmailSignInGoesHome() {
        driver.launch()
        assertEquals(WelcomeActivity::class.java, driver.activity.javaClass)
        driver.tap("Get started")
        assertEquals(SingInActivity::class.java, driver.activity.javaClass)
        signInEmail("alice@example.com", "secret1")
        assertEquals(backend.tokenOf(1), localData.token)
        assertEquals(1, localData.myUserId)
        // A fresh sign-in lands on the home shell with the terms screen on top, because these
        // tests start from a phone that has not yet accepted the terms.
        assertEquals(listOf(RootActivity::class.java, AcceptRulesActivity::class.java), driver.activities())
    }

    @Test
    fun emailSignInChecksFieldsAndShowsTheServerError() {
        toSignInEmail()
        val login = driver.find("onLogin")
        // "alice@" is not a valid email, so login stays disabled and "Invalid email" is shown even
        // though the password is acceptable.
        driver.type("email", "alice@").type("password", "secret1")
        assertFalse(login.isEnabled)
        assertTrue(driver.texts().contains("Invalid email"))
        // With a valid email, the two-character password "se" still keeps login disabled.
        driver.type("email", "alice@example.com").type("password", "se")
        assertFalse(login.isEnabled)
        // A password of acceptable length enables login even though it is wrong; the server then
        // rejects it, and the app stays on the sign-in screen.
        driver.type("password", "wrong-password")
        assertTrue(login.isEnabled)
        driver.tap("onLogin")
        assertEquals(SingInActivity::class.java, driver.activity.javaClass)
        assertEquals("These credentials do not match our records.", ShadowToast.getTextOfLatestToast())
        // LocalData.DEFAULT_STRING is the unset value, so no token was saved after the rejected
        // sign-in.
        assertEquals(LocalData.DEFAULT_STRING, localData.token)
    }

    @Test
    fun emailRegistrationOpensTheProfileWizard() {
        toWizard()
        val user = users("zoe@example.com").single()
        // A newly registered account stays in SIGNED_UP until the profile wizard finishes, and its
        // id is already saved as the current user.
        assertEquals("SIGNED_UP", user.get("registration_state").asString)
        assertEquals(user.get("id").asInt, localData.myUserId)
        assertEquals(SingUpActivity::class.java, driver.activity.javaClass)
    }

    @Test
    fun registrationChecksPasswordsAndShowsTheServerError() {
        toSignInEmail().tap("signUp")
        val signUp = driver.find("onSignUp")
        driver.type("email", "zoe@example.com").type("password", "secret9").type("passwordRetry", "secret8")
        // Mismatched passwords show an error and keep sign-up disabled; "abc" in both fields
        // matches but is too short.
        assertTrue(driver.texts().contains("Passwords do not match"))
        assertFalse(signUp.isEnabled)
        driver.type("password", "abc").type("passwordRetry", "abc")
        assertTrue(driver.texts().contains("Password is too short"))
        assertFalse(signUp.isEnabled)
        driver.type("email", "bob@example.com").type("password", "secret9").type("passwordRetry", "secret9")
        assertTrue(signUp.isEnabled)
        driver.tap("onSignUp")
        assertEquals("The email has already been taken.", ShadowToast.getTextOfLatestToast())
        assertEquals(SignUpEmailActivity::class.java, driver.activity.javaClass)
    }

    @Test
    fun googleSignInSignsUpANewPlayer() {
        driver.launch().tap("Get started").tap("Google")
        val user = users("new.player@example.com").single()
        assertEquals(user.get("id").asInt, localData.myUserId)
        assertEquals(SingUpActivity::class.java, driver.activity.javaClass)
    }

    @Test
    fun twitchAndDiscordOpenTheBrowserWithTheNewClientIds() {
        driver.installBrowser().launch().tap("Get started").tap("Twitch")
        // The browser intent is the last one in driver.outside. Its path, client_id and scope are
        // checked against the app's string resources and each provider's expected scopes.
        val twitch = driver.outside.last().data!!
        assertEquals("/oauth2/authorize", twitch.path)
        assertEquals(app.getString(R.string.TWITCH_KEY), twitch.getQueryParameter("client_id"))
        assertEquals("user:read:email", twitch.getQueryParameter("scope"))
        // The driver is finished and the app relaunched, so that the Discord request starts again
        // from the sign-in screen.
        driver.finish()
        driver.launch().tap("Get started").tap("Discord")
        val discord = driver.outside.last().data!!
        assertEquals("/api/oauth2/authorize", discord.path)
        assertEquals(app.getString(R.string.DISCORD_KEY), discord.getQueryParameter("client_id"))
        assertEquals("identify email", discord.getQueryParameter("scope"))
    }

    @Test
    fun acceptedTermsAreStoredByVersion() {
        driver.signIn(backend.tokenOf(1), 1)
        driver.launch()
        // The accept button is hidden until the terms are marked as read.
        assertFalse(driver.activity.findViewById<View>(R.id.acceptEnable).isShown)
        acceptTerms()
        assertEquals(listOf(RootActivity::class.java), driver.activities())
        val terms = RuntimeEnvironment.getApplication().getSharedPreferences("terms", Context.MODE_PRIVATE)
        // The accepted general terms are stored by version under "general" in the "terms"
        // preferences; the default of 0 here means nothing was stored.
        assertEquals(3, terms.getInt("general", 0))
    }

    @Test
    fun rejectingTheTermsClosesTheApp() {
        driver.signIn(backend.tokenOf(1), 1)
        // Rejecting the terms finishes every activity, leaving the stack empty.
        driver.launch().tap("reject")
        assertTrue(driver.activities().isEmpty())
    }

    @Test
    fun termsLinkOnTheSignInScreenOpensThemReadOnly() {
        driver.launch().tap("Get started").tap("termsInfo")
        assertEquals(AcceptRulesActivity::class.java, driver.activity.javaClass)
        // Opened from the sign-in screen, the terms are read-only: the bottom bar with the accept
        // and reject controls is GONE.
        assertEquals(View.GONE, driver.activity.findViewById<View>(R.id.bottom).visibility)
    }

    @Test
    fun logOutClearsTheSessionAndReturnsToWelcome() {
        driver.signIn(backend.tokenOf(1), 1)
        driver.launch()
        // The terms are accepted first, since the profile card lies behind the terms screen; log
        // out is then confirmed in its dialog.
        acceptTerms().tap("profileCard").tap("logout").tap("Log out")
        assertEquals(LocalData.DEFAULT_STRING, localData.token)
        assertEquals(WelcomeActivity::class.java, driver.activity.javaClass)
    }

    @Test
    fun deleteAccountRemovesTheUserAndReturnsToWelcome() {
        driver.signIn(backend.tokenOf(2), 2)
        driver.launch()
        acceptTerms().tap("profileCard").tap("delete").tap("Confirm")
        assertTrue(users("bob@example.com").isEmpty())
        assertEquals(LocalData.DEFAULT_STRING, localData.token)
        assertEquals(WelcomeActivity::class.java, driver.activity.javaClass)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the cropped avatar is shown through ImageDecoder
    fun profileWizardSavesTheProfileGamesAndIdsThenGoesHome() {
        // The phone's network is German, so step one preselects Germany: the country field takes a country only
        // from there or from a pick in its list (a typed name leaves it unset and Next disabled).
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("de")
        // Step one takes the picked avatar, the nickname, the name and the birthday 14032001, read
        // as day, month and year. The country comes from the German network preselection, with no
        // typing.
        toWizard().tap("imageView").pickImage().type("nickname", "zoe").type("nameSurname", "Zoe Park").type("birthday", "14032001").tap("onNext")
        (driver.find("recyclerView") as RecyclerView).getChildAt(0).performClick() // the first tile: Clash Royale
        // Next after the game pick leads to the ID step; the last Next sends the ID and finishes
        // the wizard.
        driver.settle().tap("onNext").type("gameId", "#ZOE123").tap("onNext")
        val user = users("zoe@example.com").single()
        // The birthday 14032001 is stored as 2001-03-14, the country_id from the preselection is
        // expected to be 82, and the state moves to REGISTRATION_FINISHED.
        assertEquals(listOf("zoe", "Zoe Park", "2001-03-14", "82", "REGISTRATION_FINISHED"),
            listOf("nickname", "name", "birthday", "country_id", "registration_state").map { user.get(it).asString })
        assertTrue(user.get("avatar").asString.startsWith("http"))
        // The favourites must hold exactly game 6, the tile picked in step two.
        assertEquals("[6]", user.get("_favourite_games").toString())
        // The newest game profile is the last one in the list, so it is the one the wizard just
        // created.
        val profile = backend.store().list("game_profiles").map { it.asJsonObject }.last()
        assertEquals(listOf(user.get("id").asInt, 6), listOf(profile.get("user_id").asInt, profile.get("game_id").asInt))
        assertEquals("#ZOE123", profile.getAsJsonObject("info").get("id").asString)
        // The wizard has left the stack and the home shell is open.
        assertTrue(RootActivity::class.java in driver.activities())
        assertFalse(SingUpActivity::class.java in driver.activities())
    }

    @Test
    fun profileWizardSavesAnIdUnderTheGamesOwnPlatform() {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("de")
        toWizard().type("nickname", "zoe").type("nameSurname", "Zoe Park").type("birthday", "14032001").tap("onNext")
        (driver.find("recyclerView") as RecyclerView).getChildAt(4).performClick() // the fifth tile: Rocket League (PS, PC)
        // Only the row for the game's own platform gets an ID, so the saved profile is expected to
        // carry platform_id 3.
        driver.settle().tap("onNext").type("gameId", "zoe.rl").tap("onNext") // the last row, Rocket League's; PS stays empty
        val profile = backend.store().list("game_profiles").map { it.asJsonObject }.last()
        assertEquals(listOf(30, 3), listOf(profile.get("game_id").asInt, profile.get("platform_id").asInt))
    }

    @Test
    fun aSignedUpUserGoesOnWithTheProfileWizardAtTheNextStart() {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("de")
        // User 5 is in the signed-up state, so launching opens the wizard instead of the home
        // shell.
        driver.returningUser(5) // erin signed up but has not filled in the wizard yet
        driver.launch().type("nickname", "erin").type("nameSurname", "Erin Po").type("birthday", "14032001").tap("onNext")
        // The first Next already sends step one, so the nickname is in the store before the wizard
        // is finished.
        assertEquals("erin", users("erin@example.com").single().get("nickname").asString)
    }

    @Test
    fun profileWizardSavesTheCountryPickedFromAFilteredList() {
        // A pick from the filtered list replaces any country preselected from the network.
        toWizard().type("nickname", "zoe").type("nameSurname", "Zoe Park").type("birthday", "14032001")
            .type("country", "Uni").tap("United States").tap("onNext") // step one sends the profile with its country
        assertEquals(233, users("zoe@example.com").single().get("country_id").asInt) // not Germany, the list's first
    }

    @Test
    fun aTokenTheServerNoLongerAcceptsSignsOutToTheLauncher() {
        driver.returningUser(1)
        driver.launch()
        // Changing the stored token makes the app's saved token stale, so its next authorized
        // request is refused.
        backend.store().find("users", 1).addProperty("_token", "revoked")
        driver.tap("profileCard").tap("socialLayout") // Social accounts asks the server for the linked accounts
        // The refused request clears the saved token, returns to the welcome screen, and shows the
        // expiry toast.
        assertEquals(LocalData.DEFAULT_STRING, localData.token)
        assertEquals(WelcomeActivity::class.java, driver.activity.javaClass)
        assertEquals("Authorization has expired", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun profileWizardTakesAnIdForAGameWithoutAPattern() {
        // An empty reg_ex removes Brawl Stars' pattern, so any typed ID is accepted in the
        // wizard's ID step.
        backend.store().find("games", 14).addProperty("reg_ex", "") // every seeded game has a pattern
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("de")
        toWizard().type("nickname", "zoe").type("nameSurname", "Zoe Park").type("birthday", "14032001").tap("onNext")
        (driver.find("recyclerView") as RecyclerView).getChildAt(2).performClick() // the third tile: Brawl Stars
        // The ID ZOE-BS must be saved unchanged under game 14, as the newest game profile in the
        // store.
        driver.settle().tap("onNext").type("gameId", "ZOE-BS").tap("onNext")
        val profile = backend.store().list("game_profiles").map { it.asJsonObject }.last()
        assertEquals(14, profile.get("game_id").asInt)
        assertEquals("ZOE-BS", profile.getAsJsonObject("info").get("id").asString)
    }
}
