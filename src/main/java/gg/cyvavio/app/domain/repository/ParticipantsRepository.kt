/*
 * Fetches a tournament's participants from the Tournament API, using either the user list or the
 * team list depending on the match type. Each endpoint's result is cast to the same Single type,
 * so one ResponseBehaviour of ParticipantsResponse<BaseParticipant> handles either. Outcomes go to
 * scs or err when those are set.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.participants.BaseParticipant
import gg.cyvavio.app.model.response.participants.ParticipantsResponse
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import io.reactivex.Single

class ParticipantsRepository: MainRepository<ParticipantsResponse<BaseParticipant>>(),
    ResponseBehaviour<ParticipantsResponse<BaseParticipant>> {

    /**
     * When no type is given, the tournament is treated as MatchType.SOLO.
     */
    fun request(id: Int) {
        request(id, MatchType.SOLO)
    }

    /**
     * The two checks are independent, not else-if. A type for which isSolo is false and that is
     * not TEAM starts no request, so no callback fires for it.
     */
    fun request(id: Int, tournamentType: MatchType) {
        if (MatchType.isSolo(tournamentType))
            call(retrofit.create(Tournament::class.java).getUserParticipants(id) as Single<ParticipantsResponse<BaseParticipant>>, this)
        if (tournamentType == MatchType.TEAM)
            call(retrofit.create(Tournament::class.java).getTeamParticipants(id) as Single<ParticipantsResponse<BaseParticipant>>, this)
    }

    fun onSuccessCallback(s: (ParticipantsResponse<BaseParticipant>) -> Unit): ParticipantsRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): ParticipantsRepository {
        addOnFailListener(e)
        return this
    }

    override fun onSuccess(data: ParticipantsResponse<BaseParticipant>) {
        scs?.invoke(data)
    }

    override fun onError(error: MainError) {
        err?.invoke(error)
    }
}
