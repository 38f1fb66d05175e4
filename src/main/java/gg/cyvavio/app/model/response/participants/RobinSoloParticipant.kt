/*
 * Round-robin solo entry that delegates every UserParticipantEntity member to the UserParticipant
 * parsed from "participant".
 */
package gg.cyvavio.app.model.response.participants

import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.matches.RobinBaseParticipant

class RobinSoloParticipant(
    @SerializedName("participant") val participant: UserParticipant
) : RobinBaseParticipant(), UserParticipantEntity by participant
