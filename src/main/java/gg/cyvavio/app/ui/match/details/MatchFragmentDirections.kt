/*
 * Builds the NavDirections that move the user away from the match screen, each pairing a
 * destination action id with a Bundle of arguments. Private data classes hold the arguments for
 * actions owned by this screen. The companion factories are the only public way to create them.
 * Actions shared across the graph are passed straight through to NavGraphXmlDirections. Bundle
 * keys must match the argument names the receiving destinations read.
 */
package gg.cyvavio.app.ui.match.details

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import gg.cyvavio.app.NavGraphXmlDirections
import gg.cyvavio.app.R
import gg.cyvavio.app.model.response.chat.ChatType
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.profile.GameProfile
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponseNonParticipant
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.ui.chat.UserPool
import java.io.Serializable

/**
 * The private constructor blocks instances, so callers use only the companion functions.
 */
class MatchFragmentDirections private constructor() {
    /**
     * Being a data class, equality compares the images array by reference, so two instances with
     * equal but separate arrays are not equal.
     */
    private data class OpenScoreDialog(val  tournamentType: TournamentType, val tournamentId: Int, val matchId: Int, val myScore: Int, val opponentScore: Int, val images: Array<String>, val photoMe: String?, val photoOpponent: String?, val allowDraw: Boolean) : NavDirections {
        override fun getActionId(): Int = R.id.openScoreDialog

