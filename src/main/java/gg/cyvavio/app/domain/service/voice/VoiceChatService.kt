/*
 * Keeps a voice call in an Agora RTC channel running as a started, bound foreground service. A
 * start intent that carries a room ID fills VoiceServiceData and the user pool and creates the
 * engine. It then fetches a voice token through the repository, joins the channel with that token,
 * and posts an ongoing notification. Channel callbacks and the public mute, deafen and disconnect
 * methods change the shared VoiceServiceData, then send a local broadcast so bound UI can reread
 * the state through data. The notification's leave button sends a stop action back to this
 * service, which ends the call and the service.
 */
package gg.cyvavio.app.domain.service.voice

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Color
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.google.gson.JsonObject

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.api.Team
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryObserver
import gg.cyvavio.app.model.response.NotificationData
import gg.cyvavio.app.model.viewmodel.UserVoiceChat
import gg.cyvavio.app.ui.chat.UserPool
import gg.cyvavio.app.ui.debug.LogApp
import gg.cyvavio.app.ui.launcher.AppLauncherActivity
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

import io.agora.rtc.IRtcChannelEventHandler
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcChannel
import io.agora.rtc.RtcEngine
import io.agora.rtc.models.ChannelMediaOptions

import java.io.Serializable

/**
 * A service that persists audio/voice call
 */
class VoiceChatService : Service() {

    /**
     * Call state that bound clients read through data. The lateinit roomID and teamName must be
     * set from the start intent before sendBroadcast or showNotification reads them.
     */
    class  VoiceServiceData : Serializable {
        lateinit var roomID: String
        var matchId: Int = 0
        var tournamentId: Int = 0
        lateinit var teamName: String
        var microEnable = true
        var soundEnable = true
        /**
         * Filled by the join callbacks and trimmed by matching entityId on leave or offline.
         * disconnect empties it.
         */
        val activeUsers = mutableSetOf<UserVoiceChat>()
    }


    // binder given to clients
    private val binder = VoiceChatBinder()
    /**
     * Set from the "users" extra. Channel callbacks look up each uid in users.users, so it must be
     * assigned before joinChannel starts.
     */
    lateinit var users: UserPool
        private set


    /**
     * Filled from the token response in joinChannel's onSuccess, then passed to the channel join
     * in joinToChanel.
     */
    private var accessToken: String = ""


    /**
     * Null until initializeEngine runs. disconnect sets it back to null, so the next start command
     * creates a fresh engine.
     */
    private var mRtcEngine: RtcEngine? = null
    private var voiceServiceData: VoiceServiceData = VoiceServiceData()


    override fun onCreate() {
        super.onCreate()
    }


    /**
     * Cancel the notification and destroy the Agora engine
     */
    override fun onDestroy() {
        // Cancel the persistent notification.
        val mNotificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Uses ID 1, the same ID passed to startForeground, so the call notification is the one
        // removed.
        mNotificationManager.cancel(1)

        // Set true on each non-stop start command, and cleared here and in disconnect.
        App.instance.voiceChatIsAlive = false
        // Static destroy releases the engine even if disconnect never ran.
        RtcEngine.destroy()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // The notification's leave action reaches the service here through
        // PendingIntent.getService. It disconnects without creating an engine or joining anything.
        if (intent?.action == "VOICE_CHAT_STOP_SERVICE") {
            disconnect()
            return super.onStartCommand(intent, flags, startId)
        }


        // Runs on every non-stop start, but returns at once when an engine already exists.
        initializeEngine()

        App.instance.voiceChatIsAlive = true
        // Start a foreground service.
        if (intent != null && intent.hasExtra("roomID")) {
            // The !! means the roomID and teamName extras are required whenever roomID is present.
            voiceServiceData.roomID = intent.getStringExtra("roomID")!!
            users = intent.getSerializableExtra("users") as UserPool
            voiceServiceData.teamName = intent.getStringExtra("teamName")!!
            voiceServiceData.matchId = intent.getIntExtra("matchId", 0)
            voiceServiceData.tournamentId = intent.getIntExtra("tournamentId", 0)
            // The "audioEnable" extra feeds microEnable. Both flags default to true when their
            // extras are absent.
            voiceServiceData.microEnable = intent.getBooleanExtra("audioEnable", true)
            voiceServiceData.soundEnable = intent.getBooleanExtra("soundEnable", true)
            // The token request is asynchronous, so the started broadcast and the notification go
            // out before the channel is actually joined.
            joinChannel()
            sendBroadcast("VOICE_CHAT_STARTED")
            showNotification()
        }
        return super.onStartCommand(intent, flags, startId)
    }


