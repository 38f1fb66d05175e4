/*
 * Holds the platform and game lists for filtering together with the selected platform, match and
 * game ids, where the selected game comes from the locally stored main game.
 */
package gg.cyvavio.app.model.mapper

import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.platforms.Platform

class Filters(platforms: List<Platform>, private val games: List<Game>, selectedGame: Set<Int>, selectedPlatforms: MutableSet<Int>, selectedMatch: MutableSet<Int>) {

    var platforms = platforms
    val selectedPlatforms = selectedPlatforms
    val selectedMatch = selectedMatch
    val game: List<Game> get() {
        return games
    }

    /**
     * Built fresh on every read: a stored main game of 0 or less gives an empty set, 5 gives {5},
     * and edits to the returned set are not kept.
     */
    val selectedGame: MutableSet<Int> get() {
        if (App.getMainComponent().localData().mainGame<=0){
            return mutableSetOf()
        }
        return mutableSetOf(App.getMainComponent().localData().mainGame)
    }
}
