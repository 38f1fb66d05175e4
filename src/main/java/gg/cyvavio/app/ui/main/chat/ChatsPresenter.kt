package gg.cyvavio.app.ui.main.chat

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.DrawableRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.gson.stream.JsonReader
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseStatePresenter
import gg.cyvavio.app.domain.base.BroadcastReceiverLifecycle
import gg.cyvavio.app.domain.base.ListLiveData
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.model.response.chat.Chat
import gg.cyvavio.app.model.response.chat.ChatType
import gg.cyvavio.app.model.response.chat.SendingMessage
import gg.cyvavio.app.model.response.chat.SimpleMessage
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.model.viewmodel.ChatBaseModel
import gg.cyvavio.app.model.viewmodel.ChatModel
import gg.cyvavio.app.model.viewmodel.MergeChatModel
import gg.cyvavio.app.ui.debug.LogApp
import gg.cyvavio.app.utils.WaspDbWarp
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.handlers.Time
import java.io.File
import java.io.FileReader
import java.io.IOException

class ChatsPresenter(view: ChatsView) : BaseStatePresenter<ChatsView>(view) {

    private val chatsModel = ListLiveData<ChatBaseModel>()
    private val chatsWaitingForUpdate = MutableLiveData<Boolean>()

    lateinit var chats: List<Chat>
    val db: WaspDbWarp by lazy { App.mainComponent.getDB() }

    override fun onInit() {
      loadFromCache()
    }

    private fun loadFromCache() {
        try {
            chatsWaitingForUpdate.value = true
            val file = File(App.applicationContext().cacheDir, cacheFile)

            val gsonRes = JsonReader(FileReader(file))
            val loaded = App.mainComponent.gson().fromJson<CacheWrap>(gsonRes, CacheWrap::class.java).data
            loaded?.let {
                chats = it
                chatsModel.value = createChatModel()
            }
            if (!chatsModel.isEmpty()) {
                view.showContent()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            BroadcastReceiverLifecycle(view, "MESSAGE_RECEIVED") {
                loadChatsDelay()
            }
            loadChats()
        }
    }

    private var last: Long = 0

    // Reloads at most once per 1400 ms; later requests are postponed until the interval has passed
    private fun loadChatsDelay() {
        if (System.currentTimeMillis() - last > 1400) {
            handler.removeCallbacks(task)
            loadChats()
        }
        else {
            handler.removeCallbacks(task)
            handler.postDelayed(task, 1400 - (System.currentTimeMillis() - last))
        }
    }

    val cacheFile by lazy { "chat_cache_$myId.json" }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        handler.removeCallbacks(task)
    }

    val handler = Handler(Looper.getMainLooper())

    var task = Runnable {
        loadChats()
    }

    private fun loadChats() {
        last = System.currentTimeMillis()
        repositoryObserver.call(apiCommon.getChatList(1), object : ResponseBehaviour<List<Chat>> {
            override fun onSuccess(data: List<Chat>) {
                // Match chats are shown only once the second participant is known
                chats = data.filter { c -> c.type != null }.filter { c -> if (c.type!!.isMatchChat()) c.meta?.getAsJsonPrimitive("secondParticipantId")?.isJsonNull == false else true }
                chatsModel.value = createChatModel()
                view.showContent()
                chatsWaitingForUpdate.value = false
                saveCache(chats)
            }

            override fun onError(error: MainError) {

            }
        })
    }

