/*
 * Holds the six arguments of a chat screen and converts them to and from a Bundle or a
 * SavedStateHandle under fixed string keys: users, channel, chat_type, chat_id, chat_name and
 * avatar. The to-methods write every field under those keys, and the from-methods read the same
 * keys back, so renaming a key in one direction means renaming it in the other. The readers
 * require every key to be present, even for nullable fields. They reject a stored null only for
 * chat_type, chat_name and, on the SavedStateHandle path, chat_id. UserPool and ChatType values
 * are stored as Parcelable or Serializable, chosen by a type check at run time.
 */
package gg.cyvavio.app.ui.chat

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import gg.cyvavio.app.model.response.chat.ChatType
import java.io.Serializable

/**
 * chatType, chatId and chatName cannot be null here, while users, channel and avatar may be,
 * though their keys must still exist when the arguments are read back.
 */
data class ChatFragmentArgs(
	val users: UserPool?,
	val channel: String?,
	val chatType: ChatType,
	val chatId: Int,
	val chatName: String,
	val avatar: String?
) : NavArgs {
	/**
	 * Writes each field under the key fromBundle expects; a null users, channel or avatar is
	 * stored as a null value under its key rather than left out, so containsKey still finds it
	 * when read back.
	 */
	@Suppress("CAST_NEVER_SUCCEEDS")
	fun toBundle(): Bundle {
		val result = Bundle()
		// The type check picks which put method stores the value; if UserPool were neither
		// Parcelable nor Serializable, building the Bundle would fail with
		// UnsupportedOperationException.
		if (Parcelable::class.java.isAssignableFrom(UserPool::class.java)) {
			result.putParcelable("users", this.users as Parcelable?)
		} else if (Serializable::class.java.isAssignableFrom(UserPool::class.java)) {
			result.putSerializable("users", this.users as Serializable?)
		} else {
			throw UnsupportedOperationException(UserPool::class.java.name +
					" must implement Parcelable or Serializable or must be an Enum.")
		}
		result.putString("channel", this.channel)
		// Same choice for chatType; an enum class implements Serializable, so an enum ChatType
		// would take the second branch.
		if (Parcelable::class.java.isAssignableFrom(ChatType::class.java)) {
			result.putParcelable("chat_type", this.chatType as Parcelable?)
		} else if (Serializable::class.java.isAssignableFrom(ChatType::class.java)) {
			result.putSerializable("chat_type", this.chatType as Serializable?)
		} else {
			throw UnsupportedOperationException(ChatType::class.java.name +
					" must implement Parcelable or Serializable or must be an Enum.")
		}
		// chatId is stored as a primitive int, which is why fromBundle reads it with getInt and
		// needs no null check.
		result.putInt("chat_id", this.chatId)
		result.putString("chat_name", this.chatName)
		result.putString("avatar", this.avatar)
		return result
	}

	/**
	 * Mirrors toBundle into a SavedStateHandle with the same keys and branches, so
	 * fromSavedStateHandle can read exactly what is written here.
	 */
	@SuppressLint("RestrictedApi")
	fun toSavedStateHandle(): SavedStateHandle {
		val result = SavedStateHandle()
		if (Parcelable::class.java.isAssignableFrom(UserPool::class.java)) {
			result.set("users", this.users as Parcelable?)
		} else if (Serializable::class.java.isAssignableFrom(UserPool::class.java)) {
			result.set("users", this.users as Serializable?)
		} else {
			throw UnsupportedOperationException(UserPool::class.java.name +
					" must implement Parcelable or Serializable or must be an Enum.")
		}
		result.set("channel", this.channel)
		if (Parcelable::class.java.isAssignableFrom(ChatType::class.java)) {
			result.set("chat_type", this.chatType as Parcelable?)
		} else if (Serializable::class.java.isAssignableFrom(ChatType::class.java)) {
			result.set("chat_type", this.chatType as Serializable?)
		} else {
			throw UnsupportedOperationException(ChatType::class.java.name +
					" must implement Parcelable or Serializable or must be an Enum.")
		}
		// Here chatId is stored as a boxed Int, which is why fromSavedStateHandle reads it as Int?
		// and checks it for null.
		result.set("chat_id", this.chatId)
		result.set("chat_name", this.chatName)
		result.set("avatar", this.avatar)
		return result
	}

	companion object {
		@JvmStatic
		fun fromBundle(bundle: Bundle): ChatFragmentArgs {
			// The class loader is set before any get so that custom Parcelable values such as
			// users or chat_type can be unparcelled with the app's classes.
			bundle.setClassLoader(ChatFragmentArgs::class.java.classLoader)
			val __users : UserPool?
			if (bundle.containsKey("users")) {
				if (Parcelable::class.java.isAssignableFrom(UserPool::class.java) ||
						Serializable::class.java.isAssignableFrom(UserPool::class.java)) {
					// get returns whatever object is stored, so a non-null value of another type
					// under this key would throw ClassCastException here; a stored null is passed
					// through.
					__users = bundle.get("users") as UserPool?
				} else {
					throw UnsupportedOperationException(UserPool::class.java.name +
							" must implement Parcelable or Serializable or must be an Enum.")
				}
			} else {
				throw IllegalArgumentException("Required argument \"users\" is missing and does not have an android:defaultValue")
			}
			val __channel : String?
			if (bundle.containsKey("channel")) {
				__channel = bundle.getString("channel")
			} else {
				throw IllegalArgumentException("Required argument \"channel\" is missing and does not have an android:defaultValue")
			}
			val __chatType : ChatType?
			if (bundle.containsKey("chat_type")) {
				if (Parcelable::class.java.isAssignableFrom(ChatType::class.java) ||
						Serializable::class.java.isAssignableFrom(ChatType::class.java)) {
					__chatType = bundle.get("chat_type") as ChatType?
				} else {
					throw UnsupportedOperationException(ChatType::class.java.name +
							" must implement Parcelable or Serializable or must be an Enum.")
				}
				// chat_type is non-null in the constructor, so a key that is present but holds
				// null is rejected here with a clear message.
				if (__chatType == null) {
					throw IllegalArgumentException("Argument \"chat_type\" is marked as non-null but was passed a null value.")
				}
			} else {
				throw IllegalArgumentException("Required argument \"chat_type\" is missing and does not have an android:defaultValue")
			}
			val __chatId : Int
			if (bundle.containsKey("chat_id")) {
				// getInt returns 0 when the stored value is not an int, so only a missing key, not
				// a wrong type, raises an error.
				__chatId = bundle.getInt("chat_id")
			} else {
				throw IllegalArgumentException("Required argument \"chat_id\" is missing and does not have an android:defaultValue")
			}
			val __chatName : String?
			if (bundle.containsKey("chat_name")) {
				__chatName = bundle.getString("chat_name")
				// A present but null chat_name is rejected because the constructor parameter is
				// non-null.
				if (__chatName == null) {
					throw IllegalArgumentException("Argument \"chat_name\" is marked as non-null but was passed a null value.")
				}
			} else {
				throw IllegalArgumentException("Required argument \"chat_name\" is missing and does not have an android:defaultValue")
			}
			// avatar, like channel, may be null, yet a Bundle without the key still throws.
			val __avatar : String?
			if (bundle.containsKey("avatar")) {
				__avatar = bundle.getString("avatar")
			} else {
				throw IllegalArgumentException("Required argument \"avatar\" is missing and does not have an android:defaultValue")
			}
			// Argument order matches the constructor: users, channel, chatType, chatId, chatName,
			// avatar.
			return ChatFragmentArgs(__users, __channel, __chatType, __chatId, __chatName, __avatar)
		}

		@JvmStatic
		fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ChatFragmentArgs {
			val __users : UserPool?
			if (savedStateHandle.contains("users")) {
				if (Parcelable::class.java.isAssignableFrom(UserPool::class.java) ||
						Serializable::class.java.isAssignableFrom(UserPool::class.java)) {
					__users = savedStateHandle.get<UserPool?>("users")
				} else {
					throw UnsupportedOperationException(UserPool::class.java.name +
							" must implement Parcelable or Serializable or must be an Enum.")
				}
			} else {
				throw IllegalArgumentException("Required argument \"users\" is missing and does not have an android:defaultValue")
			}
			val __channel : String?
			if (savedStateHandle.contains("channel")) {
				__channel = savedStateHandle.get<String?>("channel")
			} else {
				throw IllegalArgumentException("Required argument \"channel\" is missing and does not have an android:defaultValue")
			}
			val __chatType : ChatType?
			if (savedStateHandle.contains("chat_type")) {
				if (Parcelable::class.java.isAssignableFrom(ChatType::class.java) ||
						Serializable::class.java.isAssignableFrom(ChatType::class.java)) {
					__chatType = savedStateHandle.get<ChatType?>("chat_type")
				} else {
					throw UnsupportedOperationException(ChatType::class.java.name +
							" must implement Parcelable or Serializable or must be an Enum.")
				}
				if (__chatType == null) {
					throw IllegalArgumentException("Argument \"chat_type\" is marked as non-null but was passed a null value")
				}
			} else {
				throw IllegalArgumentException("Required argument \"chat_type\" is missing and does not have an android:defaultValue")
			}
			val __chatId : Int?
			if (savedStateHandle.contains("chat_id")) {
				__chatId = savedStateHandle.get<Int?>("chat_id")
				// Unlike getInt, get can return null for chat_id, which would not fit the Int
				// constructor parameter, so it is rejected.
				if (__chatId == null) {
					throw IllegalArgumentException("Argument \"chat_id\" of type integer does not support null values")
				}
			} else {
				throw IllegalArgumentException("Required argument \"chat_id\" is missing and does not have an android:defaultValue")
			}
			val __chatName : String?
			if (savedStateHandle.contains("chat_name")) {
				__chatName = savedStateHandle.get<String?>("chat_name")
				if (__chatName == null) {
					throw IllegalArgumentException("Argument \"chat_name\" is marked as non-null but was passed a null value")
				}
			} else {
				throw IllegalArgumentException("Required argument \"chat_name\" is missing and does not have an android:defaultValue")
			}
			val __avatar : String?
			if (savedStateHandle.contains("avatar")) {
				__avatar = savedStateHandle.get<String?>("avatar")
			} else {
				throw IllegalArgumentException("Required argument \"avatar\" is missing and does not have an android:defaultValue")
			}
			return ChatFragmentArgs(__users, __channel, __chatType, __chatId, __chatName, __avatar)
		}
	}
}
