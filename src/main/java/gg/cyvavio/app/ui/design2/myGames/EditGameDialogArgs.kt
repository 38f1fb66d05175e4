/*
 * Carries the four arguments of the edit-game dialog and moves them to and from the two containers
 * the navigation component uses, a Bundle and a SavedStateHandle. Both writers store each value
 * under its property name, and both readers look up the same four keys, so a key renamed in one
 * method has to be renamed in its pair. The readers throw IllegalArgumentException when favGames,
 * selectedGame or profiles is missing or null, while newGame falls back to false. selectedGame is
 * stored as Parcelable or as Serializable, depending on which of those interfaces Game implements
 * at runtime.
 */
package gg.cyvavio.app.ui.design2.myGames

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.profile.GameProfile
import java.io.Serializable

/**
 * newGame is the only argument with a default, false, which matches the value both readers use
 * when its key is absent; the caller must supply the other three.
 */
data class EditGameDialogArgs(
    val favGames: Array<Game>,
    val selectedGame: Game,
    val profiles: Array<GameProfile>,
    val newGame: Boolean = false
) : NavArgs {
    /**
     * Builds a fresh Bundle on each call, putting the two arrays in as Parcelable arrays and
     * newGame as a boolean, all under the key names that fromBundle reads.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putParcelableArray("favGames", this.favGames)
        // The interface checks run against Game's class at runtime, so the Parcelable branch wins
        // whenever Game implements Parcelable, even if it also implements Serializable; fromBundle
        // reads either form back through the untyped get.
        if (Parcelable::class.java.isAssignableFrom(Game::class.java)) {
            result.putParcelable("selectedGame", this.selectedGame as Parcelable)
        } else {
            // This is reached only when Game implements neither interface; the exception comes
            // before anything is stored under selectedGame, but favGames has already been put into
            // the Bundle.
            if (!Serializable::class.java.isAssignableFrom(Game::class.java)) {
                throw UnsupportedOperationException("${Game::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
            }
            result.putSerializable("selectedGame", this.selectedGame as Serializable)
        }
        result.putParcelableArray("profiles", this.profiles)
        result.putBoolean("newGame", this.newGame)
        return result
    }

    /**
     * Mirrors toBundle with the same keys and the same Parcelable-then-Serializable choice for
     * selectedGame, so fromSavedStateHandle can read the result back.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("favGames", this.favGames)
        if (Parcelable::class.java.isAssignableFrom(Game::class.java)) {
            result.set("selectedGame", this.selectedGame as Parcelable)
        } else {
            if (!Serializable::class.java.isAssignableFrom(Game::class.java)) {
                throw UnsupportedOperationException("${Game::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
            }
            result.set("selectedGame", this.selectedGame as Serializable)
        }
        result.set("profiles", this.profiles)
        result.set("newGame", this.newGame)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EditGameDialogArgs {
            // Setting this class's loader before any read lets the Bundle unmarshal Game and
            // GameProfile objects, which the default loader may not find.
            bundle.classLoader = EditGameDialogArgs::class.java.classLoader
            val __favGames: Array<Game>?
            if (bundle.containsKey("favGames")) {
                // getParcelableArray is typed to return Parcelable[], so each element is cast to
                // Game and copied into a new Array<Game>; an element of another type throws
                // ClassCastException. A null value and a missing key each raise
                // IllegalArgumentException, with different messages.
                val __array = bundle.getParcelableArray("favGames")?.map { it as Game }?.toTypedArray()
                    ?: throw IllegalArgumentException("Argument \"favGames\" is marked as non-null but was passed a null value.")
                __favGames = __array
            } else {
                throw IllegalArgumentException("Required argument \"favGames\" is missing and does not have an android:defaultValue")
            }
            val selectedGame: Game?
            if (bundle.containsKey("selectedGame")) {
                // Repeats the writer's check, so a Game type with neither interface fails with
                // UnsupportedOperationException rather than a cast error.
                if (!Parcelable::class.java.isAssignableFrom(Game::class.java) && !Serializable::class.java.isAssignableFrom(
                        Game::class.java
                    )
                ) {
                    throw UnsupportedOperationException("${Game::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                // The untyped get returns whichever form toBundle stored, Parcelable or
                // Serializable, and the cast to Game? lets a stored null reach the explicit null
                // check below.
                selectedGame = bundle.get("selectedGame") as Game?
                if (selectedGame == null) {
                    throw IllegalArgumentException("Argument \"selectedGame\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"selectedGame\" is missing and does not have an android:defaultValue")
            }
            val __profiles: Array<GameProfile>?
            if (bundle.containsKey("profiles")) {
                val __array = bundle.getParcelableArray("profiles")?.map { it as GameProfile }
                    ?.toTypedArray() ?: throw IllegalArgumentException("Argument \"profiles\" is marked as non-null but was passed a null value.")
                __profiles = __array
            } else {
                throw IllegalArgumentException("Required argument \"profiles\" is missing and does not have an android:defaultValue")
            }
            val __newGame: Boolean
            // Example: a Bundle holding only favGames, selectedGame and profiles yields newGame =
            // false; getBoolean also returns false if the key holds a value that is not a boolean.
            if (bundle.containsKey("newGame")) {
                __newGame = bundle.getBoolean("newGame")
            } else {
                __newGame = false
            }
            return EditGameDialogArgs(__favGames, selectedGame, __profiles, __newGame)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): EditGameDialogArgs {
            val __favGames: Array<Game>?
            if (savedStateHandle.contains("favGames")) {
                // The handle may hold the array as Array<Parcelable>, so, as in fromBundle, each
                // element is cast and copied into a typed array.
                val __array =
                    savedStateHandle.get<Array<Parcelable>>("favGames")?.map { it as Game }?.toTypedArray()
                        ?: throw IllegalArgumentException("Argument \"favGames\" is marked as non-null but was passed a null value")
                __favGames = __array
            } else {
                throw IllegalArgumentException("Required argument \"favGames\" is missing and does not have an android:defaultValue")
            }
            val selectedGame: Game?
            if (savedStateHandle.contains("selectedGame")) {
                if (!Parcelable::class.java.isAssignableFrom(Game::class.java) && !Serializable::class.java.isAssignableFrom(
                        Game::class.java
                    )
                ) {
                    throw UnsupportedOperationException("${Game::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                // Unlike fromBundle, no class loader is set before this read; a stored null is
                // rejected just below.
                selectedGame = savedStateHandle["selectedGame"]
                if (selectedGame == null) {
                    throw IllegalArgumentException("Argument \"selectedGame\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"selectedGame\" is missing and does not have an android:defaultValue")
            }
            val __profiles: Array<GameProfile>?
            if (savedStateHandle.contains("profiles")) {
                val __array =
                    savedStateHandle.get<Array<Parcelable>>("profiles")?.map { it as GameProfile }
                        ?.toTypedArray()
                        ?: throw IllegalArgumentException("Argument \"profiles\" is marked as non-null but was passed a null value")
                __profiles = __array
            } else {
                throw IllegalArgumentException("Required argument \"profiles\" is missing and does not have an android:defaultValue")
            }
            val __newGame: Boolean
            if (savedStateHandle.contains("newGame")) {
                // Unlike Bundle.getBoolean, a key that is present but holds null is an error here
                // rather than false; only an absent key gives the default false.
                __newGame = savedStateHandle["newGame"]
                    ?: throw IllegalArgumentException("Argument \"newGame\" of type boolean does not support null values")
            } else {
                __newGame = false
            }
            return EditGameDialogArgs(__favGames, selectedGame, __profiles, __newGame)
        }
    }
}
