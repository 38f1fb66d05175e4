/*
 * Deprecated subclass that adds nothing to BaseTournamentResponse.
 */
package gg.cyvavio.app.model.response.tournaments

@Deprecated("")
class Datum : BaseTournamentResponse()
