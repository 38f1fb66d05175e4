/*
 * Read-only view shared by chat messages: id, text, time, sent and error flags, and author.
 */
package gg.cyvavio.app.model.response.chat

import gg.cyvavio.app.model.response.BaseProfileEntity

import java.util.Date

interface IMessage {
    val id: String
    fun getText(): String
    val createdAt: Date
    fun isError(): Boolean
    fun isSent(): Boolean
    fun getUser(): BaseProfileEntity
}
