/*
 * Shows a sign-up step with a four-column grid of games to pick from, narrowed by four platform
 * toggle buttons. On view creation the host SignUpView has saving turned off and games are
 * requested from the local data cache. When they arrive they are stored in allGames and filtered
 * through choicePlatform. Each toggle click flips its button's activated state and filters again,
 * using the platform ids from getCheckedPlatforms, and the host reads the picks through
 * getSelectedGames.
 */
package gg.cyvavio.app.ui.login.stepTwo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.ui.login.signup.SignUpView

class RegistrationStepTwo : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.registration_step_two, container, false)
    }

    lateinit var gamesSelectedAdapter: GamesSelectedAdapter
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                GridLayoutManager(requireContext(), 4)

            // Built with an empty list so gamesSelectedAdapter is set before the cache callback
            // runs; calling getSelectedGames earlier would otherwise throw on the uninitialised
            // lateinit property.
            gamesSelectedAdapter = GamesSelectedAdapter(activity as SignUpView, listOf())
        (activity as SignUpView).isSaveEnabled(false)
        // When the games arrive, the adapter is rebuilt around the full list and then narrowed at
        // once to the currently active platforms.
        App.mainComponent.localDataCache().getGames(this@RegistrationStepTwo) { games ->
            allGames = games
            gamesSelectedAdapter = GamesSelectedAdapter(activity as SignUpView, games)
            getView()!!.findViewById<RecyclerView>(R.id.recyclerView).adapter =
                gamesSelectedAdapter
            choicePlatform()
        }

        with(view) {
            // All four filters start active, so the first filtering keeps every game that lists
            // any of the ids 1 to 4.
            findViewById<MaterialButton>(R.id.filterPs).isActivated = true
            findViewById<MaterialButton>(R.id.filterXbox).isActivated = true
            findViewById<MaterialButton>(R.id.filterPc).isActivated = true
            findViewById<MaterialButton>(R.id.filterMobile).isActivated = true

            findViewById<MaterialButton>(R.id.filterPs).setOnClickListener {
                // Ignores a click that would turn off the only active filter, so at least one
                // platform stays checked and the buttons can never filter the grid down to
                // nothing.
                if (getCheckedPlatforms().size == 1 && it.isActivated)
                    return@setOnClickListener

                findViewById<MaterialButton>(R.id.filterPs).isActivated =
                    !findViewById<MaterialButton>(R.id.filterPs).isActivated
                choicePlatform()
            }
            findViewById<MaterialButton>(R.id.filterXbox).setOnClickListener {
                if (getCheckedPlatforms().size == 1 && it.isActivated)
                    return@setOnClickListener

                findViewById<MaterialButton>(R.id.filterXbox).isActivated =
                    !findViewById<MaterialButton>(R.id.filterXbox).isActivated
                choicePlatform()
            }
            findViewById<MaterialButton>(R.id.filterPc).setOnClickListener {
                if (getCheckedPlatforms().size == 1 && it.isActivated)
                    return@setOnClickListener

                findViewById<MaterialButton>(R.id.filterPc).isActivated =
                    !findViewById<MaterialButton>(R.id.filterPc).isActivated
                choicePlatform()
            }
            findViewById<MaterialButton>(R.id.filterMobile).setOnClickListener {
                if (getCheckedPlatforms().size == 1 && it.isActivated)
                    return@setOnClickListener

                findViewById<MaterialButton>(R.id.filterMobile).isActivated =
                    !findViewById<MaterialButton>(R.id.filterMobile).isActivated
                choicePlatform()
            }
        }
    }

    fun getSelectedGames() =
        gamesSelectedAdapter.selectedGame

    lateinit var allGames: List<Game>
    fun choicePlatform() {
        // A click can arrive before the cache callback has set allGames, and then there is nothing
        // to filter yet.
        if (!::allGames.isInitialized) return
        val checkedPlatforms = getCheckedPlatforms()
        // A game is kept if any of its platform ids is checked: with platforms [2, 4] it stays
        // when only filterXbox is active (checked [2]) and is dropped when only filterPc is active
        // (checked [3]).
        allGames.filter {
            it.platforms.any {
                checkedPlatforms.contains(it)
            }
        }.let {
            gamesSelectedAdapter.setGames(it)
        }
    }

    /**
     * Maps each active button to a fixed id, 1 to 4 in the order of the checks below.
     */
    private fun getCheckedPlatforms(): MutableList<Int> {
        val checkedPlatforms = mutableListOf<Int>()
        if (requireView().findViewById<MaterialButton>(R.id.filterPs).isActivated)
            checkedPlatforms.add(1)
        if (requireView().findViewById<MaterialButton>(R.id.filterXbox).isActivated)
            checkedPlatforms.add(2)
        if (requireView().findViewById<MaterialButton>(R.id.filterPc).isActivated)
            checkedPlatforms.add(3)
        if (requireView().findViewById<MaterialButton>(R.id.filterMobile).isActivated)
            checkedPlatforms.add(4)
        return checkedPlatforms
    }
}
