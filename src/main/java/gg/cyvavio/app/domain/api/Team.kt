/*
 * Retrofit interface for team listing, search, creation, name and avatar edits, invites,
 * membership, roles and voice-chat tokens. Several methods hit the same teams path with different
 * query sets, so the overload chosen decides the filter. Most return TeamsResponse or
 * TeamResponse, while searchTeams returns a PaginationPage of team items, and membership role
 * changes return Empty.
 */
package gg.cyvavio.app.domain.api

import com.google.gson.JsonObject

import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.model.response.APIListCrutch
import gg.cyvavio.app.model.response.DeepLinkGenerated
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.model.response.TeamResponse
import gg.cyvavio.app.model.response.teams.TeamsResponse
import gg.cyvavio.app.model.response.teams.UserTeam

import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface Team {

    @GET("teams")
    fun getMyTeams(@Query("user_id") userId: Int, @Query("limit") limit: Int): Single<TeamsResponse>

    /**
     * The string passed as search is sent under the all query key.
     */
    @GET("teams")
    fun getAllTeams(@Query("page") page: Int, @Query("limit") limit: Int, @Query("all") search: String): Single<TeamsResponse>

    @GET("teams")
    fun getTeams(@Query("page") page: Int, @Query("limit") limit: Int, @Query("search") search: String): Single<TeamsResponse>

    /**
     * The team model is named by its full package because this interface is itself called Team.
     */
    @GET("teams")
    fun searchTeams(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("game_id") gameIds: String,
        @Query("platform_id") platformIds: String,
        @Query("search") search: String
    ): Single<PaginationPage<gg.cyvavio.app.model.response.teams.Team>>

    @GET("teams")
    fun getUserTeams(@Query("user_id") userId: Int, @Query("page") page: Int, @Query("limit") limit: Int): Single<TeamsResponse>

    /**
     * Like every multipart text field here, max_players is a RequestBody, so numbers travel as
     * text bodies the caller builds.
     */
    @Multipart
    @POST("teams")
    fun create(
        @Part("name") name: RequestBody,
        @Part("max_players") max_players: RequestBody,
        @Part("game_id") game_id: RequestBody,
        @Part("platform_id") platform_id: RequestBody
    ): Single<TeamResponse>

    @Multipart
    @POST("teams")
    fun create(
        @Part("name") name: RequestBody,
        @Part("max_players") max_players: RequestBody,
        @Part("game_id") game_id: RequestBody,
        @Part("platform_id") platform_id: RequestBody,
        @Part image: MultipartBody.Part
    ): Single<TeamResponse>

    /**
     * Despite its name this PUT changes only the name, sent as a query parameter with no body; the
     * multipart overload below adds the image.
     */
    @PUT("teams/{id}")
    fun updateAvatar(@Path("id") id: Int, @Query("name") name: String): Single<TeamResponse>

    @GET("teams/{id}")
    fun getTeam(@Path("id") id: Int): Single<TeamResponse>

    @POST("teams/{id}/invites")
    fun getInvite(@Path("id") teamId: Int): Single<DeepLinkGenerated>

    /**
     * The caller supplies the intended verb in the _method part, and the argument named
     * description is sent as the name part.
     */
    @Multipart
    @POST("teams/{id}")
    fun updateAvatar(@Path("id") id: Int, @Part image: MultipartBody.Part, @Part("name") description: RequestBody, @Part("_method") _method: RequestBody): Single<TeamResponse>

    @DELETE("teams/{id}")
    fun delete(@Path("id") id: Int): Single<TeamResponse>

    @GET("teams")
    fun getTeams(@Query("game_id") gameId: Int, @Query("platform_id") platformId: Int, @Query("user_id") userId: Int, @Query("limit") limit: Int): Single<TeamsResponse>

    @GET("teammates/me")
    fun getMyTeammates(): Single<APIListCrutch<UserTeam>>

    @POST("teams/{id}/team-mates")
    fun join(@Path("id") teamId: Int): Single<TeamResponse>

    @PUT("teams/{id}/team-mates/{teamMateId}")
    fun approve(@Path("id") id: Int, @Path("teamMateId") teamMateId: Int): Single<TeamResponse>

    /**
     * The string map becomes the JSON request body through the configured converter, at a path
     * rooted at the host.
     */
    @PUT("/teams/{id}/team-mates/{teamMateId}/role")
    fun updateRole(@Path("id") id: Int, @Path("teamMateId") teamMateId: Int, @Body token: Map<String, String>): Single<Empty>


    @DELETE("teams/{id}/team-mates/{teamMateId}")
    fun leave(@Path("id") id: Int, @Path("teamMateId") teamMateId: Int): Single<TeamResponse>

    /**
     * Returns the raw JsonObject, so reading the token field from it is left to the caller.
     */
    @GET("voice-chat/{roomId}/token")
    fun getVoiceToken(@Path("roomId") id: String): Single<JsonObject>
}
