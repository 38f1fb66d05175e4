/*
 * Retrofit interface for chat history and sending, leaderboards, seasons, games, platforms,
 * countries, news, withdrawals and exchange rates. Chat history is cursor-paged through
 * CursorPage, seasons and news use page numbers through PaginationPage, and leaderboards come back
 * as bare lists. Many methods are overloads on one path that differ only in which query parameters
 * they include, so the caller chooses the scope (global, per user, per clan, per country, per
 * season) by choosing the overload; Retrofit sends exactly the declared parameters in declaration
 * order.
 */
package gg.cyvavio.app.domain.api

import gg.cyvavio.app.model.ChatMessageBase
import gg.cyvavio.app.model.CursorPage
import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.model.WithdrawBody
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.APIListCrutch
import gg.cyvavio.app.model.response.Country
import gg.cyvavio.app.model.response.ExchangeRates
import gg.cyvavio.app.model.response.News
import gg.cyvavio.app.model.response.WithdrawResponse
import gg.cyvavio.app.model.response.chat.Chat
import gg.cyvavio.app.model.response.chat.ChatSentResponse
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.games.GameExtended
import gg.cyvavio.app.model.response.leaderboard.LeaderboardClanItem
import gg.cyvavio.app.model.response.leaderboard.LeaderboardTeamItem
import gg.cyvavio.app.model.response.leaderboard.LeaderboardUserItem
import gg.cyvavio.app.model.response.leaderboard.Season
import gg.cyvavio.app.model.response.platforms.Platform

import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Keeps Kotlin from writing wildcard generic types into the method signatures that Retrofit reads
 * by reflection.
 */
@JvmSuppressWildcards
interface Common {
    /**
     * Tournament rooms use a separate chat path with the same cursor and limit paging as getChat;
     * the cursor string is sent as given.
     */
    @GET("tournaments/chat/{roomID}")
    fun getTournamentsChat(
        @Path("roomID") roomID: String,
        @Query("cursor") cursor: String,
        @Query("limit") limit: Int,
    ): Single<CursorPage<ChatMessageBase>>

    @GET("chat/{roomID}")
    fun getChat(
        @Path("roomID") roomID: String,
        @Query("cursor") cursor: String,
        @Query("limit") limit: Int,
    ): Single<CursorPage<ChatMessageBase>>

    /**
     * This overload sends no cursor query at all; its argument named cursor is sent as limit.
     */
    @GET("chat/{roomID}")
    fun getChat(
        @Path("roomID") roomID: String,
        @Query("limit") cursor: Int,
    ): Single<CursorPage<ChatMessageBase>>

    /**
     * Kotlin callers that omit limit send 55.
     */
    @GET("list-chats")
    fun getChatList(
        @Query("page") page: Int,
        @Query("limit") limit: Int = 55,
    ): Single<List<Chat>>

    /**
     * isActive goes out as an integer query value, not a boolean.
     */
    @GET("seasons")
    fun getSeasons(
        @Query("is_active") isActive: Int,
        @Query("limit") limit: Int,
    ): Single<PaginationPage<Season>>

    /**
     * Scopes user rows by game and season plus a users string sent verbatim, with no platform
     * filter.
     */
    @GET("leaderboard")
    fun getUsersLeaderboard(
        @Query("game_id") gameId: Int,
        @Query("season_id") season_id: Int,
        @Query("users") users: String,
        @Query("limit") limit: Int,
    ): Single<List<LeaderboardUserItem>>

    /**
     * Overloads on this path add user_id, and the getLocal variants add country_id; Retrofit
     * builds the query in parameter order, so arguments 1, 2, 10, 3 yield
     * platform_id=1&game_id=2&limit=10&season_id=3.
     */
    @GET("leaderboard")
    fun getLeaderboard(
        @Query("platform_id") platformId: Int,
        @Query("game_id") gameId: Int,
        @Query("limit") limit: Int,
        @Query("season_id") season_id: Int,
    ): Single<List<LeaderboardUserItem>>

    @GET("leaderboard")
    fun getLeaderboard(
        @Query("platform_id") platformId: Int,
        @Query("game_id") gameId: Int,
        @Query("limit") limit: Int,
        @Query("user_id") userId: Int,
        @Query("season_id") season_id: Int,
    ): Single<List<LeaderboardUserItem>>

    /**
     * The argument named userId is sent as clan_id.
     */
    @GET("clan-leaderboard")
    fun getClanLeaderboard(
        @Query("game_id") gameId: Int,
        @Query("season_id") season_id: Int,
        @Query("clan_id") userId: Int,
        @Query("limit") limit: Int,
    ): Single<List<LeaderboardClanItem>>

    @GET("clan-leaderboard")
    fun getClanLeaderboard(
        @Query("game_id") gameId: Int,
        @Query("season_id") season_id: Int,
        @Query("limit") limit: Int,
    ): Single<List<LeaderboardClanItem>>

