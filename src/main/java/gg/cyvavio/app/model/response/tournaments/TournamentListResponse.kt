package gg.cyvavio.app.model.response.tournaments

import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.PaginationMeta

/**
 * One page of tournaments. Built locally from a plain list it counts as a single page.
 */
class TournamentListResponse(
    @JvmField
    @SerializedName("data")
    val data: List<Datum>,

    @SerializedName("meta")
    val meta: PaginationMeta = PaginationMeta(1, 1, data.size)
) {
    fun getData(): List<Datum> = data
}
