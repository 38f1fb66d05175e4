/*
 * Shows a bottom sheet where the user edits per-platform profile tags for one game, switches push
 * notifications for it, and saves it to or removes it from their favourites. onCreateDialog builds
 * everything from the navigation arguments and creates one GameProfileItem row per ProfileRequest
 * from findProfiles. The rows report back through onInputChanges and onPlatformChanged. save sends
 * the profile requests first and, on success, calls onFavoritesChange(true), which updates the
 * favourites list and closes the sheet. Notification state lives in the cached UserTopics model,
 * and onEnablePush mirrors it to Firebase Messaging topics.
 */
package gg.cyvavio.app.ui.design2.myGames

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.navigation.fragment.navArgs
import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.messaging.FirebaseMessaging
import gg.cyvavio.app.R
import gg.cyvavio.app.databinding.EditGameDialogBinding
import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryObserver
import gg.cyvavio.app.model.UserTopics
import gg.cyvavio.app.model.request.profile.Info
import gg.cyvavio.app.model.request.profile.ProfileRequest
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.profile.GameProfile
import gg.cyvavio.app.ui.game.GameProfileItem
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.handlers.Const
import gg.cyvavio.app.utils.handlers.DumpCalc
import gg.cyvavio.app.utils.setNavigationResultStatusChange
import kotlin.math.max

class EditGameDialog : BottomSheetDialogFragment(), GameProfileItem.InputChangeListener {

    var _binding: EditGameDialogBinding? = null
    /**
     * Only valid after onCreateDialog has inflated the layout; reading it before then throws
     * through the !! assertion.
     */
    val binding: EditGameDialogBinding get() = _binding!!
    var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    private val args: EditGameDialogArgs by navArgs()

    /**
     * These lazy values read the navigation arguments on first use, which happens inside
     * onCreateDialog.
     */
    private val fav: Array<Game> by lazy { args.favGames }
    private val game: Game by lazy { args.selectedGame }
    private val profilesDatum: Array<GameProfile>? by lazy { args.profiles }

    /**
     * Holds one row per request returned by findProfiles, in the same order; save reads each row's
     * gameProfile from here.
     */
    var profiles: MutableList<GameProfileItem> = mutableListOf()
    val repositoryObserver = RepositoryObserver()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        _binding = EditGameDialogBinding.inflate(layoutInflater)
        dialog.setContentView(binding.root)

        // The parent of the content view is the sheet container that BottomSheetBehavior is
        // attached to, so this must run after setContentView.
        val parent = binding.root.parent as View
        bottomSheetBehavior = BottomSheetBehavior.from(parent)
        bottomSheetBehavior!!.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
        bottomSheetBehavior!!.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            val dp16 = DumpCalc.convertDpToPixel(16f)

