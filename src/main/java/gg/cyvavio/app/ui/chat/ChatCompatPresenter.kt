/*
 * Runs a tournament match chat: loads message history through a repository, then subscribes to two
 * Centrifugo channels, one for live chat messages and one for match status. setUp and setUserPool
 * must be called before attachPresenter, because the channel names use the ids and author details
 * are looked up in the pool. Outgoing messages appear at once as pending, then are confirmed or
 * marked wrong when the send request returns.
 */
package gg.cyvavio.app.ui.chat

import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.domain.repository.MessagesRepository
import gg.cyvavio.app.domain.repository.SendMessageRepository
import gg.cyvavio.app.domain.service.CentrifugoConnect
import gg.cyvavio.app.domain.service.MessageListener
import gg.cyvavio.app.model.ChatMessageBase
import gg.cyvavio.app.model.request.ChatMessage
import gg.cyvavio.app.model.response.chat.Datum
import gg.cyvavio.app.model.response.chat.SendingMessage
import io.github.centrifugal.centrifuge.Subscription
import org.json.JSONObject

class ChatCompatPresenter constructor(view: ChatView)
    : RepositoryPresenter<ChatView>(view), MessageListener, ChatActionListener {

    /**
     * Being lateinit, any use before setUserPool throws UninitializedPropertyAccessException.
     */
    private lateinit var userPool: UserPool
    var tournamentId: Int = 0
    var matchId: Int = 0

    var centrifugoConnect: CentrifugoConnect = CentrifugoConnect(view as LifecycleOwner)

    var isLoading = false

    private val myChatEntityId: Int
        get() = myId

    fun setUserPool(userPool: UserPool) {
        this.userPool = userPool
    }

    @JvmName("compatOf") private fun <R : gg.cyvavio.app.domain.base.MainRepository<*>> R.compat(): R = compat(this)

    fun attachPresenter() {
        MessagesRepository().compat()
                .onSuccessCallback { response ->
                    if (response.data.size > 1)
                        // Sorts newest first by created_at; lists of zero or one item skip the
                        // sort.
                        response.data.sortByDescending { it.created_at }
                    // Messages whose userId is not in the pool keep the image and nickname that
                    // came from the server.
                    val list = response.data.map { it ->
                        userPool.users[it.userId]?.let { value ->
                            it.image = value.entityPhoto
                            it.nickname = value.entityName
                        }
                        ChatMessageBase(it)
                    }
                    view.invalidate()
                    view.updateList(list)
                }
                .onFailCallback {
                }
                .request(tournamentId, matchId)
        // Both subscriptions report to onMessageReceive, which tells them apart by channel name.
        centrifugoConnect.addSubscribe(getChannel(), this)
        centrifugoConnect.addSubscribe(getMatchChannel(), this)
    }

    override fun onInit(view: ChatView) {
    }

    override fun onMessageReceive(sub: Subscription, data: String) {
        if (sub.channel == getMatchChannel()) {
            // Only a FINISHED status closes the chat; other match updates are ignored.
            if (JSONObject(data).optString("status") == "FINISHED")
                view.closeChat()
        } else {
            App.mainComponent.gson().fromJson(data, Datum::class.java)
                    .let {
                        userPool.users[it.userId]?.let { value ->
                            it.image = value.entityPhoto
                            it.name = value.entityName
                        }
                        // Own messages are added when the send request succeeds
                        if (it.userId == null || it.userId != myChatEntityId)
                            view.addMessage(ChatMessageBase(it))
                    }
        }
    }

    /**
     * For tournamentId 5 and matchId 12 this gives "tournament.5.match.12", and getChannel gives
     * "chat.tournament.5.match.12".
     */
    private fun getMatchChannel() = "tournament.$tournamentId.match.${matchId}"

    private fun getChannel() = "chat.tournament.$tournamentId.match.${matchId}"

    fun callAdmin() {
        sendMessage("<#>call_admin")
    }

    override fun onStop() {
        super.onStop()
        val lastReadMessage = view.getLastReadMessage()
        // A value of zero or less means nothing is saved.
        if (lastReadMessage > 0)
            view.onSaveLastReadMessage(getChannel(), lastReadMessage)
    }

    fun setUp(tournamentId: Int, matchId: Int) {
        this.tournamentId = tournamentId
        this.matchId = matchId
    }

    override fun sendMessage(text: CharSequence) {
        val data = ChatMessage()
        data.message = text.toString()
        // The !! throws NullPointerException if the current user is missing from the pool.
        val sending = SendingMessage(text.toString(), userPool.users[myChatEntityId]!!)
        // false shows the message as pending before the request is sent; the success callback
        // reuses the same object with true.
        view.onSuccessSend(false, sending)
        SendMessageRepository()
                .compat()
                .onSuccessCallback { response ->
                    sending.sentId = response.id
                    view.onSuccessSend(true, sending)
                    // Stores the server's creation time as the last-read mark for the chat
                    // channel.
                    view.onSaveLastReadMessage(getChannel(), response.createdAt.time)
                }
                .onFailCallback {
                    when (it.code) {
                        // A 404 closes the chat instead of marking the message as failed.
                        404 -> view.closeChat()
                        else -> {
                            // Any other failure marks the pending message wrong and passes the
                            // original text back to the view.
                            sending.isWrong(true)
                            view.onErrorSent(text, sending)
                        }
                    }
                }
                .request(tournamentId, matchId, data)
    }

    override fun sendImageMessage(imageUri: Uri, bitmap: ByteArray) {
    }

    override fun selectImage() {

    }
}
