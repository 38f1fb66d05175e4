/*
 * Gson model of one page of teams with its paging meta, and reading either field before it is set
 * throws.
 */
package gg.cyvavio.app.model.response.teams

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.PaginationMeta

class TeamsResponse {
    @Expose
    @SerializedName("data")
    lateinit var data: List<Team>

    @Expose
    @SerializedName("meta")
    lateinit var meta: PaginationMeta
}
