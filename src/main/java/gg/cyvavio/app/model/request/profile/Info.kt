/*
 * Profile info block carried inside a ProfileRequest. Gson fills its id, nickname and meta fields,
 * while its Parcelable side writes and reads only one marker int and rebuilds an empty Info.
 */
package gg.cyvavio.app.model.request.profile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Info : Parcelable {
    @SerializedName("id")
    @Expose
    var gameTagID: String? = null

    @SerializedName("nickname")
    @Expose
    private var nickname: String? = "-"

    @SerializedName("meta")
    var meta: List<Any> = ArrayList()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel must read exactly the one int written here, or a ProfileRequest that embeds
     * an Info would read later values from the wrong offset.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Info> {
            override fun createFromParcel(parcel: Parcel): Info {
                parcel.readInt()
                return Info()
            }

            override fun newArray(size: Int): Array<Info?> {
                return arrayOfNulls(size)
            }
        }
    }
}
