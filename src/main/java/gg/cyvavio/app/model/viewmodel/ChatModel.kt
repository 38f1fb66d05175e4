/*
 * Immutable row model for a chat list that extends ChatBaseModel with the title. Equality and
 * hashing use only channel, so rows with the same channel are equal even when their other fields
 * differ. Two null channels are also equal and hash to 0.
 */
package gg.cyvavio.app.model.viewmodel

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

class ChatModel(
    title: String,
    val image: String?,
    val message: String?,
    val time: String,
    val unread: Boolean,
    val channel: String?,
    @DrawableRes
        val icon: Int?,
    @ColorRes
        val background: Int
) : ChatBaseModel(title) {


    override fun equals(other: Any?): Boolean {
        if (other is ChatModel) {
            return other.channel == channel
        }
        return false
    }

    override fun hashCode(): Int {
        return channel?.hashCode() ?: 0
    }
}
