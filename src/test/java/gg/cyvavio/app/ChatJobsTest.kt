/*
 * Robolectric tests that drive the app's chat screens through AppDriver against a backend stub
 * that each test instance starts for itself. Before each test, user 1 is set up as a returning
 * user and the app is launched. Each test then taps through the UI and checks either the screen
 * texts or the messages the backend stored. Messages from other members are injected by a real
 * HTTP post carrying user 2's token, followed by a settle so the open screen picks them up.
 * Teardown finishes the driver before it shuts the backend down.
 */
package gg.cyvavio.app

import android.Manifest
import android.content.Intent
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.TextView
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.service.voice.VoiceChatService
import gg.cyvavio.app.ui.chat.ChatActivity
import gg.cyvavio.app.ui.clan.details.ClanDetailsActivity
import gg.cyvavio.app.ui.inbox.InboxActivity
import gg.cyvavio.app.ui.main.RootActivity
import org.robolectric.Shadows.shadowOf
import gg.cyvavio.stubs.backend.Backend
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Chats: the chat list, general (team/clan/...) chat, match chat with live messages, and voice chat. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChatJobsTest {
    private val backend = Backend.startForApp()
    private val driver = AppDriver(backend)

    @Before
    fun signedIn() {
        // Set up before launch, so the first screen the tests see is the one user 1 gets, with
        // RootActivity as the root.
        driver.returningUser(1)
        driver.launch()
    }

    @After
    fun stop() {
        // The app is finished first, while the backend it talks to is still running.
        driver.finish()
        backend.shutdown()
    }

    /** Another member posts in a room through the backend, as their phone would (match rooms take JSON). */
    private fun postAs(userId: Int, room: String, text: String, path: String = "/chat/$room") {
        // Paths ending in "/messages" (match rooms) get a JSON body, {"message": text}; every
        // other path, including the default "/chat/<room>", gets a multipart form with a "message"
        // field. So postAs(2, "team.1", "Deal") sends a form post to /chat/team.1.
        val body = if (path.endsWith("/messages")) RequestBody.create(MediaType.parse("application/json"), "{\"message\":\"$text\"}")
        else MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("message", text).build()
        // The API URL's trailing slash is trimmed, so joining it with a path that starts with "/"
        // leaves exactly one slash.
        val request = Request.Builder().url(backend.apiUrl().trimEnd('/') + path)
            .header("Authorization", "Bearer " + backend.tokenOf(userId)).post(body).build()
        // Any non-success status fails the test at once, and use closes the response either way.
        OkHttpClient().newCall(request).execute().use { assertTrue(it.isSuccessful) }
    }

    /**
     * Reads the stub's stored "messages" and keeps those whose "room" field equals the room name.
     * The tests take last() as the newest message, which relies on the list's stored order.
     */
    private fun messagesIn(room: String) =
        backend.store().list("messages").map { it.asJsonObject }.filter { it["room"].asString == room }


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
        driver.tap("Red Foxes")
        assertTrue(driver.texts().contains("Always!"))
        driver.type("message", "See you at eight").tap("send")
        // The send is checked in the backend store, not on screen, so this proves the message
        // reached the server.
        assertEquals("See you at eight", messagesIn("team.1").last()["message"].asString)
        postAs(2, "team.1", "Deal")
        // The message was posted outside the app, so the app needs a settle before the screen can
        // show it.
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
        // Confirming the admin call sends an ordinary chat message whose body contains
        // "call_admin".
        assertTrue(messagesIn("chat.tournament.1.match.1").last()["message"].asString.contains("call_admin"))
    }

    @Test
    fun matchChatShowsALiveMessage() {
        driver.tap("Chats").tap("gl hf")
        postAs(2, "chat.tournament.1.match.1", "gg wp", "/tournaments/1/matches/1/messages")
        driver.settle()
        assertTrue(driver.texts().contains("gg wp"))
    }

    @Test
    fun anAnchorInAMessageStaysALink() {
        driver.tap("Chats").tap("gl hf")
        postAs(2, "chat.tournament.1.match.1", "<a href='https://rules.example/'>the rules</a>", "/tournaments/1/matches/1/messages")
        driver.settle()
        val text = (driver.find("the rules") as TextView).text as Spanned
        // single() also asserts that the anchor became exactly one URLSpan.
        assertEquals("https://rules.example/", text.getSpans(0, text.length, URLSpan::class.java).single().url)
    }

    @Test
    fun voiceChatJoinsMutesAndLeaves() {
        // The microphone permission is granted up front here. The next test instead leaves it
        // ungranted and answers the request with allow().
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        driver.tap("Chats")
        driver.tap("FIFA Team Cup").tap("teamChatButton").tap("voiceChat").tap("Join voice chat")
        val service = driver.services.filterIsInstance<VoiceChatService>().single()
        assertTrue(App.instance.voiceChatIsAlive)
        assertEquals(listOf(1), service.data.activeUsers.map { it.entityId })
        assertTrue(driver.texts().contains("Disconnect"))
        driver.tap("muteChat")
        assertFalse(service.data.microEnable)
        driver.tap("Disconnect")
        assertFalse(App.instance.voiceChatIsAlive)
        // The service must have stopped itself, not merely been left unbound.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun voiceChatStartsOnceTheMicrophoneIsAllowed() {
        driver.tap("Chats")
        driver.tap("FIFA Team Cup").tap("teamChatButton").tap("voiceChat").allow()
        assertTrue(driver.texts().contains("Join voice chat"))
    }

    @Test
    fun generalChatSendsAPickedImage() {
        driver.tap("Chats")
        driver.tap("Red Foxes").tap("sendImage")
        // sendImage hands a chooser intent outside the app; pickImage then answers it with an
        // image, which is stored with message_type 1.
        assertEquals(Intent.ACTION_CHOOSER, driver.outside.last().action)
        driver.pickImage()
        assertEquals(1, messagesIn("team.1").last()["message_type"].asInt)
    }

    @Test
    fun clanPageOpensItsChatActivity() {
        driver.tap("Chats")
        driver.tap("Crown Guild")
        driver.tap("chatToolbar")
        driver.settle()
        // In a clan chat the toolbar leads to the clan page, and its fab opens a ChatActivity that
        // posts to room "clan.1".
        assertEquals(ClanDetailsActivity::class.java, driver.activities().last())
        driver.tap("fab")
        assertEquals(ChatActivity::class.java, driver.activities().last())
        driver.type("message", "On my way").tap("send")
        assertEquals("On my way", messagesIn("clan.1").last()["message"].asString)
    }

    @Test
    fun chatListOpensTheInbox() {
        driver.tap("Chats")
        driver.tap("Inbox")
        assertEquals(InboxActivity::class.java, driver.activities().last())
        assertTrue(driver.texts().contains("Registration for FIFA Teams Double is open."))
    }

    @Test
    fun teamChatSendsAPickedImage() {
        driver.tap("communityCard").tap("selectTeam").tap("Red Foxes").tap("fab")
        assertEquals(ChatActivity::class.java, driver.activities().last())
        driver.tap("sendImage").pickImage()
        assertEquals(1, messagesIn("team.1").last()["message_type"].asInt)
    }
}
