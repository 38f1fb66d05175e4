/*
 * A leaderboard page's title and rating items, marked Serializable.
 */
package gg.cyvavio.app.model.viewmodel

import java.io.Serializable

class LeaderboardPageViewModel(
        val title: String,
        val user: List<RatingItem>
) : Serializable
