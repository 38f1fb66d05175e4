/*
 * Gson-mapped game record whose identity rests on id alone, with a platform filter and a
 * Parcelable form that carries no field data. equals requires the exact same runtime class, so a
 * GameExtended never equals a plain Game with the same id. hashCode returns id to stay consistent
 * with equals.
 */
package gg.cyvavio.app.model.response.games

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class Game() : Parcelable, Serializable {
	@JvmField
	@SerializedName("id")
	var id: Int = 0

	@JvmField
	@SerializedName("image")
	var image: String? = null

	@JvmField
	@SerializedName("icon")
	var icon: String = ""

	@JvmField
	@SerializedName("name")
	var name: String = ""

	@JvmField
	@SerializedName("web_image")
	var webImage: String? = null

	@JvmField
	@SerializedName("label")
	var label: String = ""

	@JvmField
	@SerializedName("platforms")
	var platforms: ArrayList<Int> = arrayListOf()

	@JvmField
	@SerializedName("reg_ex")
	var reg_ex: String = ""

	@JvmField
	@SerializedName("participant_number")
	var participant_number: List<String>? = null

	@JvmField
	@SerializedName("is_global")
	var iGlobal: Boolean = false

	@JvmField
	@SerializedName("top_banner")
	var topBanner: String? = null

	override fun toString(): String = name

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as Game

		if (id != other.id) return false

		return true
	}

	override fun hashCode(): Int = id

	/**
	 * An empty selection matches every game; otherwise one shared platform id is enough, e.g.
	 * platforms [1, 3] with selection {3, 5} yields true.
	 */
	fun isForPlatform(selectedPlatforms: Collection<Int>) = if (selectedPlatforms.isEmpty()) true else platforms.intersect(selectedPlatforms).isNotEmpty()

	override fun describeContents() = 0

	// Only a placeholder value is parcelled; fields are not restored
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(1)
	}



	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Game> = object : Parcelable.Creator<Game> {
			override fun createFromParcel(source: Parcel): Game {
				// Reads the single int written by writeToParcel, then returns a default Game whose
				// id is 0.
				source.readInt()
				return Game()
			}

			override fun newArray(size: Int): Array<Game?> {
				return arrayOfNulls(size)
			}
		}
	}
}
