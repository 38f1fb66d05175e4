/*
 * Ties the generic image upload flow to one TFT match. It builds the superclass with
 * TournamentType.TFT and the given callbacks. It answers the superclass's sendRequest hook by
 * passing the tournament and match ids stored at construction, together with the image bytes, to
 * SendResultRepository.requestTft.
 */
package gg.cyvavio.app.ui.match.tft

import gg.cyvavio.app.domain.base.ContextProvider
import gg.cyvavio.app.domain.repository.SendResultRepository
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.ui.design2.helpers.ImageUploadController
import gg.cyvavio.app.utils.callbacks.CallBack

class ImageMatchTftUploaderController(

        contextProvider: ContextProvider,
        callback: CallBack<List<String>>?,

        private val matchId: Int,
        private val tournamentId: Int,

        callbackSelected: CallBack<Empty>? = null

                                          ) : ImageUploadController(

        contextProvider,
        callback,
        callbackSelected,
        TournamentType.TFT
                                                                   ) {
    override fun sendRequest(repository: SendResultRepository, byteArray: ByteArray) {
        sendRequest(repository, tournamentId, matchId, byteArray)
    }

    /**
     * This public overload accepts any tournament and match ids, while the override above always
     * supplies the ids given at construction.
     */
    fun sendRequest(repository: SendResultRepository, tournamentId: Int, matchId: Int, byteArray: ByteArray) {
        repository.requestTft(
                tournamentId,
                matchId,
                byteArray
                             )
    }

}
