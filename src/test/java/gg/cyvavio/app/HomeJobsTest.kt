package gg.cyvavio.app

import android.content.Context
import com.google.gson.JsonObject
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.ui.auth.WebClientActivity
import gg.cyvavio.app.ui.main.RootActivity
import gg.cyvavio.app.ui.tournament.acceptRules.AcceptRulesActivity
import gg.cyvavio.app.ui.tournament.details.RulesActivity
import gg.cyvavio.app.ui.tournament.myTournament.MyTournamentActivity
import gg.cyvavio.app.ui.tournament.participants.ParticipantsActivity
import gg.cyvavio.app.ui.tutorial.cr.FakeActivityCrMatchTutorial
import gg.cyvavio.app.utils.handlers.Const
import gg.cyvavio.stubs.backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Home shell, dashboard and tournaments: list, details, join, check-in, leave, notify me, the details' pages. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeJobsTest {
    private val backend = Backend.startForApp()
    private val driver = AppDriver(backend)
    private val terms get() = RuntimeEnvironment.getApplication().getSharedPreferences("terms", Context.MODE_PRIVATE)

    @After
    fun stop() {
        driver.finish()
        backend.shutdown()
    }

    /** Alice, past the first-start checks: terms accepted as RootActivity stores them, version recorded, notice seen. */
    private fun launchAlice(): AppDriver {
        driver.returningUser(1)
        return driver.launch()
    }

    private fun destination() = (driver.activity as RootActivity).navHostFragment.navController.currentDestination!!.id

    private fun tournament(id: Int) = backend.store().find("tournaments", id)

    private fun participant(tournamentId: Int, userId: Int) = backend.store().where("participants") {
        it.get("tournament_id").asInt == tournamentId && it.has("user_id") && it.get("user_id").asInt == userId
    }.firstOrNull()

    private fun openTournament(title: String) = driver.tap("tournamentCard").tap(title).also { dump("details $title") }

    private fun dump(at: String) = println("[home] $at: ${driver.activities().map { it.simpleName }} ${driver.texts()}")

    @Test
    fun firstStartAsksForTheTermsAndShowsTheTutorial() {
        driver.signIn(backend.tokenOf(1), 1)
        driver.launch()
        assertEquals(listOf(RootActivity::class.java, AcceptRulesActivity::class.java), driver.activities())
        driver.tap("iHaveRead").tap("acceptEnable")
        dump("accepted")
        assertEquals(listOf(RootActivity::class.java), driver.activities())
        assertTrue(terms.all.toString(), terms.all.values.contains(3) || terms.all.values.contains(4))
        assertEquals(915, App.mainComponent.localData().getInt("v_prev", 0))
        driver.tap("skip") // the first-run MainTutorialDialog
    }

    @Test
    fun decliningTheTermsClosesTheApp() {
        driver.signIn(backend.tokenOf(1), 1)
        driver.launch().tap("reject")
        assertTrue(driver.activities().isEmpty())
    }

    @Test
    fun bottomBarSwitchesBetweenNewsHomeAndChats() {
        launchAlice()
        assertEquals(R.id.homeFragment, destination())
        driver.tap("News")
        assertEquals(R.id.feedFragment, destination())
        driver.tap("Chats")
        assertEquals(R.id.chatsFragment, destination())
        driver.tap("Home")
        assertEquals(R.id.homeFragment, destination())
    }

    @Test
    fun dashboardShowsTheUserAndOpensTheShop() {
        launchAlice()
        dump("home")
        assertTrue(driver.texts().contains("alice"))
        driver.tap("shopCard")
        assertEquals(WebClientActivity::class.java, driver.activity.javaClass)
        assertEquals("https://shop.example/", driver.activity.intent.getBundleExtra(Const.BUNDLE)!!.getString("raw_url"))
    }

    @Test
    fun joiningAcceptsTheRulesThenRegisters() {
        launchAlice()
        openTournament("CR Open").tap("joinButton")
        assertEquals(AcceptRulesActivity::class.java, driver.activity.javaClass)
        driver.tap("iHaveRead").tap("acceptEnable")
        dump("joined")
        assertEquals("registered", participant(9, 1)!!.get("status").asString)
        assertTrue(driver.texts().contains("Leave"))
    }

    @Test
    fun firstClashRoyaleJoinLeadsToTheTutorialMatch() {
        tournament(9).addProperty("is_autohandled", true)
        launchAlice()
        openTournament("CR Open").tap("joinButton").tap("iHaveRead").tap("acceptEnable")
        driver.tap("start") // IntroDialog
        dump("tooltip")
        driver.tap("Click check-in and wait for the start of the tournament")
        dump("tutorial")
        assertEquals(FakeActivityCrMatchTutorial::class.java, driver.activity.javaClass)
    }

    @Test
    fun privateTournamentAsksForThePassword() {
        tournament(9).addProperty("is_private", true)
        tournament(9).addProperty("_secret_code", "1234")
        launchAlice()
        openTournament("CR Open").tap("joinButton").tap("iHaveRead").tap("acceptEnable")
        driver.type("field", "0000").tap("joinButton")
        dump("wrong password")
        assertTrue(driver.texts().contains("The password is incorrect."))
        assertNull(participant(9, 1))
    }

    @Test
    fun joiningWithoutAGameIdAsksForIt() {
        val profiles = backend.store().list("game_profiles")
        profiles.remove(profiles.first { it.asJsonObject.get("id").asInt == 1 }) // Alice's Clash Royale ID
        launchAlice()
        openTournament("CR Open").tap("joinButton").tap("iHaveRead").tap("acceptEnable")
        assertTrue(driver.texts().contains("Game ID required"))
        driver.tap("Add game ID")
        assertEquals(R.id.editGameDialog, destination())
        assertNull(participant(9, 1))
    }

    @Test
    fun checkInMarksTheParticipantActive() {
        backend.store().list("participants").add(JsonObject().apply {
            addProperty("id", 90); addProperty("tournament_id", 7); addProperty("user_id", 1)
            addProperty("status", "registered"); addProperty("tournament_position", 0); addProperty("earned_points", 0)
        })
        launchAlice()
        openTournament("CR Swiss").tap("checkin")
        dump("checked in")
        assertEquals("active", participant(7, 1)!!.get("status").asString)
    }

    @Test
    fun leavingAsksThenUnregisters() {
        backend.store().list("participants").add(JsonObject().apply {
            addProperty("id", 91); addProperty("tournament_id", 9); addProperty("user_id", 1)
            addProperty("status", "registered"); addProperty("tournament_position", 0); addProperty("earned_points", 0)
        })
        launchAlice()
        openTournament("CR Open").tap("leave")
        dump("leave dialog")
        driver.tap("leave")
        dump("left")
        assertNull(participant(9, 1))
        assertTrue(driver.texts().contains("Join"))
    }

    @Test
    fun notifyMeSubscribesToADelayedTournament() {
        tournament(9).addProperty("register_timeout", 3600)
        launchAlice()
        openTournament("CR Open").tap("Subscribe")
        assertTrue(driver.texts().contains("You will be notified when registration opens"))
        assertTrue(App.mainComponent.localData().getSafeCacheModel(gg.cyvavio.app.model.UserTopics::class.java)
            .topicsShortLived.containsKey("delayed_tournament_9"))
    }

    @Test
    fun tournamentPageOpensRulesParticipantsAndBracket() {
        launchAlice()
        openTournament("CR Weekly Cup").tap("rules")
        dump("rules")
        assertEquals(RulesActivity::class.java, driver.activity.javaClass)
        driver.back().tap("participants")
        dump("participants")
        assertEquals(ParticipantsActivity::class.java, driver.activity.javaClass)
        assertTrue(driver.texts().contains("bob"))
        driver.back().tap("bracket")
        dump("bracket")
    }

    @Test
    fun myTournamentsOpenFromTheProfile() {
        launchAlice().tap("profileCard")
        dump("profile")
        driver.tap("tournamentLayout")
        dump("my tournaments")
        assertEquals(MyTournamentActivity::class.java, driver.activity.javaClass)
    }
}
