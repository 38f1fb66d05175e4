/*
 * Declares a Retrofit service for the tournament backend: listing and details, registration,
 * check-in and leaving, per-match chat, result submission as scores or images, and the bracket,
 * round-robin, TFT and arena match views. Retrofit builds the implementation from the annotations
 * at runtime. Each call returns an RxJava Single that sends its request on subscription and then
 * emits the parsed body once or fails. Many endpoints are declared several times with different
 * response models, so the caller picks the overload whose participant type (user, team or the
 * compat type) fits the tournament. Paths with a leading slash resolve against the host root, and
 * those without one append to the base URL's path.
 */
package gg.cyvavio.app.domain.api

import gg.cyvavio.app.model.request.ChatMessage
import gg.cyvavio.app.model.request.JoinBody
import gg.cyvavio.app.model.request.ScoreRequest
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.APIListCrutch
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.model.response.ReadyPlayersResponse
import gg.cyvavio.app.model.response.chat.ChatResponse
import gg.cyvavio.app.model.response.chat.ChatSentResponse
import gg.cyvavio.app.model.response.matches.ArenaMatch
import gg.cyvavio.app.model.response.matches.ArenaResult
import gg.cyvavio.app.model.response.matches.Match
import gg.cyvavio.app.model.response.matches.MatchResult
import gg.cyvavio.app.model.response.matches.MatchesResponse
import gg.cyvavio.app.model.response.matches.RobinMatch
import gg.cyvavio.app.model.response.matches.TftMatch
import gg.cyvavio.app.model.response.participants.BaseParticipant
import gg.cyvavio.app.model.response.participants.CompatUndefinedParticipant
import gg.cyvavio.app.model.response.participants.ParticipantsResponse
import gg.cyvavio.app.model.response.participants.RobinCompatParticipant
import gg.cyvavio.app.model.response.participants.RobinSoloParticipant
import gg.cyvavio.app.model.response.participants.RobinTeamParticipant
import gg.cyvavio.app.model.response.participants.TeamParticipant
import gg.cyvavio.app.model.response.participants.UserParticipant
import gg.cyvavio.app.model.response.results.SubmittedImagesReponse
import gg.cyvavio.app.model.response.tournaments.Datum
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponse
import gg.cyvavio.app.model.response.tournaments.TournamentListResponse
import gg.cyvavio.app.ui.tournament.bracket.MatchClassic
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface Tournament {
    /**
     * Both limit and type are always sent as query parameters.
     */
    @GET("my-tournaments")
    fun getMyTournaments(@Query("limit") limit: Int,
                         @Query("type") type: String
    ): Single<APIListCrutch<Datum>>

    // получаем список всех турниров
    @GET("tournaments")
    fun getTournament(@QueryMap params: Map<String, String>): Single<TournamentListResponse>

    // получаем информацию о турнире по ИД
    @GET("tournaments/{id}")
    fun getTournamentSolo(@Path("id") id: Int): Single<TournamentDetailsResponse<UserParticipant>>

    /**
     * Sends the same request as getTournamentSolo and parses the participants as teams instead, so
     * the caller must choose the variant that matches the tournament's participant kind.
     */
    @GET("tournaments/{id}")
    fun getTournamentTeam(@Path("id") id: Int): Single<TournamentDetailsResponse<TeamParticipant>>

    // получаем информацию о миочислинные участиках турнира
    @GET("tournaments/{id}/participants")
    fun getParticipant(@Path("id") id: Int, @Query("with_teammates") withTeammates: Boolean = false): Single<APIListCrutch<CompatUndefinedParticipant>>


    // получаем информацию о участинке турнира
    @GET("tournaments/{id}/participants/{participant}")
    fun getParticipant(@Path("id") id: Int, @Path("participant") participant:Int): Single<APICrutch<CompatUndefinedParticipant>>

    // зарегестрироваться на турнир
    @POST("tournaments/{id}/participants")
    fun join(@Path("id") id: Int): Single<Empty>

    // зарегестрироваться на командный турнир
    @POST("tournaments/{id}/participants")
    fun join(@Path("id") id: Int, @Query("team_id") teamId: Int): Single<Empty>

    /**
     * Sends the JoinBody serialized as the request body, whereas the query-only overloads above
     * send no body at all.
     */
    @POST("tournaments/{id}/participants")
    fun join(@Path("id") id: Int, @Body password: JoinBody): Single<Empty>

    /**
     * Sends team_id as a query parameter together with the JoinBody payload.
     */
    @POST("tournaments/{id}/participants")
    fun join(@Path("id") id: Int, @Query("team_id") teamId: Int, @Body password: JoinBody): Single<Empty>

    /**
     * Uses PUT on the participants path that join POSTs to, so only the HTTP method separates
     * check-in from registration.
     */
    @PUT("tournaments/{id}/participants")
    fun checkIn(@Path("id") id: Int): Single<Empty>

    /**
     * Filters the tournament's matches by participant id and parses them with user participants,
     * while getTeamMatches sends the same request parsed as teams.
     */
    @GET("/tournaments/{id}/matches")
    fun getUserMatches(@Path("id") id: Int, @Query("participant") participant:Int): Single<MatchesResponse<UserParticipant>>

    @GET("/tournaments/{id}/matches")
    fun getTeamMatches(@Path("id") id: Int,  @Query("participant") participant:Int): Single<MatchesResponse<TeamParticipant>>

    /**
     * Each map entry becomes its own query parameter, and Retrofit rejects null keys or values;
     * the participant-only overload above replaces this form.
     */
    @Deprecated("use Query")
    @GET("/tournaments/{id}/matches")
    fun getUserMatches(@Path("id") id: Int, @QueryMap options: Map<String,String>): Single<MatchesResponse<UserParticipant>>

    @Deprecated("use Query")
    @GET("/tournaments/{id}/matches")
    fun getTeamMatches(@Path("id") id: Int, @QueryMap options: Map<String,String>): Single<MatchesResponse<TeamParticipant>>

    /**
     * Parses participants with the compat model, which accepts either kind, and getTournamentSolo
     * and getTournamentTeam are the typed replacements.
     */
    @Deprecated("use getTournament with determinate type of Participant")
    @GET("tournaments/{id}")
    fun getTournament(@Path("id") id: Int): Single<TournamentDetailsResponse<CompatUndefinedParticipant>>

    /**
     * Uses the same path as the getParticipant list call, but without with_teammates and parsed
     * into ParticipantsResponse rather than APIListCrutch.
     */
    @GET("tournaments/{id}/participants")
    fun getUserParticipants(@Path("id") id: Int): Single<ParticipantsResponse<UserParticipant>>

    @GET("tournaments/{id}/participants")
    fun getTeamParticipants(@Path("id") id: Int): Single<ParticipantsResponse<TeamParticipant>>

    @GET("tournaments/{id}/tft/matches/")
    fun getTftMatches(@Path("id") id: Int): Single<APIListCrutch<TftMatch>>

    @GET("tournaments/{tournament}/tft/matches/{match}")
    fun getTftMatch(@Path("tournament") tournamentId: Int, @Path("match") matchId: Int): Single<TftMatch>

    /**
     * The MultipartBody.Part carries its own form name and content type, so the annotation names
     * no part.
     */
    @Multipart
    @POST("/tournaments/{tournament}/tft/matches/{match}/result")
    fun sendResultTft(@Path("tournament") tournamentId: Int, @Path("match") matchId: Int, @Part image: MultipartBody.Part): Single<Empty>

    /**
     * The three current-match calls share one path and differ only in the participant model:
     * compat, solo or team.
     */
    @GET("/tournaments/round-robin/{id}/current-match")
    fun getRobinCurrentMatchUndefined(@Path("id") id: Int): Single<APICrutch<RobinMatch<RobinCompatParticipant>>>

    @GET("/tournaments/round-robin/{id}/current-match")
    fun getRobinCurrentMatchSolo(@Path("id") id: Int): Single<APICrutch<RobinMatch<RobinSoloParticipant>>>

    @GET("/tournaments/round-robin/{id}/current-match")
    fun getRobinCurrentMatchTeam(@Path("id") id: Int): Single<APICrutch<RobinMatch<RobinTeamParticipant>>>

    @GET("/tournaments/round-robin/{tournament}/matches/{match}/result")
    fun getRobinResults(@Path("tournament") tournamentId: Int,  @Path("match") matchId: Int): Single<SubmittedImagesReponse>

    /**
     * Robin results go to one path, either as an image upload here or as a ScoreRequest body
     * through sendRobinResult.
     */
    @Multipart
    @POST("tournaments/round-robin/{tournament}/matches/{match}/result")
    fun sendResultRobin(@Path("tournament") tournamentId: Int, @Path("match") matchId: Int, @Part image:MultipartBody.Part): Single<Empty>

    @POST("/tournaments/round-robin/{tournament}/matches/{match}/result")
    fun sendRobinResult(@Path("tournament") tournamentId: Int, @Path("match") matchId: Int, @Body body: ScoreRequest): Single<Empty>

    /**
     * A GET on this result path is declared three times, as getMatchResult, getStatus and
     * getResults, each parsing the same response into a different model.
     */
    @GET("/tournaments/{tournament}/matches/{match}/result")
    fun getMatchResult(@Path("tournament") tournamentId: Int, @Path("match") matchId: Int):Single<MatchResult>

    /**
     * Callers that omit limit ask for up to 1000 messages in one response.
     */
    @GET("/tournaments/{tournament}/matches/{match}/messages")
    fun getMessages(@Path("tournament") tournamentId: Int, @Path("match") matchId: Int, @Query("limit") limit: Int = 1000): Single<ChatResponse>

    /**
     * A POST on the result path takes four forms: no body here, a ScoreRequest, an image part, and
     * playerReady, which sends this same bodiless request.
     */
    @POST("/tournaments/{tournament}/matches/{match}/result")
    fun sendResult(@Path("tournament") tournamentId: Int, @Path("match") matchId: Int): Single<Empty>

    @POST("/tournaments/{tournament}/matches/{match}/result")
    fun sendResult(@Path("tournament") tournamentId: Int, @Path("match") matchId: Int, @Body body: ScoreRequest): Single<Empty>

    @Multipart
    @POST("/tournaments/{tournament}/matches/{match}/result")
    fun sendResult(@Path("tournament") tournamentId: Int, @Path("match") matchId: Int, @Part image:MultipartBody.Part): Single<Empty>

    @POST("/tournaments/{tournament}/matches/{match}/messages")
    fun sendMessage(@Path("tournament") tournamentId: Int, @Path("match") matchId: Int, @Body body: ChatMessage): Single<ChatSentResponse>

    /**
     * getUndefinedMatchDetails uses the same path, adds with_teammates (true by default) and
     * parses the participants with the compat model.
     */
    @GET("/tournaments/{tournament}/matches/{match}")
    fun getMatchDetails(@Path("tournament") tournamentId: Int, @Path("match") matchId: Int): Single<Match<BaseParticipant>>

    @GET("/tournaments/{tournament}/matches/{match}")
    fun getUndefinedMatchDetails(@Path("tournament") tournamentId: Int, @Path("match") matchId: Int, @Query("with_teammates") withTeammates: Boolean = true): Single<Match<CompatUndefinedParticipant>>

    @GET("/tournaments/{tournament}/matches/{match}/result")
    fun getStatus(@Path("tournament") tournamentId: Int, @Path("match") matchId: Int):Single<ReadyPlayersResponse>

    @POST("/tournaments/{tournament}/matches/{match}/result")
    fun playerReady(@Path("tournament") tournamentId: Int, @Path("match") matchId: Int): Single<Empty>

    @GET("/tournaments/{tournament}/matches/{match}/result")
    fun getResults(@Path("tournament") tournamentId: Int, @Path("match") matchId: Int): Single<SubmittedImagesReponse>

    /**
     * Parses the tournament's matches directly into the bracket UI's MatchClassic model.
     */
    @GET("/tournaments/{tournament}/matches")
    fun getMatchs(@Path("tournament") tournamentId: Int): Single<APIListCrutch<MatchClassic>>

    @GET("tournaments/{id}/arena")
    fun getArenaMatch(@Path("id")id: Int): Single<APIListCrutch<ArenaMatch>>

    /**
     * Adds the lobby query parameter, while the overload above fetches the arena list with no
     * filter.
     */
    @GET("tournaments/{id}/arena")
    fun getArenaMatch(@Path("id")id: Int, @Query("lobby")lobby: String): Single<APIListCrutch<ArenaMatch>>

    /**
     * Uploads the result to the arena/{match} path itself, whereas getArenaMatchResult reads it
     * from the results sub-path as a bare list.
     */
    @Multipart
    @POST("tournaments/{tournament}/arena/{match}")
    fun sendArenaResult(@Path("tournament") tournamentId: Int, @Path("match") matchId: Int, @Part image:MultipartBody.Part): Single<Empty>

    @GET("tournaments/{tournament}/arena/{id}/results")
    fun getArenaMatchResult(@Path("tournament") tournamentId: Int, @Path("id") id: Int): Single<List<ArenaResult>>

    /**
     * Sends a DELETE to the participants path that join POSTs to, with the user id appended.
     */
    @DELETE("/tournaments/{tournament}/participants/{userId}")
    fun leaveTournament(@Path("tournament") tournamentId: Int, @Path("userId") userId: Int): Single<Empty>
}
