/*
 * Models one chat message, filled by Gson from JSON or built from a Datum, and serves it through
 * the IMessage accessors. The Datum constructor copies fields, then overrides them for admin
 * authors or system events. isAdmin combines the serialized role with the roleAdmin flag set
 * there.
 */
package gg.cyvavio.app.model

import com.google.gson.annotations.SerializedName
import gg.cyvavio.app.model.request.ChatMessage
import gg.cyvavio.app.model.response.BaseProfileEntity
import gg.cyvavio.app.model.response.ExchangeRates
import gg.cyvavio.app.model.response.chat.Datum
import gg.cyvavio.app.model.response.chat.IMessage
import gg.cyvavio.app.model.response.chat.MessageType
import java.io.Serializable
import java.util.Date

open class ChatMessageBase : ChatMessage, IMessage, Serializable {

	@SerializedName("amount")
	var amount: Float = 0.toFloat()

	@SerializedName("updated_at")
	protected lateinit var updated_at: Date

	@SerializedName("message_type")
	var messageType: MessageType = MessageType.TEXT

	@SerializedName("user_id")
	open var userId: Int = 0
		protected set

	@SerializedName(value = "avatar", alternate = ["image"])
	var avatar: String? = null

	@SerializedName(value = "name", alternate = ["nickname"])
	var name: String? = null

	@SerializedName("role")
	var role: String? = null

	@SerializedName("currency")
	var currency: ExchangeRates? = null

	var roleAdmin = false


	constructor() : super()

	/**
	 * A missing user id falls back to 0 and a missing date to the current time. The admin test
	 * runs first, so an admin datum never takes the system-event branch.
	 */
	constructor(datum: Datum) : this() {
		super.message = datum.message
		this.userId = datum.userId ?: 0
		this.updated_at = datum.created_at?:Date()
		this.avatar = datum.image
		this.name = datum.nickname
		if (datum.role == "admin") {
			this.avatar = "#admin"
			this.name = "Admin"
			this.roleAdmin = true
		} else if (datum.eventType == "system_event") {
			this.roleAdmin = true
			// System events show the datum's name as their text, in place of its message.
			super.message = datum.name
		}
	}

	override val id: String get() {
		return messageId
	}

	override fun getText(): String {
		return message ?: ""
	}

	/**
	 * Returns a new anonymous profile on each call, and its getters read this message's fields
	 * live. A null name shows as "User#42" for userId 42.
	 */
	override fun getUser(): BaseProfileEntity {
		return (object : BaseProfileEntity {
			override val entityName: String
				get() = name ?: "User#$userId"
			override val entityId: Int
				get() = userId
			override val entityPhoto: String?
				get() = avatar
		})
	}

	/**
	 * Throws UninitializedPropertyAccessException if neither Gson nor the Datum constructor set
	 * updated_at.
	 */
	override val createdAt: Date get() {
		return this.updated_at
	}

	val isAdmin: Boolean
		get() {
			return (role == "admin" || roleAdmin)
		}

	open val updateDate: Date
		get() {
			return this.updated_at
		}

	override fun isError(): Boolean {
		return false
	}

	override fun isSent(): Boolean {
		return true
	}
}
