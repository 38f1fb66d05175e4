/*
 * Contract for a leaderboard screen, used to push game, platform, region, season, type and
 * rating-list updates to it. Through OnClickEvent<Game>, the screen also receives game taps
 * itself.
 */
package gg.cyvavio.app.ui.home.leaderboard

import androidx.lifecycle.LifecycleOwner

import gg.cyvavio.app.domain.base.BaseStateView
import gg.cyvavio.app.domain.base.BundleProvider
import gg.cyvavio.app.domain.base.ContextProvider
import gg.cyvavio.app.model.LeaderboardType
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.leaderboard.Season
import gg.cyvavio.app.model.viewmodel.RatingItem
import gg.cyvavio.app.utils.ui.OnClickEvent

interface LeaderboardFragmentView : LifecycleOwner, OnClickEvent<Game>,
        BaseStateView, BundleProvider, ContextProvider {

    /**
     * gameId names which of the given games counts as the current one.
     */
    fun setGames(games: List<Game>, gameId: Int)

    fun setUpPlatform(platformId: Int)

    fun setUpRegion(global: Boolean)

    fun updateSeason(season: Season?)

    /**
     * Sets the game, platform and type together in one call.
     */
    fun updateFilters(gameId: Int, platformId: Int, type: LeaderboardType)

    fun setUpType(type: LeaderboardType)

    fun setList(data: List<RatingItem>)

    fun showEmpty()

    fun hideAllFilters()
}
