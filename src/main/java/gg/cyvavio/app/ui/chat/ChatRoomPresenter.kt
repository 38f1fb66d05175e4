/*
 * Drives a chat room screen: it loads pages of messages for one room through the Common API, fills
 * each message's photo and name from the user pool, and hands them to the view. Text and image
 * sends are shown at once and then updated when the server answers. New messages arrive through a
 * Centrifugo subscription. setUserPool and setRoom must run before loading, sending or receiving,
 * because those paths read the lateinit fields. The scroll listener shares the cursor and
 * isLoadingData state through isLastPage, isLoading and loadMoreItems.
 */
package gg.cyvavio.app.ui.chat

import android.net.Uri

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import gg.cyvavio.app.domain.api.Common
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.domain.service.CentrifugoConnect
import gg.cyvavio.app.domain.service.MessageListener
import gg.cyvavio.app.model.ChatMessageBase
import gg.cyvavio.app.model.CursorPage
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.BaseProfileEntity
import gg.cyvavio.app.model.response.chat.ChatSentResponse
import gg.cyvavio.app.model.response.chat.MessageType
import gg.cyvavio.app.model.response.chat.SendingMessage
import gg.cyvavio.app.utils.WaspDbWarp
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.ui.PaginationScrollListener

import io.github.centrifugal.centrifuge.Subscription

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

