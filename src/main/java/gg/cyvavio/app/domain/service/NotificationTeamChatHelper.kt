/*
 * Turns a team chat push into a notification that opens the team chat in RootActivity and offers
 * mark-read and inline reply actions. handleNotification builds the redirect intent and its
 * PendingIntent, then passes it to the base class's buildNotificationCompat. buildPush keeps one
 * conversation-style notification per team under team_id: if the team's notification is still
 * showing, its messages are copied into a new MessagingStyle and the new one appended, otherwise a
 * new conversation starts. buildPushLegacy posts a plain single-message notification under the
 * same id.
 */
package gg.cyvavio.app.domain.service

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import androidx.core.graphics.drawable.IconCompat
import com.bumptech.glide.Glide
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.NotificationData
import gg.cyvavio.app.model.response.chat.ChatType
import gg.cyvavio.app.ui.chat.ChatFragmentDirections
import gg.cyvavio.app.ui.main.RootActivity
import java.io.Serializable
import java.util.Date

class NotificationTeamChatHelper(base: Context, model: NotificationData) :
        NotificationBaseHelper(base, model) {

    override fun handleNotification() {
        val intent = Intent(this, RootActivity::class.java).apply {
            putExtra("redirect", true)
            putExtra("redirect_type", "TEAM_MESSAGE")

            // redirect_arg holds the argument bundle for opening the general chat screen on this
            // team; a null team_name falls back to a title such as "Team 42" for team_id 42.
            putExtra("redirect_arg", ChatFragmentDirections.openGeneralChatFragment(
                    null, "", ChatType.TEAM_CHAT,
                    model.team_id, model.team_name ?: "Team ${model.team_id}", model.user_image ?: ""
            ).arguments)
        }
        // Request code team_id with FLAG_UPDATE_CURRENT keeps one PendingIntent per team and
        // refreshes its extras on each new message.
        val pendingIntent = PendingIntent.getActivity(this,
                model.team_id, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        buildNotificationCompat(pendingIntent)
    }

    /**
     * The local user as a Person, keyed by the stored user id; MessagingStyle takes it as the
     * owner of the conversation, and a new instance is built on each read.
     */
    private val me
        get() = Person.Builder()
                .setName(getString(R.string.you_name))
                .setKey(App.mainComponent.localData().myUserId.toString())
                .build()

    override val channelName: String
        get() = getString(R.string.team_chats_channel)

    override fun buildPushLegacy(pendingIntent: PendingIntent) {
        val notification =
                NotificationCompat.Builder(this, channelID)
                        .setColor(0x7D94)
                        .setContentTitle(model.nickname)
                        .setContentText(fixMessage(model.message ?: ""))
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_cyvavio_silhouette)
                        .setVibrate(longArrayOf(10, 20, 20, 40))
                        .setGroup(model.tournament_name)
                        .setContentIntent(pendingIntent)
                        .build()

        // The legacy path keys the notification by team_id, like the styled path.
        showNotificationCompat(model.team_id, notification)
    }

    override fun buildPush(pendingIntent: PendingIntent) {
        // Finds the team's notification that is still showing, so the new message can be appended
        // to it instead of starting a new conversation. A match chat's notification may have the
        // same id, so the channel must be this one too (below Android O there is no channel).
        val currentNotification = notificationManager.activeNotifications.let {
            var currentNotification: StatusBarNotification? = null
            for (current in it) {
                // Below O getChannelId gives null, and the fallback to channelID makes the channel
                // check pass, so only the id decides.
                if (current.id == model.team_id && (NotificationCompat.getChannelId(current.notification) ?: channelID) == channelID) {
                    currentNotification = current
                    break
                }
            }
            currentNotification
        }

        val theMe = me
        var bitmap: Bitmap? = null
        // Blocks until the avatar loads; any failure leaves bitmap null.
        val future = Glide.with(this).asBitmap().load(model.user_image).submit()
        try {
            bitmap = future.get()
        } catch (e: Exception) {
        }

        // With no matching notification, a new MessagingStyle starts holding just this message,
        // titled with the team name.
        val update = if (currentNotification == null) {
            // create new notification
            val style = NotificationCompat.MessagingStyle(theMe)
                    .addMessage(fixMessage(model.message ?: ""), Date().time, Person.Builder().apply {
                        // The icon is only set when the avatar loaded.
                        if (bitmap != null) {
                            setIcon(IconCompat.createWithAdaptiveBitmap(bitmap))
                        }
                        setName(model.nickname)
                        setKey(model.user_id.toString())
                    }.build())
                    .setGroupConversation(false)
                    .setConversationTitle(model.team_name)

            NotificationCompat.Builder(this, channelID)
                    .setContentIntent(pendingIntent)
                    .setContentTitle("2 new messages with sender")
                    .setSubText(model.team_name)
                    .setContentText("subject")
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_cyvavio_silhouette)
                    .addAction(getMarkAction(model))
                    .addAction(getReplyAction(model))
                    .setGroup(model.team_name)
                    .setStyle(style)
                    .build()
        } else {
            // Rebuilding from the old notification keeps its settings, and the earlier messages
            // are copied into a fresh style before the new one is appended, so the conversation
            // grows with each push.
            val oldNotification = currentNotification.notification
            val oldMessagingStyle = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(oldNotification)

            NotificationCompat.Builder(this, oldNotification).apply {
                val style = NotificationCompat.MessagingStyle(theMe).apply<NotificationCompat.MessagingStyle> {
                    conversationTitle = oldMessagingStyle?.conversationTitle
                    oldMessagingStyle?.messages?.forEach {
                        addMessage(it)
                    }
                    addMessage(fixMessage(model.message ?: ""), Date().time, Person.Builder().apply {
                        if (bitmap != null) {
                            setIcon(IconCompat.createWithAdaptiveBitmap(bitmap))
                        }
                        setName(model.nickname)
                        setKey(model.user_id.toString())
                    }.build())
                }

                // The builder starts from the old notification's actions, so they are cleared
                // before the two actions are added again, leaving one of each that carries the
                // latest payload.
                clearActions()

                addAction(getMarkAction(model))
                addAction(getReplyAction(model))

                setStyle(style)
                setGroup(model.team_name)
            }.build()
        }

        showNotificationCompat(model.team_id, update)
        Glide.with(this).clear(future)
    }

    private fun getReplyAction(model: NotificationData): NotificationCompat.Action {
        // The reply goes to CharReplyService with the team id and the whole payload.
        val replyIntent = Intent(this, CharReplyService::class.java).apply {
            action = "cyvavio.action_reply"
            putExtra("team_id", model.team_id)
            putExtra("notification_data", model as Serializable)
        }

        // Request code team_id with FLAG_UPDATE_CURRENT makes a team's notifications share this
        // PendingIntent, so its extras hold the latest payload.
        val actionPendingIntent = PendingIntent.getService(
                applicationContext,
                model.team_id, replyIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        // Text typed in the reply field is attached to the fired intent under this key.
        val remoteInput: RemoteInput = RemoteInput.Builder("qextra_text_reply").run {
            setLabel(getString(R.string.type_message))
            build()
        }
        val action = NotificationCompat.Action.Builder(
                android.R.drawable.ic_menu_send, getString(R.string.reply), actionPendingIntent
        ).apply {
            addRemoteInput(remoteInput)
        }.build()
        return action
    }

    private fun getMarkAction(model: NotificationData): NotificationCompat.Action {
        // Both ids are required: a null tournamentId or matchId throws here, and since buildPush
        // adds this action in both branches, buildPush then posts nothing.
        val tournamentId = model.tournamentId!!
        val matchId = model.matchId!!

        val markerIntent = Intent(this, NotificationAction::class.java).apply {
            action = "cyvavio.action_mark_read"
            putExtra("tournament_id", tournamentId)
            // NotificationAction cancels the notification with this id: the team's, posted under team_id.
            putExtra("match_id", model.team_id)
            putExtra("unixtime", model.createdAt?.time ?: 0L)
            putExtra("notification_data", model as Serializable)
            // Built from both ids; for example, tournament 7 and match 3 give
            // "chat.tournament.7.match.3".
            putExtra("channel", "chat.tournament.$tournamentId.match.$matchId")
        }
        // A broadcast to NotificationAction; it shares request code team_id with the reply action,
        // but a broadcast and a service PendingIntent with different targets stay separate.
        val actionPendingIntent = PendingIntent.getBroadcast(
                this,
                model.team_id, markerIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val action = NotificationCompat.Action.Builder(
                0, getString(R.string.mark_read), actionPendingIntent
        ).apply {
            // Marked as the mark-as-read semantic action and set to open no UI, so tapping it only
            // fires the broadcast.
            this.setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_MARK_AS_READ)
            this.setShowsUserInterface(false)
            this.setContextual(false)
        }.build()

        return action
    }

    /**
     * Team chats get their own channel id, distinct from the clan chat channel, and the lookup in
     * buildPush compares against it.
     */
    override val channelID: String
        get() = "gg.cyvavio.chat_team"
}
