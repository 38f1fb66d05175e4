package gg.cyvavio.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.google.android.material.textfield.TextInputLayout
import gg.cyvavio.app.ui.clan.details.ClanDetailsActivity
import gg.cyvavio.app.ui.team.teamDetails.TeamDetailActivity
import gg.cyvavio.stubs.backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.io.FileOutputStream

/** Community hub, search, teams, clans and the global leaderboards, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TeamJobsTest {
    private val backend = Backend.startForApp()
    private val driver = AppDriver(backend)

    @After
    fun stop() {
        driver.finish()
        backend.shutdown()
    }

    /** Signed in with the current terms already accepted (RootActivity keeps them in prefs "terms"). */
    private fun start(userId: Int): AppDriver {
        driver.returningUser(userId)
        return driver.launch()
    }

    private fun row(kind: String, id: Int) = backend.store().find(kind, id)

    private fun typeIn(layout: String, text: String) {
        (driver.find(layout) as TextInputLayout).editText!!.setText(text)
        driver.settle()
    }

    /** Taps a game tile (its card, above the name). */
    private fun tapGame(name: String) {
        (driver.find(name).parent as android.view.ViewGroup).getChildAt(0).performClick()
        driver.settle()
    }

    /** Taps the image, then answers the cropper's image pick with a PNG, as the gallery would. */
    private fun pickImage(key: String) {
        driver.tap(key)
        val file = File.createTempFile("logo", ".png")
        FileOutputStream(file).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val pick = driver.outside.last()
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        shadowOf(driver.activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        driver.settle()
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
    fun clanNameUnderThreeLettersIsRefusedBeforeSending() {
        start(1).tap("communityCard").tap("selectClans").tap("createClan")
        typeIn("nameTextField", "Ow")
        driver.tap("createClan")
        assertEquals("Enter a valid name", (driver.find("nameTextField") as TextInputLayout).error)
        assertEquals(2, backend.store().list("clans").size())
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
}
