/*
 * Builds tournament list queries and sends the results to the ApiRepository listeners through this
 * repository's onSuccess and onError. request and requestAllOfGame turn filter values into a
 * string map for getTournament. myUpcoming instead fetches the user's upcoming tournaments and
 * filters them on the device before forwarding them.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.base.ApiRepository
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryObserverProvider
import gg.cyvavio.app.model.response.APIListCrutch
import gg.cyvavio.app.model.response.tournaments.Datum
import gg.cyvavio.app.model.response.tournaments.TournamentListResponse
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class TournamentListRepository(val provider:RepositoryObserverProvider) :
	ApiRepository<TournamentListRepository, TournamentListResponse>(provider) {

	fun request(platforms: Set<Int>, selectedGames: Set<Int>, matches: Set<Int>, page: Int) {
		val map = mutableMapOf<String, String>()
		// An empty set adds no key, so no filter is sent for it; for example, platforms {1,3}
		// becomes platforms=1,3.
		if (platforms.isNotEmpty())
			map["platforms"] = platforms.joinToString(",")
		if (selectedGames.isNotEmpty())
			map["games"] = selectedGames.joinToString(",")
		// A set of exactly two match types sends no match_type. Any other non-empty set sends its
		// first element, so {1} gives match_type=1.
		if (matches.isNotEmpty() && matches.size != 2) {
			map["match_type"] = matches.first().toString()
		}
		// Page and limit are always sent, with 25 items per page.
		map["page"] = page.toString()
		map["limit"] = "25"
		repositoryObserver.call(repositoryObserver.from(Tournament::class.java).getTournament(map), this)
	}

	fun myUpcoming(platforms: Set<Int>, selectedGames: Set<Int>, matches: Set<Int>) {
		repository.call(provider.repositoryObserver.from(Tournament::class.java)
				.getMyTournaments(100,"upcoming"),
		                object : ResponseBehaviour<APIListCrutch<Datum>> {
			                override fun onAny(loading: Boolean) {
				                super<ResponseBehaviour>.onAny(loading)
			                }

			                override fun onSuccess(data: APIListCrutch<Datum>) {
				                this@TournamentListRepository.onSuccess(
						                TournamentListResponse(
								                data = data.data.filter {
									                // Keeps only active tournaments whose platform and
									                // game are in the chosen sets; an empty set accepts
									                // any value.
									                it.status.isActive() && (
											                (platforms.isEmpty() || platforms.contains(
													                it.platformId
											                )) && (selectedGames.isEmpty() || selectedGames.contains(
													                it.gameId
											                ))
											                )
								                }
						                )
				                )
			                }

			                // Failures go straight to the outer repository's error path.
			                override fun onError(error: MainError) {
				                this@TournamentListRepository.onError(error)
			                }
		                })
	}

	fun requestAllOfGame(game: Int) {
		val map = mutableMapOf<String, String>()
		map["games"] = game.toString()
		// No page key is sent, so this is a single request with limit 160 for the one game.
		map["limit"] = "160"
		repositoryObserver.call(repositoryObserver.from(Tournament::class.java).getTournament(map), this)
	}
}
