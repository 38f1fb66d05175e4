package gg.cyvavio.app.model

import com.google.gson.annotations.SerializedName
import gg.cyvavio.app.model.response.PaginationMeta

/**
 * One page of a paginated list: the items under "data" and the page numbers under "meta".
 */
class PaginationPage<T> {
	@SerializedName("data")
	var data: ArrayList<T> = arrayListOf()

	/**
	 * Must be present in the response, since reading an unset lateinit throws.
	 */
	@SerializedName("meta")
	lateinit var meta: PaginationMeta
}
