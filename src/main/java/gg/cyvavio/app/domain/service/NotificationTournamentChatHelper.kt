/*
 * Turns a tournament match chat push into a system notification that opens that match's chat and
 * offers mark-as-read and inline reply actions. handleNotification builds the redirect intent and
 * wraps it in a PendingIntent, then passes it to the base class's buildNotificationCompat. Both
 * buildPush and buildPushLegacy receive that PendingIntent. The match id serves as the
 * notification id and as the request code of every PendingIntent, so each match keeps one
 * notification and one set of intents. buildPush rebuilds the MessagingStyle from the notification
 * already on screen, so that repeated pushes build up a conversation rather than replacing it.
 */
package gg.cyvavio.app.domain.service

import android.app.Notification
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
import com.bumptech.glide.request.FutureTarget

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.NotificationData
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.ui.main.RootActivity
import gg.cyvavio.app.ui.match.chat.MatchChatFragmentDirections
import gg.cyvavio.app.ui.tournament.details.TournamentDetailsDirections

import java.util.Date

class NotificationTournamentChatHelper(base: Context, model: NotificationData) :
    NotificationBaseHelper(base, model) {

    override fun handleNotification() {
        val intent = Intent(this, RootActivity::class.java)
        intent.putExtra("redirect", true)
        intent.putExtra("redirect_type", "MATCH_MESSAGE")
        // TFT matches go to the TFT chat destination. Every other type, including a null
        // tournamentType, goes through the tournament details direction with the flag set to
        // false. The !! operators throw if tournamentId, matchId or tournament_name is missing,
        // and then no notification is shown.
        if (model.tournamentType == TournamentType.TFT) {
            intent.putExtra(
                "redirect_arg", MatchChatFragmentDirections.toTftMatchChatFragment(
                    model.tournamentId!!,
                    model.matchId!!,
                    model.tournament_name!!,
                    model.tournamentType
                ).arguments
            )
        } else {

            intent.putExtra(
                "redirect_arg", TournamentDetailsDirections.toMatchChatFragment(
                    model.tournamentId!!,
                    model.matchId!!,
                    false,
                    model.tournament_name!!,
                    model.tournamentType
                ).arguments
            )
        }
        // Extras are not part of PendingIntent equality, so the match id as request code is what
        // keeps the intents of different matches apart. FLAG_UPDATE_CURRENT lets a newer message
        // for the same match refresh the extras of the existing intent.
        val pendingIntent = PendingIntent.getActivity(
            this,
            model.matchId!!,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )


        buildNotificationCompat(pendingIntent)
    }

    override val channelName: String get() {
        return getString(R.string.tournament_chat_chanell)
    }

    override fun buildPushLegacy(pendingIntent: PendingIntent) {
        val builder = NotificationCompat.Builder(this, channelID)
            .setColor(32148)
            .setContentTitle(model.nickname)
            .setContentText(fixMessage(model.message ?: ""))
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_cyvavio_silhouette)
            .setVibrate(longArrayOf(10, 20, 20, 40))
            .setGroup(model.tournament_name)
            .setContentIntent(pendingIntent)
        showNotificationCompat(model.matchId!!, builder.build())
    }

    override fun buildPush(pendingIntent: PendingIntent) {
        // Finds the notification already shown for this match, so the new message is appended to
        // its conversation instead of wiping the history. A team chat's notification may have the
        // same id, so the channel must be this one too (below Android O there is no channel).
        var conversationNotification: StatusBarNotification? = null
        // activeNotifications holds only this app's notifications that are currently shown, so a
        // dismissed conversation starts fresh.
        val activeNotifications = notificationManager.activeNotifications
        for (notification in activeNotifications) {
            if (notification.id == model.matchId && (NotificationCompat.getChannelId(notification.notification) ?: channelID) == channelID) {
                conversationNotification = notification
                break
            }
        }

        val me = getMe()
        // get() blocks the calling thread until the bitmap is ready. Any failure, including a
        // missing image, is swallowed, which leaves avatarBm null so that the sender is shown
        // without an icon.
        val avatarBitmap: FutureTarget<Bitmap> = Glide.with(this)
            .asBitmap()
            .load(model.image)
            .submit()
        var avatarBm: Bitmap? = null
        try {
            avatarBm = avatarBitmap.get()
        } catch (e: Exception) {
        }


        val sendTotify: Notification =
        if (conversationNotification == null) {
            // Starts a new conversation. The sender Person is keyed by user_id, so later messages
            // from the same user are treated as coming from the same person.
            val userContact = Person.Builder()

            if (avatarBm != null) {
                userContact.setIcon(IconCompat.createWithAdaptiveBitmap(avatarBm))
            }
            userContact.setName(model.nickname)
            userContact.setKey(model.user_id.toString())
            // The local user from getMe is the style's owner. setGroupConversation(false) makes
            // the notification display as a one-to-one chat, titled with the tournament name.
            val messagingStyle = NotificationCompat.MessagingStyle(me)
                .addMessage(model.message, Date().time, userContact.build())
                .setGroupConversation(false)
                .setConversationTitle(model.tournament_name)
            val builder = NotificationCompat.Builder(
                this,
                channelID
            )
                .setContentIntent(pendingIntent)
                .setContentTitle("New messages")
                .setSubText(model.tournament_name)
                .setContentText("subject")
                .setSmallIcon(R.drawable.ic_cyvavio_silhouette)
                .addAction(getMarkAction(model))
                .addAction(getReplyAction(model))
                .setGroup(model.tournament_name)
                .setStyle(messagingStyle)

            builder.build()
        } else {
            // The builder is recovered from the shown notification, so it keeps that
            // notification's content intent, title, icon and group.
            val conversationNotificationCopy = conversationNotification.notification
            val lastMessagingStyle =
                NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(
                    conversationNotificationCopy
                )
            val builder = NotificationCompat.Builder(this, conversationNotificationCopy)
            val messagingStyle = NotificationCompat.MessagingStyle(me)
            // The conversation title is carried over from the old style, so it stays whatever the
            // first notification set.
            messagingStyle.setConversationTitle(lastMessagingStyle?.conversationTitle)
            // Old messages are copied in their original order, and the new message is appended
            // last. If no style can be extracted, the conversation restarts with only the new
            // message.
            lastMessagingStyle?.messages?.let { messages ->
                for (message in messages) {
                    messagingStyle.addMessage(message)
                }
            }
            val userContact =
                Person.Builder()
            if (avatarBm != null) {
                userContact.setIcon(IconCompat.createWithAdaptiveBitmap(avatarBm))
            }
            userContact.setName(model.nickname)
            userContact.setKey(model.user_id.toString())
            messagingStyle.addMessage(model.message, Date().time, userContact.build())
            // The recovered builder already holds the previous mark and reply actions. Without
            // clearActions, each message would add another pair.
            builder.clearActions()
                .addAction(getMarkAction(model))
                .addAction(getReplyAction(model))
                .setStyle(messagingStyle)
                .setGroup(model.tournament_name)
            builder.build()
        }
        showNotificationCompat(model.matchId!!, sendTotify)
        // Releases the Glide request and its bitmap once the notification has been built from it.
        Glide.with(this).clear(avatarBitmap)
    }

    /**
     * The key comes from the locally stored user id, which identifies the device owner's side of
     * the conversation.
     */
    private fun getMe(): Person {
        return Person.Builder()
            .setName(getString(R.string.you_name))
            .setKey(App.mainComponent.localData().myUserId.toString()).build()
    }

    /**
     * The reply goes to CharReplyService with the ids, the whole model and a channel string. For
     * example, tournament 5 and match 12 give "chat.tournament.5.match.12". This is a service
     * PendingIntent, so sharing the match id as request code with the broadcast mark intent causes
     * no collision.
     */
    private fun getReplyAction(model: NotificationData): NotificationCompat.Action {
        val tournamentId = model.tournamentId!!
        val matchId = model.matchId!!
        val replyIntent = Intent(this, CharReplyService::class.java)
        replyIntent.action = "cyvavio.action_reply"
        replyIntent.putExtra("tournament_id", tournamentId)
        replyIntent.putExtra("match_id", matchId)
        replyIntent.putExtra("notification_data", model)
        replyIntent.putExtra(
            "channel",
            "chat.tournament." + tournamentId + ".match." + matchId
        )

        val replyPendingIntent =
            PendingIntent.getService(
                applicationContext,
                matchId,
                replyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

        // Whatever reads the typed reply must look it up under this same key.
        val replyRemoteInput =
            RemoteInput.Builder("qextra_text_reply")
                .setLabel(getString(R.string.type_message)).build()
        return NotificationCompat.Action.Builder(
            android.R.drawable.ic_menu_send,
            getString(R.string.reply),
            replyPendingIntent
        ).addRemoteInput(replyRemoteInput).build()
    }


    /**
     * Broadcasts to NotificationAction with the same ids and channel string as the reply action.
     * unixtime is the message's creation time in milliseconds, or 0 when createdAt is null.
     */
    private fun getMarkAction(model: NotificationData): NotificationCompat.Action {
        val tournamentId = model.tournamentId!!
        val matchId = model.matchId!!
        val replyIntent = Intent(this, NotificationAction::class.java)
        replyIntent.action = "cyvavio.action_mark_read"
        replyIntent.putExtra("tournament_id", tournamentId)
        replyIntent.putExtra("match_id", matchId)
        replyIntent.putExtra("unixtime", model.createdAt?.time ?: 0L)
        replyIntent.putExtra("notification_data", model)
        replyIntent.putExtra(
            "channel",
            "chat.tournament." + tournamentId + ".match." + matchId
        )

        val replyPendingIntent =
            PendingIntent.getBroadcast(
                this,
                matchId,
                replyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

        // Icon 0 means the action has no icon. The mark-as-read semantic lets the system and
        // wearables recognise the action, and it runs without opening any UI.
        return NotificationCompat.Action.Builder(
            0,
            getString(R.string.mark_read),
            replyPendingIntent
        )
            .setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_MARK_AS_READ)
            .setShowsUserInterface(false)
            .setContextual(false)
            .build()
    }

    /**
     * buildPush compares against this id when it looks for an existing conversation, so it must
     * stay fixed across releases.
     */
    override val channelID: String get() {
        return "gg.cyvavio.chat_tournament"
    }
}
