/*
 * User-side participant contract that derives gameId, platformId and isMe from the profile.
 */
package gg.cyvavio.app.model.response.participants

import gg.cyvavio.app.model.response.matches.Profile

interface UserParticipantEntity : BaseParticipantEntity {
    val profile: Profile

    override val gameId: Int get() = profile.gameId

    override fun isMe(id: Int): Boolean {
        return profile.user.id == id
    }

    /**
     * A null platformId in the profile throws NullPointerException here.
     */
    override val platformId: Int get() {
        return profile.platformId!!
    }
}
