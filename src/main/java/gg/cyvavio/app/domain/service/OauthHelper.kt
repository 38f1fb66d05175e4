/*
 * Signs the user in with Twitch or Discord through AppAuth, or exchanges a Google server auth code
 * for an access token over OkHttp, and reports the token or an error to OauthListener. For Twitch
 * and Discord, the caller first sets the credential flag, then launches the intent returned by
 * loginTwitch or loginDiscord. It then passes the redirect result to authorizationResponse on the
 * same instance. The authService created at login is reused for the token exchange, and the flag
 * selects the keys, redirect URIs and Twitch secret at both steps. Every endpoint host can be
 * replaced through the "cyvavio.oauth" system property.
 */
package gg.cyvavio.app.domain.service

import android.content.Intent
import android.net.Uri
import android.os.Handler

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.ContextProvider

import java.io.IOException

import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ClientAuthentication
import net.openid.appauth.ClientSecretPost
import net.openid.appauth.GrantTypeValues
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenRequest

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class OauthHelper(val contextProvider: ContextProvider, val listener: OauthListener) {

    /**
     * Null until loginTwitch or loginDiscord runs. If authorizationResponse is called before
     * either, the safe calls skip the exchange and the listener receives no callback.
     */
    var authService: AuthorizationService? = null

    /**
     * Defaults to false, which selects the legacy string resources. It must hold the same value at
     * login and at the response, because the Twitch secret has to match the client id used for the
     * request.
     */
    private var useNewCredentials: Boolean = false

    /**
     * Reports the outcome: an access token with a provider tag ("twitch", "discord" or "google"),
     * or a failure message that may be null.
     */
    interface OauthListener {
        fun onFailure(message: String?)
        fun onTokenReceive(token: String, provider: String)
    }

    fun setUseNewCredentials(use: Boolean) {
        useNewCredentials = use
    }

    fun loginTwitch(): Intent {

        val redirectUri: Uri = if (useNewCredentials) {
            Uri.parse(App.instance.getString(R.string.TWITCH_REDIRECT_URI))
        } else {
            Uri.parse(App.instance.getString(R.string.TWITCH_REDIRECT_URI_LEGACY))
        }

        // A single system property overrides the host for both endpoints and for every provider.
        // When it is set, Twitch, Discord and Google all point at that one host, followed by their
        // provider-specific paths.
        val serviceConfiguration = AuthorizationServiceConfiguration(
            Uri.parse(System.getProperty("cyvavio.oauth", "https://id.twitch.tv") + "/oauth2/authorize"),  // authorization endpoint
            Uri.parse(System.getProperty("cyvavio.oauth", "https://id.twitch.tv") + "/oauth2/token")  // token endpoint
        )


        val clientId = if (useNewCredentials) {
            App.instance.getString(R.string.TWITCH_KEY)
        } else {
            App.instance.getString(R.string.TWITCH_KEY_LEGACY)
        }
        val builder = TokenRequest.Builder(serviceConfiguration, clientId)
            .setGrantType(GrantTypeValues.AUTHORIZATION_CODE)

        val authRequestBuilder = AuthorizationRequest.Builder(serviceConfiguration,
            clientId,
            ResponseTypeValues.CODE,
            redirectUri
        )

        // Sends force_verify as an extra query parameter on the authorization request. The scope
        // asks for read access to the user's email.
        authRequestBuilder.setAdditionalParameters(mapOf("force_verify" to "true"))
        authRequestBuilder.setScope("user:read:email")
        authService = AuthorizationService(contextProvider.context)
        // The caller must launch this intent. The result arrives through the redirect URI and
        // should then be handed to authorizationResponse with "twitch".
        return authService!!.getAuthorizationRequestIntent(authRequestBuilder.build())
    }

    fun loginDiscord(): Intent {

        val redirectUri = if (useNewCredentials) {
            Uri.parse(App.instance.getString(R.string.DISCORD_REDIRECT_URI))
        } else {
            Uri.parse(App.instance.getString(R.string.DISCORD_REDIRECT_URI_LEGACY))
        }

        val clientId = if (useNewCredentials) {
            App.instance.getString(R.string.DISCORD_KEY)
        } else {
            App.instance.getString(R.string.DISCORD_KEY_LEGACY)
        }

        val serviceConfiguration = AuthorizationServiceConfiguration(
            Uri.parse(System.getProperty("cyvavio.oauth", "https://discord.com") + "/api/oauth2/authorize"),  // authorization endpoint
            Uri.parse(System.getProperty("cyvavio.oauth", "https://discord.com") + "/api/oauth2/token") // token endpoint
        )
        val builder1 = TokenRequest.Builder(serviceConfiguration, clientId)
            .setGrantType(GrantTypeValues.AUTHORIZATION_CODE)

        val authRequestBuilder =
            AuthorizationRequest.Builder(serviceConfiguration, clientId,
                ResponseTypeValues.CODE, redirectUri)
        // Discord takes space-separated scopes, here the identity and email scopes.
        authRequestBuilder.setScope("identify email")
        val authRequest = authRequestBuilder.build()
        authService =  AuthorizationService(contextProvider.context)
        return authService!!.getAuthorizationRequestIntent(authRequest)
    }

    /**
     * Posts the code, client id and client secret as a form to the token endpoint. The resulting
     * token is delivered with the provider tag "google".
     */
    fun onSignInGoogle(serverAuthCode: String) {

        val client = OkHttpClient()
        val finalRequest = FormBody.Builder()
            .add("grant_type", "authorization_code")
            .add("client_id", App.instance.getString(R.string.GOOGLE_CLIENT_ID))
            .add("client_secret", App.instance.getString(R.string.GOOGLE_CLIENT_SECRET))
            .add("code", serverAuthCode)
            .build()
        val request: Request = Request.Builder()
            .url(System.getProperty("cyvavio.oauth", "https://www.googleapis.com") + "/oauth2/v4/token")
            .header("Content-Type", "application/x-www-form-urlencoded")
            .post(finalRequest)
            .build()
        // OkHttp calls back on its own thread. onFailure and onResponse both repost the listener
        // calls to the main looper.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                val handler = Handler(contextProvider.context.mainLooper)
                handler.post {
                    listener.onFailure(e.message)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // Only a JSONException, for example when the body lacks access_token, is
                    // turned into the wrong_info failure.
                    val accessToken = JSONObject(response.body()!!.string()).get("access_token")
                    Handler(contextProvider.context.mainLooper).post {
                        listener.onTokenReceive(accessToken.toString(), "google")
                    }
                } catch (e: JSONException) {
                    Handler(contextProvider.context.mainLooper).post {
                        listener.onFailure(App.instance.getString(R.string.wrong_info))
                    }
                }
            }
        })
    }


    /**
     * The provider string decides the branch. Any value other than "twitch" or "discord" does
     * nothing. The outer catch only covers synchronous errors, such as a null fromIntentResponse
     * hitting the !! in the Twitch branch, which reports wrong_info. Errors inside the token
     * callbacks run later and are not caught here.
     */
    fun authorizationResponse(provider: String, fromIntentResponse: AuthorizationResponse?, fromIntentException: AuthorizationException?) {
        try {
            if (provider == "twitch") {
                val clientAuth: ClientAuthentication = if (useNewCredentials) {
                    ClientSecretPost(App.instance.getString(R.string.TWITCH_SECRET))
                } else {
                    ClientSecretPost(App.instance.getString(R.string.TWITCH_SECRET_LEGACY))
                }

                authService?.performTokenRequest(
                    fromIntentResponse!!.createTokenExchangeRequest(),
                    clientAuth
                ) { tokenResponse, callbackEx ->
                    when {
                        // Checked in order: a received token wins, then the redirect's own error,
                        // then the exchange error. If all three are null, the listener is not
                        // called.
                        tokenResponse != null -> {
                            listener.onTokenReceive(tokenResponse.accessToken!!, provider)
                        }
                        fromIntentException != null -> {
                            listener.onFailure(fromIntentException.message)
                        }
                        callbackEx != null -> {
                            listener.onFailure(callbackEx.message)
                        }
                    }
                }
            }

            // No client authentication is passed for Discord, so the exchange sends only what the
            // authorization response carries. If both the response and the exception are null,
            // nothing is reported.
            if (provider == "discord") {
                if (fromIntentResponse != null) {
                    authService?.performTokenRequest(
                        fromIntentResponse.createTokenExchangeRequest()
                    ) { tokenResponse, callbackEx ->
                        when {
                            tokenResponse != null -> {
                                listener.onTokenReceive(tokenResponse.accessToken!!, provider)
                            }
                            else -> {
                                // Reached when tokenResponse is null, which relies on AppAuth
                                // supplying an exception in that case.
                                listener.onFailure(callbackEx!!.message)
                            }
                        }
                    }

                } else if (fromIntentException != null) {
                    listener.onFailure(fromIntentException.message)
                }
            }
        } catch (e: Exception) {
            listener.onFailure(App.instance.getString(R.string.wrong_info))
        }
    }

}