        /**
         * Each call creates a fresh Bundle, so changing it afterwards does not affect this object.
         */
        override fun getArguments(): Bundle {
                val result = Bundle()
                // The type check happens at runtime. A Kotlin enum skips the Parcelable branch and
                // lands in the Serializable one, because every enum implements Serializable.
                if (Parcelable::class.java.isAssignableFrom(TournamentType::class.java)) {
                    result.putParcelable("tournamentType", this.tournamentType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(TournamentType::class.java)) {
                    result.putSerializable("tournamentType", this.tournamentType as Serializable)
                } else {
                    // If TournamentType fits neither branch, this throws when navigation reads the
                    // arguments, not when the object is built.
                    throw UnsupportedOperationException(TournamentType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                result.putInt("tournamentId", this.tournamentId)
                result.putInt("matchId", this.matchId)
                result.putInt("myScore", this.myScore)
                result.putInt("opponentScore", this.opponentScore)
                result.putStringArray("images", this.images)
                // A null photo is still stored under its key as a null value, so the receiver sees
                // the key as present.
                result.putString("photoMe", this.photoMe)
                result.putString("photoOpponent", this.photoOpponent)
                result.putBoolean("allowDraw", this.allowDraw)
                return result
            }
    }

    /**
     * The defaults (draw true, lose false) are repeated in the companion factory, so both places
     * must change together.
     */
    private data class ToDrawRoundActivity(val draw: Boolean = true, val lose: Boolean = false) :
        NavDirections {
        override fun getActionId(): Int = R.id.toDrawRoundActivity

        /**
         * bundleOf stores each Boolean as a boolean entry under the given key.
         */
        override fun getArguments(): Bundle = bundleOf("draw" to draw, "lose" to lose)
    }

    /**
     * Parameters come in the order lose, then draw, the reverse of ToDrawRoundActivity. A
     * positional call toWinnerRoundActivity(true) therefore sets lose to true and leaves draw
     * false.
     */
    private data class ToWinnerRoundActivity(val lose: Boolean = false, val draw: Boolean = false) :
        NavDirections {
        override fun getActionId(): Int = R.id.toWinnerRoundActivity

        override fun getArguments(): Bundle = bundleOf("lose" to lose, "draw" to draw)
    }

    private data class OpenMyProof(val tournamentId: Int, val matchId: Int, val images:
    Array<String>, val tournamentType: TournamentType = TournamentType.UNKNOWN) : NavDirections {
        override fun getActionId(): Int = R.id.openMyProof

        /**
         * Unlike OpenScoreDialog, this puts the ids and images first and the tournament type last.
         */
        override fun getArguments(): Bundle = Bundle().apply {
                putInt("tournamentId", tournamentId)
                putInt("matchId", matchId)
                putStringArray("images", images)

                // There is no else branch here, so a type that is neither Parcelable nor
                // Serializable leaves out the tournamentType key instead of throwing.
                if (Parcelable::class.java.isAssignableFrom(TournamentType::class.java)) {
                    putParcelable("tournamentType", tournamentType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(TournamentType::class.java)) {
                    putSerializable("tournamentType", tournamentType as Serializable)
                }
            }
    }

    /**
     * Each factory returns the NavDirections interface, which keeps the private classes hidden
     * while still supplying an action id and arguments.
     */
    companion object {
        fun openScoreDialog(tournamentType: TournamentType, tournamentId: Int, matchId: Int, myScore: Int, opponentScore: Int, images: Array<String>, photoMe: String?, photoOpponent: String?, allowDraw: Boolean): NavDirections = OpenScoreDialog(tournamentType, tournamentId, matchId, myScore, opponentScore, images, photoMe, photoOpponent, allowDraw)
        fun toDrawRoundActivity(draw: Boolean = true, lose: Boolean = false): NavDirections = ToDrawRoundActivity(draw, lose)
        fun toWinnerRoundActivity(lose: Boolean = false, draw: Boolean = false): NavDirections = ToWinnerRoundActivity(lose, draw)
        fun openMyProof(tournamentId: Int, matchId: Int, images: Array<String>, tournamentType: TournamentType = TournamentType.UNKNOWN): NavDirections = OpenMyProof(tournamentId, matchId, images, tournamentType)
        /**
         * ActionOnlyNavDirections passes no arguments, only the action id.
         */
        fun openPlayBottomSheetDialog(): NavDirections = ActionOnlyNavDirections(R.id.openPlayBottomSheetDialog)
        /**
         * Global actions are delegated unchanged, so their keys and defaults are defined by
         * NavGraphXmlDirections.
         */
        fun openFeedFragment(): NavDirections = NavGraphXmlDirections.openFeedFragment()
        fun toHome(): NavDirections = NavGraphXmlDirections.toHome()
        fun actionOpenTournamentDetails(tournamentId: Int, tournamentType: MatchType, invite: Boolean = false): NavDirections = NavGraphXmlDirections.actionOpenTournamentDetails(tournamentId, tournamentType, invite)
        fun actionOpenRedirectToMatch(tournamentId: Int, tournamentType: MatchType, invite: Boolean = false): NavDirections = NavGraphXmlDirections.actionOpenRedirectToMatch(tournamentId, tournamentType, invite)
        fun openChatsFragment(): NavDirections = NavGraphXmlDirections.openChatsFragment()
        /**
         * The argument order differs from toTftMatchChatFragment, where multipleChat comes last
         * with a default of false. Positional calls must follow each signature exactly.
         */
        fun toMatchChatFragment(tournamentId: Int, matchId: Int, multipleChat: Boolean, tournamentName: String, tournamentType: TournamentType, openVoiceChat: Boolean = false): NavDirections = NavGraphXmlDirections.toMatchChatFragment(tournamentId, matchId, multipleChat, tournamentName, tournamentType, openVoiceChat)
        fun toTftMatchChatFragment(tournamentId: Int, matchId: Int, tournamentName: String, tournamentType: TournamentType, openVoiceChat: Boolean = false, multipleChat: Boolean = false): NavDirections = NavGraphXmlDirections.toTftMatchChatFragment(tournamentId, matchId, tournamentName, tournamentType, openVoiceChat, multipleChat)
        /**
         * Passing tournament is optional. When it is left as null, that null is forwarded as is.
         */
        fun actionOpenMatchFragment(tournamentId: Int, tournamentType: MatchType, tournament: TournamentDetailsResponseNonParticipant? = null): NavDirections = NavGraphXmlDirections.actionOpenMatchFragment(tournamentId, tournamentType, tournament)
        fun openGeneralChatFragment(users: UserPool?, channel: String?, chatType: ChatType, chatId: Int, chatName: String, avatar: String?): NavDirections = NavGraphXmlDirections.openGeneralChatFragment(users, channel, chatType, chatId, chatName, avatar)
        /**
         * The arrays are passed on as given, without being copied here.
         */
        fun openEditGameDialog(favGames: Array<Game>, selectedGame: Game, profiles: Array<GameProfile>, newGame: Boolean = false): NavDirections = NavGraphXmlDirections.openEditGameDialog(favGames, selectedGame, profiles, newGame)
        fun toArenaMatchActivity(tournamentId: Int, tournamentType: MatchType): NavDirections = NavGraphXmlDirections.toArenaMatchActivity(tournamentId, tournamentType)
    }
}