            override fun onStateChanged(view: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) dismiss()
            }

            // For offsets of 0 and above, the corner radius and side padding shrink linearly as
            // the sheet expands. At offset 0.25, r is 0.75, giving a 12dp radius and 12dp padding
            // on each side. A negative offset, while sliding toward hidden, restores the full 16dp
            // radius.
            override fun onSlide(view: View, slideOffset: Float) {
                if (slideOffset >= 0) {
                    val r = 1 - slideOffset
                    binding.card.radius = DumpCalc.convertDpToPixel(16 * r)
                    binding.overlay.setPadding((dp16 * r).toInt(), 0, (dp16 * r).toInt(), 0)
                } else {
                    binding.card.radius = dp16
                }
            }
        })

        // The listener removes itself so it runs only after the first layout, when measuredHeight
        // is known. extraSpace fills the rest of the display height. With a 2000px display and a
        // 1400px root it gets 600px, and a taller root is clamped to 0.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.root.viewTreeObserver.removeGlobalOnLayoutListener(this)
                binding.extraSpace.minimumHeight =
                    max(0, Resources.getSystem().displayMetrics.heightPixels - binding.root.measuredHeight)
            }
        })

        // Only the top-left and top-right corners are rounded by 10px; the bottom corners stay
        // square.
        Glide.with(requireContext())
            .load(game.image)
            .transform(
                CenterInside(),
                GranularRoundedCorners(10f, 10f, 0f, 0f),
            )
            .into(binding.gameCover)

        // Each row inflates into placeholder and gets this dialog as its InputChangeListener.
        findProfiles(game, profilesDatum).forEach { request ->
            profiles.add(GameProfileItem(requireContext(), this).inflate(binding.placeholder, game, request))
        }

        // This runs before the switch listener is set, so the initial checked state does not call
        // onEnablePush.
        getInitialNotifState()
        binding.thumbNotification.setOnCheckedChangeListener { _, checked ->
            binding.textNotification.isEnabled = checked
            onEnablePush(checked)
        }
        binding.save.setOnClickListener { save() }
        // Removing skips the profile update and goes straight to the favourites request without
        // this game.
        binding.remove.setOnClickListener { onFavoritesChange(false) }

        // Edit mode applies only when the game is already a favourite and was not opened as a new
        // game; every other case offers save-and-add.
        if (fav.contains(game) && !args.newGame) {
            binding.remove.isVisible = true
            binding.save.setText(R.string.apply_changes)
        } else {
            binding.remove.isVisible = false
            binding.save.setText(R.string.save_and_add_game)
        }

        return dialog
    }

    /**
     * The switch is on when the cached topics contain this game's topic. Otherwise it starts on
     * for a new game and off for an existing one.
     */
    private fun getInitialNotifState() {
        val gameTopic = "game_${game.id}"
        val topics = App.mainComponent.localData().getSafeCacheModel(UserTopics::class.java).topics
        if (topics.contains(gameTopic)) {
            binding.thumbNotification.isChecked = true
            binding.textNotification.isEnabled = true
        } else {
            binding.thumbNotification.isChecked = args.newGame
            binding.textNotification.isEnabled = args.newGame
        }
    }

    /**
     * Every row is invalidated and a status change is flagged for the previous screen.
     */
    override fun onPlatformChanged() {
        profiles.forEach { it.invalidate() }
        setNavigationResultStatusChange()
    }

    /**
     * Rows are invalidated before the check. Save is enabled only when the reporting row is valid
     * and every row's isValid is true.
     */
    override fun onInputChanges(valid: Boolean) {
        profiles.forEach { it.invalidate() }
        binding.save.isEnabled = if (valid) {
            profiles.all { it.isValid }
        } else {
            false
        }
    }

    /**
     * Logs the toggle, edits the cached topic set and stores it, then subscribes to every topic
     * still in the set and unsubscribes from each removed one.
     */
    private fun onEnablePush(checked: Boolean) {
        val id = game.id

        val params = ParametersBuilder().apply {
            param("enabled", if (checked) "true" else "false")
            param("game", game.id.toString())
        }
        Utils.sendAnalytic("notification", params)

        val topics = App.mainComponent.localData().getSafeCacheModel(UserTopics::class.java)
        val unsubscribeTopics = mutableSetOf<String>()
        if (checked) {
            topics.topics.add("game_$id")
            game.platforms.forEach { platform ->
                topics.topics.add("platform_$platform")
            }
        } else {
            topics.topics.remove("game_$id")
            unsubscribeTopics += "game_$id"
            game.platforms.forEach { platform ->
                val shared = fav.any {
                    it.id != id && topics.topics.contains("game_${it.id}") && platform in it.platforms
                }
                if (!shared) {
                    topics.topics.remove("platform_$platform")
                    unsubscribeTopics += "platform_$platform"
                }
            }
        }
        App.mainComponent.localData().setCacheModel(topics)

        val fm = FirebaseMessaging.getInstance()
        topics.topics.forEach { fm.subscribeToTopic(it) }
        unsubscribeTopics.forEach { fm.unsubscribeFromTopic(it) }
    }

    private fun save() {
        setNavigationResultStatusChange()

        // The initial switch state never fires the listener, so a new game whose switch defaulted
        // to on only gets subscribed here.
        val cachedTopics = App.mainComponent.localData().getSafeCacheModel(UserTopics::class.java).topics
        if (binding.thumbNotification.isChecked && !cachedTopics.contains("game_${game.id}")) {
            onEnablePush(true)
        }

        val gameId = game.id
        val params = ParametersBuilder().apply {
            param("game", gameId.toString())
        }
        Utils.sendAnalytic("game_subscribe", params)

        val profilesList = profiles.map { it.gameProfile }.toMutableList()

        // For a global game, each row is copied once per platform with the same info. For example,
        // platforms [1,2,3] and one row give three requests. In both branches, requests with a
        // null or blank gameTagID are dropped.
        val apiCrutch = if (game.iGlobal) {
            val r = mutableListOf<ProfileRequest>()
            game.platforms.forEach { platform ->
                profilesList.forEach { profileRequest ->
                    r += ProfileRequest(
                        gameId,
                        platform,
                        profileRequest.info
                    )
                }
            }
            APICrutch(
                r.filter {
                    it.info?.gameTagID?.isNotBlank() == true
                }
            )
        } else {
            APICrutch(
                profilesList.filter {
                    it.info?.gameTagID?.isNotBlank() == true
                }
            )
        }

        // The gameIds come from the filtered requests, so a global game adds its id once per
        // platform.
        val identify = Identify()
            .append("game_profiles", apiCrutch.data.map { it.gameId }.toIntArray())
        Amplitude.getInstance().identify(identify)

        // Favourites are updated only after the profiles are saved. On error the sheet shows a
        // toast and closes without touching favourites.
        repositoryObserver.call(
            repositoryObserver.from(User::class.java).updateProfiles(apiCrutch),
            object : ResponseBehaviour<Empty> {
                override fun onSuccess(data: Empty) {
                    setNavigationResultStatusChange()
                    onFavoritesChange(true)
                }

                override fun onError(error: MainError) {
                    Toast.makeText(App.applicationContext(), error.message, Toast.LENGTH_LONG)
                        .show()
                    dismiss()
                }
            }
        )
    }

    fun onFavoritesChange(checked: Boolean) {
        // The set of ids removes duplicates, so saving a game that is already a favourite sends
        // its id only once.
        val games = fav.toMutableList()
        if (!checked) games.remove(game)
        if (checked) games += game
        val ids = games.mapTo(mutableSetOf()) { it.id }
        repositoryObserver.call(
            repositoryObserver.from(User::class.java)
                .updateFavGames(
                    App.mainComponent.localData().myUserId,
                    mapOf("games" to ids.toList())
                ),
            object : ResponseBehaviour<Empty> {
                override fun onSuccess(data: Empty) {
                    setNavigationResultStatusChange()
                    dismiss()
                }

                override fun onError(error: MainError) {
                    Toast.makeText(App.applicationContext(), error.message, Toast.LENGTH_LONG)
                        .show()
                    dismiss()
                }
            }
        )
    }

    /**
     * A global game yields one request on platform 0, whose tag is taken from any profile of that
     * game. Other games yield one request per platform, matching both the profile's game id and
     * its platform.
     */
    private fun findProfiles(gameExtended: Game, data: Array<GameProfile>?): List<ProfileRequest> {
        val gameId = gameExtended.id
        val profiles = mutableListOf<ProfileRequest>()
        if (gameExtended.iGlobal) {
            profiles += ProfileRequest(
                gameExtended.id,
                0,
                Info().apply {
                    gameTagID = data?.find { it.game!!.id == gameId }?.info?.gameTagID
                }
            )
        } else {
            for (i in gameExtended.platforms) {
                // platforms 1 and 2 use the profile of game 12
                val profileGameId = if (i == 1 || i == 2) Const.FIFA_ID else gameId
                profiles += ProfileRequest(
                    profileGameId,
                    i,
                    Info().apply {
                        gameTagID = data?.find { it.game!!.id == profileGameId && it.platformId == i }?.info?.gameTagID
                    }
                )
            }
        }
        return profiles
    }

    /**
     * Applies the transparent bottom-sheet style to this dialog.
     */
    override fun getTheme(): Int {
        return R.style.TransparentBottomSheetDialog
    }
}
