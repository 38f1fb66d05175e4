/*
 * Builds the create-team screen: the user picks a platform, a game that allows team play on it, a
 * team size from that game's allowed sizes, a name and an optional cropped round image, then
 * submits. init reads the cached game and platform stores and applies intent extras, and
 * choicePlatform, setGames and onClickAdapter keep platformId, gameId, the games list and the size
 * dropdown in step. Every text edit runs validate, which enables or disables the save button.
 * onSave validates strictly, decodes the image and passes everything to TeamRepository.create,
 * then either finishes with Const.RESULT_CHANGE or shows the server's failure.
 */
package gg.cyvavio.app.ui.team

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import android.content.Intent

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainActivity
import gg.cyvavio.app.domain.repository.TeamRepository
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.games.GamesStore
import gg.cyvavio.app.model.response.platforms.PlatformsStore
import gg.cyvavio.app.ui.game.GameActivity
import gg.cyvavio.app.ui.home.leaderboard.GamesSelectedAdapter
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.handlers.Const
import gg.cyvavio.app.utils.ui.CircleImageView
import gg.cyvavio.app.utils.ui.OnClickEvent

class TeamCreateActivity : MainActivity(), TextWatcher, OnClickEvent<Game> {

    /**
     * Both stores are filled once in init and read by every later games lookup; the !! in init
     * throws if either store is not cached.
     */
    lateinit var cacheModelGamesStore: GamesStore
    lateinit var cacheModelPlatformsStore: PlatformsStore
    /**
     * Stays -1 until init's first choicePlatform call; afterwards it always holds the button
     * number 1 to 4 or the platform_id extra's platform id.
     */
    private var platformId = -1
    /**
     * Set only by a successful crop in onActivityResult and decoded into the team image in onSave;
     * stays null when no image is picked.
     */
    var resultUri: Uri? = null
    /**
     * Written by setGames to the requested id even when that game is not in the shown list, so it
     * can name a game whose size field is disabled.
     */
    private var gameId = -1

    override fun init() {

        setContentView(R.layout.create_team_activity)
        setTitle(R.string.create_team)

        // Opens the cropper with an oval 1:1 frame; the cropped image comes back through
        // onActivityResult.
        findViewById<CircleImageView>(R.id.imageView).setOnClickListener {
            CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .start(this)
        }

        findViewById<CircleImageView>(R.id.imageView).setOnClickListener {
            CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .start(this)
        }

        setDynamicProgress(findViewById<ConstraintLayout>(R.id.container))
        findViewById<MaterialButton>(R.id.filterPs).setOnClickListener { choicePlatform(1) }
        findViewById<MaterialButton>(R.id.filterXbox).setOnClickListener { choicePlatform(2) }
        findViewById<MaterialButton>(R.id.filterPc).setOnClickListener { choicePlatform(3) }
        findViewById<MaterialButton>(R.id.filterMobile).setOnClickListener { choicePlatform(4) }
        // Must run before choicePlatform(1) below, since getTeamGames reads
        // cacheModelGamesStore.list.
        cacheModelGamesStore = localData.getCacheModel(GamesStore::class.java)!!
        cacheModelPlatformsStore = localData.getCacheModel(PlatformsStore::class.java)!!

        findViewById<TextInputEditText>(R.id.teamName).addTextChangedListener(this)
        findViewById<AppCompatAutoCompleteTextView>(R.id.teamSize).addTextChangedListener(this)


        // A teamMates extra pre-fills the size box and shows its layout before any game is chosen;
        // validate later checks it against the chosen game.
        if (intent.hasExtra("teamMates")) {
            findViewById<AppCompatAutoCompleteTextView>(R.id.teamSize).setText(
                intent.getIntExtra("teamMates", 0).toString()
            )
            findViewById<TextInputLayout>(R.id.textInputLayout4).visibility = View.VISIBLE
        }

        // Sets a default of platform 1; the game_id and platform_id blocks below run afterwards
        // and override it.
        choicePlatform(1)

        // With only game_id, the game's first listed platform is picked and the game preselected;
        // if platform_id is also given, the block below runs after and switches to that platform
        // while keeping game_id as the default game.
        if (intent.hasExtra("game_id")) {
            cacheModelGamesStore.find(intent.getIntExtra("game_id", -1))?.let { game ->
                game.platforms.firstOrNull()?.let { choicePlatform(it, game.id) }
            }
        }

        if (intent.hasExtra("platform_id")) {
            cacheModelPlatformsStore.find(intent.getIntExtra("platform_id", -1))?.let {
                choicePlatform(it.id, intent.getIntExtra("game_id", -1))
                // Runs leniently, so any pre-filled fields get their error state right away while
                // blank fields show no error.
                validate(false)
            }
        }
    }