    private fun saveCache(value: List<Chat>) {
        val file = File(App.applicationContext().cacheDir, cacheFile)
        file.outputStream().use {
            try {
                it.write(App.mainComponent.gson()
                    .toJson(CacheWrap(value))
                    .toByteArray())
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun createChatModel() = convertToChatModels(
            chats.sortedWith(
                compareByDescending<Chat> { it.type!!.isPinnedType() }
                    .thenByDescending { it.lastMessage?.createdAt?.time ?: 0L }
            )
        )

    override fun onSubscribe(owner: LifecycleOwner) {
        super.onSubscribe(owner)
        chatsModel.observe(owner, view::setChatList)
        chatsWaitingForUpdate.observe(owner, view::isWaitingForUpdate)
    }

    private fun convertToChatModels(data: List<Chat>): List<ChatBaseModel> {
        val ret = mutableListOf<ChatBaseModel>()
        val matchChats = data.filter { c -> c.type!!.isMatchChat() || c.type == ChatType.TOURNAMENT_CHAT }
        val other = data.filter { c -> !matchChats.contains(c) }
        val test = matchChats.groupBy { it.requiredMeta().get("tournamentID").asInt }
        test.entries.forEach { m ->
            if (m.value.size > 1) ret.add(
                MergeChatModel(
                    getTournamentName(m.value),
                    m.value.map { convertToChatModel(it) }
                )
            )
            else ret.addAll(m.value.map { convertToChatModel(it) })
        }
        ret.addAll(other.map { convertToChatModel(it) })

        return ret
    }

    private fun getTournamentName(value: List<Chat>): String {
        return value.firstOrNull { it.type == ChatType.TOURNAMENT_CHAT }?.title
            ?: value.firstOrNull { it.meta?.has("tournamentName") == true }?.requiredMeta()
                ?.get("tournamentName")?.asString ?: "Tournament chat"
    }

    private fun convertToChatModel(chat: Chat): ChatModel {
        return ChatModel(
            title = chat.title,
            image = chat.image,
            message = chat.lastMessage?.prettyMessage,
            time = Time.humanityTimeNullable(chat.lastMessage?.createdAt).toString(),
            unread = checkIfUnread(chat),
            channel = chat.fixChanel,
            icon = getTitleIcon(chat.type!!),
            background = getBackground(chat.type!!)
        )
    }
    @DrawableRes
    private fun getBackground(type: ChatType) =
        when (type) {
            ChatType.MATCH_CHAT, ChatType.TFT_MATCH_CHAT -> R.drawable.chat_item_background
            ChatType.INBOX_CHAT -> R.drawable.inbox_background_tile
            ChatType.TOURNAMENT_CHAT -> R.drawable.chat_item_background
            ChatType.RR_MATCH_CHAT, ChatType.SWISS_MATCH_CHAT -> R.drawable.chat_item_background
            else -> 0
        }
    @DrawableRes
    private fun getTitleIcon(type: ChatType) =
        when (type) {
            ChatType.MATCH_CHAT, ChatType.TFT_MATCH_CHAT -> R.drawable.ic_match_chat
            ChatType.CLAN_CHAT -> R.drawable.ic_clan_chat
            ChatType.TEAM_CHAT -> R.drawable.ic_team_chat
            ChatType.TOURNAMENT_CHAT -> R.drawable.ic_tournament_chat
            ChatType.ADMIN_CHAT -> R.drawable.ic_admin_chat_icon
            ChatType.RR_MATCH_CHAT, ChatType.SWISS_MATCH_CHAT -> R.drawable.ic_match_chat
            else -> null
        }


    private fun checkIfUnread(chat: Chat): Boolean {
        if (chat.lastMessage == null) return false
        val lastRead = db.readLastReadMessage(chat.fixChanel)
        if (lastRead == null) {
            db.saveLastReadMessage(chat.fixChanel, chat.lastMessage!!.createdAt.time)
            return false
        }
        Log.e("checkIfUnread", "message ${chat.fixChanel} from ${chat.lastMessage!!.createdAt.time} read at $lastRead")

        return chat.lastMessage!!.createdAt.time > lastRead
    }

    fun onClick(data: ChatModel) {
        val chat = chats.firstOrNull { it.fixChanel == data.channel }!!
        if (chat.type == ChatType.MATCH_CHAT || chat.type == ChatType.RR_MATCH_CHAT || chat.type == ChatType.SWISS_MATCH_CHAT) {
            view.onNavigateToMatchChat(
                chat.fixChanel,
                chat.requiredMeta().get("tournamentID").asInt,
                chat.requiredMeta().get("matchID").asInt,
                MatchType.fromInt(
                    chat.requiredMeta().get("matchType").asInt
                ) == MatchType.TEAM,
                chat.title,
                TournamentType.fromInt(chat.requiredMeta().get("tournamentType").asInt)
            )
        } else if (chat.type == ChatType.TFT_MATCH_CHAT) {
            view.onNavigateToTFTMatchChat(
                chat.fixChanel,
                chat.requiredMeta().get("tournamentID").asInt,
                chat.requiredMeta().get("matchID").asInt,
                chat.title,
            )
        } else if (chat.type == ChatType.TEAM_CHAT) {
                view.onNavigateToGeneralChat(
                    chat.fixChanel,
                    chat.type!!,
                    chat.requiredMeta().get("team_id").asInt,
                    chat.title,
                    chat.image,
                )
        } else if (chat.type == ChatType.WITHDRAW_CHAT) {
                view.onNavigateToGeneralChat(
                    chat.fixChanel,
                    chat.type!!,
                    chat.requiredMeta().get("withdraw_id").asInt,
                    chat.title,
                    chat.image,
                )
        } else if (chat.type == ChatType.CLAN_CHAT) {
                view.onNavigateToGeneralChat(
                    chat.fixChanel,
                    chat.type!!,
                    chat.requiredMeta().get("clan_id").asInt,
                    chat.title,
                    chat.image,
                )
        } else if (chat.type == ChatType.INBOX_CHAT) {
            view.onNavigateToInbox()
        } else if (chat.type == ChatType.TOURNAMENT_CHAT) {
            view.onNavigateToGeneralChat(
                chat.fixChanel,
                chat.type!!,
                chat.requiredMeta().get("tournamentID").asInt,
                chat.title,
                null
            )
        } else if (chat.type == ChatType.ADMIN_CHAT) {
            view.onNavigateToGeneralChat(
                chat.fixChanel,
                chat.type!!,
                0,
                chat.title,
                chat.image
            )
        }
    }

    class CacheWrap(val data: List<Chat>?)

    fun onChange(channel: String, sendingMessage: SendingMessage?) {
        LogApp.d("LifecycleViewModelPresenter", this::class.java.simpleName + " onChange")
        sendingMessage?.let {
            chats.forEach { chat ->
                if (chat.fixChanel == channel) chat.lastMessage = SimpleMessage(it)
            }
        }
        chatsModel.value = createChatModel()
        loadChatsDelay()
    }
}
