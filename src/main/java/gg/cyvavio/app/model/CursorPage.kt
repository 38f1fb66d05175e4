/*
 * One page of deserialized items with a nullable cursor string; data is lateinit.
 */
package gg.cyvavio.app.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class CursorPage<T> {
	@SerializedName("cursor")
	var cursor: String? = null

	@SerializedName("data")
	lateinit var data: ArrayList<T>
}