    /**
     * Unlike getClanLeaderboard, this adds platform_id and sends no clan_id.
     */
    @GET("clan-leaderboard")
    fun getClansLeaderboard(
        @Query("game_id") gameId: Int,
        @Query("platform_id") platformId: Int,
        @Query("season_id") season_id: Int,
        @Query("limit") limit: Int,
    ): Single<List<LeaderboardClanItem>>

    @GET("clan-leaderboard")
    fun getClansLocalLeaderboard(
        @Query("game_id") gameId: Int,
        @Query("platform_id") platformId: Int,
        @Query("season_id") season_id: Int,
        @Query("limit") limit: Int,
        @Query("country_id") country_id: Int,
    ): Single<List<LeaderboardClanItem>>

    @GET("leaderboard")
    fun getLocalLeaderboard(
        @Query("platform_id") platformId: Int,
        @Query("game_id") gameId: Int,
        @Query("limit") limit: Int,
        @Query("season_id") season_id: Int,
        @Query("country_id") country_id: Int,
    ): Single<List<LeaderboardUserItem>>

    @GET("leaderboard")
    fun getLocalUserLeaderboard(
        @Query("platform_id") platformId: Int,
        @Query("game_id") gameId: Int,
        @Query("limit") limit: Int,
        @Query("user_id") userId: Int,
        @Query("season_id") season_id: Int,
        @Query("country_id") country_id: Int,
    ): Single<List<LeaderboardUserItem>>

    @GET("team-leaderboard")
    fun getLocalTeamLeaderboard(
        @Query("platform_id") platformId: Int,
        @Query("game_id") gameId: Int,
        @Query("limit") limit: Int,
        @Query("season_id") season_id: Int,
        @Query("country_id") countryId: Int,
    ): Single<List<LeaderboardTeamItem>>

    /**
     * The only team leaderboard overload that sends no season_id.
     */
    @GET("team-leaderboard")
    fun getTeamLeaderboard(
        @Query("platform_id") platformId: Int,
        @Query("game_id") gameId: Int,
        @Query("limit") limit: Int,
    ): Single<List<LeaderboardTeamItem>>

    @GET("team-leaderboard")
    fun getTeamLeaderboard(
        @Query("platform_id") platformId: Int,
        @Query("game_id") gameId: Int,
        @Query("limit") limit: Int,
        @Query("season_id") season_id: Int,
    ): Single<List<LeaderboardTeamItem>>

    @GET("team-leaderboard")
    fun getTeamLeaderboard(
        @Query("platform_id") platformId: Int,
        @Query("game_id") gameId: Int,
        @Query("limit") limit: Int,
        @Query("season_id") season_id: Int,
        @Query("team_id") team_id: Int,
    ): Single<List<LeaderboardTeamItem>>

    @GET("games/{id}")
    fun getGame(@Path("id") id: Int): Single<APICrutch<GameExtended>>

    /**
     * The argument named page fills the id path segment, so this fetches one news item rather than
     * a page.
     */
    @GET("news/{id}")
    fun getNews(@Path("id") page: Int): Single<News>

    @GET("countries")
    fun getCountries(@Query("limit") limit: Int): Single<CursorPage<Country>>

    /**
     * Retrofit drops a null query value, so passing null for games sends only page.
     */
    @GET("news")
    fun getNews(@Query("games") games: String?, @Query("page") page: Int): Single<PaginationPage<News>>

    /**
     * Text and image messages share the chat path; text goes as the message part, an image as an
     * unnamed MultipartBody.Part carrying its own name.
     */
    @Multipart
    @POST("chat/{roomID}")
    fun sendMessage(@Path("roomID") roomID: String, @Part("message") offerCode: RequestBody): Single<APICrutch<ChatSentResponse>>

    @Multipart
    @POST("chat/{roomID}")
    fun sendMessage(@Path("roomID") roomID: String, @Part image: MultipartBody.Part): Single<APICrutch<ChatSentResponse>>

    @Multipart
    @POST("tournaments/chat/{roomID}")
    fun sendTournamentMessage(@Path("roomID") roomID: String, @Part("message") offerCode: RequestBody): Single<APICrutch<ChatSentResponse>>

    @Multipart
    @POST("tournaments/chat/{roomID}")
    fun sendTournamentMessage(@Path("roomID") roomID: String, @Part image: MultipartBody.Part): Single<APICrutch<ChatSentResponse>>

    @GET("games")
    fun getGames(): Single<List<Game>>

    @GET("platforms")
    fun getPlatforms(): Single<List<Platform>>

    /**
     * The leading slash roots this path at the host, ignoring any path in the base URL, unlike the
     * other calls in this interface.
     */
    @POST("/wallet/withdraw")
    fun withdraw(@Body withdraw: WithdrawBody): Single<APICrutch<WithdrawResponse>>

    @GET("exchange-rates")
    fun getExchangeRates(): Single<APIListCrutch<ExchangeRates>>
}
