/*
 * Builds a tree of bracket items from a flat match list by hanging each match under the match its
 * nextMatchId points to, and collects the items of a given round.
 */
package gg.cyvavio.app.ui.tournament.bracket

import gg.cyvavio.app.model.response.matches.MatchBase

class BracketTree<T : MatchBase, V : BaseBracketItem>(
    val data: V,
    val parent: BracketTree<T, V>?,
    matches: List<T>,
    val round: Int
) {
    val children = mutableListOf<BracketTree<T, V>>()
    val matchId = data.id

    /**
     * Each node scans the whole list for matches whose nextMatchId equals its id, builds them
     * through data.builder, and each child repeats the scan.
     */
    init {
        matches.forEach { t ->
            if (t.nextMatchId == data.id) {
                children += BracketTree<T, V>(
                    data.builder(t, matches),
                    this,
                    matches,
                    t.round
                )
            }
        }
    }

    /**
     * Depth-first collection: this node first, then its children in list order, all in one shared
     * list.
     */
    fun getRound(findRound: Int): MutableCollection<V> {
        val mutableListOf = mutableListOf<V>()
        if (round == findRound) {
            mutableListOf += data
        }
        children.forEach {
            it.getRound(findRound, mutableListOf)
        }
        return mutableListOf
    }

    private fun getRound(findRound: Int, mutableListOf: MutableList<V>): MutableCollection<V> {
        if (round == findRound) {
            mutableListOf += data
        }
        children.forEach {
            it.getRound(findRound, mutableListOf)
        }
        return mutableListOf
    }

}
