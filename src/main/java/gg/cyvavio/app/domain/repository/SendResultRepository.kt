/*
 * Submits match results for several tournament formats: screenshot uploads chosen by
 * TournamentType, a separate TFT upload, and reports with text or no payload. Every path builds a
 * Retrofit call on the Tournament interface and passes it to the inherited call, with this
 * repository as handler. Outcomes arrive as Empty through onSuccess or as MainError through
 * onError.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.request.ScoreRequest
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class SendResultRepository : MainRepository<Empty>(), ResponseBehaviour<Empty> {

    /**
     * type defaults to BRACKET, which falls through to the generic sendResult branch. The bytes
     * are sent as a part named "image" with the file name "result.jpg", whatever their real
     * format.
     */
    fun request(
        tournamentId: Int,
        matchId: Int,
        bitmap: ByteArray,
        type: TournamentType = TournamentType.BRACKET
    ) {
        val uRequestBody = RequestBody.create(MediaType.parse("image/*"), bitmap)
        val uFileName = MultipartBody.Part.createFormData("image", "result.jpg", uRequestBody)
        // ROBIN and SWISS_SYSTEM share the robin endpoint, and ARENA has its own. Every other
        // type, including BRACKET, uses sendResult; for example, type = SWISS_SYSTEM goes to
        // sendResultRobin.
        val t = if (type == TournamentType.ROBIN || type == TournamentType.SWISS_SYSTEM) {
            retrofit.create(Tournament::class.java).sendResultRobin(tournamentId, matchId, uFileName)
        } else if (type == TournamentType.ARENA) {
            retrofit.create(Tournament::class.java).sendArenaResult(tournamentId, matchId, uFileName)
        } else {
            retrofit.create(Tournament::class.java).sendResult(tournamentId, matchId, uFileName)
        }
        call(t, this)

    }

    fun requestTft(tournamentId: Int, matchId: Int, bitmap: ByteArray) {
        val uRequestBody = RequestBody.create(MediaType.parse("image/*"), bitmap)
        val uFileName = MultipartBody.Part.createFormData("image", "result.jpg", uRequestBody)
        val t = retrofit.create(Tournament::class.java).sendResultTft(tournamentId, matchId, uFileName)
        call(t, this)
    }

    fun report(tournamentId: Int, matchId: Int, result: String) {
        // The result text is carried in the state field of a fresh ScoreRequest.
        val score = ScoreRequest().also { it.state = result }
        call(retrofit.create(Tournament::class.java).sendResult(tournamentId, matchId, score), this)
    }

    fun reportRobin(tournamentId: Int, matchId: Int, result: String) {
        val score = ScoreRequest().also { it.state = result }
        call(retrofit.create(Tournament::class.java).sendRobinResult(tournamentId, matchId, score), this)
    }

    /**
     * Reports with no score and no image, using only the two ids.
     */
    fun report(tournamentId: Int, matchId: Int) {
        call(retrofit.create(Tournament::class.java).sendResult(tournamentId, matchId), this)
    }

    fun onSuccessCallback(s: (Empty) -> Unit): SendResultRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): SendResultRepository {
        addOnFailListener(e)
        return this
    }

    override fun onSuccess(data: Empty) {
        scs?.invoke(data)
    }

    override fun onError(error: MainError) {
        err?.invoke(error)
    }
}
