/*
 * Chat kinds, each with its wire string repeated in @SerializedName so that Gson maps JSON to
 * constants by the same string. Three kinds count as match chats, and the pinned types are those
 * three plus TOURNAMENT_CHAT.
 */
package gg.cyvavio.app.model.response.chat

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class ChatType(val type: String) : Serializable {
    @SerializedName("team_chat")
    TEAM_CHAT("team_chat"),

    @SerializedName("clan_chat")
    CLAN_CHAT("clan_chat"),

    @SerializedName("match_chat")
    MATCH_CHAT("match_chat"),

    @SerializedName("inbox_chat")
    INBOX_CHAT("inbox_chat"),

    @SerializedName("tft_match_chat")
    TFT_MATCH_CHAT("tft_match_chat"),

    @SerializedName("tournament_chat")
    TOURNAMENT_CHAT("tournament_chat"),

    @SerializedName("rr_match_chat")
    RR_MATCH_CHAT("rr_match_chat"),

    @SerializedName("swiss_match_chat")
    SWISS_MATCH_CHAT("swiss_match_chat"),

    @SerializedName("withdraw_chat")
    WITHDRAW_CHAT("withdraw_chat"),

    @SerializedName("admin_chat")
    ADMIN_CHAT("admin_chat");

    /**
     * TFT_MATCH_CHAT is not included, so Chat.fixChanel falls back to the channel field for it.
     */
    fun isMatchChat(): Boolean
        = this == MATCH_CHAT || this == RR_MATCH_CHAT || this == SWISS_MATCH_CHAT

    fun isPinnedType(): Boolean
        = this == TOURNAMENT_CHAT || isMatchChat()
}
