/*
 * Holds one ad entry that Gson fills by field name, with equality and hashing keyed on its id.
 */
package gg.cyvavio.app.ui.home.tournament

import com.google.gson.annotations.SerializedName

class AdsListModel(
        val init: Boolean = true
) : BaseListModel() {

  @SerializedName("id")
  lateinit var id: String

  @SerializedName("image")
  var image: String? = null

  @SerializedName("link")
  var link: String? = null

  @SerializedName("title")
  var title: String? = null

  /**
   * An unset lateinit id throws on read; catching that keeps the result false. Objects that are
   * not ads fall back to reference equality.
   */
  override fun equals(any: Any?): Boolean {
    return if (any is AdsListModel) {
      var e: Boolean = false
      try {
        e = any.id == id
      } catch (ignore: Exception) {
        // an id that was never set counts as not equal
      }
      e
    } else
      super.equals(any)
  }

  /**
   * Unlike equals, this reads id unguarded, so id must be set first.
   */
  override fun hashCode(): Int {
    return id.hashCode()
  }
}
