/*
 * Immutable page position and item total that Gson fills from snake_case paging keys.
 */
package gg.cyvavio.app.model.response

import com.google.gson.annotations.SerializedName

data class PaginationMeta(
    @SerializedName("current_page") val currentPage: Int,
    @SerializedName("last_page") val lastPage: Int,
    @SerializedName("total") val total: Int
)