    /**
     * Each event carries the current roomID so receivers of "VOICE_CHAT_SERVICE" can tell which
     * room changed.
     */
    private fun sendBroadcast(event: String) {
        // create a local broadcast intent for VoiceChatService
        val intent = Intent("VOICE_CHAT_SERVICE")
        intent.putExtra("event", event)
        intent.putExtra("roomID", voiceServiceData.roomID)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }


    /**
     * Show a notification while this service is running.
     */
    private fun showNotification() {

        // Tapping the notification opens the launcher in a fresh task, with the match and team
        // packed as NotificationData JSON in the "body" extra.
        val notificationIntent = Intent(this, AppLauncherActivity::class.java)
        notificationIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val data = NotificationData()
        data.matchId = voiceServiceData.matchId
        data.tournamentId = voiceServiceData.tournamentId
        data.messageType = "MESSAGE"
        data.team_name = voiceServiceData.teamName
        notificationIntent.putExtra("body", Gson().toJson(data))

        val disconnectIntent = Intent(this, VoiceChatService::class.java)
        disconnectIntent.action = "VOICE_CHAT_STOP_SERVICE"
        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification reuses this pending
        // intent and replaces its extras, instead of adding a second one.
        val disconnectPendingIntent = PendingIntent.getService(this, 0, disconnectIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val pendingIntent =
            PendingIntent.getActivity(
                this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT
            )

        // In O+, to create a foreground service notification, you need to create a channel for it and use it.
        val notification: Notification =
            NotificationCompat.Builder(
                this,
                "gg.cyvavio.chat_voice"
            )
                .setContentTitle("Voice team chat")
                .setSubText(voiceServiceData.teamName)
                .setSmallIcon(R.drawable.ic_cyvavio_silhouette)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setColor(-0xfe787a) //Specify the calling notification's theme color
                .setColorized(true)
                .addAction(
                    R.drawable.ic_disconnect, "Leave voice chat", disconnectPendingIntent
                )
                .build()

        // Notification ID cannot be 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sendNotificationNew(notification)
        } else {
            startForeground(1, notification)
        }
    }


    @TargetApi(26)
    private fun sendNotificationNew(summaryNotification: Notification) {


        // The channel ID must match the ID given to NotificationCompat.Builder, or the
        // notification will not be shown on O and later.
        val notificationChannel =
            NotificationChannel(
                "gg.cyvavio.chat_voice",
                "CYVAVIO Voice Chats",
                NotificationManager.IMPORTANCE_DEFAULT
            )
        notificationChannel.enableVibration(false)
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.CYAN
        notificationChannel.setShowBadge(true)
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

        val manager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists does not fail, so repeating this on every start
        // is allowed.
        manager.createNotificationChannel(notificationChannel)

        startForeground(1, summaryNotification)

    }


