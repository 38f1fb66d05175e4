/*
 * Hands out ads round-robin: with adsSize 3, index 3 wraps to 0, ad 0 is returned, and the index
 * becomes 1.
 */
package gg.cyvavio.app.ui.home.tournament

interface AdsProvider {

  var adsIndex: Int

  val adsSize: Int

  fun getNextAds(): AdsListModel {
    if (adsIndex >= adsSize) {
      adsIndex = 0
    }

    return getAds(adsIndex).apply {
      adsIndex++
    }
  }

  fun getAds(index: Int): AdsListModel

  fun isNullOrEmpty(): Boolean {
    return (adsSize == 0)
  }

  fun notifyItemAdsChanged() {
    adsIndex = 0
  }
}
