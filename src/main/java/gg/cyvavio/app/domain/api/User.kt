/*
 * Declares a Retrofit service for user accounts: the current profile and account deletion,
 * per-game profiles, linked social accounts, favourite games, avatar upload, notifications, wallet
 * transactions and the tokens for realtime and push messaging. Most calls return an RxJava Single
 * that sends its request on subscription. getCentrifugoToken and updateToken instead return a
 * plain Call, which runs only when the caller executes or enqueues it. Paged results arrive
 * wrapped in PaginationPage, and the caller passes the page number.
 */
package gg.cyvavio.app.domain.api

import gg.cyvavio.app.model.CurrentUserProfile
import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.model.request.profile.ProfileRequest
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.APIListCrutch
import gg.cyvavio.app.model.response.DiscordId
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.model.response.NotificationInbox
import gg.cyvavio.app.model.response.OauthToken
import gg.cyvavio.app.model.response.SocialAccount
import gg.cyvavio.app.model.response.Transaction
import gg.cyvavio.app.model.response.UserProfile
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.leaderboard.LeaderboardUserItem
import gg.cyvavio.app.model.response.profile.GameProfileResponse
import gg.cyvavio.app.model.response.profile.GameProfiles
import gg.cyvavio.app.model.response.profile.ProfileCreateResponse
import gg.cyvavio.app.model.response.tournaments.Datum
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface User {
    /**
     * The relative path resolves under the base URL's path, unlike the root-anchored /users paths
     * below.
     */
    @DELETE("me/delete")
    fun deleteAccount(): Single<Empty>

    @GET("/users/me")
    fun getMyProfile(): Single<CurrentUserProfile>

    @GET("/users/{id}")
    fun getUser(@Path("id") id: Int): Single<UserProfile>

    @GET("/users/{id}/profiles")
    fun getGameProfiles(@Path("id") id: Int): Single<GameProfiles>

    @POST("/users/me/profiles")
    fun createProfile(@Body request: ProfileRequest) : Single<ProfileCreateResponse>

    @PUT("/users/me/profiles/{id}")
    fun editProfile(@Path("id") id: Int, @Body request: ProfileRequest): Single<ProfileCreateResponse>

    /**
     * Sends several game profiles in one request, wrapped in the same APICrutch envelope that
     * responses use.
     */
    @PATCH("/users/me/profiles")
    fun updateProfiles(@Body request: APICrutch<List<ProfileRequest>>) : Single<Empty>

    /**
     * The map is serialized as the JSON body, so its keys become the field names, and the reply is
     * parsed as a page of linked social accounts.
     */
    @POST("/users/{id}/social-profiles")
    fun attachAccount(@Path("id")id: Int, @Body token: Map<String,String>): Single<PaginationPage<SocialAccount>>

    @GET("/users/{id}/social-profiles")
    fun getSocialProfiles(@Path("id")id: Int): Single<PaginationPage<SocialAccount>>

    @DELETE("/users/{id}/social-profiles/{provider}")
    fun dettachAccount(@Path("id")id: Int, @Path("provider") provider: String): Single<Empty>

    @GET("/users/{id}/tournaments")
    fun getUsersTournaments(@Path("id")id: Int): Single<APIListCrutch<Datum>>

    @GET("/users/{id}/leaderboard")
    fun getUsersLeaderboard(@Path("id")id: Int): Single<List<LeaderboardUserItem>>

    @PUT("/users/{id}")
    fun update(@Path("id")id: Int, @Body request: UserProfile): Single<UserProfile>

    /**
     * Uses the same PUT as the overload above but sends only the fields present in the map, not a
     * full UserProfile.
     */
    @PUT("/users/{id}")
    fun update(@Path("id")id: Int, @Body token: Map<String,String>): Single<UserProfile>

    /**
     * Sent as a multipart POST in which, besides the image, the caller supplies the value of the
     * _method form field.
     */
    @Multipart
    @POST("/users/{id}/image")
    fun updateAvatar(@Path("id")id: Int, @Part image:MultipartBody.Part, @Part("_method") description: RequestBody): Single<UserProfile>

    /**
     * JvmSuppressWildcards keeps the JVM parameter type as Map<String, List<Integer>>; without it
     * Kotlin emits a wildcard type, which Retrofit rejects when it builds the method.
     */
    @PUT("/users/{id}/favourite-games")
    fun updateFavGames(@Path("id")id: Int, @Body token: Map<String,@JvmSuppressWildcards List<Int>>): Single<Empty>

    @GET("/users/{id}/favourite-games")
    fun getFavGame(@Path("id") userId: Int): Single<List<Game>>

    @GET("/users/{id}/ws-token")
    fun getCentrifugoToken(@Path("id") id: Int): Call<OauthToken>

    @GET("/notifications")
    fun getNotification(
        @Query("limit") limit: Int,
        @Query("page") page: Int,
        @Query("user_id") user_id: Int
    ): Single<PaginationPage<NotificationInbox>>

    /**
     * Identical to the overload above except for the extra unreaded filter, which is sent as an
     * Int.
     */
    @GET("/notifications")
    fun getNotification(
        @Query("limit") limit: Int,
        @Query("page") page: Int,
        @Query("unreaded") unreaded: Int,
        @Query("user_id") user_id: Int
    ): Single<PaginationPage<NotificationInbox>>

    /**
     * The body maps keys to lists of strings and needs JvmSuppressWildcards for the same reason as
     * updateFavGames.
     */
    @PATCH("/notifications")
    fun patchReadsNotification(
        @Body limit: Map<String, @JvmSuppressWildcards List<String>>
    ): Single<Empty>

    @PUT("/users/me/fcm-token")
    fun updateToken(@Body token: Map<String, String>): Call<Empty>

    @GET("/users/{id}/social-profiles/discord")
    fun getUserDiscordId(@Path("id") id: Int): Single<DiscordId>

    /**
     * The Twitch lookup reuses the DiscordId response model.
     */
    @GET("/users/{id}/social-profiles/twitch")
    fun getUserTwitchId(@Path("id") id: Int): Single<DiscordId>

    @GET("/users/{id}/profiles/{profileId}")
    fun getUserGameProfile(@Path("id") id: Int, @Path("profileId") profileId: Int) : Single<GameProfileResponse>

    /**
     * Sends no user id, only the page number.
     */
    @GET("/wallet/transactions")
    fun getTransactions(@Query("page") page: Int): Single<PaginationPage<Transaction>>
}
