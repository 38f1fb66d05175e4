package gg.cyvavio.app.model.response.chat

import com.google.gson.annotations.SerializedName

/**
 * Messages of a match chat. Kept mutable so callers can sort them in place.
 */
class ChatResponse {
    @SerializedName("data")
    var data: ArrayList<Datum> = arrayListOf()
}
