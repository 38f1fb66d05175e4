/*
 * Generic wrapper for responses whose list sits under "data". The list defaults to empty when the
 * key is absent.
 */
package gg.cyvavio.app.model.response

import com.google.gson.annotations.SerializedName

open class APIListCrutch<T> {
    @SerializedName("data")
    var data: ArrayList<T> = arrayListOf()

    constructor()

    constructor(data: ArrayList<T>) {
        this.data = arrayListOf()
        this.data = data
    }
}
