/*
 * Drives one chat screen: it finds the room, subscribes to its live channel, pages through history
 * by cursor, and sends text and image messages that appear in the list before the server confirms
 * them. On first start, chatType picks a details request (team, clan or tournament) or none. Every
 * path ends in onRoomReady, which subscribes once and loads the first page. load and both send
 * methods choose the tournament or general endpoints by chatType, and sender names and pictures
 * come from the shared userPool. The list's pagination reads room, cursor and isLoadingData
 * through loadMoreItems, isLastPage and isLoading. After a tournament send, a countdown blocks
 * further sends until it ends.
 */
package gg.cyvavio.app.ui.chat

import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.api.Clans
import gg.cyvavio.app.domain.api.Common
import gg.cyvavio.app.domain.api.Team
import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseStateFragment
import gg.cyvavio.app.domain.base.BaseStatePresenter
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.service.CentrifugoConnect
import gg.cyvavio.app.domain.service.MessageListener
import gg.cyvavio.app.model.ChatMessageBase
import gg.cyvavio.app.model.CursorPage
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.BaseProfileEntity
import gg.cyvavio.app.model.response.TeamResponse
import gg.cyvavio.app.model.response.chat.ChatSentResponse
import gg.cyvavio.app.model.response.chat.ChatType
import gg.cyvavio.app.model.response.chat.MessageType
import gg.cyvavio.app.model.response.chat.SendingMessage
import gg.cyvavio.app.model.response.clan.Clan
import gg.cyvavio.app.model.response.participants.CompatUndefinedParticipant
import gg.cyvavio.app.model.response.teams.Mate
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponse
import gg.cyvavio.app.utils.WaspDbWarp
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

import io.github.centrifugal.centrifuge.Subscription
import io.reactivex.Single

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Presenter of ChatFragment, the chat of a team, clan, tournament, withdrawal or admin room.
 *
 * The room is the channel argument. When it is missing (screens opened from a push), it is read
 * from the team, clan or tournament given by chatId. Tournament rooms use the tournaments/chat
 * endpoints, all others chat/{room}. Pages are loaded by cursor, new messages arrive on the room's
 * Centrifugo channel.
 */
