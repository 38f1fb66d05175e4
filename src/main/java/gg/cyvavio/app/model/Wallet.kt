/*
 * One deserialized wallet with id, currency string, value and update date. Its lateinit fields
 * throw if read before being set.
 */
package gg.cyvavio.app.model

import com.google.gson.annotations.SerializedName
import java.util.Date

class Wallet {
	@SerializedName("_id")
	lateinit var _id: String

	@SerializedName("currency")
	lateinit var currency: String

	@SerializedName("value")
	var value: Float = 0f

	@SerializedName("updated_at")
	lateinit var updatedAt: Date
}
