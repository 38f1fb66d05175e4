/*
 * Retrofit interface for clan listing, search, details, creation, editing, invites and membership;
 * each call returns a Single that runs the request once subscribed. Create and update come as
 * overloads, and the caller picks one by which optional fields it has (description, image),
 * because Retrofit sends only the parameters a method declares. Multipart variants carry text
 * fields as named RequestBody parts and the image as an unnamed MultipartBody.Part whose own
 * headers supply its form name.
 */
package gg.cyvavio.app.domain.api

import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.DeepLinkGenerated
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.model.response.clan.Clan

import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface Clans {
    @GET("clans")
    fun getUserClans(@Query("page") page: Int, @Query("limit") limit: Int, @Query("user_id") id: Int): Single<PaginationPage<Clan>>

    /**
     * Game and platform ids arrive as one preformatted string each and are sent as given,
     * URL-encoded by Retrofit.
     */
    @GET("clans")
    fun searchClans(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("game_id") gameIds: String,
        @Query("platform_id") platformIds: String,
        @Query("search") search: String
    ): Single<PaginationPage<Clan>>

    @GET("clans/{id}")
    fun getClanDetails(@Path("id") id: Int): Single<APICrutch<Clan>>

    @Multipart
    @POST("clans")
    fun create(
        @Part("name") name: RequestBody,
        @Part("game_id") game_id: RequestBody,
        @Part("platform_id") platform_id: RequestBody
    ): Single<APICrutch<Clan>>

    @Multipart
    @POST("clans")
    fun create(
        @Part("name") name: RequestBody,
        @Part("game_id") game_id: RequestBody,
        @Part("platform_id") platform_id: RequestBody,
        @Part image: MultipartBody.Part
    ): Single<APICrutch<Clan>>

    @Multipart
    @POST("clans")
    fun create(
        @Part("name") name: RequestBody,
        @Part("game_id") game_id: RequestBody,
        @Part("platform_id") platform_id: RequestBody,
        @Part("description") description: RequestBody,
    ): Single<APICrutch<Clan>>

    @Multipart
    @POST("clans")
    fun create(
        @Part("name") name: RequestBody,
        @Part("game_id") game_id: RequestBody,
        @Part("platform_id") platform_id: RequestBody,
        @Part("description") description: RequestBody,
        @Part image: MultipartBody.Part
    ): Single<APICrutch<Clan>>

    /**
     * Plain edits go out as PUT with query parameters and no body; the image variants below need a
     * multipart body and go through POST instead.
     */
    @PUT("clans/{id}")
    fun update(@Path("id") id: Int, @Query("name") name: String): Single<APICrutch<Clan>>

    @PUT("clans/{id}")
    fun update(@Path("id") id: Int, @Query("name") name: String, @Query("description") description: String): Single<APICrutch<Clan>>

    @POST("clans/{id}/invites")
    fun getInvite(@Path("id") teamId: Int): Single<DeepLinkGenerated>

    /**
     * The caller passes the intended verb in the _method part, which servers that support form
     * method override read in place of POST.
     */
    @Multipart
    @POST("clans/{id}")
    fun update(
        @Path("id") id: Int,
        @Query("name") name: String,
        @Query("description") description: String,
        @Part image: MultipartBody.Part,
        @Part("_method") _method: RequestBody
    ): Single<APICrutch<Clan>>

    @Multipart
    @POST("clans/{id}")
    fun update(@Path("id") id: Int, @Query("name") name: String, @Part image: MultipartBody.Part, @Part("_method") _method: RequestBody): Single<APICrutch<Clan>>

    @DELETE("clans/{id}")
    fun delete(@Path("id") id: Int): Single<Empty>

    /**
     * Join, approve and leave address membership by clan id and, for the last two, a clan-mate id,
     * each answering with a clan wrapper.
     */
    @POST("clans/{id}/clan-mates")
    fun join(@Path("id") clanId: Int): Single<APICrutch<Clan>>

    @PUT("clans/{id}/clan-mates/{clanMateId}")
    fun approve(@Path("id") id: Int, @Path("clanMateId") clanMateId: Int): Single<APICrutch<Clan>>

    @DELETE("clans/{id}/clan-mates/{clanMateId}")
    fun leave(@Path("id") clanId: Int, @Path("clanMateId") clanMateId: Int): Single<APICrutch<Clan>>
}
