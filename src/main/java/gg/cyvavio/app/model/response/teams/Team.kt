/*
 * Gson model of a team with its settings and members, which exposes its name, id and logo as a
 * profile entity.
 */
package gg.cyvavio.app.model.response.teams

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.BaseProfileEntity

import java.io.Serializable

open class Team : Serializable, BaseProfileEntity {
    @SerializedName("chat_room")
    var chatRoom: String? = null

    /**
     * The private setters on creatorId, gameId and platformId leave only reflection-based
     * deserialization and code in this class to set them.
     */
    @SerializedName("creator_id")
    var creatorId: Int = 0
        private set

    @SerializedName("game_id")
    var gameId: Int = 0
        private set

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("logo")
    var logo: String? = null

    @SerializedName("max_players")
    var maxPlayers: Int = 0

    @SerializedName("name")
    lateinit var name: String

    @SerializedName("platform_id")
    var platformId: Int = 0
        private set

    @SerializedName("team_mates_count")
    var teamMatesCount: Int = 0

    @SerializedName("substitute_count")
    var teamSubstituteCount: Int = 0

    /**
     * Stays true when the response omits is_locked.
     */
    @SerializedName("is_locked")
    var isLocked: Boolean = true

    @Expose
    @SerializedName("team_mates")
    var mates: @JvmSuppressWildcards MutableList<Mate> = ArrayList()

    /**
     * Returns the first mate whose user_id matches, or null when none does.
     */
    fun findMe(userId: Int): Mate? = mates.filter { it.user_id == userId }.firstOrNull()

    /**
     * Throws if name was never set, since it is lateinit.
     */
    override val entityName get() = name

    override val entityId get() = id

    override val entityPhoto get() = logo
}