    /**
     * defaultGame is picked when it is among teamGames. Otherwise `game` is simply the first entry
     * of teamGames, which is already limited to this platform, or defaultGame if there is none.
     */
    private fun choicePlatform(choicePlatformId: Int, defaultGame: Int = -1) {
        // Example: platformId 2, teamGames with ids 5 and 7; defaultGame 7 selects 7, defaultGame
        // 9 selects 5. With no team games, game is null and setGames gets 9 itself.
        platformId = choicePlatformId
        val teamGames = getTeamGames(cacheModelGamesStore.list, platformId)
        val game = teamGames.find { it.id == defaultGame } ?: teamGames.find { it.platforms.contains(platformId) }
        setGames(teamGames, game?.id ?: defaultGame)
        setUpPlatform(choicePlatformId)
    }

    // Games on the platform whose allowed team sizes exclude "0" and "1"
    private fun getTeamGames(list: List<Game>, platformId: Int) = list.filter {
        // participant_number holds size strings, and contains checks whole entries: ["2","4"]
        // keeps the game, ["1","2"] drops it, and null or empty drops it too.
        val participantNumber = it.participant_number
        it.platforms.contains(platformId) && !participantNumber.isNullOrEmpty() && !participantNumber.contains(
            "0"
        ) && !participantNumber.contains("1")
    }

    /**
     * Builds a new adapter on every call so the selection highlight follows selected; a selected
     * id missing from filter gives updateTeamSize null, which disables the size box.
     */
    private fun setGames(filter: List<Game>, selected: Int) {
        findViewById<RecyclerView>(R.id.recyclerViewGames).adapter =
            GamesSelectedAdapter(this, filter, selected)
        gameId = selected

        val game = filter.find { it.id == selected }
        updateTeamSize(game)
    }

    /**
     * Called back by GamesSelectedAdapter, which gets this activity as its listener; the list is
     * rebuilt for the current platform with the tapped game selected.
     */
    override fun onClickAdapter(pos: Int, data: Game) {
        setGames(getTeamGames(cacheModelGamesStore.list, platformId), data.id)
        gameId = data.id
    }