    /**
     * Fetch a voice token for the room, then join the channel with it.
     */
    private fun joinChannel() {
        // The result arrives later through the ResponseBehaviour callbacks.
        val repository = RepositoryObserver()
        repository.call(repository.from(Team::class.java).getVoiceToken(voiceServiceData.roomID), object :
            ResponseBehaviour<JsonObject> {


            override fun onAny(success: Boolean) {
                super.onAny(success)

            }

            override fun onSuccess(data: JsonObject) {
                // The response must contain a string "token" field, or asString throws.
                accessToken = data.get("token").asString

                LogApp.acc("AGORAAA", "onSuccess accessToken chanel " + voiceServiceData.roomID)
                // Uses the engine created earlier in onStartCommand by initializeEngine.
                joinToChanel()
            }

            override fun onError(error: MainError) {
                LogApp.acc("AGORAAA", "onError accessToken")
                // A failed token request ends the whole call and stops the service.
                disconnect()

            }
        })
    }


    /**
     * Create the Agora RTC engine if it doesn't exist yet
     */
    private fun initializeEngine() {
        // This guard lets repeated start commands share one engine.
        if (mRtcEngine != null) return

        try {
            // The engine handler is empty; all channel events arrive through mRtcChanelHandler.
            mRtcEngine = RtcEngine.create(
                baseContext,
                getString(R.string.agora_app_id),
                object : IRtcEngineEventHandler() {}
            )

        } catch (e: Exception) {
            e.printStackTrace()
            // A failed engine creation ends the start command with an exception that includes the
            // original stack trace.
            throw RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e))
        }

    }

    /**
     * Hands bound clients the service itself, so they can call mute, deafen and disconnect and
     * read data directly.
     */
    inner class VoiceChatBinder : Binder() {

        val service: VoiceChatService
            get() {
                return this@VoiceChatService
            }
    }

    override fun onBind(intent: Intent): IBinder? {

        return binder
    }




    /**
     * Returns the live state object, so clients see each change once the update broadcast arrives.
     */
    val data: VoiceServiceData
        get() = voiceServiceData

    /**
     * true turns the microphone on, so the channel gets the inverse. createRtcChannel is
     * dereferenced with !!, so this may only be called after joinToChanel has run.
     */
    fun mute(activated: Boolean) {
        voiceServiceData.microEnable = activated
        createRtcChannel!!.muteLocalAudioStream(!voiceServiceData.microEnable)
        // The local user is found by matching entityId against myUserId, and only their mute flag
        // is changed.
        var user = voiceServiceData.activeUsers.firstOrNull { it.entityId == App.mainComponent.localData().myUserId }
        if (user != null) {
            user.isMute = !voiceServiceData.microEnable
            voiceServiceData.activeUsers.add(user)
        }
        sendUpdates()


    }

    private fun sendUpdates() {
        sendBroadcast("VOICE_CHAT_UPDATE")
    }

    /**
     * Leaves the channel and the engine, destroys the engine and clears the reference, so a later
     * start builds everything again.
     */
    fun disconnect() {
        App.instance.voiceChatIsAlive = false
        createRtcChannel?.leaveChannel()
        mRtcEngine?.leaveChannel()
        RtcEngine.destroy()
        mRtcEngine = null


        // stopForeground(true) also removes the foreground notification.
        this.stopSelf()
        stopForeground(true)
        // Emptying the list before broadcasting lets listeners show that nobody is in the call.
        voiceServiceData.activeUsers.clear()
        sendBroadcast("VOICE_CHAT_UPDATE")


    }

    /**
     * true means hearing the others, so all remote streams are muted with the inverse. It needs
     * the channel to exist, as mute does.
     */
    fun deafen(activated: Boolean) {
        voiceServiceData.soundEnable = activated
        createRtcChannel!!.muteAllRemoteAudioStreams(!voiceServiceData.soundEnable)

        sendUpdates()
    }

    /**
     * Stays null until a token arrives and joinToChanel runs.
     */
    private var createRtcChannel: RtcChannel? = null
    private fun joinToChanel() {
        // The channel is named after roomID and joined with the fetched token, using the local
        // user ID as uid.
        createRtcChannel = mRtcEngine!!.createRtcChannel(voiceServiceData.roomID)
        createRtcChannel!!.setRtcChannelEventHandler(mRtcChanelHandler)
        createRtcChannel!!.joinChannel(
            accessToken,
            voiceServiceData.roomID,
            App.mainComponent.localData().myUserId,
            ChannelMediaOptions()
        )
    }

    /**
     * Handle voice chat
     */
    private val mRtcChanelHandler: IRtcChannelEventHandler =
        object : IRtcChannelEventHandler() {


            // uid is the local user's ID. If the pool does not contain it, nobody is added, but an
            // update is still broadcast.
            override fun onJoinChannelSuccess(channel: RtcChannel?, uid: Int, elapsed: Int) {
                super.onJoinChannelSuccess(channel, uid, elapsed)

                LogApp.acc("AGORAAA", "IRtcChannelEventHandler " + uid)
                val entity = users.users.get(uid)
                if (entity != null)
                    voiceServiceData.activeUsers.add(UserVoiceChat(entity))
                sendBroadcast("VOICE_CHAT_UPDATE")
            }


            // Runs after a reconnect and adds the local user again, the same way as a first join.
            override fun onRejoinChannelSuccess(channel: RtcChannel?, uid: Int, elapsed: Int) {
                super.onRejoinChannelSuccess(channel, uid, elapsed)
                LogApp.acc("AGORAAA", "onRejoinChannelSuccess " + uid)
                var entity = users.users.get(uid)
                if (entity != null)
                    voiceServiceData.activeUsers.add(UserVoiceChat(entity))
                sendBroadcast("VOICE_CHAT_UPDATE")
            }

            override fun onLeaveChannel(channel: RtcChannel?, stats: IRtcEngineEventHandler.RtcStats?) {
                super.onLeaveChannel(channel, stats)
                LogApp.acc("AGORAAA", "onLeaveChannel " + stats)
                // Only the local user is removed here. Remote users stay until onUserOffline
                // removes them or disconnect clears the list.
                voiceServiceData.activeUsers.removeAll { it.entityId == App.mainComponent.localData().myUserId }
                sendBroadcast("VOICE_CHAT_UPDATE")


            }


            // Remote users who are missing from the pool are not shown, but listeners are still
            // notified.
            override fun onUserJoined(channel: RtcChannel?, uid: Int, elapsed: Int) {
                super.onUserJoined(channel, uid, elapsed)
                LogApp.acc("AGORAAA", "onUserJoined " + uid)
                val entity = users.users.get(uid)
                if (entity != null)
                    voiceServiceData.activeUsers.add(UserVoiceChat(entity))
                sendBroadcast("VOICE_CHAT_UPDATE")

            }

            override fun onUserOffline(channel: RtcChannel?, uid: Int, reason: Int) {
                super.onUserOffline(channel, uid, reason)
                // Removes the user by uid whatever the reason code.
                voiceServiceData.activeUsers.removeAll { it.entityId == uid }

                sendBroadcast("VOICE_CHAT_UPDATE")


            }

            override fun onRemoteAudioStateChanged(
                channel: RtcChannel?,
                uid: Int,
                state: Int,
                reason: Int,
                elapsed: Int
            ) {
                super.onRemoteAudioStateChanged(channel, uid, state, reason, elapsed)
                Log.e("DEFE", " onRemoteAudioStateChanged  " + uid + "   " + state)
                var user = voiceServiceData.activeUsers.firstOrNull { uid == it.entityId }
                // For example, state 0 with reason 5 gives isMute true, and state 2 with any
                // reason gives false. A uid that is not in activeUsers is ignored, and no
                // broadcast is sent.
                if(user != null){
                    // muted when the remote stream is stopped for reason code 5 or higher
                    user.isMute = state == 0 && reason >= 5
                    voiceServiceData.activeUsers.add(user)
                    sendBroadcast("VOICE_CHAT_UPDATE")
                }

            }
        }
}
