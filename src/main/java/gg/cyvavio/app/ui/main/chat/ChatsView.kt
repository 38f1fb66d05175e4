/*
 * Declares the callbacks a chats screen implements: a waiting flag, replacement of the whole chat
 * list, and navigation requests to the match, TFT match, inbox and general chats.
 */
package gg.cyvavio.app.ui.main.chat

import gg.cyvavio.app.domain.base.LifecycleStateView
import gg.cyvavio.app.model.response.chat.ChatType
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.model.viewmodel.ChatBaseModel

interface ChatsView: LifecycleStateView {
    fun isWaitingForUpdate(isWait: Boolean)
    fun setChatList(chats: List<ChatBaseModel>)
    fun onNavigateToMatchChat(channel: String, tournamentId: Int, matchId: Int, multipleChat: Boolean, tournamentName: String, tournamentType: TournamentType)
    /**
     * Takes a single title instead of tournamentName and tournamentType, and has no multipleChat
     * flag.
     */
    fun onNavigateToTFTMatchChat(channel: String, tournamentId: Int, matchId: Int, title: String)
    fun onNavigateToInbox()
    fun onNavigateToGeneralChat(channel: String, type: ChatType, chatId: Int, chatName: String, image: String?)
}
