/*
 * Round-robin team entry that delegates every TeamParticipantEntity member to the TeamParticipant
 * parsed from "participant".
 */
package gg.cyvavio.app.model.response.participants

import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.matches.RobinBaseParticipant

class RobinTeamParticipant(
    @SerializedName("participant") val participant: TeamParticipant
) : RobinBaseParticipant(), TeamParticipantEntity by participant
