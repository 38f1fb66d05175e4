/*
 * Loads lists of teams in three ways: filtered by game, platform and user, a user's own teams, or
 * a paged browse or search. Each method only builds a Team interface call with a fixed numeric
 * argument and hands it to the inherited call. Results arrive as TeamsResponse.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.Team
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.response.teams.TeamsResponse
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class TeamsRepository : MainRepository<TeamsResponse>(), ResponseBehaviour<TeamsResponse> {

    fun request(game: Int, platform: Int, user: Int) {
        val apiCall = retrofit.create(Team::class.java).getTeams(game, platform, user,40)
        call(
            apiCall, this
        )
    }

    fun requestUserTeams(page: Int, user: Int) {
        // The argument order differs from this method's own, with user before page, and the fixed
        // third argument is 100.
        val apiCall = retrofit.create(Team::class.java).getUserTeams(user, page,100)
        call(apiCall, this)
    }

    fun request(page: Int, search: String, userRequest: Boolean) {
        // A blank search, such as "" or "  ", lists all teams with the extra argument "1".
        // Otherwise the search text goes to getTeams; both branches pass 20.
        val apiCall = if (search.isBlank())
            retrofit.create(Team::class.java).getAllTeams(page,20,"1")
        else
            retrofit.create(Team::class.java).getTeams(page, 20, search)
        call(
            apiCall, this
        )
    }

    fun onSuccessCallback(s: (TeamsResponse) -> Unit): TeamsRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): TeamsRepository {
        addOnFailListener(e)
        return this
    }

    override fun onSuccess(data: TeamsResponse) {
        scs?.invoke(data)
    }

    override fun onError(error: MainError) {
        err?.invoke(error)
    }
}
