/*
 * Holds one match's display state as mutable fields with defaults, so an instance can be created
 * empty and filled in field by field before use.
 */
package gg.cyvavio.app.model.viewmodel

import android.view.View
import gg.cyvavio.app.model.response.ClashRoyaleMatchStatus
import gg.cyvavio.app.model.response.MatchStatus

class MatchViewModel {
    var id: Int = 0
    var round: String = ""
    var gamesCount: Int = 0
    var playerOneNick: String = ""
    var playerTwoNick: String = ""
    var playerOneChatLink: String = ""
    var playerTwoChatLink: String = ""
    /**
     * Has no default, so reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var matchStatus: MatchStatus
    var clashRoyaleMatchStatus: ClashRoyaleMatchStatus? = null
    var isNormalConflict: Boolean = false
    var gameMatchIDExternal: String? = null
    var isFullParticipants: Boolean = false
    var firstPositionForMe: Boolean = false
    /**
     * Starts at 0, which is View.VISIBLE, whereas challengeVisibility and groupStartVisibility
     * start as View.GONE.
     */
    var classicVisibility: Int = 0
    var waitingTextVisibility: Int = 0
    var playerOneGameId: String = ""
    var playerTwoGameId: String = ""
    var matchStatusMessage: String = ""
    var playerOneAvatar: String = ""
    var playerTwoAvatar: String = ""
    var isGameExternal: Boolean = false
    var startTime: String = ""
    var challengeDescription: String? = ""
    var bestOf: String = "Details"
    var challengeVisibility: Int = View.GONE
    /**
     * Nullable, and stays null until a caller assigns a handler.
     */
    var playerOneClickListener: (() -> Unit)? = null
    var playerTwoClickListener: (() -> Unit)? = null

    var groupStartVisibility: Int = View.GONE
    var groupStartText: String = ""
}
