/*
 * Builds the third sign-up step: one ID input row per selected game or console platform, then
 * turns the typed IDs into profile requests. build clears the container and adds the rows. Global
 * games get their own row. Other games add at most one PlayStation row (platform 1) and one XBOX
 * row (platform 2), plus their own row if they list a platform id above 2. Each row's tag holds
 * either its Game or a prepared ProfileRequest, and getProfiles reads that tag back to decide how
 * to convert the row. Validators call checkIfValidAllFields, which toggles the save button of the
 * host SignUpView, so the view must exist and the activity must be a SignUpView before build runs.
 */
package gg.cyvavio.app.ui.login.stepThree

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import gg.cyvavio.app.R
import gg.cyvavio.app.model.request.profile.Info
import gg.cyvavio.app.model.request.profile.ProfileRequest
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.ui.login.signup.SignUpView

class RegistrationStepThree: Fragment() {
    private var selectedGames: Set<Game>? = null
    /**
     * Throws NullPointerException if read before build has stored a set.
     */
    val games get() = selectedGames!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.registration_step_three, container, false)

    fun build(selectedGames: Set<Game>) {
        // Clearing first lets build be called again without duplicating rows.
        requireView().findViewById<LinearLayout>(R.id.linearLayout).removeAllViews()
        this.selectedGames = selectedGames

        val profileAdded: MutableList<ProfileRequest> = mutableListOf()

        (activity as SignUpView).isSaveEnabled(true)

        // These flags keep platform rows unique: two non-global games that both list platform 1
        // still produce a single PlayStation row.
        var isPSAdded = false
        var isXBOXAdded = false
        selectedGames.forEach { game ->
            if (game.iGlobal) {
                addGame(game)
                // Skips the platform checks, so a global game that lists platform 1 or 2 never
                // creates a shared PlayStation or XBOX row.
                return@forEach
            }

            if (game.platforms.contains(1) && !isPSAdded) {
                isPSAdded = true
                addPlatform(1, "PlayStation", R.drawable.ps_icon)
            }
            if (game.platforms.contains(2) && !isXBOXAdded) {
                isXBOXAdded = true
                addPlatform(2, "XBOX", R.drawable.xbox_one_icon)
            }

            // Adds one game row if the game lists any platform id above 2.
            if (game.platforms.any { it > 2 })
                addGame(game)
        }
    }

    private fun addGame(game: Game) {
        // The container is passed as the parent only for layout params (attachToRoot false);
        // addView below attaches the row.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.game_profile_input_new, requireView().findViewById<LinearLayout>(R.id.linearLayout), false)
        Glide.with(requireContext()).load(game.icon).into(view.findViewById<ImageView>(R.id.gameIcon))
        // With a blank reg_ex no listener is added, so the row can never show an error or block
        // saving.
        getValidator(game.reg_ex, view.findViewById(R.id.IdLayout))?.let { view.findViewById<TextInputEditText>(R.id.gameId).addTextChangedListener(it) }
        view.findViewById<TextInputLayout>(R.id.IdLayout).hint = game.label
        // getProfiles reads this tag to expand the row into one request per platform.
        view.tag = game

        requireView().findViewById<LinearLayout>(R.id.linearLayout).addView(view)
    }

    /**
     * Returns null for a blank pattern. Otherwise it returns a watcher that clears the error for
     * empty text, so an empty field counts as optional. Non-empty text must match the pattern in
     * full. After every edit the watcher rechecks all rows. For example, with pattern \d+ the
     * input "12a" sets "Invalid data", and "12" clears it.
     */
    private fun getValidator(regEx: String?, idLayout: TextInputLayout): TextWatcher? {
        if (regEx.isNullOrBlank()) return null
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrBlank()) {
                    idLayout.isErrorEnabled = false
                    checkIfValidAllFields()
                    return
                }
                // matches needs the whole input to fit, not just a substring; the Regex is rebuilt
                // on every edit.
                if (s?.toString()?.matches(Regex(regEx!!)) == true)
                    idLayout.isErrorEnabled = false
                else
                    idLayout.error = "Invalid data"
                checkIfValidAllFields()
            }

        }
        return watcher
    }

    /**
     * Setting error text turns isErrorEnabled on, so any single row still showing an error
     * disables save; otherwise save is enabled.
     */
    internal fun checkIfValidAllFields() {
        requireView().findViewById<LinearLayout>(R.id.linearLayout).children.forEach {
            if (it.findViewById<TextInputLayout>(R.id.IdLayout).isErrorEnabled) {
                (requireActivity() as SignUpView).isSaveEnabled(false)
                return
            }
        }
        (activity as SignUpView).isSaveEnabled(true)
    }

    private fun addPlatform(platformId: Int, platformName: String, icon: Int) {
        val info = Info()
        // This request stays as the row's tag; getProfiles fills in its gameTagID rather than
        // building a new one.
        val game = ProfileRequest(12 , platformId, info)
        game.info = info
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.game_profile_input_new, requireView().findViewById<LinearLayout>(R.id.linearLayout), false)

        view.findViewById<MaterialCardView>(R.id.gameIconLayout).setCardBackgroundColor(Color.parseColor("#2E2E2E"))
        // ".*" accepts any text, so this row never errors, but edits still trigger
        // checkIfValidAllFields.
        view.findViewById<TextInputEditText>(R.id.gameId).addTextChangedListener(getValidator(".*", view.findViewById(R.id.IdLayout)))
        view.findViewById<ImageView>(R.id.gameIcon).setImageResource(icon)
        view.findViewById<TextInputLayout>(R.id.IdLayout).hint = platformName
        view.tag = game
        requireView().findViewById<LinearLayout>(R.id.linearLayout).addView(view)
    }

    /**
     * Game rows expand by platform: a global game with platforms [1,2] and ID "abc" gives two
     * requests, and a non-global game with [1,3,4] gives requests for 3 and 4 only, since platform
     * 1 belongs to the PlayStation row. Rows with a blank ID are dropped.
     */
    fun getProfiles(): List<ProfileRequest> {
        val list = mutableListOf<ProfileRequest>()
        requireView().findViewById<LinearLayout>(R.id.linearLayout).children.forEach {
            if (it.tag is Game) {
                val game = (it.tag as Game)
                val info = Info()
                if (game.iGlobal) {
                    game.platforms.forEach { platform ->
                        val profileRequest = ProfileRequest(game.id, platform, info)
                        profileRequest.info!!.gameTagID = it.findViewById<TextInputEditText>(R.id.gameId).text.toString()
                        if (!profileRequest.info!!.gameTagID.isNullOrBlank())
                            list.add(profileRequest)
                    }
                } else {
                    // One request per platform id above 2, all sharing the row's ID.
                    game.platforms.filter { platform -> platform > 2 }.forEach { platform ->
                        val profileRequest = ProfileRequest(game.id, platform, info)
                        profileRequest.info!!.gameTagID = it.findViewById<TextInputEditText>(R.id.gameId).text.toString()
                        if (!profileRequest.info!!.gameTagID.isNullOrBlank())
                            list.add(profileRequest)
                    }
                }
            } else {
                // Reuses the tagged object, so repeated calls overwrite the same request's ID.
                val profileRequest = it.tag as ProfileRequest
                profileRequest.info!!.gameTagID = it.findViewById<TextInputEditText>(R.id.gameId).text.toString()
                if (!profileRequest.info!!.gameTagID.isNullOrBlank())
                    list.add(profileRequest)
            }
        }
        return list
    }
}
