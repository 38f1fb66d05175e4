package gg.cyvavio.app

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import gg.cyvavio.app.ui.main.RootActivity
import org.robolectric.Shadows.shadowOf
import gg.cyvavio.stubs.backend.Backend
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Chats: the chat list, general (team/clan/...) chat, match chat with live messages, and voice chat. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChatJobsTest {
    private val backend = Backend.startForApp()
    private val driver = AppDriver(backend)

    @Before
    fun signedIn() {
        driver.returningUser(1)
        driver.launch()
    }

    @After
    fun stop() {
        driver.finish()
        backend.shutdown()
    }

    /** Another member posts in a room through the backend, as their phone would. */
    private fun postAs(userId: Int, room: String, text: String) {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("message", text).build()
        val request = Request.Builder().url(backend.apiUrl().trimEnd('/') + "/chat/$room")
            .header("Authorization", "Bearer " + backend.tokenOf(userId)).post(body).build()
        OkHttpClient().newCall(request).execute().use { assertTrue(it.isSuccessful) }
    }

    private fun messagesIn(room: String) =
        backend.store().list("messages").map { it.asJsonObject }.filter { it["room"].asString == room }

    /** Scrolls the chat list until [text] is on screen, as a thumb would. */
    private fun scrollTo(text: String): AppDriver {
        val list = driver.find("recyclerView") as RecyclerView
        for (i in 0 until list.adapter!!.itemCount) {
            if (driver.texts().contains(text)) break
            list.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return driver
    }

    @Test
    fun chatListGroupsATournamentsChatsAndOpensOne() {
        assertEquals(listOf(RootActivity::class.java), driver.activities())
        driver.tap("Chats")
        assertTrue(driver.texts().containsAll(listOf("CR Weekly Cup", "gl hf", "Good luck everyone!")))
        driver.tap("Good luck everyone!")
        assertTrue(driver.texts().containsAll(listOf("CR Weekly Cup", "Good luck everyone!")))
    }

    @Test
    fun generalChatSendsAndReceivesText() {
        driver.tap("Chats")
        scrollTo("Red Foxes").tap("Red Foxes")
        assertTrue(driver.texts().contains("Always!"))
        driver.type("message", "See you at eight").tap("send")
        assertEquals("See you at eight", messagesIn("team.1").last()["message"].asString)
        postAs(2, "team.1", "Deal")
        driver.settle()
        assertTrue(driver.texts().containsAll(listOf("See you at eight", "Deal")))
    }

    @Test
    fun matchChatSendsAMessage() {
        driver.tap("Chats").tap("gl hf")
        driver.type("message", "good game").tap("send")
        assertEquals("good game", messagesIn("chat.tournament.1.match.1").last()["message"].asString)
    }

    @Test
    fun matchChatCallsAnAdmin() {
        driver.tap("Chats").tap("gl hf").tap("callAdmin").tap("callActionYes")
        assertTrue(messagesIn("chat.tournament.1.match.1").last()["message"].asString.contains("call_admin"))
    }
}
