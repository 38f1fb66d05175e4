package gg.cyvavio.app

import android.content.ComponentName
import android.content.Intent
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.ui.main.RootActivity
import gg.cyvavio.app.ui.match.details.ImageDetailsActivity
import gg.cyvavio.app.ui.match.popups.WinnerActivity
import gg.cyvavio.app.ui.match.results.ResultsActivity
import gg.cyvavio.app.ui.match.tft.TftMatchFragmentArgs
import gg.cyvavio.app.ui.tournament.details.TournamentDetailsDirections
import gg.cyvavio.app.utils.ui.ScoreSelectorView
import gg.cyvavio.stubs.backend.Backend
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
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
import java.io.File

/** Matches and results: the match page, score, image proof, round result, final place, TFT and arena. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MatchJobsTest {
    private val backend = Backend.startForApp()
    private val driver = AppDriver(backend)

    @After
    fun stop() {
        driver.finish()
        backend.shutdown()
    }

    /** The user, signed in with the current terms accepted, at the home shell. */
    private fun home(userId: Int): AppDriver {
        driver.returningUser(userId)
        return driver.launch()
    }

    /** Then opens a push's redirect into the home shell. */
    private fun open(userId: Int, type: String, args: android.os.Bundle, destination: Int = 0): AppDriver {
        home(userId)
        driver.activity.startActivity(Intent(driver.activity, RootActivity::class.java).putExtra("redirect", true)
            .putExtra("redirect_type", type).putExtra("redirect_arg", args).putExtra("redirect_destination", destination))
        return driver.settle()
    }

    private fun openMatch(userId: Int, tournamentId: Int) =
        open(userId, "redirect_match_page", TournamentDetailsDirections.toMatchFragment(tournamentId, MatchType.UNKNOWN).arguments)

    private fun results(matchId: Int) = backend.store().where("match_results") { it.get("match_id").asInt == matchId }
        .map { it.get("reporter_id").asInt.toString() + " " + it.get("type").asString + " " + it.get("value").asString }

    /** Picks a score in the score dialog's selector, as a user's swipes would (the selector takes it when drawn). */
    private fun pickScore(my: Int, opponent: Int) {
        driver.tap("score")
        val selector = driver.find("scoreView") as ScoreSelectorView
        selector.setSelectedValueLeft(my, false)
        selector.setSelectedValueRight(opponent, false)
        driver.shot(File.createTempFile("selector", ".png")) // draws the selector, which takes the values
        driver.tap("Save")
    }

    /** Chooses a picture from the gallery in the image chooser's list, as the user's gallery would hand it back. */
    private fun pickImage() {
        driver.tap("Choose an image")
        assertEquals(Intent.ACTION_PICK, driver.outside.last().action)
        driver.pickImage()
    }

    /** A user's report through the server, as the opponent's phone would send it. */
    private fun report(userId: Int, path: String, state: String) {
        val body = RequestBody.create(MediaType.parse("application/json"), "{\"state\":\"$state\"}")
        OkHttpClient().newCall(Request.Builder().url(backend.oauthUrl() + path).post(body)
            .header("Authorization", "Bearer " + backend.tokenOf(userId)).build()).execute().close()
    }

    @Test
    fun bracketMatchPageShowsBothPlayers() {
        openMatch(1, 1)
        assertTrue(driver.texts().containsAll(listOf("alice", "bob", "Set score")))
    }

    @Test
    fun robinScoreIsSentThenTheConfirmedRoundShowsTheWin() {
        openMatch(1, 3).tap("setScore")
        pickScore(2, 1)
        driver.tap("btnSave")
        assertEquals(listOf("1 INT 2:1"), results(4))
        // Bob confirms the same score: the server finishes the match and the page moves to the round result.
        report(2, "/tournaments/round-robin/3/matches/4/result", "2:1")
        Thread.sleep(1500)
        driver.settle()
        assertTrue(driver.texts().contains("You won this round!"))
    }

    @Test
    fun robinGroupDrawIsSent() {
        openMatch(1, 3).tap("setScore")
        pickScore(1, 1)
        driver.tap("btnSave")
        assertEquals(listOf("1 INT 1:1"), results(4))
    }

    @Test
    fun tftRoundShowsItsPlayers() {
        // The tournament page's next-match action, taken from the home shell.
        home(1)
        (driver.activity as RootActivity).navHostFragment.navController
            .navigate(R.id.tftMatchFragment, TftMatchFragmentArgs(4, MatchType.SOLO).toBundle())
        driver.settle()
        assertTrue(driver.texts().containsAll(listOf("Round 1", "4 players")))
    }

    @Test
    fun scoreNeedsAPickAndIsSentInFirstSecondOrder() {
        // Bob is the match's second player: his 2 and Alice's 1 go out as 1:2.
        openMatch(2, 3).tap("setScore")
        assertFalse(driver.find("btnSave").isEnabled)
        pickScore(2, 1)
        assertTrue(driver.find("btnSave").isEnabled)
        driver.tap("btnSave")
        assertEquals(listOf("2 INT 1:2"), results(4))
    }

    @Test
    fun bracketScoreTakesNoDraw() {
        openMatch(1, 1).tap("setScore")
        pickScore(1, 1)
        assertFalse(driver.find("btnSave").isEnabled)
    }

    @Test
    fun winningTheFinalEndsTheCupOnTheWinnerScreen() {
        // Alice and Bob agreed on 2:1 in round one, so Alice meets Carol in the final (Carol first, Alice second).
        report(1, "/tournaments/1/matches/1/result", "2:1")
        report(2, "/tournaments/1/matches/1/result", "2:1")
        openMatch(1, 1).tap("setScore")
        pickScore(2, 0)
        driver.tap("btnSave")
        report(3, "/tournaments/1/matches/3/result", "0:2")
        Thread.sleep(1500)
        driver.settle()
        assertEquals(WinnerActivity::class.java, driver.activities().last())
        assertTrue(driver.texts().contains("Yay, you did it!"))
        assertEquals("FINISHED", backend.store().find("tournaments", 1)!!.get("status").asString)
    }

    @Test
    fun teamMatchPageShowsBothTeams() {
        openMatch(1, 10)
        assertTrue(driver.texts().containsAll(listOf("Red Foxes", "Blue Owls", "Finished")))
    }

    @Test
    fun sentProofOpensInMyProofsThenFullScreen() {
        openMatch(1, 3).tap("setScore").tap("topLeft")
        pickImage()
        assertTrue(results(4).single().startsWith("1 IMAGE http"))
        pickScore(2, 1)
        driver.tap("btnSave").tap("myImages").tap("topLeft")
        assertEquals(ImageDetailsActivity::class.java, driver.activities().last())
        driver.tap("clear")
        assertEquals(RootActivity::class.java, driver.activities().last())
    }

    /** Match 1 played inside Clash Royale: the server creates the game's match, the app opens the game. */
    private fun clashMatch(gameMatch: String) = backend.store().find("matches", 1)!!.apply {
        addProperty("is_autohandled", true)
        addProperty("game_match", gameMatch)
        addProperty("game_finished", "pending")
    }

    @Test
    fun clashMatchWaitsWhileTheGameCreatesItThenIsReady() {
        openMatch(2, 600) // Bob's match in CR Auto Cup: the server creates the game's match a moment after it is asked for
        assertTrue(driver.texts().contains("Creating the match in the game…"))
        driver.linger() // the server has the game's match two seconds after it was asked for, and says so live
        driver.linger() // the page reloads the match a second after the live update
        assertTrue(driver.texts().toString(), driver.texts().contains("The match is ready") && !driver.texts().contains("Creating the match in the game…"))
    }

    @Test
    fun clashMatchAsksOnceBeforeOpeningTheGame() {
        clashMatch("#2PYQ")
        openMatch(1, 1).tap("Ready").tap("playAction")
        assertEquals("https://link.clashroyale.com/", driver.outside.last().data.toString())
    }

    @Test
    fun arenaRoundShowsTheLobbyAndTakesAProof() {
        val push = TournamentDetailsDirections.toArenaMatchActivity(5, MatchType.SOLO)
        open(1, "redirect_activity", push.arguments, push.actionId)
        assertTrue(driver.texts().containsAll(listOf("Round 1 of 1", "alice", "carol", "dave", "arena-5-1", "pubg-a1")))
        driver.tap("uploadButton").tap("topLeft")
        pickImage()
        assertEquals(listOf(1), backend.store().where("arena_results") { it.get("match_id").asInt == 1 }.map { it.get("reporter_id").asInt })
    }

    @Test
    fun resultsActivityIsDeclaredAndOpensOnAMatch() {
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getActivityInfo(ComponentName(app, ResultsActivity::class.java), 0)
        driver.returningUser(1)
        val match = android.os.Bundle().apply { putInt("tournament_id", 1); putInt("match_id", 1) }
        val intent = Intent(app, ResultsActivity::class.java).putExtra("bundle", match)
        val results = Robolectric.buildActivity(ResultsActivity::class.java, intent).setup().get()
        assertTrue(results.window.decorView.isShown)
        assertTrue(driver.texts().containsAll(listOf("Choose image", "Send proof")))
        driver.tap("gallery") // asks the gallery for the proof picture
        assertEquals(Intent.ACTION_PICK, shadowOf(results).nextStartedActivityForResult.intent.action)
    }
}
