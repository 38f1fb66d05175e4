/*
 * Deserialized list of topics, each held as a Pair of a Long and a String.
 */
package gg.cyvavio.app.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class Topics {
	@SerializedName("topics")
	var topics: ArrayList<Pair<Long, String>> = ArrayList()
}
