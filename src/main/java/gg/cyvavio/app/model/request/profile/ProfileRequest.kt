/*
 * Profile request naming a game and a platform by id, with an optional Info block. It is sent
 * through Gson and passed between Android components as a Parcelable, so writeToParcel and CREATOR
 * must keep the same order of values.
 */
package gg.cyvavio.app.model.request.profile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProfileRequest(
    @SerializedName(value = "game_id") val gameId: Int,
    @SerializedName(value = "platform_id") val platformId: Int,
    @SerializedName("info") @Expose var info: Info?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(gameId)
        parcel.writeInt(platformId)
        // A 0 or 1 flag tells the reader whether an Info follows. For example, gameId 7,
        // platformId 2 and a present Info give the ints 7, 2, 1, then Info's own marker 1.
        if (info == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            info?.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProfileRequest> {
            override fun createFromParcel(parcel: Parcel): ProfileRequest {
                // Reads in the order of writeToParcel: the two ids, then the flag, where 0 yields
                // a null info and nothing more is read.
                return ProfileRequest(
                    parcel.readInt(),
                    parcel.readInt(),
                    if (parcel.readInt() == 0)
                        null
                    else
                        Info.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<ProfileRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
