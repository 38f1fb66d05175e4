/*
 * Carries the three navigation arguments for the match details screen and converts them to and
 * from a Bundle or a SavedStateHandle under the keys "tournamentId", "tournamentType" and
 * "tournament". The write methods store the type and tournament as Parcelable or Serializable,
 * whichever their class implements, and the read methods check those same keys and interfaces
 * before building a new instance. A value written by toBundle can be read back by fromBundle, and
 * likewise for the SavedStateHandle pair, since both sides use identical keys.
 */
package gg.cyvavio.app.ui.match.details

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponseNonParticipant
import java.io.Serializable

/**
 * Only tournament is optional; tournamentId and tournamentType must be present when reading, or
 * the factory methods throw.
 */
data class MatchFragmentArgs(
    val tournamentId: Int,
    val tournamentType: MatchType,
    val tournament: TournamentDetailsResponseNonParticipant? = null
) : NavArgs {
    /**
     * Builds a new Bundle on each call. For example, MatchFragmentArgs(5, t, null) gives
     * tournamentId=5, tournamentType=t and a "tournament" key holding null.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("tournamentId", this.tournamentId)
        // The interface test runs on the declared class, not the instance. A Kotlin enum extends
        // java.lang.Enum, which is Serializable, so an enum MatchType takes the putSerializable
        // branch.
        if (Parcelable::class.java.isAssignableFrom(MatchType::class.java)) {
            result.putParcelable("tournamentType", this.tournamentType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(MatchType::class.java)) {
            result.putSerializable("tournamentType", this.tournamentType as Serializable)
        } else {
            throw UnsupportedOperationException(MatchType::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The cast to a nullable type lets a null tournament be stored, so the key is written even
        // when there is no tournament. If the class is neither Parcelable nor Serializable, the
        // key is left out and no exception is thrown.
        if (Parcelable::class.java.isAssignableFrom(TournamentDetailsResponseNonParticipant::class.java)) {
            result.putParcelable("tournament",
                    this.tournament as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(TournamentDetailsResponseNonParticipant::class.java)) {
            result.putSerializable("tournament",
                    this.tournament as Serializable?)
        }
        return result
    }

    /**
     * Mirrors toBundle key for key, so fromSavedStateHandle can read the result back.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("tournamentId", this.tournamentId)
        if (Parcelable::class.java.isAssignableFrom(MatchType::class.java)) {
            result.set("tournamentType", this.tournamentType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(MatchType::class.java)) {
            result.set("tournamentType", this.tournamentType as Serializable)
        } else {
            throw UnsupportedOperationException(MatchType::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(TournamentDetailsResponseNonParticipant::class.java)) {
            result.set("tournament",
                    this.tournament as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(TournamentDetailsResponseNonParticipant::class.java)) {
            result.set("tournament",
                    this.tournament as Serializable?)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MatchFragmentArgs {
            // Setting the class loader lets bundle.get rebuild app classes stored as Parcelable,
            // which the framework loader may not find.
            bundle.classLoader = MatchFragmentArgs::class.java.classLoader
            val tournament : TournamentDetailsResponseNonParticipant?
            if (!bundle.containsKey("tournamentId")) {
                throw IllegalArgumentException("Required argument \"tournamentId\" is missing and does not have an android:defaultValue")
            } else {
                // getInt would return 0 for a missing key, so the containsKey check above is what
                // makes tournamentId required.
                val tournamentId: Int = bundle.getInt("tournamentId")
                if (!bundle.containsKey("tournamentType")) {
                    throw IllegalArgumentException("Required argument \"tournamentType\" is missing and does not have an android:defaultValue")
                } else if (!Parcelable::class.java.isAssignableFrom(MatchType::class.java) && !Serializable::class.java.isAssignableFrom(
                        MatchType::class.java)) {
                    throw UnsupportedOperationException(
                        MatchType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                } else {
                    // A null here means the key exists with a null value, which the next check
                    // rejects.
                    val tournamentType: MatchType? = bundle.get("tournamentType") as MatchType?
                    if (tournamentType == null) {
                        throw IllegalArgumentException("Argument \"tournamentType\" is marked as non-null but was passed a null value.")
                    } else {
                        // A missing key and a stored null both end up as a null tournament.
                        if (bundle.containsKey("tournament")) {
                            if (!Parcelable::class.java.isAssignableFrom(TournamentDetailsResponseNonParticipant::class.java) && !Serializable::class.java.isAssignableFrom(
                                    TournamentDetailsResponseNonParticipant::class.java)) {
                                throw UnsupportedOperationException(TournamentDetailsResponseNonParticipant::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                            }

                            // The unchecked cast throws ClassCastException if the stored value is
                            // some other type.
                            tournament = bundle.get("tournament") as TournamentDetailsResponseNonParticipant?
                        } else {
                            tournament = null
                        }

                        return MatchFragmentArgs(tournamentId, tournamentType, tournament)
                    }
                }
            }
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): MatchFragmentArgs {
            val tournament : TournamentDetailsResponseNonParticipant?
            if (!savedStateHandle.contains("tournamentId")) {
                throw IllegalArgumentException("Required argument \"tournamentId\" is missing and does not have an android:defaultValue")
            } else {
                // Unlike Bundle.getInt, the handle returns a nullable boxed value, so a key
                // holding null must be rejected separately.
                val tournamentId : Int? = savedStateHandle["tournamentId"]
                if (tournamentId == null) {
                    throw IllegalArgumentException("Argument \"tournamentId\" of type integer does not support null values")
                } else if (!savedStateHandle.contains("tournamentType")) {
                    throw IllegalArgumentException("Required argument \"tournamentType\" is missing and does not have an android:defaultValue")
                } else if (!Parcelable::class.java.isAssignableFrom(MatchType::class.java) && !Serializable::class.java.isAssignableFrom(
                        MatchType::class.java)) {
                    throw UnsupportedOperationException(
                        MatchType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                } else {
                    // The type parameter comes from the declared local type. A stored value of
                    // another type fails at this assignment.
                    val tournamentType : MatchType? = savedStateHandle["tournamentType"]
                    if (tournamentType == null) {
                        throw IllegalArgumentException("Argument \"tournamentType\" is marked as non-null but was passed a null value")
                    } else {
                        // Follows the same rule as fromBundle: an absent key or a stored null
                        // gives a null tournament.
                        if (savedStateHandle.contains("tournament")) {
                            if (!Parcelable::class.java.isAssignableFrom(TournamentDetailsResponseNonParticipant::class.java) && !Serializable::class.java.isAssignableFrom(
                                    TournamentDetailsResponseNonParticipant::class.java)) {
                                throw UnsupportedOperationException(TournamentDetailsResponseNonParticipant::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                            }

                            tournament = savedStateHandle["tournament"]
                        } else {
                            tournament = null
                        }

                        return MatchFragmentArgs(tournamentId, tournamentType, tournament)
                    }
                }
            }
        }
    }
}
