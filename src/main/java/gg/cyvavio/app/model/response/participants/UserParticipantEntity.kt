package gg.cyvavio.app.model.response.participants

import gg.cyvavio.app.model.response.matches.Profile

interface UserParticipantEntity : BaseParticipantEntity {
    fun getProfile(): Profile

    override fun getGameId(): Int = getProfile().gameId

    /**
     * Compares against the profile's user id, not the participant id.
     */
    override fun isMe(id: Int): Boolean {
        return getProfile().user.id == id
    }

    /**
     * Throws NullPointerException when the profile has no platform id.
     */
    override fun getPlatformId(): Int {
        return getProfile().platformId!!
    }
}
