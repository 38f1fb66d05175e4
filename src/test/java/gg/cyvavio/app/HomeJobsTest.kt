/*
 * Drives whole screens under Robolectric at a fixed phone screen size, with a backend whose store
 * the tests seed before launch and read afterwards to see what the app sent. Each test gets a
 * fresh backend and an AppDriver on it. The driver launches activities, taps views named by
 * resource name or by visible text, types, goes back and lists texts; @After finishes it, shuts
 * the backend and resets the update factory's version. Most tests start from launchAlice, a
 * returning user past the first-start gates, then open the tournament list and tap a title. Checks
 * read the top activity class, RootActivity's nav destination, visible texts or backend records.
 */
package gg.cyvavio.app

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.gson.Gson
import com.google.gson.JsonObject
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.Country
import gg.cyvavio.app.ui.auth.WebClientActivity
import gg.cyvavio.app.ui.main.RootActivity
import gg.cyvavio.app.ui.tournament.acceptRules.AcceptRulesActivity
import gg.cyvavio.app.ui.tournament.bracket.BracketActivity
import gg.cyvavio.app.ui.tournament.bracket.BracketItem
import gg.cyvavio.app.ui.tournament.details.RulesActivity
import gg.cyvavio.app.ui.tournament.leaderboard.LeaderboardActivity
import gg.cyvavio.app.ui.tournament.myTournament.MyTournamentActivity
import gg.cyvavio.app.ui.tournament.participants.ParticipantsActivity
import gg.cyvavio.app.ui.tournament.rules.TournamentRulesActivity
import gg.cyvavio.app.ui.tutorial.cr.FakeActivityCrMatchTutorial
import gg.cyvavio.app.utils.handlers.Const
import gg.cyvavio.stubs.backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Home shell, dashboard and tournaments: list, details, join, check-in, leave, notify me, the details' pages. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeJobsTest {
    /**
     * Field initializers run for each test, since JUnit makes a new test-class instance per test,
     * so no backend or driver state leaks between tests.
     */
    private val backend = Backend.startForApp()
    private val driver = AppDriver(backend)
    /**
     * A getter, so each read fetches the "terms" preferences again after the app has written them.
     */
    private val terms get() = RuntimeEnvironment.getApplication().getSharedPreferences("terms", Context.MODE_PRIVATE)

    @After
    fun stop() {
        driver.finish()
        backend.shutdown()
        // availableVersionCode is set on the factory itself, so it goes back to 0 here; otherwise
        // an update offered in one test would still be offered in the next.
        AppUpdateManagerFactory.availableVersionCode = 0
    }

    /** Alice, past the first-start checks: terms accepted as RootActivity stores them, version recorded, notice seen. */
    private fun launchAlice(): AppDriver {
        // returningUser must be called before launch so the first-start gates find their state in
        // place when RootActivity starts.
        driver.returningUser(1)
        return driver.launch()
    }

    /**
     * Reads the nav controller's current destination id from RootActivity; if another activity is
     * on top, the cast fails instead of returning a wrong id.
     */
    private fun destination() = (driver.activity as RootActivity).navHostFragment.navController.currentDestination!!.id

    private fun tournament(id: Int) = backend.store().find("tournaments", id)

    /**
     * Returns the first participant row of that tournament whose user_id matches. Team rows
     * without user_id are skipped by the has check, and no match gives null.
     */
    private fun participant(tournamentId: Int, userId: Int) = backend.store().where("participants") {
        it.get("tournament_id").asInt == tournamentId && it.has("user_id") && it.get("user_id").asInt == userId
    }.firstOrNull()

    /**
     * Taps the dashboard's tournament card to reach the list, then the entry with that title; it
     * returns the driver so calls can be chained.
     */
    private fun openTournament(title: String) = driver.tap("tournamentCard").tap(title)

    @Test
    fun firstStartAsksForTheTermsAndShowsTheTutorial() {
        // Signing in without returningUser leaves the first-start gates in place, so
        // AcceptRulesActivity opens on top of RootActivity.
        driver.signIn(backend.tokenOf(1), 1)
        driver.launch()
        assertEquals(listOf(RootActivity::class.java, AcceptRulesActivity::class.java), driver.activities())
        driver.tap("iHaveRead").tap("acceptEnable")
        assertEquals(listOf(RootActivity::class.java), driver.activities())
        // Either 3 or 4 among the stored values passes; on failure the message prints the whole
        // preference map.
        assertTrue(terms.all.toString(), terms.all.values.contains(3) || terms.all.values.contains(4))
        // After acceptance, v_prev holds 915, read with 0 as the fallback when the key is missing.
        assertEquals(915, App.mainComponent.localData().getInt("v_prev", 0))
        driver.tap("skip") // the first-run MainTutorialDialog
    }

    @Test
    fun decliningTheTermsClosesTheApp() {
        driver.signIn(backend.tokenOf(1), 1)
        // Rejecting the terms must finish every activity the driver tracks, leaving the list
        // empty.
        driver.launch().tap("reject")
        assertTrue(driver.activities().isEmpty())
    }

    @Test
    fun bottomBarSwitchesBetweenNewsHomeAndChats() {
        launchAlice()
        // Each bottom-bar tap is checked through the nav destination. Going back to Home at the
        // end shows the switch works in both directions.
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
        assertTrue(driver.texts().contains("alice"))
        driver.tap("shopCard")
        assertEquals(WebClientActivity::class.java, driver.activity.javaClass)
        // The shop opens in WebClientActivity with its URL under raw_url, inside the bundle stored
        // under Const.BUNDLE.
        assertEquals("https://shop.example/", driver.activity.intent.getBundleExtra(Const.BUNDLE)!!.getString("raw_url"))
    }

    @Test
    fun joiningAcceptsTheRulesThenRegisters() {
        launchAlice()
        // Joining passes through AcceptRulesActivity first. Only after accepting does the backend
        // hold a registered row for tournament 9 and user 1, and the page then offers Leave.
        openTournament("CR Open").tap("joinButton")
        assertEquals(AcceptRulesActivity::class.java, driver.activity.javaClass)
        driver.tap("iHaveRead").tap("acceptEnable")
        assertEquals("registered", participant(9, 1)!!.get("status").asString)
        assertTrue(driver.texts().contains("Leave"))
    }

    @Test
    fun firstClashRoyaleJoinLeadsToTheTutorialMatch() {
        launchAlice()
        // On a first Clash Royale join, accepting the rules leads to an intro dialog and then a
        // tutorial step. That step's text is tapped to reach the tutorial match.
        openTournament("CR Auto Cup").tap("joinButton").tap("iHaveRead").tap("acceptEnable")
        driver.tap("start") // IntroDialog
        driver.tap("Click check-in and wait for the start of the tournament")
        assertEquals(FakeActivityCrMatchTutorial::class.java, driver.activity.javaClass)
    }

    @Test
    fun privateTournamentAsksForThePassword() {
        // The stored tournament is changed before launch, so the app loads it as private with
        // password 1234 and the 0000 entered below must fail.
        tournament(9).addProperty("is_private", true)
        tournament(9).addProperty("_secret_code", "1234")
        launchAlice()
        openTournament("CR Open").tap("joinButton").tap("iHaveRead").tap("acceptEnable")
        driver.type("field", "0000").tap("joinButton")
        // A wrong password shows the error text and leaves no participant row.
        assertTrue(driver.texts().contains("The password is incorrect."))
        assertNull(participant(9, 1))
    }

    @Test
    fun privateTeamTournamentTakesItsPasswordAfterAWrongOne() {
        // Carol captains a full FIFA duo on PlayStation, the team size of tournament 2 (password 1234).
        backend.store().list("teams").add(JsonObject().apply {
            // The team is unlocked, owned by user 3 and capped at two players, with its own chat
            // room team.700.
            addProperty("id", 700); addProperty("name", "Duo"); addProperty("game_id", 12); addProperty("platform_id", 1)
            addProperty("creator_id", 3); addProperty("max_players", 2); addProperty("chat_room", "team.700"); addProperty("is_locked", false)
        })
        // forEachIndexed gives the memberships ids 700 and 701: user 3 as captain and user 4 as
        // player, both with status 1.
        listOf(3 to "captain", 4 to "player").forEachIndexed { i, (user, role) -> backend.store().list("team_mates").add(JsonObject().apply {
            addProperty("id", 700 + i); addProperty("team_id", 700); addProperty("user_id", user); addProperty("status", 1); addProperty("role", role)
        }) }
        // User 3 is the captain, so this user's join is the one made for the team.
        driver.returningUser(3)
        driver.launch()
        openTournament("FIFA Teams Double").tap("joinButton").tap("iHaveRead").tap("acceptEnable")
        driver.type("field", "0000").tap("joinButton")
        assertTrue(driver.texts().contains("The password is incorrect."))
        // After a failure the join has to start again from the rules screen. With 1234 the backend
        // gets a row for team 700 in tournament 2.
        driver.tap("joinButton").tap("iHaveRead").tap("acceptEnable").type("field", "1234").tap("joinButton")
        // Team sign-ups are stored by team_id, so this check filters on that and not on user_id.
        assertTrue(backend.store().where("participants") { it.get("tournament_id").asInt == 2 && it.has("team_id") && it.get("team_id").asInt == 700 }.any())
    }

    @Test
    fun joiningWithoutAGameIdAsksForIt() {
        val profiles = backend.store().list("game_profiles")
        // Removing game profile 1 leaves user 1 with no game ID for the tournament's game, so the
        // join cannot finish.
        profiles.remove(profiles.first { it.asJsonObject.get("id").asInt == 1 }) // Alice's Clash Royale ID
        launchAlice()
        openTournament("CR Open").tap("joinButton").tap("iHaveRead").tap("acceptEnable")
        // The join stops at a prompt. Add game ID opens the editGameDialog destination, and no
        // participant row is created.
        assertTrue(driver.texts().contains("Game ID required"))
        driver.tap("Add game ID")
        assertEquals(R.id.editGameDialog, destination())
        assertNull(participant(9, 1))
    }

    @Test
    fun checkInMarksTheParticipantActive() {
        // A registration that already exists makes the page offer check-in instead of join.
        backend.store().list("participants").add(JsonObject().apply {
            addProperty("id", 90); addProperty("tournament_id", 7); addProperty("user_id", 1)
            addProperty("status", "registered"); addProperty("tournament_position", 0); addProperty("earned_points", 0)
        })
        launchAlice()
        openTournament("CR Swiss").tap("checkin")
        // Check-in changes the stored status from registered to active.
        assertEquals("active", participant(7, 1)!!.get("status").asString)
    }

    @Test
    fun leavingAsksThenUnregisters() {
        backend.store().list("participants").add(JsonObject().apply {
            addProperty("id", 91); addProperty("tournament_id", 9); addProperty("user_id", 1)
            addProperty("status", "registered"); addProperty("tournament_position", 0); addProperty("earned_points", 0)
        })
        launchAlice()
        // The first leave tap opens a confirmation whose button has the same name, and the second
        // tap confirms. The row is then removed and the page offers Join again.
        openTournament("CR Open").tap("leave")
        driver.tap("leave")
        assertNull(participant(9, 1))
        assertTrue(driver.texts().contains("Join"))
    }

    @Test
    fun notifyMeSubscribesToADelayedTournament() {
        launchAlice()
        // Subscribing stores the short-lived topic delayed_tournament_11 in the cached UserTopics.
        // A REGISTRATION_OPENED push removes it again, as LaunchJobsTest checks.
        openTournament("CR Night Cup").tap("Subscribe")
        assertTrue(driver.texts().contains("You will be notified when registration opens"))
        assertTrue(App.mainComponent.localData().getSafeCacheModel(gg.cyvavio.app.model.UserTopics::class.java)
            .topicsShortLived.containsKey("delayed_tournament_11"))
    }

    @Test
    fun tournamentListShowsAnAdThatOpensItsLink() {
        // The banner's link leaves the app; driver.outside collects the intents sent outside, and
        // the last one's data must carry the ad's URL.
        launchAlice().tap("tournamentCard").tap("banner")
        assertTrue(driver.outside.last().data.toString().startsWith("https://shop.example/"))
    }

    @Test
    fun tournamentPageOpensRulesParticipantsAndBracket() {
        launchAlice()
        // Rules, participants and bracket are three entry points on one tournament page.
        openTournament("CR Weekly Cup").tap("rules")
        assertEquals(RulesActivity::class.java, driver.activity.javaClass)
        // back() returns to the tournament page before each next tap; the participants list must
        // show another registered user.
        driver.back().tap("participants")
        assertEquals(ParticipantsActivity::class.java, driver.activity.javaClass)
        assertTrue(driver.texts().contains("bob"))
        driver.back().tap("bracket")
    }

    @Test
    fun soloAndTeamTournamentPagesOpenFromTheList() {
        // Both build their presenter through getFactoryArgs, past the synthetic default-arguments constructor.
        driver.returningUser(3) // Carol's list holds her FIFA tournaments
        driver.launch()
        // User 3 sees the FIFA tournaments. The round robin page shows its title, format and
        // description, and back() returns to the list for the team entry.
        openTournament("FIFA Round Robin")
        assertTrue(driver.texts().containsAll(listOf("FIFA Round Robin", "Round robin", "Everyone plays everyone.")))
        driver.back().tap("FIFA Teams Double")
        // The team page must show the team size, its description and a Join button.
        assertTrue(driver.texts().containsAll(listOf("2v2", "Double elimination for teams of two. Password needed.", "Join")))
    }

    @Test
    fun linksAndAPromoPushOpenTheTournamentPage() {
        // Each loads the tournament of unknown type first, then builds its presenter (onTournamentLoaded).
        val invite = "https://go.cyvavio.example/invite?encode=" + android.util.Base64.encodeToString(
            """{"tournament_id":9}""".toByteArray(), android.util.Base64.NO_WRAP)
        // A push payload arrives as a JSON string under the body extra, the same key
        // MessageService pushes use.
        val promo = mapOf("body" to """{"message_type":"PROMO","tournament_id":5}""")
        // Each Triple is the link, the launch extras and the title the page must show. The cases
        // are a Base64 invite, a web tournament URL, a short link with a t query, and a PROMO push
        // with no link.
        val opens = listOf<Triple<String?, Map<String, String>, String>>(Triple(invite, emptyMap(), "CR Open"),
            Triple("https://tournaments.arena.example/en/tournament/3/", emptyMap(), "FIFA Round Robin"),
            Triple("https://go.cyvavio.example/3cLUiv6?t=2", emptyMap(), "FIFA Teams Double"), Triple(null, promo, "PUBG Arena"))
        driver.returningUser(1)
        // Each case launches fresh and is finished before the next, so pages never stack. The
        // message prints the texts found on failure.
        for ((link, extras, title) in opens) {
            driver.launch(link, extras)
            assertTrue(driver.texts().toString(), driver.texts().containsAll(listOf(title, "Participants", "Rules")))
            driver.finish()
        }
    }

    @Test
    fun myTournamentsOpenFromTheProfile() {
        // profileCard, then tournamentLayout, leads from the dashboard to MyTournamentActivity.
        launchAlice().tap("profileCard")
        driver.tap("tournamentLayout")
        assertEquals(MyTournamentActivity::class.java, driver.activity.javaClass)
    }

    @Test
    fun arenaTournamentOpensItsLeaderboard() {
        // For an arena tournament, the bracket button opens a leaderboard with a score total and
        // rounds, not a bracket.
        launchAlice().tap("profileCard").tap("tournamentLayout").tap("PUBG Arena").tap("bracket")
        assertEquals(LeaderboardActivity::class.java, driver.activity.javaClass)
        assertTrue(driver.texts().containsAll(listOf("Total score", "Round 1", "alice")))
    }

    @Test
    fun nativeBracketShowsTheRoundsWhenRemoteConfigTurnsItOn() {
        launchAlice()
        // After RootActivity has set the app's XML defaults (native_bracket false), as Remote Config's API allows.
        val set = Firebase.remoteConfig.setDefaultsAsync(mapOf("native_bracket" to true))
        // setDefaultsAsync returns a Task; polling until it completes makes sure native_bracket is
        // true before the bracket screen reads it.
        while (!set.isComplete) Thread.sleep(10)
        openTournament("CR Weekly Cup").tap("bracket")
        val bracket = driver.activity as BracketActivity
        // Rounds are nested lists of match ids: round one holds matches 1 and 2, and round two
        // holds match 3.
        assertEquals(listOf(listOf(1, 2), listOf(3)), bracket.rounds.map { r -> r.item.map { it.id } })
        // The first match's first player must carry user 1's name, taken from the backend's
        // bracket data.
        assertEquals("alice", (bracket.rounds[0].item[0] as BracketItem).playerOne!!.name)
        assertTrue(driver.texts().containsAll(listOf("Round 1 of 2", "BO3")))
    }

    @Test
    fun voiceChatNoticeShowsOnceAtStart() {
        driver.returningUser(1)
        // Resetting the shown flag and storing a country from the backend before launch makes the
        // voice chat notice due.
        App.mainComponent.localData().voiceChatPopupShown = false
        App.mainComponent.localData().country = Gson().fromJson(backend.store().find("countries", 233), Country::class.java)
        driver.launch()
        assertTrue(driver.texts().contains("Team voice chat"))
        driver.tap("done")
        // done hides the notice. The second launch below must not show it again, so the flag set
        // by done persists.
        assertFalse(driver.texts().contains("Team voice chat"))
        driver.finish()
        driver.launch()
        assertEquals(RootActivity::class.java, driver.activity.javaClass)
        assertFalse(driver.texts().contains("Team voice chat"))
    }

    @Test
    fun storeUpdateDownloadsThenOffersInstall() {
        // With 920 offered, the fake manager shows the flexible update's confirmation dialog. With
        // 950 in the next test it shows the immediate flow instead.
        AppUpdateManagerFactory.availableVersionCode = 920
        launchAlice()
        val store = (driver.activity as RootActivity).appUpdateManager as FakeAppUpdateManager
        assertTrue(store.isConfirmationDialogVisible)
        // The three calls walk the fake through accepting, starting and finishing the download, in
        // that order. settle lets the app react with its Install prompt.
        store.userAcceptsUpdate(); store.downloadStarts(); store.downloadCompletes()
        driver.settle().tap("Install")
        assertTrue(store.isInstallSplashScreenVisible)
    }

    @Test
    fun farBehindVersionGetsTheImmediateUpdate() {
        // A version this far ahead makes the app start the immediate flow right away.
        AppUpdateManagerFactory.availableVersionCode = 950
        launchAlice()
        assertTrue(((driver.activity as RootActivity).appUpdateManager as FakeAppUpdateManager).isImmediateFlowVisible)
    }

    @Test
    fun tournamentRulesActivityIsDeclaredAndOpens() {
        val app = RuntimeEnvironment.getApplication()
        // getActivityInfo throws if the activity is not declared in the manifest, so this call
        // alone checks the declaration.
        app.packageManager.getActivityInfo(ComponentName(app, TournamentRulesActivity::class.java), 0)
        val intent = Intent(app, TournamentRulesActivity::class.java)
        // setup() runs the activity through create, start and resume, so its window is shown.
        val rules = Robolectric.buildActivity(TournamentRulesActivity::class.java, intent).setup().get()
        assertTrue(rules.window.decorView.isShown)
        assertTrue(driver.texts().contains("Rules"))
    }

    /** The tile (card) of a game in the shown filter's games row, scrolled to as a thumb would. */
    private fun gameTile(name: String): View = (driver.reveal(name)!!.parent as ViewGroup).getChildAt(0)

    /** Both filters offer the games (the leaderboard those of its platform), the main game (Clash Royale) selected. */
    @Test
    fun tournamentAndLeaderboardFiltersOfferTheGames() {
        // isActivated marks the selected tile: Clash Royale is selected and the other game is not.
        // The same holds in the tournament filter and the leaderboard filter.
        launchAlice().tap("tournamentCard").tap("filterTitle")
        assertTrue(gameTile("Clash Royale").isActivated && !gameTile("Rocket League").isActivated)
        driver.back().tap("leaderboardCard").tap("filterTitle")
        assertTrue(gameTile("Clash Royale").isActivated && !gameTile("PUBG Mobile").isActivated)
    }

    @Test
    fun tournamentFilterWithNoHitsSaysSo() {
        // Picking Xbox while Clash Royale is selected leaves no hits, so the list shows its empty
        // text and no tournament titles.
        launchAlice().tap("tournamentCard").tap("filterTitle").tap("filterXbox") // no Clash Royale tournament is on Xbox
        assertTrue(driver.texts().toString(), driver.texts().contains("No tournaments found") && !driver.texts().contains("CR Weekly Cup"))
    }
}
