package gg.cyvavio.app.model.response

import com.google.gson.annotations.SerializedName

/**
 * Both fields are lateinit and throw if read while unset.
 */
class WithdrawResponse {
    @SerializedName("room_id")
    lateinit var roomId: String

    @SerializedName("status")
    lateinit var status: String
}
