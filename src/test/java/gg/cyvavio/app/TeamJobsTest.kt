/*
 * Robolectric tests that drive the app from its first screen through AppDriver, against a Backend
 * started for each test, across the community hub, search, teams, clans and leaderboards. A test
 * signs in a returning user, moves through screens by tapping views found by id name or shown
 * text, then checks Gson rows in backend.store(), the texts on screen, the current activity or the
 * intents sent outside the app. JUnit builds a new instance for each test, so the driver and
 * backend fields are never shared between tests. Backend rows may be edited before start() so that
 * the launched app reads them, and stop() tears everything down in a fixed order.
 */
package gg.cyvavio.app

import android.content.Intent
import android.view.ViewGroup
import android.widget.Spinner
import com.google.android.material.textfield.TextInputLayout
import gg.cyvavio.app.ui.clan.details.ClanDetailsActivity
import gg.cyvavio.app.ui.main.RootActivity
import gg.cyvavio.app.ui.other.ActivityInfoLeaderboard
import gg.cyvavio.app.ui.team.teamDetails.TeamDetailActivity
import gg.cyvavio.stubs.backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Community hub, search, teams, clans and the global leaderboards, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TeamJobsTest {
    /**
     * Built when JUnit constructs the instance, so each test method gets a freshly seeded backend
     * that its own assertions read.
     */
    private val backend = Backend.startForApp()
    private val driver = AppDriver(backend)

    @After
    fun stop() {
        // The driver is finished before the backend shuts down, so the app stops while its server
        // is still answering.
        driver.finish()
        backend.shutdown()
        // Only captainMakesAMateCoCaptain sets this property; clearing it keeps the real spinner
        // behaviour from reaching later tests in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    /** Signed in with the current terms already accepted (RootActivity keeps them in prefs "terms"). */
    private fun start(userId: Int): AppDriver {
        // The user has to be set before launch(), which shows the first screen as that user.
        driver.returningUser(userId)
        // Returning the driver lets a test chain taps and typing straight after start().
        return driver.launch()
    }

    /**
     * Returns the store's row of that kind and id; once a test deletes the row it gives null,
     * which is what the removal tests assert.
     */
    private fun row(kind: String, id: Int) = backend.store().find(kind, id)

    private fun typeIn(layout: String, text: String) {
        (driver.find(layout) as TextInputLayout).editText!!.setText(text)
        // Text set directly on the EditText bypasses driver.type, so settle() is needed for the
        // form to react before the next step.
        driver.settle()
    }

    /** Taps a game tile (its card, above the name). */
    private fun tapGame(name: String) {
        (driver.find(name).parent as ViewGroup).getChildAt(0).performClick()
        driver.settle()
    }

    @Test
    fun communityHubListsMyTeamsAndClans() {
        start(1).tap("communityCard")
        assertTrue(driver.texts().contains("Crown Guild"))
        driver.tap("selectTeam")
        assertTrue(driver.texts().contains("Red Foxes"))
    }

    @Test
    fun searchFindsTeamsByName() {
        start(1).tap("communityCard").tap("selectTeam").tap("searchIcon").type("searchEdit", "owl")
        // Keeps everything from the first text equal to the typed query onward, so team lists
        // shown earlier on screen cannot satisfy the check; [Red Foxes, owl, Blue Owls] becomes
        // [owl, Blue Owls].
        val found = driver.texts().dropWhile { it != "owl" } // the search screen, after its field
        assertTrue(found.toString(), found.contains("Blue Owls") && !found.contains("Red Foxes"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked image is shown through ImageDecoder
    fun createTeamWithImage() {
        start(4).tap("communityCard").tap("selectTeam").tap("createTeam")
        driver.type("teamName", "Green Geckos").type("teamSize", "2")
        driver.tap("imageView")
        // driver.outside records intents that leave the app; tapping the image must start a
        // content picker.
        assertEquals(Intent.ACTION_GET_CONTENT, driver.outside.last().action)
        // Answers that picker with an image; without it the team would be saved with no logo.
        driver.pickImage()
        driver.tap("save")
        val team = backend.store().first("teams") { it.get("name").asString == "Green Geckos" }
        assertNotNull(team)
        // No game tile is tapped, and 12 is also the game expected for the tournament team and for
        // the clan saved without a tap.
        assertEquals(12, team.get("game_id").asInt)
        // A logo that is not JSON null shows that the picked image reached the saved team.
        assertTrue(!team.get("logo").isJsonNull)
        assertTrue(driver.texts().contains("Green Geckos"))
    }

    @Test
    fun teamTournamentWithoutATeamOffersATeamOfItsGame() {
        start(3).tap("tournamentCard").tap("FIFA Teams Double").tap("joinButton").tap("iHaveRead").tap("acceptEnable")
        // With the form filled, joining offers "Create team" because user 3 has no team for this
        // tournament yet.
        driver.type("field", "1234").tap("joinButton").tap("Create team")
        driver.type("teamName", "Duo Stars").tap("save")
        assertEquals(12, backend.store().first("teams") { it.get("name").asString == "Duo Stars" }.get("game_id").asInt)
    }

    @Test
    fun teamTournamentOfTheSecondGameOnItsPlatformOffersATeamOfThatGame() {
        // Rocket League shares PlayStation with FIFA 22, which comes first among its team games.
        row("tournaments", 2).addProperty("game_id", 30)
        row("game_profiles", 8).addProperty("game_id", 30) // Carol's PSN ID, for Rocket League
        row("users", 3).getAsJsonArray("_favourite_games").set(0, com.google.gson.JsonPrimitive(30)) // her main game
        start(3).tap("tournamentCard").tap("FIFA Teams Double").tap("joinButton").tap("iHaveRead").tap("acceptEnable")
        driver.type("field", "1234").tap("joinButton").tap("Create team")
        driver.type("teamName", "Rocket Duo").tap("save")
        assertEquals(30, backend.store().first("teams") { it.get("name").asString == "Rocket Duo" }.get("game_id").asInt)
    }

    @Test
    fun teamWithoutAGameIdAsksForOneAndIsNotCreated() {
        start(1).tap("communityCard").tap("selectTeam").tap("createTeam")
        // User 1 taps a game for which the assertion below shows he has no game ID, so saving must
        // be refused.
        tapGame("Rocket League")
        driver.type("teamName", "Lone Wolves").type("teamSize", "2").tap("save")
        assertTrue(driver.texts().contains("Add your game ID for this game first."))
        // first() gives null when no row matches, which proves no team was sent.
        assertEquals(null, backend.store().first("teams") { it.get("name").asString == "Lone Wolves" })
    }

    @Test
    fun playerAsksToJoinATeam() {
        start(1).tap("communityCard").tap("selectTeam").tap("searchIcon").type("searchEdit", "owl").tap("Blue Owls")
        driver.tap("join")
        // A request is stored with status 0; the approval test shows approving turns it into 1.
        assertEquals(0, backend.store().first("team_mates") { it.get("team_id").asInt == 2 && it.get("user_id").asInt == 1 }.get("status").asInt)
    }

    @Test
    fun captainMakesAMateCoCaptain() {
        start(1).tap("communityCard").tap("selectTeam").tap("Red Foxes")
        // The Robolectric shadow fires the menu item without opening the toolbar menu, and the
        // settle() that follows lets the edit screen open.
        shadowOf(driver.activity).clickMenuItem(R.id.action_edit)
        driver.settle()
        System.setProperty("robolectric.useRealSpinnerSelection", "true") // as a pick from the list: after layout
        (driver.find("bob").parent.parent as ViewGroup).findViewById<Spinner>(R.id.role).setSelection(1)
        driver.settle()
        // Bob's row has two levels of parents above his name text; index 1 of its role spinner is
        // stored as "co-captain" on team_mates row 2.
        assertEquals("co-captain", row("team_mates", 2).get("role").asString)
    }

    @Test
    fun captainRemovesAMateWhoLeavesTheList() {
        // Reaches the edit screen through the visible "More" and "Edit" texts instead of
        // clickMenuItem.
        start(1).tap("communityCard").tap("selectTeam").tap("Red Foxes").tap("More").tap("Edit")
        driver.tap("Player").tap("Remove member")
        assertEquals(null, row("team_mates", 2))
        // With [Members, alice, bob, Members, alice] only [alice] is left, the list after the last
        // heading.
        val listed = driver.texts().takeLastWhile { it != "Members" } // the edit screen's list, above the team page
        assertFalse(listed.toString(), listed.contains("bob"))
    }

    @Test
    fun clanLeaderboardRowOpensTheClan() {
        start(1).tap("leaderboardCard").tap("filterTitle").tap("filterClan").tap("Crown Guild")
        assertEquals(ClanDetailsActivity::class.java, driver.activity.javaClass)
    }

    @Test
    fun captainApprovesAJoinRequest() {
        start(1).tap("communityCard").tap("selectTeam").tap("Red Foxes")
        assertEquals(TeamDetailActivity::class.java, driver.activity.javaClass)
        driver.tap("approve")
        // Row 3 is the pending request shown to the captain; approving sets its status to 1.
        assertEquals(1, row("team_mates", 3).get("status").asInt)
    }

    @Test
    fun captainRejectsAJoinRequest() {
        start(1).tap("communityCard").tap("selectTeam").tap("Red Foxes")
        driver.tap("skip")
        // Skipping deletes the request row instead of storing another status.
        assertEquals(null, row("team_mates", 3))
    }

    @Test
    fun clanCaptainApprovesAJoinRequest() {
        // Runs as user 2 because, across these clan tests, the captain actions on Crown Guild are
        // done by that user.
        start(2).tap("communityCard").tap("selectClans").tap("Crown Guild")
        assertEquals(ClanDetailsActivity::class.java, driver.activity.javaClass)
        driver.tap("approve")
        assertEquals(1, row("clan_mates", 3).get("status").asInt)
    }

    @Test
    fun captainRenamesTheTeam() {
        start(1).tap("communityCard").tap("selectTeam").tap("Red Foxes")
        shadowOf(driver.activity).clickMenuItem(R.id.action_edit)
        driver.settle().type("teamName", "Red Wolves").tap("save")
        assertEquals("Red Wolves", row("teams", 1).get("name").asString)
        assertTrue(driver.texts().contains("Red Wolves"))
    }

    @Test
    fun captainSharesAnInviteLink() {
        start(1).tap("communityCard").tap("selectTeam").tap("Red Foxes")
        // The outside intent is a wrapper whose EXTRA_INTENT carries the share text with the
        // "?encode=" invite link.
        shadowOf(driver.activity).clickMenuItem(R.id.addMember)
        driver.settle()
        val share = driver.outside.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("?encode="))
    }

    @Test
    fun captainDeletesTheTeam() {
        // Runs as user 4 because Blue Owls is deleted by that user, as the edit menu has to allow.
        start(4).tap("communityCard").tap("selectTeam").tap("Blue Owls")
        shadowOf(driver.activity).clickMenuItem(R.id.action_edit)
        // The second tap confirms the dialog; without it nothing is deleted.
        driver.settle().tap("delete").tap("Delete")
        assertEquals(null, row("teams", 2))
        // After deletion the app goes back to RootActivity instead of showing a team that no
        // longer exists.
        assertEquals(RootActivity::class.java, driver.activity.javaClass)
    }

    @Test
    fun createClanOpensItsDetails() {
        start(1).tap("communityCard").tap("selectClans").tap("createClan")
        tapGame("FIFA 22")
        typeIn("nameTextField", "Owl Watch")
        typeIn("outlinedTextFieldDesciption", "Night games")
        driver.tap("createClan")
        assertNotNull(backend.store().first("clans") { it.get("name").asString == "Owl Watch" })
        assertEquals(ClanDetailsActivity::class.java, driver.activity.javaClass)
    }

    @Test
    fun clanCreatedUnderMobileIsAMobileClan() {
        // The Mobile filter must be picked before the tile, so the created clan carries the Mobile
        // platform shown in its details.
        start(1).tap("communityCard").tap("selectClans").tap("createClan").tap("filterMobile")
        tapGame("PUBG Mobile")
        typeIn("nameTextField", "Pocket Squad")
        typeIn("outlinedTextFieldDesciption", "Phones only")
        driver.tap("createClan")
        assertTrue(driver.texts().toString(), driver.texts().contains("PUBG Mobile | Mobile"))
    }

    @Test
    fun clanCreatedWithoutATapTakesTheMarkedGame() {
        start(1).tap("communityCard").tap("selectClans").tap("createClan")
        typeIn("nameTextField", "Owl Watch")
        driver.tap("createClan")
        // The !! turns a missing clan into a NullPointerException instead of a vague assertion
        // failure.
        assertEquals(12, backend.store().first("clans") { it.get("name").asString == "Owl Watch" }!!.get("game_id").asInt)
    }

    @Test
    fun clanFormWhoseGamesFailedToLoadStillTakesAPlatform() {
        // No network from the start, so no screen before has cached the games.
        driver.returningUser(1)
        backend.shutdown()
        driver.launch().tap("communityCard").tap("selectClans").tap("createClan").tap("filterMobile")
        // The filter must still turn active even though the game list it filters never arrived.
        assertTrue(driver.find("filterMobile").isActivated)
    }

    @Test
    fun clanNameUnderThreeLettersIsRefusedBeforeSending() {
        start(1).tap("communityCard").tap("selectClans").tap("createClan")
        typeIn("nameTextField", "Ow")
        driver.tap("createClan")
        assertEquals("Enter a valid name", (driver.find("nameTextField") as TextInputLayout).error)
        // The store holds two clans before the test, so a count of 2 shows no create request got
        // through.
        assertEquals(2, backend.store().list("clans").size())
    }

    @Test
    fun searchedClanCanBeJoined() {
        // Searching from the hub's own search icon finds clans, unlike the team search reached
        // through selectTeam.
        start(1).tap("communityCard").tap("searchIcon").type("searchEdit", "night").tap("Night Riders")
        driver.tap("joinButton")
        assertNotNull(backend.store().first("clan_mates") { it.get("clan_id").asInt == 2 && it.get("user_id").asInt == 1 })
    }

    @Test
    fun memberLeavesTheClan() {
        start(1).tap("communityCard").tap("Crown Guild")
        // For a plain member this menu item leads to a "Leave" confirmation instead of deleting
        // the clan.
        shadowOf(driver.activity).clickMenuItem(R.id.action_delete)
        driver.settle().tap("Leave")
        assertEquals(null, row("clan_mates", 2))
    }

    @Test
    fun clanCaptainEditsTheClan() {
        start(2).tap("communityCard").tap("selectClans").tap("Crown Guild")
        shadowOf(driver.activity).clickMenuItem(R.id.edit)
        driver.settle()
        typeIn("outlinedTextFieldDesciption", "Crowns only")
        driver.tap("saveButton")
        assertEquals("Crowns only", row("clans", 1).get("description").asString)
    }

    @Test
    fun globalLeaderboardListsPlayers() {
        start(1).tap("leaderboardCard")
        assertTrue(driver.texts().toString(), driver.texts().contains("carol"))
    }

    @Test
    fun globalLeaderboardShowsTheChosenGame() {
        // reveal() brings the tile into view so tapGame can find its name.
        start(1).tap("leaderboardCard").tap("filterTitle").reveal("PUBG Mobile")
        tapGame("PUBG Mobile")
        assertTrue(driver.texts().toString(), driver.texts().contains("carol") && !driver.texts().contains("bob"))
    }

    @Test
    fun teamLeaderboardMarksTheTeamIPlayInNotOneIAskedToJoin() {
        start(3).tap("leaderboardCard").tap("filterTitle").tap("filterTeam")
        // User 3 plays in one team and has a pending request to another, so exactly one row may
        // read "You".
        assertEquals(driver.texts().toString(), 1, driver.texts().count { it == "You" })
    }

    @Test
    fun clanCaptainDeletesTheClan() {
        start(2).tap("communityCard").tap("selectClans").tap("Crown Guild")
        shadowOf(driver.activity).clickMenuItem(R.id.edit)
        driver.settle().tap("Delete clan").tap("Delete")
        assertEquals(null, row("clans", 1))
        assertEquals(RootActivity::class.java, driver.activity.javaClass)
    }

    @Test
    fun seasonInfoOpensFromTheGlobalLeaderboard() {
        // The season title on the leaderboard opens its info screen.
        start(1).tap("leaderboardCard").tap("CR Season 3")
        assertEquals(ActivityInfoLeaderboard::class.java, driver.activity.javaClass)
        assertTrue(driver.texts().toString(), driver.texts().containsAll(listOf("CR Season 3", "Clash Royale, this month")))
    }

    @Test
    fun localLeaderboardListsOnlyMyCountry() {
        start(1).tap("leaderboardCard").tap("filterTitle").tap("filterLocal")
        // alice passes the country filter and carol does not.
        assertTrue(driver.texts().toString(), driver.texts().contains("alice") && !driver.texts().contains("carol"))
    }
}
