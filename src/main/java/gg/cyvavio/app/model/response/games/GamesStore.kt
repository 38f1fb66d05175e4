/*
 * Looks up the first game in a list by exact name or by id, returning null if none matches.
 */
package gg.cyvavio.app.model.response.games

class GamesStore(val list: List<Game>) {

	constructor() : this(emptyList())

	fun find(name: String) = list.asSequence().firstOrNull { name == it.name }
	fun find(id: Int) = list.asSequence().firstOrNull { id == it.id }
}
