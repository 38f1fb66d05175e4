/*
 * Extends TournamentListModel with a description and chat link and makes the whole object
 * Parcelable: writeToParcel lets the parent write first and then appends the two strings, and the
 * Parcel constructor must read them back in that same order.
 */
package gg.cyvavio.app.model.viewmodel

import android.os.Parcel
import android.os.Parcelable

class TournamentDetailsViewModel : TournamentListModel {
    var description: String = ""
    var tournamentChatLink: String = ""

    constructor()

    constructor(parcel: Parcel) : this() {
        // The parent's marker int comes first and is skipped here.
        parcel.readInt()
        // readString returns a nullable value, so a null falls back to an empty string.
        this.description = parcel.readString() ?: ""
        this.tournamentChatLink = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(description)
        parcel.writeString(tournamentChatLink)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TournamentDetailsViewModel> {
        override fun createFromParcel(parcel: Parcel): TournamentDetailsViewModel {
            return TournamentDetailsViewModel(parcel)
        }

        override fun newArray(size: Int): Array<TournamentDetailsViewModel?> {
            return arrayOfNulls(size)
        }
    }
}
