/*
 * Mutable message holder whose nickname color is derived from the two sender flags.
 */
package gg.cyvavio.app.model.viewmodel

import gg.cyvavio.app.R

class ChatViewModel {
    var avatar: String? = null
    var messageText: String = ""
    var name: String = ""
    var time: String = ""
    var userId = 0
    var team: String = ""
    var messageFromMe: Boolean = false
    var messageFromAdmin: Boolean = false
    /**
     * The getter ignores the stored value. An admin message takes precedence: when both flags are
     * true, the result is chatAdmin.
     */
    var nickNameColor: Int = 0
        get() {
            return if (messageFromAdmin) gg.cyvavio.app.R.color.chatAdmin else if (messageFromMe) R.color.chatMyNickName else R.color.chatMyOpponent
        }
    var adminAction: Boolean = false
}