class ChatPresenter(
    view: ChatViewExt,
    channel: String?,
    users: UserPool?,
    private val chatType: ChatType,
    private val chatId: Int
) : BaseStatePresenter<ChatViewExt>(view), ChatActionListener, MessageListener {

    /**
     * Seconds left before the next tournament chat message may be sent; null while sending is
     * allowed.
     */
    val suspendSendingTimer = MutableLiveData<Int?>()

    /**
     * An empty channel argument counts as none, so the loaded team, clan or tournament details may
     * fill the room in later.
     */
    private var room: String? = channel?.takeIf { it.isNotEmpty() }
    /**
     * Copied into a mutable map so onMembers can add joined mates; the map starts empty when no
     * pool is passed.
     */
    private val userPool: HashMap<Int, BaseProfileEntity> = HashMap(users?.users ?: emptyMap())

    /**
     * An empty string asks for the first page; null means the last page was loaded.
     */
    private var cursor: String? = ""
    /**
     * Set before each request and cleared on either response, so the pagination check does not
     * start a second request for the same page.
     */
    private var isLoadingData = false
    /**
     * Stops onRoomReady from subscribing the same connection twice; onFirstStart resets it
     * together with a new connection.
     */
    private var subscribed = false
    private var sendingTimer: CountDownTimer? = null

    /**
     * A var, so that onFirstStart can replace the connection for a re-created fragment.
     */
    private var centrifugoConnect = CentrifugoConnect(view)
    /**
     * Moves Centrifugo callbacks onto the UI thread before they touch the view.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val db: WaspDbWarp by lazy { App.mainComponent.getDB() }

    /**
     * The flag is set before the request starts, so isLoading answers true at once.
     */
    fun loadMoreItems() {
        isLoadingData = true
        load()
    }

    /**
     * True only after a response returned a null cursor; the empty string before the first load
     * still means more pages.
     */
    fun isLastPage(): Boolean = cursor == null

    fun isLoading(): Boolean = isLoadingData

    override fun onFirstStart() {
        super.onFirstStart()
        // A new fragment instance (after re-creation) brings a new lifecycle for the connection.
        if (subscribed) {
            centrifugoConnect = CentrifugoConnect(view)
            subscribed = false
        }
        view.initChat()
        view.setShowMembers(chatType == ChatType.TEAM_CHAT || chatType == ChatType.CLAN_CHAT)
        // Shows the count from the passed pool right away; onMembers updates it once team or clan
        // details arrive.
        if (userPool.isNotEmpty()) view.setMembersCount(userPool.size)

        // Team, clan and tournament chats load their details first, for members, logo, image
        // settings and a missing room; other types use the room argument directly.
        when (chatType) {
            ChatType.TEAM_CHAT -> loadTeam()
            ChatType.CLAN_CHAT -> loadClan()
            ChatType.TOURNAMENT_CHAT -> loadTournament()
            else -> onRoomReady()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // A new fragment view needs its list set up again; the loaded messages stay in the list.
        // A repeated call on the same view only adds a second pagination check, which sees the
        // load already running.
        view.initChat()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // Null here while the room is still unknown; onRoomReady sets it again once the room is
        // resolved.
        App.instance.charRoomOpen = room
    }

    override fun onStop(owner: LifecycleOwner) {
        App.instance.charRoomOpen = null
        // Saves the last message the view reports as read; onRoomReady reads it back next time to
        // set the read marker.
        room?.let { db.saveLastReadMessage(it, view.getLastReadMessage()) }
        super.onStop(owner)
    }

    override fun onCleared() {
        // Stops the ticks that would otherwise keep writing to suspendSendingTimer after the
        // presenter is cleared.
        sendingTimer?.cancel()
        super.onCleared()
    }

    private fun loadTeam() {
        getRepositoryObserver().call(
            getRepositoryObserver().from(Team::class.java).getTeam(chatId),
            object : ResponseBehaviour<TeamResponse> {
                override fun onSuccess(data: TeamResponse) {
                    onMembers(data.team.mates)
                    data.team.logo?.let { view.setChatLogo(it) }
                    // A room passed as the argument is kept; the details only fill it in when none
                    // was given.
                    if (room == null) room = data.team.chatRoom
                    onRoomReady()
                }

                // A failed details request still goes through onRoomReady, so a chat whose room is
                // already known opens without members or logo.
                override fun onError(error: MainError) {
                    onRoomReady(error)
                }
            })
    }

    private fun loadClan() {
        getRepositoryObserver().call(
            getRepositoryObserver().from(Clans::class.java).getClanDetails(chatId),
            object : ResponseBehaviour<APICrutch<Clan>> {
                override fun onSuccess(data: APICrutch<Clan>) {
                    onMembers(data.data.mates)
                    data.data.logo?.let { view.setChatLogo(it) }
                    if (room == null) room = data.data.chatRoom
                    onRoomReady()
                }

                override fun onError(error: MainError) {
                    onRoomReady(error)
                }
            })
    }

    private fun loadTournament() {
        getRepositoryObserver().call(
            getRepositoryObserver().from(Tournament::class.java).getTournament(chatId),
            object : ResponseBehaviour<TournamentDetailsResponse<CompatUndefinedParticipant>> {
                override fun onSuccess(data: TournamentDetailsResponse<CompatUndefinedParticipant>) {
                    // Image attachments are enabled only when the tournament allows chat images.
                    view.setMediaAttachment(data.chatImageEnabled)
                    data.image?.let { view.setChatLogo(it) }
                    if (room == null) room = data.chatRoom
                    onRoomReady()
                }

                override fun onError(error: MainError) {
                    onRoomReady(error)
                }
            })
    }

    /**
     * Joined mates become the user pool, which names the senders.
     */
    private fun onMembers(mates: List<Mate>) {
        // Only joined mates are added, and an existing entry with the same id is replaced.
        // Example: three mates, one not joined, add two entries.
        mates.filter { it.isJoined }.forEach { userPool[it.user_id] = it }
        view.setMembersCount(userPool.size)
    }

    /**
     * Starts the chat once the room is known. Without a room the details error (if any) is shown.
     */
    private fun onRoomReady(error: MainError? = null) {
        // A local copy, so the smart cast holds even though the property is a var.
        val room = room
        if (room == null) {
            // Shows the details error if that request failed, otherwise a generic unavailable
            // message.
            if (error != null) view.showError(error)
            else view.showError(MainError(0, App.instance.getString(R.string.s2_chat_unavailable)))
            return
        }
        // Set here as well, because onStart may have run before the room was known.
        App.instance.charRoomOpen = room
        db.readLastReadMessage(room)?.let { view.setLastReadTime(it) }
        if (!subscribed) {
            subscribed = true
            centrifugoConnect.addSubscribe(room, this)
        }
        view.invalidate()
        // Resets to the first page, dropping any cursor left from an earlier run.
        cursor = ""
        isLoadingData = true
        load()
    }

    private fun load() {
        // Without a room there is nothing to request; onRoomReady has already shown an error in
        // that case.
        val room = room ?: return
        val api = getRepositoryObserver().from(Common::class.java)
        // Tournament rooms have their own endpoint; both endpoints take the cursor and PAGE_SIZE
        // (100).
        val page: Single<CursorPage<ChatMessageBase>> =
            if (chatType == ChatType.TOURNAMENT_CHAT) api.getTournamentsChat(room, cursor ?: "", PAGE_SIZE)
            else api.getChat(room, cursor ?: "", PAGE_SIZE)

        getRepositoryObserver().call(page, object : ResponseBehaviour<CursorPage<ChatMessageBase>> {
            override fun onSuccess(data: CursorPage<ChatMessageBase>) {
                // This cursor is used by the next request; a null one ends pagination through
                // isLastPage.
                cursor = data.cursor
                data.data.forEach { fillAuthor(it) }
                view.updateList(data.data)
                isLoadingData = false
                state.value = BaseStateFragment.State.CONTENT
            }

            override fun onError(error: MainError) {
                isLoadingData = false
                // Before any content is shown, the error replaces the screen; after that, a failed
                // page only reports its message and the list stays.
                if (state.value != BaseStateFragment.State.CONTENT) view.showError(error)
                else view.onError(error.message)
            }
        })
    }

    private fun fillAuthor(message: ChatMessageBase) {
        // Senders missing from the pool keep the name and picture the message already has.
        val author = userPool[message.userId] ?: return
        message.avatar = author.entityPhoto
        message.name = author.entityName
    }

    /**
     * The sending user: from the pool when present, otherwise from the stored profile.
     */
    private fun me(): BaseProfileEntity {
        // The user's own pool entry is used when the user is a member.
        userPool[localData.myUserId]?.let { return it }
        val id = localData.myUserId
        val name = localData.nickname
        val photo = localData.avatar ?: ""
        // Otherwise the profile is built from the stored id, nickname and avatar; a missing avatar
        // becomes an empty string.
        return object : BaseProfileEntity {
            override val entityId: Int get() = id
            override val entityName: String get() = name
            override val entityPhoto: String get() = photo
        }
    }

    override fun onMessageReceive(subscription: Subscription, msg: String) {
        // This runs on the Centrifugo thread; only the view update below is posted to the main
        // thread.
        val message = App.mainComponent.gson().fromJson(msg, ChatMessageBase::class.java)
        // Own messages are already in the list from sendMessage.
        if (message.userId == localData.myUserId) return
        fillAuthor(message)
        // Centrifugo calls back on its own thread.
        mainHandler.post {
            // Skips the update if the view is destroyed by the time the handler runs.
            if (currentState != Lifecycle.State.DESTROYED) view.addMessage(message)
        }
    }

    override fun sendMessage(text: CharSequence) {
        val room = room ?: return
        // Sends are dropped without notice while the tournament countdown runs.
        if (suspendSendingTimer.value != null) return

        val message = SendingMessage(text.toString(), me())
        // The message is shown at once as pending (false); the same object is later updated on
        // success or marked wrong on failure.
        view.onSuccessSend(false, message)

        val body = RequestBody.create(MediaType.parse("text/plain"), text.toString())
        val api = getRepositoryObserver().from(Common::class.java)
        val request =
            if (chatType == ChatType.TOURNAMENT_CHAT) api.sendTournamentMessage(room, body)
            else api.sendMessage(room, body)
        getRepositoryObserver().call(request, object : ResponseBehaviour<APICrutch<ChatSentResponse>> {
            override fun onSuccess(data: APICrutch<ChatSentResponse>) {
                message.sentId = data.data.id
                view.onSuccessSend(true, message)
                // The user's own sent message counts as read, using the server's updatedAt time.
                db.saveLastReadMessage(room, data.data.updatedAt.time)
                // Only tournament chats start the send pause.
                if (chatType == ChatType.TOURNAMENT_CHAT) startSendingTimer()
            }

            override fun onError(error: MainError) {
                message.isWrong(true)
                // The original text goes back to the view together with the failed message.
                view.onErrorSent(text, message)
            }
        })
    }

    override fun selectImage() {
        view.navigateToImagePicker()
    }

    override fun sendImageMessage(imageUri: Uri, bitmap: ByteArray) {
        val room = room ?: return
        if (suspendSendingTimer.value != null) return

        // The pending image message carries the local URI as its text.
        val message = SendingMessage(imageUri.toString(), me())
        message.messageType = MessageType.IMAGE
        view.onSuccessSend(false, message)

        // Uploaded as the multipart field "image" with a fixed file name.
        val file = RequestBody.create(MediaType.parse("image/*"), bitmap)
        val part = MultipartBody.Part.createFormData("image", "user_image.jpg", file)
        val api = getRepositoryObserver().from(Common::class.java)
        val request =
            if (chatType == ChatType.TOURNAMENT_CHAT) api.sendTournamentMessage(room, part)
            else api.sendMessage(room, part)
        getRepositoryObserver().call(request, object : ResponseBehaviour<APICrutch<ChatSentResponse>> {
            override fun onSuccess(data: APICrutch<ChatSentResponse>) {
                message.sentId = data.data.id
                view.onSuccessSend(true, message)
                if (chatType == ChatType.TOURNAMENT_CHAT) startSendingTimer()
            }

            override fun onError(error: MainError) {
                message.isWrong(true)
                // An image has no text, so an empty one is passed.
                view.onErrorSent("", message)
            }
        })
    }

    /**
     * Tournament chats allow one message per SEND_PAUSE_SECONDS.
     */
    private fun startSendingTimer() {
        // Cancels any running countdown, so only one timer writes the value.
        sendingTimer?.cancel()
        suspendSendingTimer.value = SEND_PAUSE_SECONDS
        sendingTimer = object : CountDownTimer(SEND_PAUSE_SECONDS * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up to whole seconds: 14001 ms left shows 15 and 14000 shows 14, so any
                // positive time left shows at least 1.
                suspendSendingTimer.value = ((millisUntilFinished + 999) / 1000).toInt()
            }

            override fun onFinish() {
                // null allows sending again in sendMessage and sendImageMessage.
                suspendSendingTimer.value = null
            }
        }.start()
    }

    companion object {
        private const val PAGE_SIZE = 100
        private const val SEND_PAUSE_SECONDS = 15
    }
}
