/*
 * Tests how the app routes incoming links and pushes. AppLauncherActivity reads a VIEW intent's
 * URI or a body extra and starts the matching screen, and MessageService turns a push into a
 * notification on its channel. There are two ways of watching a launch. driver.launch follows the
 * start through to the final activity, while opened() builds the launcher alone and returns the
 * first intent it starts, so its extras can be read without running that screen. pushed() clears
 * notifications, posts one push and returns its single non-summary notification. Tests then replay
 * that notification's content, action or delete intent into RootActivity, CharReplyService,
 * NotificationAction or PushDeleteBroadcastReceiver.
 */
package gg.cyvavio.app

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Base64
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import com.google.firebase.messaging.RemoteMessage
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.service.CharReplyService
import gg.cyvavio.app.domain.service.MessageService
import gg.cyvavio.app.domain.service.NotificationAction
import gg.cyvavio.app.model.UserTopics
import gg.cyvavio.app.ui.clan.details.ClanDetailsActivity
import gg.cyvavio.app.ui.inbox.InboxActivity
import gg.cyvavio.app.ui.launcher.AppLauncherActivity
import gg.cyvavio.app.ui.login.welcome.WelcomeActivity
import gg.cyvavio.app.ui.main.RootActivity
import gg.cyvavio.app.ui.news.NewsActivity
import gg.cyvavio.app.ui.team.teamDetails.TeamDetailActivity
import gg.cyvavio.app.utils.handlers.PushDeleteBroadcastReceiver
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Launch routing: invite and web links, pushes and their notifications, reply, mark read and dismiss. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchJobsTest {
    private val backend = Backend.startForApp()
    private val driver = AppDriver(backend)
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read lists the notifications posted so far, through Robolectric's shadow
     * of the NotificationManager.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @After
    fun stop() {
        driver.finish()
        backend.shutdown()
    }

    /** Alice, signed in, with the current terms already accepted (RootActivity's terms gate). */
    private fun signedIn() {
        driver.returningUser(1)
    }

    /** An invite link as the sharing side builds it: the routing JSON in Base64 in the `encode` query. */
    private fun invite(json: String) = "https://links.cyvavio.example/?encode=" +
        Uri.encode(Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP))

    /**
     * The screen the launcher opens for [link] / [extras], read from the intent it starts (the tournament page
     * itself comes with the tournament issue).
     */
    private fun opened(link: String? = null, extras: Map<String, String> = emptyMap()): Intent {
        // With no link the intent is bare, so only extras such as a push body reach the launcher;
        // setClassName targets the launcher explicitly either way.
        val intent = (if (link == null) Intent() else Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            .setClassName(app, AppLauncherActivity::class.java.name)
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        Robolectric.buildActivity(AppLauncherActivity::class.java, intent).setup()
        // The target may start only after queued work, so this polls up to 200 times. Each round
        // advances the main looper 100 ms and sleeps 20 ms, at most 20 s of looper time. The first
        // started intent is returned.
        repeat(200) {
            // The lambda given to repeat is inline, so this return leaves opened() itself with the
            // intent.
            shadowOf(app).nextStartedActivity?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        throw AssertionError("the launcher opened nothing")
    }

    /**
     * Creates MessageService and hands it a RemoteMessage whose data holds the JSON under body,
     * the key the launcher reads too.
     */
    private fun push(json: String) = Robolectric.buildService(MessageService::class.java).create().get()
        .onMessageReceived(RemoteMessage.Builder("app@fcm").addData("body", json).build())

    /** Posts the push and returns its notification (a clan message also posts its group's summary). */
    private fun pushed(json: String): Notification {
        // Clearing first means only this push's notifications are counted below.
        app.getSystemService(NotificationManager::class.java).cancelAll()
        push(json)
        // single fails if the push posted no notification or more than one; group summaries are
        // excluded through FLAG_GROUP_SUMMARY.
        return notifications.single { it.flags and Notification.FLAG_GROUP_SUMMARY == 0 }
    }

    @Test
    fun inviteLinksOpenTheirScreens() {
        signedIn()
        // Team, clan and post invites are each followed to their screen; the assertion message
        // names the JSON that failed.
        for ((json, screen) in listOf("""{"team_id":1}""" to TeamDetailActivity::class.java,
            """{"clan_id":1}""" to ClanDetailsActivity::class.java, """{"post_id":1}""" to NewsActivity::class.java)) {
            driver.launch(invite(json))
            assertEquals(json, screen, driver.activity.javaClass)
            driver.finish()
        }
        // A tournament invite is checked from the started intent only. It goes to RootActivity
        // with redirect_tournament_page and a redirect_arg bundle holding tournamentId 1 and
        // invite true.
        val tournament = opened(invite("""{"tournament_id":1}"""))
        assertEquals(RootActivity::class.java.name, tournament.component!!.className)
        assertEquals("redirect_tournament_page", tournament.getStringExtra("redirect_type"))
        assertEquals(1, tournament.getBundleExtra("redirect_arg")!!.getInt("tournamentId"))
        assertTrue(tournament.getBundleExtra("redirect_arg")!!.getBoolean("invite"))
    }

    @Test
    fun guestInviteOnlyLogsAndAnUnknownPayloadShowsItsToast() {
        // Without a signed-in user, a team invite ends on WelcomeActivity and the team screen
        // never opens.
        driver.launch(invite("""{"team_id":1}"""))
        assertEquals(WelcomeActivity::class.java, driver.activity.javaClass)
        assertFalse(TeamDetailActivity::class.java in driver.activities())
        driver.finish()
        signedIn()
        // A payload with no known key shows the toast text and falls back to RootActivity.
        driver.launch(invite("""{"nothing":1}"""))
        assertEquals("Unsupport link", ShadowToast.getTextOfLatestToast())
        assertEquals(RootActivity::class.java, driver.activity.javaClass)
    }

    @Test
    fun aMalformedInviteIsTakenAsNoLink() {
        signedIn()
        // Text that is not Base64 JSON is handled like no link, so RootActivity opens normally.
        driver.launch("https://links.cyvavio.example/?encode=not-base64-json")
        assertEquals(RootActivity::class.java, driver.activity.javaClass)
    }

    @Test
    fun webLinksOpenTheTournamentPage() {
        signedIn()
        for (link in listOf("https://tournaments.arena.example/en/tournament/3/", "https://go.cyvavio.example/3cLUiv6?t=3")) {
            // Both link shapes reach RootActivity with a bundle extra named bundle holding
            // redirect_type PROMO and tournament_id 3. The 3 comes from the path in one link and
            // the t query in the other.
            val bundle = opened(link).also { assertEquals(RootActivity::class.java.name, it.component!!.className) }.getBundleExtra("bundle")!!
            assertEquals(link, "PROMO", bundle.getString("redirect_type"))
            assertEquals(link, 3, bundle.getInt("tournament_id"))
        }
    }

    @Test
    fun pushOpenedFromTheLauncherGoesToItsScreen() {
        signedIn()
        // A push body in the launch extras takes the same bundle route, PROMO with tournament_id
        // 1.
        val root = opened(extras = mapOf("body" to """{"message_type":"PROMO","tournament_id":1,"title":"Cup"}"""))
        assertEquals(RootActivity::class.java.name, root.component!!.className)
        assertEquals("PROMO", root.getBundleExtra("bundle")!!.getString("redirect_type"))
        assertEquals(1, root.getBundleExtra("bundle")!!.getInt("tournament_id"))
    }

    @Test
    fun tournamentMessageOpenedFromTheLauncherShowsTheTournament() {
        signedIn()
        // Launched all the way through, a TOURNAMENT_MESSAGE push ends on a page showing
        // tournament 1's title.
        driver.launch(extras = mapOf("body" to """{"message_type":"TOURNAMENT_MESSAGE","tournament_id":1,"title":"Cup","message":"Round 2"}"""))
        assertTrue(driver.texts().toString(), driver.texts().contains("CR Weekly Cup"))
    }

    @Test
    fun eachMessageTypeGetsItsNotificationOnItsChannel() {
        signedIn()
        // t holds shared key-value pairs without braces, so it can be spliced into each payload
        // between the type and the team, clan and room fields.
        val t = """"tournament_id":1,"match_id":7,"tournament_name":"CR Weekly Cup","user_id":2,"title":"Hi","message":"bob: go""""
        // linkedMapOf keeps insertion order, so pushes go out in this order. The three chat types
        // have their own channels, and every other type uses the default one.
        val channels = linkedMapOf("CHECKIN" to "gg.cyvavio", "STARTED" to "gg.cyvavio", "REGISTRATION_OPENED" to "gg.cyvavio",
            "MESSAGE" to "gg.cyvavio.chat_tournament", "OPPONENT_JOINED" to "gg.cyvavio", "MATCH_STATUS_CHANGED" to "gg.cyvavio",
            "PROMO" to "gg.cyvavio", "TEAM_MESSAGE" to "gg.cyvavio.chat_team", "CLAN_MESSAGE" to "gg.cyvavio.chat_clan",
            "INBOX_MESSAGE" to "gg.cyvavio", "TOURNAMENT_MESSAGE" to "gg.cyvavio", "ADMIN_MESSAGE" to "gg.cyvavio")
        // mapValues keeps each type's notification for the intent checks below; the assertion
        // message names the type whose channel is wrong.
        val shown = channels.mapValues { (type, channel) ->
            pushed("""{"message_type":"$type",$t,"team_id":1,"clan_id":1,"room":"admin.1"}""").also { assertEquals(type, channel, it.channelId) }
        }
        // savedIntent is the intent inside the PendingIntent. A CHECKIN tap routes to the
        // tournament page with the same redirect extras as an invite.
        val checkin = shadowOf(shown.getValue("CHECKIN").contentIntent).savedIntent
        assertEquals("redirect_tournament_page", checkin.getStringExtra("redirect_type"))
        assertEquals(1, checkin.getBundleExtra("redirect_arg")!!.getInt("tournamentId"))
        // Tapping the inbox notification (the system starts it in a new task) goes through RootActivity's redirect to the inbox.
        app.startActivity(shadowOf(shown.getValue("INBOX_MESSAGE").contentIntent).savedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // settle lets the started activity pass through RootActivity's redirect before the top
        // activity is checked.
        driver.settle()
        assertEquals(InboxActivity::class.java, driver.activity.javaClass)
    }

    @Test
    fun registrationOpenedForgetsThatTournamentsReminder() {
        signedIn()
        val local = App.mainComponent.localData()
        // Seeds the reminder for tournament 11 with value 0 and writes the updated model back
        // through setCacheModel.
        local.setCacheModel(local.getSafeCacheModel(UserTopics::class.java).apply { topicsShortLived["delayed_tournament_11"] = 0L })
        push("""{"message_type":"REGISTRATION_OPENED","tournament_id":11,"title":"Cup","message":"Open"}""")
        // A REGISTRATION_OPENED push for tournament 11 removes that tournament's reminder key, the
        // one Subscribe adds in HomeJobsTest.
        assertFalse(local.getSafeCacheModel(UserTopics::class.java).topicsShortLived.containsKey("delayed_tournament_11"))
    }

    @Test
    fun fcmTokenIsUploaded() {
        signedIn()
        // onNewToken sends the token for the signed-in user 1. The backend stores it under _fcm
        // together with platform android and the app version.
        Robolectric.buildService(MessageService::class.java).create().get().onNewToken("fcm-alice")
        driver.settle()
        val sent = backend.store().find("users", 1).getAsJsonObject("_fcm")
        assertEquals("fcm-alice", sent.get("token").asString)
        assertEquals("android", sent.get("platform").asString)
        assertEquals("3.4.5", sent.get("version").asString)
    }

    @Test
    fun replyFromATeamChatNotificationPostsToTheTeamChat() {
        signedIn()
        val reply = pushed("""{"message_type":"TEAM_MESSAGE","team_id":1,"team_name":"Red Foxes","user_id":2,"nickname":"bob","message":"bob: ready?"}""").actions.first { it.remoteInputs != null }
        val intent = shadowOf(reply.actionIntent).savedIntent
        // Attaches a reply under the qextra_text_reply key to the action's intent, the way
        // RemoteInput hands results to the receiving service.
        RemoteInput.addResultsToIntent(arrayOf(RemoteInput.Builder("qextra_text_reply").build()), intent,
            Bundle().apply { putCharSequence("qextra_text_reply", "On my way") })
        // startCommand passes flags 0 and start id 1; settle lets the resulting post reach the
        // backend before the store is read.
        Robolectric.buildService(CharReplyService::class.java, intent).create().startCommand(0, 1)
        driver.settle()
        // Exactly one message with the reply text must land in room team.1, the room of team 1.
        assertEquals(1, backend.store().where("messages") { it.get("room").asString == "team.1" && it.get("message").asString == "On my way" }.size)
    }

    @Test
    fun aTeamMessageIsNotAddedToTheMatchChatWithTheSameId() {
        signedIn()
        // The match push and the team push share tournament 1 and match 1, which is what the next
        // check relies on.
        push("""{"message_type":"MESSAGE","tournament_id":1,"match_id":1,"tournament_name":"CR Weekly Cup","user_id":2,"nickname":"bob","message":"gl hf"}""")
        push("""{"message_type":"TEAM_MESSAGE","team_id":1,"team_name":"Red Foxes","user_id":2,"nickname":"bob","tournament_id":1,"match_id":1,"message":"bob: ready?"}""")
        // After both pushes only one notification remains, and it is on the team channel.
        val team = notifications.single()
        assertEquals("gg.cyvavio.chat_team", team.channelId)
        // Its messaging style holds only the team line. The text before the colon is cut off,
        // leaving " ready?" with its leading space.
        assertEquals(listOf(" ready?"), NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(team)!!.messages.map { it.text.toString() })
    }

    @Test
    fun markReadClearsTheTeamChatNotification() {
        signedIn()
        // driver.push takes the whole data map, with body as a nested object. After read() no
        // notification may remain.
        driver.push("""{"body":{"message_type":"TEAM_MESSAGE","team_id":1,"team_name":"Red Foxes","user_id":2,"nickname":"bob","message":"bob: ready?"}}""").read()
        assertTrue(driver.notifications().isEmpty())
    }

    @Test
    fun markReadStoresTheReadTimeAndDismissOnlyLogs() {
        signedIn()
        val team = pushed("""{"message_type":"TEAM_MESSAGE","team_id":1,"team_name":"Red Foxes","user_id":2,"tournament_id":5,"match_id":12,"message":"hi"}""")
        // The mark-read action is the one without remote inputs; the reply action carries them.
        val mark = shadowOf(team.actions.first { it.remoteInputs == null }.actionIntent).savedIntent
        // unixtime 500 is stored in the chats hash under the key built from tournament 5 and match
        // 12.
        NotificationAction().onReceive(app, mark.putExtra("unixtime", 500L))
        assertEquals(500L, App.mainComponent.getDB().openOrCreateHash("chats").get<Long>("chat.tournament.5.match.12"))
        // An older read time leaves the newer one in place.
        NotificationAction().onReceive(app, mark.putExtra("unixtime", 300L))
        assertEquals(500L, App.mainComponent.getDB().openOrCreateHash("chats").get<Long>("chat.tournament.5.match.12"))

        // A clan notification's delete intent goes to PushDeleteBroadcastReceiver, which changes nothing.
        val clan = pushed("""{"message_type":"CLAN_MESSAGE","clan_id":1,"user_id":2,"message":"hey"}""")
        // The delete intent is what the system sends when the user dismisses the notification.
        val dismiss = shadowOf(clan.deleteIntent).savedIntent
        assertEquals(PushDeleteBroadcastReceiver::class.java.name, dismiss.component!!.className)
        val count = notifications.size
        // Delivering it directly must leave the notification count unchanged.
        PushDeleteBroadcastReceiver().onReceive(app, dismiss)
        assertEquals(count, notifications.size)
        // The receiver must not be exported, so it accepts no intents from other apps.
        assertFalse(app.packageManager.getReceiverInfo(dismiss.component!!, 0).exported)
    }
}
