/*
 * Describes one bracket round: its number, time text, match items and an optional extra final
 * item, with linear lookups by item id or by nextId.
 */
package gg.cyvavio.app.ui.tournament.bracket

data class BracketRound(
        var round: Int,
        val time: String,
        var item: MutableList<BaseBracketItem>,
        var finalAdditionalItem: BaseBracketItem? = null) {

    /**
     * Zero-based form of round, so round 1 gives 0.
     */
    val roundIndex: Int
        get() {
            return round - 1
        }


    /**
     * Behaves exactly like indexOf.
     */
    @Deprecated("use indexOf")
    fun find(nextID: Int): Int {
        var i = 0
        item.forEach {
            if (it.id == nextID) {
                return i
            }
            i++
        }
        return -1
    }

    /**
     * Returns the position of the first item with this id, or -1 if no item matches.
     */
    fun indexOf(id: Int): Int {
        var i = 0
        item.forEach {
            if (it.id == id) {
                return i
            }
            i++
        }
        return -1
    }
    /**
     * Returns the position of the first item whose nextId equals id, or -1 if none does.
     */
    fun isParentOf(id: Int): Int {
        var i = 0
        item.forEach {
            if (it.nextId == id) {
                return i
            }
            i++
        }
        return -1
    }

}
