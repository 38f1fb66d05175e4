/*
 * Gson model of the tournament fields that subclasses such as Datum share. Joined state is read
 * only through the open isJoined property, which by default returns the is_joined flag. Because it
 * implements both Serializable and Parcelable, an instance can be passed in an Android Bundle or
 * Intent by either route.
 */
package gg.cyvavio.app.model.response.tournaments

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.matches.MatchType

import java.io.Serializable

open class BaseTournamentResponse : Serializable, Parcelable {
    @Expose
    @SerializedName("chat_image_enabled")
    var chatImageEnabled: Boolean = false

    @Expose
    @SerializedName("created_at")
    var createdAt: String? = null

    @Expose
    @SerializedName("game_id")
    var gameId: Int = 0

    @Expose
    @SerializedName("id")
    var id: Int = 0

    @Expose
    @SerializedName("image")
    var image: String? = null

    /**
     * This is read through isJoined, which subclasses may override to ignore the flag.
     */
    @Expose
    @SerializedName("is_joined")
    private var _isJoined: Boolean = false

    @Expose
    @SerializedName("is_private")
    var isPrivate: Boolean = false

    @Expose
    @SerializedName("lobbies")
    var lobbies: List<String>? = null

    @Expose
    @SerializedName("max_member")
    var maxMember: Int = 0

    @Expose
    @SerializedName("participant_count")
    var participantsCount: Int = 0

    @Expose
    @SerializedName("platform_id")
    var platformId: Int = 0

    @Expose
    @SerializedName("prize_pool")
    var prizePool: @JvmSuppressWildcards List<Prize>? = null

    @Expose
    @SerializedName("sponsor_image")
    var sponsorImage: String? = null

    @Expose
    @SerializedName("sponsor_text")
    var sponsorText: String? = null

    @Expose
    @SerializedName("sponsor_url")
    var sponsorUrl: String? = null

    @Expose
    @SerializedName("started_at")
    var startedAt: String? = null

    /**
     * This is lateinit, so reading status throws if the response lacked it.
     */
    @Expose
    @SerializedName("status")
    lateinit var status: TournamentStatus

    /**
     * When the response omits a key, these defaults remain, because the no-argument constructor
     * sets them before Gson fills in fields.
     */
    @Expose
    @SerializedName("match_type")
    var matchType: MatchType = MatchType.SOLO

    @Expose
    @SerializedName("type")
    var type: TournamentType = TournamentType.BRACKET

    @Expose
    @SerializedName("title")
    var title: String = ""

    /**
     * Stays Int.MIN_VALUE when the response omits team_mates, which keeps that case apart from an
     * explicit 0.
     */
    @Expose
    @SerializedName("team_mates")
    var teamMates: Int = Int.MIN_VALUE

    open val isJoined: Boolean get() = _isJoined

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaseTournamentResponse?> =
            object : Parcelable.Creator<BaseTournamentResponse?> {
                // Reads the one int that writeToParcel writes, so reads stay matched to writes.
                override fun createFromParcel(parcel: Parcel): BaseTournamentResponse {
                    parcel.readInt()
                    return BaseTournamentResponse()
                }

                // Gives an array of the requested size filled with nulls, as Parcel expects for
                // typed arrays.
                override fun newArray(i: Int): Array<BaseTournamentResponse?> {
                    return arrayOfNulls(i)
                }
            }
    }
}