@Deprecated("use  ChatPresenter")
class ChatRoomPresenter(view: ChatView): RepositoryPresenter<ChatView>(view),
    MessageListener, ChatActionListener {

    /**
     * Set by setRoom; onInit does nothing until it is set.
     */
    lateinit var roomID: String
    /**
     * Starts as "" and is replaced by each page's cursor; null from the server marks the last
     * page.
     */
    var cursor: String? = ""
    private lateinit var userPool: UserPool
    /**
     * Set by loadMoreItems and cleared when the page request succeeds or fails, so the scroll
     * listener skips new requests in between.
     */
    var isLoadingData = false
    var centrifugoConnect = CentrifugoConnect(view)
    val db: WaspDbWarp by lazy { App.mainComponent.getDB() }

    fun setUserPool(userPool: UserPool) {
        this.userPool = userPool
    }

    fun loadMoreItems() {
        isLoadingData = true
        load()
    }

    /**
     * The initial "" is not null, so the first load never counts as the last page.
     */
    fun isLastPage(): Boolean = cursor == null
    fun isLoading(): Boolean = isLoadingData

    /**
     * Needs roomID: it invalidates the view, subscribes to the room's channel and loads the
     * current page.
     */
    override fun onInit(view: ChatView) {
        if (::roomID.isInitialized) {
            view.invalidate()
            centrifugoConnect.addSubscribe(roomID, this)
            load()
        }
    }

    /**
     * Reattaches the view from getViewForced, then reruns init.
     */
    fun startPostponed() {
        attachView(getViewForced())
        onInit()
    }

    fun setRoom(roomID: String) {
        this.roomID = roomID
        centrifugoConnect.addSubscribe(roomID, this)
    }

    fun attachPresenter() {
        load()
    }

    /**
     * The message is first shown with status false, then with true and the server id on success,
     * or marked wrong on failure. Success also stores the server's updatedAt time as the room's
     * last read message. If the user pool holds no profile for the own id, only an error is shown.
     */
    override fun sendMessage(text: CharSequence) {
        val entity = userPool.users[getMyChatEntityId()] as? BaseProfileEntity ?: run {
            view.onError("Error #152")
            return
        }

        val message = SendingMessage(text.toString(), entity)
        view.onSuccessSend(false, message)

        // The text goes out as a plain-text request body.
        val body = RequestBody.create(MediaType.parse("text/plain"), text.toString())

        getRepositoryObserver().call(
            getRepositoryObserver().from(Common::class.java).sendMessage(roomID, body),
            object : ResponseBehaviour<APICrutch<ChatSentResponse>> {
                override fun onSuccess(data: APICrutch<ChatSentResponse>) {
                    message.sentId = data.data.id
                    view.onSuccessSend(true, message)
                    db.saveLastReadMessage(roomID, data.data.updatedAt.time)
                }

                override fun onError(error: MainError) {
                    message.isWrong(true);
                    view.onErrorSent(text, message)
                }

            })
    }

    override fun selectImage() {
        view.navigateToImagePicker()
    }

    /**
     * Follows sendMessage, but the image bytes go as the multipart part "image", the local Uri
     * string stands as the message text, and success saves no last-read time.
     */
    override fun sendImageMessage(
        imageUri: Uri,
        bitmap: ByteArray
    ) {
        val entity = userPool.users[getMyChatEntityId()] as? BaseProfileEntity ?: run {
            view.onError("Error #151")
            return
        }

        val message = SendingMessage(imageUri.toString(), entity)
        message.messageType = MessageType.IMAGE
        view.onSuccessSend(false, message)

        val mFile = RequestBody.create(MediaType.parse("image/*"), bitmap)
        val fileToUpload = MultipartBody.Part.createFormData("image", "user_image.jpg", mFile)
        getRepositoryObserver().call(
            getRepositoryObserver().from(Common::class.java).sendMessage(roomID, fileToUpload),
            object : ResponseBehaviour<APICrutch<ChatSentResponse>> {
                override fun onSuccess(data: APICrutch<ChatSentResponse>) {
                    message.sentId = data.data.id
                    view.onSuccessSend(true, message)
                }

                override fun onError(error: MainError) {
                    message.isWrong(true);
                    view.onErrorSent("", message)
                }

            })
    }

    private fun getMyChatEntityId(): Int {
        return myId
    }

    /**
     * The payload is parsed as JSON. Messages whose userId is the own id are dropped, because
     * sendMessage has already shown them.
     */
    override fun onMessageReceive(sub: Subscription, data: String) {
        val mes = App.mainComponent.gson().fromJson(data, ChatMessageBase::class.java)
        val author = (userPool.users[mes.userId] as? BaseProfileEntity)
        if (author != null) {
            mes.avatar = author.entityPhoto
            mes.name = author.entityName
        }
        if (mes.userId != getMyChatEntityId()) {
            view.addMessage(mes)
        }
    }

    /**
     * Saves the view's last read message for the room before the base pause handling.
     */
    override fun onPause() {
        db.saveLastReadMessage(roomID, view.getLastReadMessage())
        super.onPause()
    }


    /**
     * The member count is the number of entries in the user pool. Each call asks for up to 100
     * messages after the cursor. Example: cursor "" sends "", and a response cursor "abc" is
     * stored for the next call. A null response cursor makes isLastPage true, and a later call
     * sends "" again.
     */
    private fun load() {
        userPool.users.size.let { count ->
            view.setMembersCount(count)
        }
        getRepositoryObserver().call(
            getRepositoryObserver().from(Common::class.java)
                .getChat(roomID, cursor ?: "", 100),
            object : ResponseBehaviour<CursorPage<ChatMessageBase>> {
                override fun onSuccess(data: CursorPage<ChatMessageBase>) {
                    cursor = data.cursor
                    val list = data.data.map { entity ->
                        val author = (userPool.users[entity.userId] as? BaseProfileEntity)
                        if (author != null) {
                            entity.avatar = author.entityPhoto
                            entity.name = author.entityName
                        }
                        entity
                    }

                    view.updateList(list)
                    isLoadingData = false
                }

                override fun onError(error: MainError) {
                    isLoadingData = false
                }
            }
        )
    }

    /**
     * The cast throws unless the list uses a LinearLayoutManager.
     */
    fun setUpPagination(chatList: RecyclerView) {
        val linearLayoutManager = chatList.layoutManager as LinearLayoutManager
        chatList.addOnScrollListener(object : PaginationScrollListener(linearLayoutManager) {
            override fun loadMoreItems() {
                this@ChatRoomPresenter.loadMoreItems()
            }

            override fun isLastPage(): Boolean = this@ChatRoomPresenter.isLastPage()

            override fun isLoading(): Boolean = this@ChatRoomPresenter.isLoading()
        })
    }


}
