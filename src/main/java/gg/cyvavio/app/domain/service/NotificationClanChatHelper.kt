/*
 * Posts a chat notification for one clan message, together with a group summary keyed by the clan
 * id that bundles messages sharing the clan name. The wrapper is built from a context and the
 * payload, then sendNotification is called with the intent to open on tap. It loads the sender's
 * avatar and posts the summary. It then posts the message either directly or, on Android O and
 * later, through sendNotificationNew, which first registers the clan chat channel.
 */
package gg.cyvavio.app.domain.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import gg.cyvavio.app.R
import gg.cyvavio.app.model.response.NotificationData
import gg.cyvavio.app.utils.handlers.PushDeleteBroadcastReceiver

class NotificationClanChatHelper(
        base: Context?,
        private val sentTime: Long,
        private val model: NotificationData
) : ContextWrapper(base) {
    private val notificationManager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun sendNotification(intent: Intent) {
        // A fresh value from the uptime clock is both the PendingIntent request code and the
        // notification id, so each message gets its own entry instead of replacing the previous
        // one.
        val code = code
        val pendingIntent = PendingIntent.getActivity(this, code, intent, PendingIntent.FLAG_ONE_SHOT)
        val notification = getNotification(pendingIntent)

        // Dismissing the message sends a broadcast to PushDeleteBroadcastReceiver.
        val deleteReceiver = Intent(this, PushDeleteBroadcastReceiver::class.java)

        val deleteReceiverPI = PendingIntent.getBroadcast(applicationContext, 0, deleteReceiver, 0)
        notification.setDeleteIntent(deleteReceiverPI)

        var bitmap : Bitmap? = null
        val future = Glide.with(this).asBitmap().load(model.user_image).submit()
        try {
             // get() waits for the avatar load; any failure is swallowed and leaves bitmap null,
             // so the message is shown without a large icon.
             bitmap = future.get()
        } catch (e: Exception) {
        }
        notification.setLargeIcon(bitmap)

        val summaryNotification = NotificationCompat.Builder(this, "gg.cyvavio.chat_clan")
                .setContentTitle(model.title)
                .setSmallIcon(R.drawable.ic_cyvavio_silhouette)
                .setStyle(NotificationCompat.InboxStyle())
                .setContentIntent(pendingIntent)
                .setGroup(model.clan_name)
                .setGroupSummary(true)
                .setSubText(model.clan_name)
                .build()
        // The summary is posted under clan_id, so each later message from the same clan replaces
        // it rather than adding another summary.
        notificationManager.notify(model.clan_id, summaryNotification)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notification = notification.build()
            sendNotificationNew(code, pendingIntent, notification)
        } else {
            notificationManager.notify(code, notification.build())
        }
        // Releases the Glide request after the bitmap has been set on the builder.
        Glide.with(this).clear(future)
    }

    fun sendNotificationNew(code: Int, pendingIntent: PendingIntent?, notificationObj: Notification) {
        val notificationChannel = NotificationChannel("gg.cyvavio.chat_clan",
                "Clan chats", NotificationManager.IMPORTANCE_DEFAULT)
        // Alternating wait and vibrate durations in milliseconds: wait 10, vibrate 20, wait 20,
        // vibrate 40.
        val vibrationPattern = longArrayOf(10, 20, 20, 40)
        notificationChannel.vibrationPattern = vibrationPattern
        notificationChannel.enableVibration(true)
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.BLUE
        notificationChannel.setShowBadge(true)
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        notificationManager.createNotificationChannel(notificationChannel)
        notificationManager.notify(code, notificationObj)
    }

    /**
     * Reads the uptime clock on every access and truncates it to Int; for example, 123456 ms since
     * boot gives 123456.
     */
    private val code: Int
        get() = SystemClock.uptimeMillis().toInt()

    private fun getNotification(pendingIntent: PendingIntent): NotificationCompat.Builder {
        val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        return NotificationCompat.Builder(this, "gg.cyvavio.chat_clan")
                .setColor(0x7D94)
                .setContentTitle(model.nickname)
                .setContentText(fixMessage(model.message ?: ""))
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_cyvavio_silhouette)
                .setSound(defaultSound)
                .setGroup(model.clan_name)
                .setContentIntent(pendingIntent)
    }

    private fun fixMessage(string: String): String {
        // Keeps the text after the first colon, dropping a sender prefix: "nick: hi" becomes "
        // hi", and text with no colon is returned unchanged.
        return string.substringAfter(":")
    }
}
