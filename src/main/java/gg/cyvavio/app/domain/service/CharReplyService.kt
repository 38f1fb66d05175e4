/*
 * Handles inline replies typed into a chat notification. The reply text from the intent's remote
 * input goes to a team chat room if the intent carries a team id, and to a tournament match chat
 * otherwise. On success, a helper posts a notification showing the user's own message, and a local
 * "MESSAGE_RECEIVED" broadcast carries the original notification data. On failure, a short toast
 * appears. A team reply takes two requests in order: fetch the team to learn its chat room, then
 * post the text there.
 */
package gg.cyvavio.app.domain.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.widget.Toast

import androidx.core.app.RemoteInput
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.api.Common
import gg.cyvavio.app.domain.api.Team
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryObserver
import gg.cyvavio.app.domain.repository.SendMessageRepository
import gg.cyvavio.app.model.request.ChatMessage
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.NotificationData
import gg.cyvavio.app.model.response.TeamResponse
import gg.cyvavio.app.model.response.chat.ChatSentResponse
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

import java.util.Date

import okhttp3.MediaType
import okhttp3.RequestBody

class CharReplyService : Service() {

    /**
     * Shared by both team-chat requests: the team lookup and the room message.
     */
    val repositoryObserver = RepositoryObserver()

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        if ("cyvavio.action_reply" == intent.action) {
            // Asserted non-null, so an intent with the reply action but no remote-input results
            // throws here.
            val remoteInput = RemoteInput.getResultsFromIntent(intent)!!
            val replyText = remoteInput.getCharSequence("qextra_text_reply").toString()
            // Team chat replies carry a team id, everything else is a match chat
            if (intent.hasExtra("team_id"))
                replyTeamChat(intent, replyText)
            else replyMatchChat(intent, replyText)
        }
        // If the process is killed after this returns, the service is not restarted until a new
        // start request arrives.
        return START_NOT_STICKY
    }

    private fun replyMatchChat(intent: Intent, replyText: String) {
        // Missing ids fall back to 0 and are still sent in the request.
        val tournamentId = intent.getIntExtra("tournament_id", 0)
        val matchId = intent.getIntExtra("match_id", 0)
        // The notification data extra is required; the cast throws when it is absent.
        val model = intent.getSerializableExtra("notification_data") as NotificationData
        val request = ChatMessage().apply { message = replyText }
        SendMessageRepository()
                .onSuccessCallback {
                    // Builds a new notification entry for the user's own reply; the incoming model
                    // is only forwarded in the broadcast.
                    NotificationTournamentChatHelper(this@CharReplyService, NotificationData().apply {
                        this.tournamentId = tournamentId
                        this.matchId = matchId
                        createdAt = Date()
                        nickname = getString(R.string.you_name)
                        user_id = App.mainComponent.localData().myUserId
                        tournament_name = model.tournament_name
                        image = App.mainComponent.localData().avatar
                        message = replyText
                    }).handleNotification()
                    // Shadows the method's intent parameter; the broadcast reaches only receivers
                    // registered in this process.
                    val intent = Intent("MESSAGE_RECEIVED")
                            .putExtra("model", model)
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

                }.onFailCallback {
                    Toast.makeText(App.applicationContext(), "Error sending", Toast.LENGTH_SHORT).show()
                }
                .request(tournamentId, matchId, request)
    }

    private fun replyTeamChat(intent: Intent, replyText: String) {
        // The team id from the intent is used only for the lookup; the posted notification takes
        // the id and name from the response.
        val teamId = intent.getIntExtra("team_id", 0)
        val model = intent.getSerializableExtra("notification_data") as NotificationData

        // The team fetch comes first because the message endpoint needs the team's chat room id.
        repositoryObserver.call(repositoryObserver
                .from(Team::class.java)
                .getTeam(teamId), object : ResponseBehaviour<TeamResponse> {
            override fun onSuccess(data: TeamResponse) {
                NotificationTeamChatHelper(this@CharReplyService, NotificationData().apply {
                    team_id = data.team.id
                    createdAt = Date()
                    nickname = getString(R.string.you_name)
                    user_id = App.mainComponent.localData().myUserId
                    team_name = data.team.name
                    image = App.mainComponent.localData().avatar
                    message = replyText
                }).run {
                    // Asserted non-null, so a team response without a chat room throws inside the
                    // success callback.
                    sendRoomMessage(this, model, data.team.chatRoom!!, replyText)
                }
            }

            override fun onError(error: MainError) {
                Toast.makeText(App.applicationContext(), "Error sending", Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun sendRoomMessage(notificationBaseHelper: NotificationBaseHelper, model: NotificationData,
                        chatRoom: String, replyText: String) {
        // The reply is sent as a plain-text request body.
        val message = RequestBody.create(
                MediaType.parse("text/plain"), replyText)
        repositoryObserver.call(repositoryObserver
                .from(Common::class.java)
                .sendMessage(chatRoom, message),
                object : ResponseBehaviour<APICrutch<ChatSentResponse>> {
                    override fun onSuccess(data: APICrutch<ChatSentResponse>) {
                        // Unlike the match path, the notification is posted from a separate
                        // thread.
                        Thread {
                            notificationBaseHelper.handleNotification()
                        }.start()
                        val intent = Intent("MESSAGE_RECEIVED")
                                .putExtra("model", model)
                        LocalBroadcastManager.getInstance(this@CharReplyService).sendBroadcast(intent)

                    }

                    override fun onError(error: MainError) {
                        Toast.makeText(App.applicationContext(), "Error sending", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Adds no cleanup; pending callbacks still refer to this service.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

}
