/*
 * Participant entity that also exposes a separate round-robin entry id.
 */
package gg.cyvavio.app.model.response.participants

interface RobinParticipant : BaseParticipantEntity {
    fun getRobinParticipantId(): Int
}
