/*
 * Receives Firebase push messages, parses their JSON body and, depending on messageType, turns
 * each one into a local broadcast, a system notification, or both. onMessageReceived checks the
 * user's opt-out flag and hands the raw body to sendNotification, which routes each known type to
 * a handler. Handlers skip the notification when App.instance reports that the matching room,
 * team, match or tournament screen is already open, and most also skip messages sent by the
 * current user. Handler intents carry redirect extras that tell the target activity where to
 * navigate. onNewToken reports refreshed tokens to the backend.
 */
package gg.cyvavio.app.domain.service

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.amplitude.api.Amplitude
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.UserTopics
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.model.response.NotificationData
import gg.cyvavio.app.model.response.chat.ChatType
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.ui.chat.ChatFragmentDirections
import gg.cyvavio.app.ui.clan.details.ClanDetailsActivity
import gg.cyvavio.app.ui.debug.LogApp
import gg.cyvavio.app.ui.launcher.AppLauncherActivity
import gg.cyvavio.app.ui.main.RootActivity
import gg.cyvavio.app.ui.match.arena.ArenaMatchActivityDirections
import gg.cyvavio.app.ui.tournament.details.TournamentDetailsDirections
import gg.cyvavio.app.utils.handlers.NotificationHelper

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessageService : FirebaseMessagingService() {

    /**
     * The Amplitude event is logged for every incoming message before any filtering, so it also
     * fires for empty payloads and when notifications are turned off. Once those checks pass, the
     * payload must contain a "body" entry, or the !! throws.
     */
    override fun onMessageReceived(p0: RemoteMessage) {
        LogApp.e("FirebaseMessaging", "onMessageReceived from ${p0.from}\n" + "${p0.data}")

        val localData = App.mainComponent.localData()
        val notificationEnabled = localData.notificationEnabled

        Amplitude.getInstance().logEvent("notification_received")

        if (p0.data.isEmpty()) return
        if (!notificationEnabled) return

        val notificationBody = p0.data["body"]
        // Every push received here passes 0L as the sent time.
        sendNotification(notificationBody!!, 0L)
    }


    /**
     * Branches that return hand off to a dedicated handler. INBOX_MESSAGE and any unknown or null
     * type fall through to the generic notification at the end. The title defaults to the app name
     * resource and the message to a fixed text when the payload has none.
     */
    private fun sendNotification(body: String, sentTime: Long) {
        var intent = Intent(this, AppLauncherActivity::class.java)
        // These flags belong only to the launcher intent used by the fallback path. Branches that
        // replace intent start from a new Intent without them.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val data = Gson().fromJson(body, NotificationData::class.java)
        val bundle = Bundle()

        var message = data.message
        var title = data.title ?: getString(
            R.string.app_name_resource
        )
        if (message == null) {
            message = "Information updated"
        }
        if (data.type == 1) {
            data.message = "\uD83D\uDDBC"
        }
        val messageType = data.messageType
        // CHECKIN, STARTED and REGISTRATION_OPENED all lead to the tournament details page.
        if (data.messageType != null && (data.messageType == "CHECKIN"
                || data.messageType == "STARTED" || data.messageType == "REGISTRATION_OPENED")
        ) {

            // Opening registration ends the short-lived subscription. For tournamentId 42, topic
            // delayed_tournament_42 is unsubscribed in Firebase and also removed from the cached
            // UserTopics, so the two lists stay in step.
            if (data.messageType == "REGISTRATION_OPENED") {
                val topic = "delayed_tournament_" + data.tournamentId
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)

                val topicModel = App.mainComponent.localData().getSafeCacheModel(UserTopics::class.java)

                topicModel.topicsShortLived.remove(topic)
                App.mainComponent.localData().setCacheModel(topicModel)
            }

            handleTournamentStatusNotification(body, data)
            return
        } else if (data.messageType != null && data.messageType == "MESSAGE") {
            handleMatchChatNotification(body, data)
            return
        } else if(data.messageType != null && (data.messageType == "OPPONENT_JOINED" || data.messageType == "MATCH_STATUS_CHANGED")){
            handleMatchStatusNotification(body, data)
            return
        } else if (data.messageType != null && data.messageType == "PROMO") {
            // PROMO is dropped when a tournament screen is open with openTournament equal to 0.
            // Otherwise it is shown like a tournament status push.
            if (App.instance.tournamentIsOpen() && App.instance.openTournament == 0) return
            handleTournamentStatusNotification(body, data)
            return
        } else if (data.messageType != null && data.messageType == "TEAM_MESSAGE") {
            handleTeamMessageNotification(body, data)
            return
        }else if (data.messageType != null && data.messageType == "CLAN_MESSAGE") {

            // Two local broadcasts go out before any suppression check: the generic
            // MESSAGE_RECEIVED with the model, and CLAN_MESSAGE carrying only the text. This lets
            // open screens update even when no notification is shown.
            sendBroadcastMessageReceived(data)

            val it = Intent("CLAN_MESSAGE")
            it.putExtra("message", message)
            LocalBroadcastManager.getInstance(this).sendBroadcast(it)

            intent = Intent(this, ClanDetailsActivity::class.java)
            // No notification is shown when the chat room is open on this clan or the message came
            // from the current user.
            if (App.instance.chatRoomIsOpen() && App.instance.clanOpen == data.clan_id) return
            if (data.user_id == App.mainComponent.localData().myUserId) return
            if (data.user_id == App.mainComponent.localData().myUserId){LogApp.e("FirebaseMessaging", "CLAN_MESSAGE   Skip from me") }

            intent.putExtra("clan_id", data.clan_id)
            intent.putExtra("redirect", true)
            intent.putExtra("redirect_type", messageType)

            // The clan path is the only one that forwards sentTime to its helper and passes it the
            // prepared intent.
            val clanChat = NotificationClanChatHelper(
                this,
                sentTime,
                data
            )
            clanChat.sendNotification(intent)
            return
        }else if (data.messageType != null && data.messageType == "INBOX_MESSAGE") {

            // The message is broadcast first. The code then prepares a RootActivity intent and a
            // fallback title, and continues to the generic notification below unless the inbox
            // screen is open.
            sendBroadcastMessageReceived(data)
            intent = Intent(this, RootActivity::class.java)
            intent.putExtra("redirect_type", "INBOX_MESSAGE")
            intent.putExtra("redirect", true)

            if (title.isNullOrBlank()) {
                title = "Cyvavio Inbox"
            }

            val it = Intent("INBOX_MESSAGE")
            it.putExtra("message", message)
            LocalBroadcastManager.getInstance(this).sendBroadcast(it)

            if (App.instance.inboxIsOpen()) return
        } else if (data.messageType != null && data.messageType == "TOURNAMENT_MESSAGE") {
            handleTournamentMessageNotification(body, data)
            return
        } else if (data.messageType != null && data.messageType == "ADMIN_MESSAGE") {
            handleAdminChatMessageNotification(body, data)
            return
        }

        bundle.putBoolean("redirect", true)
        bundle.putString("redirect_type", messageType)
        bundle.putString("body", body)

        // The raw JSON body travels as an extra so the target activity can parse it again. For
        // INBOX_MESSAGE this is the RootActivity intent built above.
        intent.putExtra("body", body)
        val notificationHelper = NotificationHelper(this, sentTime)
        notificationHelper.sendNotification(intent, title, message)
    }

    /**
     * Opens the general chat in ADMIN_CHAT mode for model.room, titled with the payload title or
     * an empty string. Nothing is shown for the user's own messages or when that room is already
     * open.
     */
    private fun handleAdminChatMessageNotification(body: String, model: NotificationData) {
        if (model.user_id == App.mainComponent.localData().myUserId) return

        val intent = Intent(this, RootActivity::class.java)
        intent.putExtra("redirect", true)
        intent.putExtra("redirect_type", "GENERAL_CHAT")
        intent.putExtra(
            "redirect_arg",
            ChatFragmentDirections.openGeneralChatFragment(
                null,
                model.room,
                ChatType.ADMIN_CHAT,
                0,
                model.title ?: "",
                null
            ).arguments
        )

        if (App.instance.chatRoomIsOpen() && App.instance.charRoomOpen == model.room) return

        val notificationHelper = NotificationHelper(this, 0)
        notificationHelper.sendNotification(intent, "Admin chat", model.message)
    }

    /**
     * Receivers get the parsed model under the "model" key.
     */
    private fun sendBroadcastMessageReceived(model: NotificationData) {
        val intent = Intent("MESSAGE_RECEIVED")
        intent.putExtra("model", model)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Broadcasts first, then skips when this tournament's chat is open or the sender is the
     * current user. Past those checks, tournamentId and tournament_name must be non-null or the !!
     * throws. The current time is used as the notification time.
     */
    private fun handleTournamentMessageNotification(body: String, model: NotificationData) {

        sendBroadcastMessageReceived(model)

        val openTournamentChat = App.instance.openTournamentChat
        if (model.tournamentId != null && openTournamentChat == model.tournamentId) return
        if (model.user_id == App.mainComponent.localData().myUserId) return

        val intent = Intent(this, RootActivity::class.java)
        intent.putExtra("redirect_type", "TOURNAMENT_MESSAGE")
        intent.putExtra("redirect", true)
        intent.putExtra("tournament_id", model.tournamentId!!)
        intent.putExtra(
            "redirect_arg",
            ChatFragmentDirections.openGeneralChatFragment(
                null,
                null,
                ChatType.TOURNAMENT_CHAT,
                model.tournamentId!!,
                model.tournament_name!!,
                null
            ).arguments
        )
        val notificationHelper = NotificationHelper(this, System.currentTimeMillis())
        notificationHelper.sendNotification(intent, model.title, model.message)
    }

    /**
     * Sends the same broadcast as sendBroadcastMessageReceived, written inline. Nothing is shown
     * when this team's screen is open or the sender is the current user. The helper receives only
     * the context and the model.
     */
    private fun handleTeamMessageNotification(body: String, model: NotificationData) {
        val it = Intent("MESSAGE_RECEIVED")
        it.putExtra("model", model)
        LocalBroadcastManager.getInstance(this).sendBroadcast(it)

        if (App.instance.teamIsOpen() && App.instance.teamOpen == model.team_id) return
        if (model.user_id == App.mainComponent.localData().myUserId) return

        val intent = Intent(this, RootActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        val bundle = Bundle()
        bundle.putInt("team_id", model.team_id)
        bundle.putBoolean("redirect", true)
        bundle.putString("redirect_type", "TEAM_MESSAGE")
        bundle.putString("body", body)
        intent.putExtra("body", body)

        val helper = NotificationTeamChatHelper(this, model)
        helper.handleNotification()
    }


    /**
     * Match chat pushes are suppressed only when the match chat is open on this same matchId, or
     * when the message is the user's own. A null matchId never suppresses by open screen.
     */
    private fun handleMatchChatNotification(body: String, model: NotificationData) {
        val it = Intent("MESSAGE_RECEIVED")
        it.putExtra("model", model)
        LocalBroadcastManager.getInstance(this).sendBroadcast(it)

        if (App.instance.matchChatIsOpen() && model.matchId != null && App.instance.openTournamentChatMatch == model.matchId) return
        if (model.user_id == App.mainComponent.localData().myUserId) return
        val helper = NotificationTournamentChatHelper(this, model)
        helper.handleNotification()
    }

    /**
     * tournamentId must be non-null, because it is read while building the redirect, before the
     * open-screen check.
     */
    private fun handleTournamentStatusNotification(body: String, model: NotificationData) {
        val intent = Intent(this, RootActivity::class.java)
        intent.putExtra("redirect", true)
        intent.putExtra("redirect_type", "redirect_tournament_page")
        intent.putExtra(
            "redirect_arg",
            TournamentDetailsDirections.actionOpenTournamentDetails(
                model.tournamentId!!,
                MatchType.UNKNOWN
            ).arguments
        )

        if (App.instance.tournamentIsOpen() && App.instance.openTournament == model.tournamentId) return

        val notificationHelper = NotificationHelper(this, 0)
        notificationHelper.sendNotification(intent, model.title, model.message)
    }

    private fun handleMatchStatusNotification(body: String, model: NotificationData) {
        val intent = Intent(this, RootActivity::class.java)
        intent.putExtra("redirect", true)
        // Arena and multilobby tournaments redirect to an activity and also pass the navigation
        // action id. Other types open the match fragment.
        if(model.tournamentType == TournamentType.ARENA || model.tournamentType == TournamentType.MULTILOBBY) {
            intent.putExtra("redirect_type", "redirect_activity")

            val direction =
                    ArenaMatchActivityDirections.toArenaMatchActivity(model.tournamentId!!, MatchType.UNKNOWN)

            intent.putExtra("redirect_arg", direction.arguments)
            intent.putExtra("redirect_destination", direction.actionId)
        } else{
            intent.putExtra("redirect_type", "redirect_match_page")
            intent.putExtra(
                "redirect_arg",
                TournamentDetailsDirections.toMatchFragment(
                    model.tournamentId!!,
                    MatchType.UNKNOWN
                ).arguments

            )
        }


        // Skipped when the match screen is open for this tournamentId.
        if (App.instance.matchIsOpen() && App.instance.openTournamentMatch == model.tournamentId) return


        val notificationHelper = NotificationHelper(this, 0)
        notificationHelper.sendNotification(intent, model.title, model.message)
    }

    /**
     * Registers the refreshed token with the backend, together with the Amplitude device id, the
     * platform and the device language code (for example "en"). Both callbacks are empty, so a
     * failed upload is neither retried nor reported here.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val lang = Locale.getDefault().language

        App.mainComponent.retrofit().create(User::class.java).updateToken(
            mapOf(
                "amplitude_device_id" to Amplitude.getInstance().deviceId,
                "token" to token,
                "platform" to "android",
                "locale" to lang,
                "version" to "3.4.5"
            )
        ).enqueue(object : Callback<Empty?> {
            override fun onResponse(call: Call<Empty?>, response: Response<Empty?>) {}
            override fun onFailure(call: Call<Empty?>, t: Throwable) {}
        })
    }
}
