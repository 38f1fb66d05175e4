/*
 * Holds the display state of one tournament list entry: text, image strings, string and drawable
 * resource ids, and View visibility constants for its blocks. Equality and hashing rest on id
 * alone. Parcelable support carries no fields, so an instance read back from a parcel has only
 * default values, with id 0 and date unset.
 */
package gg.cyvavio.app.model.viewmodel

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import gg.cyvavio.app.R
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.ui.home.tournament.BaseListModel
import java.util.Date

open class TournamentListModel : BaseListModel(), Parcelable {
    var id: Int = 0
    var name: CharSequence = ""
    var thumb: String = ""
    var playersMax: String = ""
    var matchType: MatchType = MatchType.SOLO
    var playersCurrent: String = ""
    var game: String = ""
    var time: String = ""
    var dateStr: String = ""
    var status: String = ""
    var platforms: MutableSet<Int> = mutableSetOf()
    var sponsor_url: String? = null
    var sponsor_image: String? = null
    var sponsor_text: String? = null

    var staticDetailedBlockVisibility = View.INVISIBLE
    var joinedBlockVisibility = View.INVISIBLE
    var leftBlockVisibility = View.INVISIBLE
    var listText = R.string.list_of_participants

    var teamMates: String = "1v1"
    var prize: String? = null
    var typeIcon = R.drawable.tournaments_small
    var gameIcon: String = ""
    var platformName: String = ""
    var bracketText = R.string.brackets
    var bracketIcon = R.drawable.ic_brackets
    var bracketBlockVisibility = View.VISIBLE
    var joined: Boolean = false
    var isChallenge: Boolean = false
    var isDelay: Boolean = false
    var groupTeamVisibility = View.INVISIBLE
    var daysToStart: Int = 0
    var isPrivate: Boolean = false
    /**
     * Has no default value, so reading it before something assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var date: Date
    var type: String? = null
    var details: TournamentDetailsViewModel? = null

    /**
     * True only when sponsor_url and sponsor_image are both non-null and non-empty; sponsor_text
     * plays no part.
     */
    val isSponsored: Boolean get() {
        return !sponsor_url.isNullOrEmpty() && !sponsor_image.isNullOrEmpty()
    }

    /**
     * Any TournamentListModel, subclasses included, is equal when the ids match. For example, two
     * entries with id 7 and different names are equal. Other types go to the superclass equals.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is TournamentListModel) {
            other.id == id
        } else super.equals(other)
    }

    /**
     * Returns id so that equal models share a hash code, as hashed sets and maps need.
     */
    override fun hashCode(): Int {
        return id
    }

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker value is written; the model's state is not parceled
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<TournamentListModel> {
        override fun createFromParcel(parcel: Parcel): TournamentListModel {
            // Reads the marker back so the parcel position stays aligned; the returned model has
            // only defaults.
            parcel.readInt()
            return TournamentListModel()
        }

        override fun newArray(size: Int): Array<TournamentListModel?> {
            return arrayOfNulls(size)
        }
    }

}
