/*
 * Gson model for a tournament's detail fields, such as creator, chat and site links, rule,
 * check-in and registration timing, descriptions and current round, added to those of
 * BaseTournamentResponse. Two derived flags read these fields together with inherited ones. It
 * implements Parcelable, but writeToParcel writes only one placeholder int. createFromParcel reads
 * that int and returns a new default instance, so no field value set on the original comes back
 * after parcelling.
 */
package gg.cyvavio.app.model.response.tournaments

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import gg.cyvavio.app.model.response.profile.User

open class TournamentDetailsResponseNonParticipant: BaseTournamentResponse(), Parcelable {

    @Expose
    @SerializedName("creator")
    var creator: User? = null

    @Expose
    @SerializedName("chat_link")
    var chatLink: String? = null

    @Expose
    @SerializedName("rule_id")
    var ruleId: Int = 0

    @Expose
    @SerializedName("check_in_time")
    var checkinTime: Int? = null

    @Expose
    @SerializedName("register_timeout")
    var registerTimeout: Int = 0

    @Expose
    @SerializedName("description")
    var description: String? = null

    @Expose
    @SerializedName("challenge_description")
    var challengeDescription: String? = null

    @Expose
    @SerializedName("deeplink")
    var deeplink: String? = null

    @Expose
    @SerializedName("site_link")
    var siteLink: String? = null

    @Expose
    @SerializedName("current_round")
    var currentRound: Int? = null

    /**
     * True only when registerTimeout is non-zero and the inherited status is OPENED. For example,
     * a timeout of 0 gives false whatever the status.
     */
    val isDelay: Boolean get() {
        return registerTimeout != 0 && status == TournamentStatus.OPENED
    }

    /**
     * Both sponsorUrl and sponsorImage must be non-null and non-empty. If either one is missing,
     * the result is false.
     */
    val isSponsored get() = !sponsorUrl.isNullOrEmpty() && !sponsorImage.isNullOrEmpty()

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TournamentDetailsResponseNonParticipant> = object : Parcelable.Creator<TournamentDetailsResponseNonParticipant> {
            override fun createFromParcel(parcel: Parcel): TournamentDetailsResponseNonParticipant {
                // Ignore param
                parcel.readInt()
                // Every field keeps its default here, for example ruleId 0 and creator null.
                return TournamentDetailsResponseNonParticipant()
            }

            override fun newArray(size: Int): Array<TournamentDetailsResponseNonParticipant?> {
                return arrayOfNulls(size)
            }
        }
    }
}
