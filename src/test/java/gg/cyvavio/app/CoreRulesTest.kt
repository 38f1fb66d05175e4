/*
 * Checks the shared building blocks under Robolectric on real instances rather than screens. These
 * are the preference-backed LocalData, the WaspDb wrapper reopened from a temporary folder,
 * RepositoryObserver.handleError's mapping of exceptions to codes, and PaginationHelper's page
 * counting. The two private helpers at the bottom feed these tests. One builds a PaginationPage
 * whose meta carries the current and last page, and the other builds a Retrofit HttpException from
 * a status and a body. Tests that reach LocalData go through App.mainComponent, so they read and
 * write the same default preferences the app itself uses.
 */
package gg.cyvavio.app

import android.os.Looper
import androidx.preference.PreferenceManager
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.RepositoryObserver
import gg.cyvavio.app.domain.storage.quick.LocalData
import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.model.response.Country
import gg.cyvavio.app.model.response.PaginationMeta
import gg.cyvavio.app.ui.launcher.AppLauncherActivity
import gg.cyvavio.app.utils.PaginationHelper
import gg.cyvavio.app.utils.WaspDbWarp
import net.veldefen.waspdb.WaspFactory
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.net.SocketTimeoutException

/** The rules every screen rests on: stored data, the key-value store, error mapping and pagination. */
@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun localDataKeepsTokenAndCachedModelsUntilCleared() {
        val localData = App.mainComponent.localData()
        localData.token = "abc"
        localData.setCacheModel(Country(7, "ES"))
        // A second LocalData over the same default SharedPreferences shows the values were written
        // to the preferences, not just held in the first instance.
        val again = LocalData(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()))
        assertEquals("abc", again.token)
        assertEquals("ES", again.getCacheModel(Country::class.java)!!.code)
        // Clearing through the second instance and then reading through the first shows both share
        // one store. The token falls back to DEFAULT_STRING and the cached Country reads as null.
        again.clear()
        assertEquals(LocalData.DEFAULT_STRING, localData.token)
        assertNull(localData.getCacheModel(Country::class.java))
    }

    @Test
    fun waspDbKeepsOnlyTheNewestReadTimeAcrossOpenings() {
        val path = folder.root.path
        // Opening the same path and name again below must read what this handle wrote, so both
        // handles point into the one temporary folder.
        val db = WaspDbWarp(WaspFactory.openOrCreateDatabase(path, "cyvavio_data", null))
        db.saveLastReadMessage("chat.1", 500L)
        // Saving 300 after 500 for the same chat must not lower it: only a newer read time
        // replaces the stored one, so 500 survives the reopen.
        db.saveLastReadMessage("chat.1", 300L)
        db.openOrCreateHash("names").put("k", "v")
        val reopened = WaspDbWarp(WaspFactory.openOrCreateDatabase(path, "cyvavio_data", null))
        assertEquals(500L, reopened.readLastReadMessage("chat.1"))
        assertEquals("v", reopened.openOrCreateHash("names").get<String>("k"))
        // A chat with no saved time reads as null, not as a default number.
        assertNull(reopened.readLastReadMessage("chat.2"))
    }

    @Test
    fun unauthorizedWipesTheSessionAndReturnsToTheLauncher() {
        val localData = App.mainComponent.localData()
        localData.token = "abc"
        // A 401 maps to code 1004 and, as a side effect, resets the stored token to
        // DEFAULT_STRING.
        val error = RepositoryObserver.handleError(httpError(401, "{}"))
        assertEquals(1004, error.code)
        assertEquals(LocalData.DEFAULT_STRING, localData.token)
        // Idling the main looper runs queued main-thread work, so a launcher start queued by the
        // error handling is recorded before nextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AppLauncherActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun errorsMapToTheServerMessageOrTheirOwnCodes() {
        // For an HTTP error whose JSON body has a message, the code is the HTTP status and the
        // message comes from the body.
        val server = RepositoryObserver.handleError(httpError(422, "{\"message\":\"Nickname taken\"}"))
        assertEquals(422, server.code)
        assertEquals("Nickname taken", server.message)
        // A 500 with a non-JSON body gives 1001, a socket timeout 1002, any other IOException 1003
        // and an unrelated exception 1000. SocketTimeoutException is itself an IOException, so the
        // expected 1002 means the timeout case wins over the general one.
        assertEquals(1001, RepositoryObserver.handleError(httpError(500, "<html>")).code)
        assertEquals(1002, RepositoryObserver.handleError(SocketTimeoutException()).code)
        assertEquals(1003, RepositoryObserver.handleError(IOException()).code)
        assertEquals(1000, RepositoryObserver.handleError(IllegalStateException("x")).code)
    }

    @Test
    fun paginationAsksTheNextPageUntilTheServerSaysLast() {
        val asked = ArrayList<Int>()
        // The callback only records which page numbers the helper asks for.
        val helper = PaginationHelper(object : PaginationHelper.PaginationHelperCallBack {
            override fun loadPage(page: Int) { asked.add(page) }
        })
        // load() asks for page 1. onLoaded with current 1 of last 2 clears loading and leaves more
        // pages, and current 2 of last 2 marks the last page. onLoaded never requests the next
        // page itself, so asked stays [1].
        helper.load()
        helper.onLoaded(page(1, 2))
        assertFalse(helper.isLastPage())
        assertFalse(helper.isLoading())
        helper.onLoaded(page(2, 2))
        assertTrue(helper.isLastPage())
        assertEquals(listOf(1), asked)
    }

    /**
     * Builds an empty page whose meta holds the current and last page numbers the helper compares.
     */
    private fun page(current: Int, last: Int) = PaginationPage<Any>().apply { meta = PaginationMeta(current, last, 10) }

    /**
     * Response.error wraps the status and a JSON-typed body, so handleError sees the same
     * HttpException type a failed Retrofit call raises.
     */
    private fun httpError(code: Int, body: String) =
        HttpException(Response.error<Any>(code, ResponseBody.create(MediaType.parse("application/json"), body)))
}
