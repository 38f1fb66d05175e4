/*
 * Exercises the signed-in user's own screens: the profile, the public profile, the edit forms,
 * social links, notification settings, game profiles, wallet, news, inbox, favourites and the
 * hidden settings. Each test reads or edits the stub backend's store directly. Most tests start
 * from home(), which restores user 1 as a returning user and launches to the home shell. They then
 * tap through views by id or by visible text and assert on both the store and the screen. Screens
 * with no in-app path are started from the application context with FLAG_ACTIVITY_NEW_TASK, which
 * Android requires outside an activity, and are followed by settle() before any view is read.
 */
package gg.cyvavio.app

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonPrimitive
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.UserProfile
import gg.cyvavio.app.ui.debug.HideSettingsActivity
import gg.cyvavio.app.ui.debug.WalkingIconService
import gg.cyvavio.app.ui.favourite.FavouriteActivity
import gg.cyvavio.app.ui.game.GameActivity
import gg.cyvavio.app.ui.inbox.InboxActivity
import gg.cyvavio.app.ui.main.RootActivity
import gg.cyvavio.app.ui.news.NewsActivity
import gg.cyvavio.app.ui.profile.edit.EditProfileActivity
import gg.cyvavio.app.ui.profile.publicprofile.PublicProfileActivity
import gg.cyvavio.app.ui.settings.SettingsActivity
import gg.cyvavio.app.ui.team.teamDetails.TeamDetailActivity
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
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

