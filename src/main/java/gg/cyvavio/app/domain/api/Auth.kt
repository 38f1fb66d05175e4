/*
 * Declares Retrofit calls for sign-up, login, OAuth and credential checks; each returns an RxJava
 * Single that emits one parsed body or an error.
 */
package gg.cyvavio.app.domain.api

import com.google.gson.JsonObject

import gg.cyvavio.app.model.response.OauthToken

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface Auth {
    @GET("/new-credentials")
    fun checkCreds(): Single<JsonObject>

    @POST("/register")
    fun register(@Body data: Map<String, String>): Single<OauthToken>

    @POST("/login")
    fun login(@Body token: Map<String, String>): Single<OauthToken>

    @POST("/oauth-auth")
    fun oauth(@Body token: Map<String, String>): Single<OauthToken>

    /**
     * Without a leading slash this path resolves under the base URL's path, unlike the host-rooted
     * paths above.
     */
    @GET("mobile-auth")
    fun mobileAuth(): Single<String>
}
