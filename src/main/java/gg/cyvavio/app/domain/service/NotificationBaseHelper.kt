/*
 * Base class for helpers that each show one NotificationData. Subclasses supply the channel id and
 * name, the handleNotification entry point, and two builders, one for newer and one for older
 * Android versions. buildNotificationCompat chooses the builder at API level 23.
 * showNotificationCompat chooses the display path at API level 26, where a channel must exist
 * before notify is called.
 */
package gg.cyvavio.app.domain.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.os.Build

import gg.cyvavio.app.model.response.NotificationData

abstract class NotificationBaseHelper(
    protected val base: Context,
    protected val model: NotificationData
) :
    ContextWrapper(base) {
    /**
     * Resolved through the wrapped base context when the helper is constructed.
     */
    protected val notificationManager =
        getSystemService(NOTIFICATION_SERVICE) as NotificationManager

    //get channelName
    abstract val channelName: String

    //get channelID
    abstract val channelID: String

    //send notification code
    abstract fun handleNotification()
    protected abstract fun buildPush(pendingIntent: PendingIntent)
    protected abstract fun buildPushLegacy(pendingIntent: PendingIntent)

    //Compat - notification build
    fun buildNotificationCompat(pendingIntent: PendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            buildPush(pendingIntent)
        } else
            buildPushLegacy(pendingIntent)
    }

    //Compat - notification show
    fun showNotificationCompat(code: Int, notification: Notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotificationOreo(code, notification)
        } else showNotificationLegacy(code, notification)
    }

    /**
     * Drops everything up to and including the first colon and keeps any leading space, so "team:
     * gg" becomes " gg". Text without a colon comes back unchanged.
     */
    fun fixMessage(message: String): String {
        val delimeter = ":"
        return message.substringAfter(delimeter)
    }

    //create the channel, then show notification (Oreo and later)
    fun showNotificationOreo(code: Int, notification: Notification) {
        val importance = NotificationManager.IMPORTANCE_HIGH
        val notificationChannel = NotificationChannel(channelID, channelName, importance)
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.CYAN
        notificationChannel.enableVibration(true)
        // Durations in milliseconds, alternating pause and vibration, starting with a pause.
        notificationChannel.vibrationPattern = longArrayOf(10, 20, 20, 40)
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        notificationChannel.setShowBadge(true)
        notificationManager.createNotificationChannel(notificationChannel)
        showNotificationLegacy(code, notification)
    }

    //show notification without creating a channel
    fun showNotificationLegacy(code: Int, notification: Notification) {
        // Posting with a code already in use replaces that notification.
        notificationManager.notify(code, notification)
    }
}
