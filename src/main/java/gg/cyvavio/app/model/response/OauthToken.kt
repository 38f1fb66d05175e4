/*
 * Serializable Gson model holding a token string and a UserProfile; both are lateinit, so reading
 * either before it is set throws.
 */
package gg.cyvavio.app.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OauthToken : Serializable {
    @SerializedName("token")
    @Expose
    lateinit var token: String
    @SerializedName("user")
    @Expose
    lateinit var user: UserProfile

}