    /**
     * Activates exactly one of the four filter buttons for values 1 to 4; any other value leaves
     * all button states unchanged.
     */
    fun setUpPlatform(i: Int) {
        when (i) {
            1 -> {
                findViewById<MaterialButton>(R.id.filterPs).isActivated = true
                findViewById<MaterialButton>(R.id.filterXbox).isActivated = false
                findViewById<MaterialButton>(R.id.filterPc).isActivated = false
                findViewById<MaterialButton>(R.id.filterMobile).isActivated = false
            }
            2 -> {
                findViewById<MaterialButton>(R.id.filterXbox).isActivated = true
                findViewById<MaterialButton>(R.id.filterPs).isActivated = false
                findViewById<MaterialButton>(R.id.filterPc).isActivated = false
                findViewById<MaterialButton>(R.id.filterMobile).isActivated = false
            }
            3 -> {
                findViewById<MaterialButton>(R.id.filterPc).isActivated = true
                findViewById<MaterialButton>(R.id.filterPs).isActivated = false
                findViewById<MaterialButton>(R.id.filterXbox).isActivated = false
                findViewById<MaterialButton>(R.id.filterMobile).isActivated = false
            }
            4 -> {
                findViewById<MaterialButton>(R.id.filterMobile).isActivated = true
                findViewById<MaterialButton>(R.id.filterPs).isActivated = false
                findViewById<MaterialButton>(R.id.filterXbox).isActivated = false
                findViewById<MaterialButton>(R.id.filterPc).isActivated = false
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Logged on each start, so returning from the cropper or GameActivity logs the screen
        // again.
        Amplitude.getInstance().logEvent("screen_view", Utils.paramToJson("screen_name", "Team Manage"))
    }

    /**
     * Only the cropper's request code is handled; a cancelled crop leaves resultUri and the image
     * unchanged, and an error only shows its message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                resultUri = result.uri
                findViewById<CircleImageView>(R.id.imageView).setImageURI(resultUri)
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                toast(result.error.message)
            }
        }
    }

    fun onSave(view: View) {
        // Strict mode, so blank fields count as errors here and saving stops before any network
        // work.
        if (!validate(true)) return
        var bitmap: Bitmap? = null
        try {
            resultUri?.let {
                // The stream is closed by use after decoding; bitmap stays null if no image was
                // picked or the stream cannot be opened.
                bitmap = contentResolver.openInputStream(it)?.use { stream -> BitmapFactory.decodeStream(stream) }
            }
            // Both callbacks are registered before create is called; the parsing in create's
            // arguments runs inside the try, so a size that toInt cannot parse ends in the catch
            // below.
            TeamRepository().onSuccessCallback {
                sendAnalytic("team_created", gameId, platformId)
                setResult(Const.RESULT_CHANGE)
                finish()
            }.onFailCallback {
                // A 406 whose message mentions a missing profile offers to open GameActivity for
                // the chosen game with request code 10, so the user can attach a profile and then
                // retry the save.
                if (it.code == 406 && it.message.orEmpty().contains("should have profile")) {
                    MaterialAlertDialogBuilder(this, R.style.DialogAlertStyle)
                        .setPositiveButton(
                            resources.getString(R.string.attach),
                            { _: DialogInterface?, _: Int ->
                                val intent = Intent(this, GameActivity::class.java)
                                intent.putExtra("game_id", gameId)
                                startActivityForResult(intent, 10)
                            })
                        .setNegativeButton(
                            resources.getString(android.R.string.cancel),
                            { dialog: DialogInterface, _: Int ->
                                dialog.dismiss()
                            })
                        .setBackground(
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.dialog_backgroud
                            )
                        )
                        .setTitle(getString(R.string.dialog_add_psn_title))
                        .setMessage(getString(R.string.game_profiles_required))
                        .show()

                } else {
                    // Any other failure shows the server's message in a long toast.
                    Toast.makeText(App.applicationContext(), it.message, Toast.LENGTH_LONG).show()
                }
            }.create(
                findViewById<TextInputEditText>(R.id.teamName).text.toString(),
                findViewById<AppCompatAutoCompleteTextView>(R.id.teamSize).text.toString().toInt(),
                gameId,
                platformId,
                bitmap
            )
        } catch (e: Exception) {
            // Reached for exceptions thrown while decoding the image or parsing the fields before
            // create, such as a size that toInt cannot parse.
            e.printStackTrace()
            Toast.makeText(App.applicationContext(), R.string.wrong_info, Toast.LENGTH_LONG).show()
        }

    }

    private fun sendAnalytic(event: String, game: Int, platform: Int) {

        // Only team_created also marks the user as captain, as a user property in both Firebase
        // and Amplitude.
        if (event == "team_created") {
            val identify = Identify().set("is_captain ", true)
            FirebaseAnalytics.getInstance(this).setUserProperty("is_captain ", "true")
            Amplitude.getInstance().identify(identify)
        }

        // The same two parameters go to Firebase as a Bundle and to Amplitude as JSON converted
        // from that same bundle.
        val params = ParametersBuilder()
        params.param("game", game.toString())
        params.param("platform", platform.toString())
        FirebaseAnalytics.getInstance(App.applicationContext()).logEvent(event, params.bundle)
        Amplitude.getInstance().logEvent(event, Utils.bundleToJson(params.bundle))
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Shared by the name and size fields; each edit re-runs validate leniently. The setText in
     * validate re-enters here once with the stripped text before the outer call goes on.
     */
    override fun afterTextChanged(s: Editable?) {
        validate(false)
    }

    /**
     * Save starts enabled and each failing check disables it; the result is the button's final
     * state. Lenient mode hides errors for blank fields; strict mode treats blank as invalid.
     * Example name rule: "ab" gets team_name_wrong, "abc" passes, and "" passes only in lenient
     * mode.
     */
    fun validate(meticulously: Boolean): Boolean {
        findViewById<MaterialButton>(R.id.save).isEnabled = true


        // A line break picked from the dropdown is stripped and blocks saving this round
        val text = findViewById<AppCompatAutoCompleteTextView>(R.id.teamSize).text
        if (text.contains('\n')) {
            findViewById<AppCompatAutoCompleteTextView>(R.id.teamSize).setText(
                findViewById<AppCompatAutoCompleteTextView>(R.id.teamSize).text.toString()
                    .replace("\n", "")
            )
            findViewById<MaterialButton>(R.id.save).isEnabled = false
        }
        if (!meticulously && findViewById<TextInputEditText>(R.id.teamName).text.toString().isBlank())
            findViewById<TextInputLayout>(R.id.textInputLayout3).isErrorEnabled = false
        else if (findViewById<TextInputEditText>(R.id.teamName).text.toString()
                .isNotBlank() && findViewById<TextInputEditText>(
                R.id.teamName
            ).text.toString().length >= 3
        )
            findViewById<TextInputLayout>(R.id.textInputLayout3).isErrorEnabled = false
        else {
            findViewById<TextInputLayout>(R.id.textInputLayout3).error =
                getString(R.string.team_name_wrong)
            findViewById<MaterialButton>(R.id.save).isEnabled = false
        }

        // Looked up in the whole store rather than the filtered list, and the size dropdown is
        // refreshed on every validation.
        val game = cacheModelGamesStore.find(gameId)
        updateTeamSize(game)
        when {

            !meticulously && findViewById<AppCompatAutoCompleteTextView>(R.id.teamSize).text.toString()
                .isBlank() -> {
                findViewById<TextInputLayout>(R.id.textInputLayout4).isErrorEnabled = false
            }
            findViewById<AppCompatAutoCompleteTextView>(R.id.teamSize).text.toString()
                .isDigitsOnly() -> {
                // The typed size must equal one of the game's size strings exactly: with
                // ["2","4"], "4" passes while "3" and "04" fail; with no game found it always
                // fails.
                val selectedSize =
                    game?.participant_number?.find { it == findViewById<AppCompatAutoCompleteTextView>(
                        R.id.teamSize
                    ).text.toString() }
                if (selectedSize.isNullOrEmpty()) {
                    findViewById<TextInputLayout>(R.id.textInputLayout4).error =
                        getString(R.string.invalid_team_size)
                    findViewById<MaterialButton>(R.id.save).isEnabled = false
                } else {
                    findViewById<TextInputLayout>(R.id.textInputLayout4).isErrorEnabled = false
                }
            }
            else -> {
                // Covers non-digit text and, in strict mode, a blank size, since isDigitsOnly
                // returns false for an empty string.
                findViewById<TextInputLayout>(R.id.textInputLayout4).error =
                    getString(R.string.invalid_team_size)
            }
        }

        return findViewById<MaterialButton>(R.id.save).isEnabled
    }

    /**
     * A member extension used only within this class; it is true only for non-empty strings whose
     * every char is a digit.
     */
    fun String.isDigitsOnly(): Boolean {
        return all { it.isDigit() } && isNotEmpty()
    }

    /**
     * A null game only disables the size box and leaves its visibility alone; a game with no sizes
     * falls back to a single "0" entry, which can happen only through validate's lookup in the
     * full store.
     */
    private fun updateTeamSize(find: Game?) {
        if (find != null) {
            findViewById<TextInputLayout>(R.id.textInputLayout4).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textView13).visibility = View.VISIBLE
            val list =
                find.participant_number.takeIf { !it.isNullOrEmpty() } ?: listOf("0")
            findViewById<AppCompatAutoCompleteTextView>(R.id.teamSize).setAdapter(
                ArrayAdapter(
                    this,
                    android.R.layout.simple_dropdown_item_1line,
                    list
                )
            )
            findViewById<AppCompatAutoCompleteTextView>(R.id.teamSize).isEnabled = true
        } else {
            findViewById<AppCompatAutoCompleteTextView>(R.id.teamSize).isEnabled = false
        }
    }


}
