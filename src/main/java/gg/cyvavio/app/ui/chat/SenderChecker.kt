package gg.cyvavio.app.ui.chat

/**
 * Tells ChatListView which messages are the current user's own, so they are drawn on the right.
 */
interface SenderChecker {
    fun checkIfIsRight(userId: Int): Boolean
}
