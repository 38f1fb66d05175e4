/*
 * The constructor takes a player name and thumb as plain parameters, not properties.
 */
package gg.cyvavio.app.model.viewmodel

class PlayersListModel(playerName: String, thumb: String)