/** Profile, games, wallet, news, inbox and settings */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileJobsTest {
    private val backend = Backend.startForApp()
    private val driver = AppDriver(backend)
    /**
     * The application context is used to start activities from outside any activity, for screens
     * that the tests open directly.
     */
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        driver.finish()
        backend.shutdown()
    }

    /** Alice signed in, with the current general terms (version 3) already accepted, on the home shell. */
    private fun home(): AppDriver {
        // returningUser must run before launch, so that the app starts already signed in with the
        // terms accepted rather than on the welcome screen.
        driver.returningUser(1)
        return driver.launch()
    }

    /** Alice has not added PUBG Mobile yet: no game ID for it, not among her favourites. */
    private fun withoutPubg() {
        // This edits the store before home() or launch in both tests that call it, so the game
        // list, the favourites and the team page are all loaded from the edited data.
        backend.store().list("game_profiles").remove(backend.store().find("game_profiles", 3))
        // JsonArray.remove(JsonElement) drops the first element equal to 21; if 21 is absent, it
        // returns false and nothing changes.
        backend.store().find("users", 1).getAsJsonArray("_favourite_games").remove(JsonPrimitive(21))
    }

    /**
     * Returns null when user 1 has no profile for game 21 or the profile has no info.id, so the
     * tests can compare the result straight against the expected ID.
     */
    private fun pubgId(): String? = backend.store().first("game_profiles") { it.get("user_id").asInt == 1 && it.get("game_id").asInt == 21 }
        ?.getAsJsonObject("info")?.get("id")?.asString

    @Test
    fun ownProfileOpensThePublicProfileAndAfterElevenTapsTheHiddenSettings() {
        home().tap("profileCard")
        assertEquals("Alice Moore", (driver.find("name") as TextView).text.toString())
        driver.tap("avatar")
        assertEquals(PublicProfileActivity::class.java, driver.activity.javaClass)
        assertTrue(driver.texts().containsAll(listOf("Public profile", "Clash Royale", "160")))
        // Each round closes the public profile and taps the avatar again; with the first tap
        // above, ten rounds make eleven taps.
        repeat(10) { driver.activity.finish(); driver.settle().tap("avatar") }
        // The 11th tap opens nothing; from then on a long press opens the hidden settings.
        assertEquals(RootActivity::class.java, driver.activity.javaClass)
        // performLongClick runs the listener at once; settle() then lets the activity it started
        // come to the front before the class is checked.
        driver.find("avatar").performLongClick(); driver.settle()
        assertEquals(HideSettingsActivity::class.java, driver.activity.javaClass)
    }

    @Test
    fun editProfileChecksTheNameAndSavesIt() {
        // A two-letter name leaves save disabled. The full name typed next enables it, and saving
        // updates both the stored user and the profile header.
        home().tap("profileCard").tap("edit").type("nameSurname", "Al")
        assertFalse(driver.find("save").isEnabled)
        driver.type("nameSurname", "Alice Liddell").tap("save")
        assertEquals("Alice Liddell", backend.store().find("users", 1).get("name").asString)
        assertEquals("Alice Liddell", (driver.find("name") as TextView).text.toString())
    }

    @Test
    fun rangeValidatorKeepsDatesWithinItsBounds() {
        val v = EditProfileActivity.RangeValidator(100L, 200L)
        // Both bounds are inclusive: 100 and 200 pass, while 99 and 201, one step outside each
        // bound, fail.
        assertTrue(v.isValid(100L) && v.isValid(200L))
        assertFalse(v.isValid(99L) || v.isValid(201L))
    }

    @Test
    fun socialAccountsUnlinkTwitch() {
        home().tap("profileCard").tap("socialLayout")
        assertTrue(driver.texts().contains("alice_tw"))
        // OK confirms the unlink dialog. Afterwards user 1 has no social_profiles rows left, and
        // the Twitch sign-in button is shown again.
        driver.tap("sign_out_twitch").tap("OK")
        assertTrue(backend.store().where("social_profiles") { it.get("user_id").asInt == 1 }.isEmpty())
        assertTrue(driver.find("sign_in_twitch").isShown)
    }

    @Test
    fun notificationSettingsSwitchOff() {
        home().tap("profileCard").tap("settingsLayout")
        assertEquals(SettingsActivity::class.java, driver.activity.javaClass)
        // A single tap on the all-notifications switch is enough to turn the flag off in local
        // data.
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
        // The seeded wallet shows a balance of 1500 and a history entry of -100.0 TURQ.
        assertTrue(driver.texts().containsAll(listOf("My wallet", "1500", "-100.0 TURQ")))
        driver.tap("exchange")
        val value = driver.activity.findViewById<EditText>(R.id.value)
        // An amount of 200000 is above the 1500 balance, so the value field gets an error starting
        // with "Insufficient balance" and send stays disabled.
        value.setText("200000"); driver.type("message", "To my bank")
        assertTrue(value.error.startsWith("Insufficient balance"))
        assertFalse(driver.find("send").isEnabled)
        // setText is called on the field directly, so settle() runs the pending main-looper work
        // before send is tapped.
        value.setText("500"); driver.settle().tap("send")
        // A delta of 0.0 requires an exact match, so withdrawal 2 must hold exactly 500.0.
        assertEquals(500.0, backend.store().find("withdrawals", 2).get("amount").asDouble, 0.0)
        // After the withdrawal, the balance reads 1500 - 500 = 1000, and the history shows the new
        // -500.0 TURQ entry.
        assertTrue(driver.texts().containsAll(listOf("My wallet", "1000", "-500.0 TURQ")))
    }

    @Test
    fun newsFeedOpensANewsPage() {
        home().tap("News").tap("App update")
        assertEquals(NewsActivity::class.java, driver.activity.javaClass)
    }

    @Test
    fun testActivityOpens() {
        // TestActivity is built directly with no sign-in, and the test checks only that it is not
        // finishing after setup.
        assertFalse(Robolectric.buildActivity(TestActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun inboxShowsTheNotificationsAndMarksThemRead() {
        home().tap("Chats")
        driver.tap("Inbox")
        assertEquals(InboxActivity::class.java, driver.activity.javaClass)
        assertTrue(driver.texts().containsAll(listOf("Your match in CR Weekly Cup has started.", "Registration for FIFA Teams Double is open.")))
        // The read marking is checked only after three seconds of main-looper time have passed; by
        // then notification n1's read_at must no longer be JSON null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); driver.settle()
        assertFalse(backend.store().first("notifications") { it.get("id").asString == "n1" }.get("read_at").isJsonNull)
    }

    @Test
    fun addGameSavesTheGameIdAndTheFavourite() {
        withoutPubg()
        // Because withoutPubg ran first, PUBG Mobile is offered among the games to add, and saving
        // must store both the game ID and the favourite 21.
        home().tap("gameCard").tap("addGame").tap("checkbox@PUBG Mobile")
        driver.type("inputId", "AliceNew").tap("save")
        assertEquals("AliceNew", pubgId())
        assertTrue(backend.store().find("users", 1).getAsJsonArray("_favourite_games").contains(JsonPrimitive(21)))
    }

    @Test
    fun addGameSavesARocketLeagueIdThatFitsItsPattern() {
        home().tap("gameCard").tap("addGame").tap("checkbox@Rocket League")
        driver.type("inputId", "alice_rl").tap("save")
        // Game 30 is the Rocket League row tapped above, so the typed ID must fit that game's
        // seeded pattern to be saved.
        assertEquals("alice_rl", backend.store().first("game_profiles") { it.get("user_id").asInt == 1 && it.get("game_id").asInt == 30 }
            ?.getAsJsonObject("info")?.get("id")?.asString)
    }

    @Test
    fun addGameSavesTheIdOfAGameWithoutAPattern() {
        // An empty reg_ex leaves game 30 with no pattern to check, and the same ID must still be
        // saved.
        backend.store().find("games", 30).addProperty("reg_ex", "")
        home().tap("gameCard").tap("addGame").tap("checkbox@Rocket League")
        driver.type("inputId", "alice_rl").tap("save")
        assertEquals("alice_rl", backend.store().first("game_profiles") { it.get("user_id").asInt == 1 && it.get("game_id").asInt == 30 }
            ?.getAsJsonObject("info")?.get("id")?.asString)
    }

    @Test
    fun editGameShowsTheGamesCover() {
        home().tap("gameCard").tap("addGame").tap("checkbox@Brawl Stars")
        // Only checks that the cover ImageView has a drawable set, not which image it shows.
        assertTrue((driver.find("gameCover") as ImageView).drawable != null)
    }

    @Test
    fun joiningATeamWithoutAGameIdOpensTheGamePageThatSavesIt() {
        withoutPubg()
        driver.returningUser(1)
        // The invite link carries the JSON {"team_id":3} in Base64. NO_WRAP keeps it on one line,
        // and Uri.encode escapes characters such as +, / and = so they survive in the query.
        driver.launch("https://links.cyvavio.example/?encode=" + Uri.encode(Base64.encodeToString("""{"team_id":3}""".toByteArray(), Base64.NO_WRAP)))
        // The invite asks to join at once; without a PUBG game ID the team page offers to attach one.
        driver.tap("Attach")
        // With PUBG removed, tapping Attach opens the PUBG Mobile game page rather than joining
        // the team.
        assertEquals(GameActivity::class.java, driver.activity.javaClass)
        assertTrue(driver.texts().containsAll(listOf("PUBG Mobile", "Crossplatform")))
        driver.type("inputId", "AliceNew").tap("saveButton")
        // Saving on the game page stores the new PUBG ID and returns to the team detail screen, as
        // the next assertion checks.
        assertEquals("AliceNew", pubgId())
        assertEquals(TeamDetailActivity::class.java, driver.activity.javaClass)
    }

    /** Nothing in the app reaches FavouriteActivity (the profile's second `edit` listener replaces its way in). */
    @Test
    fun favouritesOpenAGamePageWhoseSwitchAddsTheFavourite() {
        home()
        // An application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed for
        // the start.
        app.startActivity(Intent(app, FavouriteActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // Tiles show only the game's icon: All games lists the non-favourites, Brawl Stars first.
        (driver.settle().find("allRecyclerView") as RecyclerView).getChildAt(0).performClick(); driver.settle()
        // The first tile of All games opens the Brawl Stars page; its switchFav toggle must then
        // add game 14 to user 1's favourites.
        assertTrue(driver.texts().contains("Brawl Stars"))
        driver.tap("switchFav")
        assertTrue(backend.store().find("users", 1).getAsJsonArray("_favourite_games").contains(JsonPrimitive(14)))
    }

    /** Nothing starts EditProfileActivity (the profile opens EditProfileFragment); here it gets the "profile" extra it reads. */
    @Test
    fun editProfileActivityOpensWithAProfileAndSavesIt() {
        home()
        // The profile is built with the app's own Gson, so its fields map exactly as the app reads
        // them from the "profile" extra.
        val profile = App.mainComponent.gson().fromJson("""{"id":1,"name":"Alice Moore","nickname":"alice","birthday":"1998-04-12","country":"US","country_id":233}""", UserProfile::class.java)
        app.startActivity(Intent(app, EditProfileActivity::class.java).putExtra("profile", profile).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        driver.settle()
        // Typing "Ita" filters the country list, and tapping Italy sets the country; the stored
        // country_id is then expected to be 107.
        driver.type("firstName", "Alice Liddell").type("country", "Ita").tap("Italy").tap("save")
        assertEquals("Alice Liddell", backend.store().find("users", 1).get("name").asString)
        assertEquals(107, backend.store().find("users", 1).get("country_id").asInt)
        // Saving finishes the activity, so it no longer appears in the driver's list of
        // activities.
        assertFalse(EditProfileActivity::class.java in driver.activities())
    }

    /** HideSettingsActivity starts WalkingIconService (flavor "clone"); its floating icon opens the hidden settings. */
    @Test
    fun hiddenSettingsFloatTheWalkingIconWhichOpensThemAgain() {
        home()
        // Overlay drawing is granted before the settings screen opens, so the service it starts
        // can show its floating icon.
        ShadowSettings.setCanDrawOverlays(true)
        app.startActivity(Intent(app, HideSettingsActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        val settings = driver.settle().activity as HideSettingsActivity
        // The button's click handler is called directly with the button as its view.
        settings.onShowFloat(settings.findViewById(R.id.showFloat)) // its button is shown in the "clone" flavor only
        driver.settle()
        assertTrue(driver.services.any { it is WalkingIconService })
        // The floating icon is taken to be the last root view, the window most recently added.
        val icon = driver.roots().last() as ImageView
        // A down event at time 0 and an up event at time 10 at the same point, with no move
        // between them, form a single tap on the icon.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5f, 5f, 0))
        driver.settle()
        // The icon's tap opens a second HideSettingsActivity on top of the first one, so two
        // copies are counted.
        assertEquals(2, driver.activities().count { it == HideSettingsActivity::class.java })
    }

    @Test
    fun dashboardEditShowsTheSavedNameAndNickname() {
        // The edit entry is reached from the dashboard rather than the profile card, and the saved
        // name and nickname must show on the screen it returns to.
        home().tap("edit").type("nameSurname", "Alice Liddell").type("nickname", "liddell").tap("save")
        assertTrue(driver.texts().toString(), driver.texts().containsAll(listOf("Alice Liddell", "liddell")))
    }

    @Test
    fun editProfileKeepsAnUntouchedBirthdayAndSavesATypedOne() {
        // Saving with only the nickname changed must leave the seeded birthday, 1998-04-12,
        // unchanged in the store.
        home().tap("profileCard").tap("edit").type("nickname", "liddell").tap("save")
        assertEquals("1998-04-12", backend.store().find("users", 1).get("birthday").asString)
        // The typed digits 05031999 are read as day, month and year, so they are stored as
        // 1999-03-05.
        driver.tap("edit").type("birthday", "05031999").tap("save")
        assertEquals("1999-03-05", backend.store().find("users", 1).get("birthday").asString)
    }
}
