/*
 * Handles the mark-read action from a chat notification. It removes the notification, records the
 * message time as the last read point for its channel, and informs open screens through a
 * MESSAGE_RECEIVED broadcast.
 */
package gg.cyvavio.app.domain.service

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.NotificationData

/**
 * Only "cyvavio.action_mark_read" is handled. Any other action is ignored.
 */
class NotificationAction : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        when (intent.action) {
            "cyvavio.action_mark_read" -> markRead(context, intent)
        }
    }

    /**
     * The "channel" and "notification_data" extras are required. match_id doubles as the id of the
     * notification to cancel.
     */
    private fun markRead(context: Context, intent: Intent,) {
        val id = intent.getIntExtra("match_id", 0)
        val unixtime = intent.getLongExtra("unixtime", 0)
        val team = intent.getStringExtra("channel")!!
        val data = intent.getSerializableExtra("notification_data") as NotificationData

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(id)

        val db = App.mainComponent.getDB()
        val chatsInfo = db.openOrCreateHash("chats")!!
        // The stored time only moves forward: with 1000 stored, 900 returns early, while 1000 or
        // 1200 is written and broadcast. The notification is cancelled in every case.
        val last_unixtime: Long? = chatsInfo.get(team) as Long?
        if (last_unixtime != null && unixtime < last_unixtime) {
            return
        }
        chatsInfo.put(team, unixtime)


        val i = Intent("MESSAGE_RECEIVED")
        i.putExtra("model", data)
        LocalBroadcastManager.getInstance(context).sendBroadcast(i)
    }
}
