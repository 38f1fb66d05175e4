/*
 * Gson-mapped clan profile that presents its name, id and logo through BaseProfileEntity and
 * derives a member count. When the mates list arrived, only joined mates are counted; otherwise
 * the server count is used. findMe picks the caller's own entry from that same list.
 */
package gg.cyvavio.app.model.response.clan

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.BaseProfileEntity
import gg.cyvavio.app.model.response.teams.Mate

import java.io.Serializable

class Clan : Serializable, BaseProfileEntity {
	@SerializedName("id")
	var id: Int = 0

	/**
	 * Reading name before Gson sets it, including through entityName, throws
	 * UninitializedPropertyAccessException.
	 */
	@SerializedName("name")
	lateinit var name: String

	@SerializedName("description")
	var description: String? = null

	@SerializedName("logo")
	var logo: String? = null

	@SerializedName("game_id")
	var gameId: Int = 0

	@SerializedName("creator_id")
	var creatorId: Int = 0

	@SerializedName("platform_id")
	var platformId: Int = 0

	@SerializedName("chat_room")
	var chatRoom: String? = null

	@SerializedName("max_players")
	var maxPlayers: Int = 0

	@SerializedName("clan_mates_count")
	private var clanMatesCountRaw: Int = 0

	@Expose
	@SerializedName("clan_mates")
	var mates: MutableList<Mate> = mutableListOf()

	// Counts joined mates when the list is present, otherwise falls back to the server count
	val clanMatesCount: Int get() = if (mates.isNotEmpty()) mates.asSequence().filter { it.isJoined }.toList().size else clanMatesCountRaw

	/**
	 * Returns the first mate whose user_id equals userId, or null when the list is empty or has no
	 * match.
	 */
	fun findMe(userId: Int): Mate? = mates.asSequence().filter { it.user_id == userId }.toList().firstOrNull()

	override val entityName get() = name

	override val entityId get() = id

	override val entityPhoto get() = logo

}
