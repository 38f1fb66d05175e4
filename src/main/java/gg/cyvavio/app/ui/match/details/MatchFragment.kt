/*
 * Drives the screen for one tournament match. It picks a team or solo presenter, passes the
 * presenter's callbacks on from the buttons, and turns the presenter's calls into view states.
 * There are three groups of view calls: statusUpdate for the platform match status,
 * updateExternalGameStatus and setExternalGameStatus for the external game flow, and
 * updateScore/setWinner for how the scores are highlighted. Many of these calls change the same
 * views (bottomMenu, bottomClashMenu, playMatch, timeToStart, the score colours), so the last call
 * wins. The order in which the presenter calls them decides what the user sees.
 */
package gg.cyvavio.app.ui.match.details

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.cyvavio.app.R
import gg.cyvavio.app.databinding.MatchFragmentBinding
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.DelayBaseStateFragment
import gg.cyvavio.app.domain.base.ViewBindingCreator
import gg.cyvavio.app.model.response.ClashRoyaleMatchStatus
import gg.cyvavio.app.model.response.MatchStatus
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.participants.BaseParticipantEntity
import gg.cyvavio.app.model.response.participants.CompatUndefinedParticipant
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponse
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.model.viewmodel.MatchViewModel
import gg.cyvavio.app.ui.main.chat.ChatsFragmentDirections
import gg.cyvavio.app.ui.match.popups.MatchCreatingBottomSheetDialog
import gg.cyvavio.app.ui.match.popups.SendScoreDialogArgs
import gg.cyvavio.app.ui.match.popups.WinnerActivity
import gg.cyvavio.app.ui.team.teamDetails.TeamDetailActivity
import gg.cyvavio.app.ui.tournament.details.BaseTournamentPresenter
import gg.cyvavio.app.utils.CacheStoreUtils
import gg.cyvavio.app.utils.getFactoryArgs
import gg.cyvavio.app.utils.handlers.Const
import gg.cyvavio.app.utils.handlers.DumpCalc
import gg.cyvavio.app.utils.handlers.NavResultUtils
import gg.cyvavio.app.utils.navigateSingleTop
import gg.cyvavio.app.utils.navigateWithCallback
import gg.cyvavio.app.utils.navigateWithState
import gg.cyvavio.app.utils.setNavigationResultStatusChange
import gg.cyvavio.app.utils.ui.setBackgroundTintColorResource
import gg.cyvavio.app.utils.ui.setImageTintColorResource
import gg.cyvavio.app.utils.ui.setTextColorResource
import java.io.File

/**
 * Works as the view half of a presenter pair. The presenter is held in this fragment's
 * ViewModelStore, and every user action goes back to it. Views are reached through the binding
 * created by binder.
 */
class MatchFragment : DelayBaseStateFragment(), MatchViewNew, ViewBindingCreator<MatchFragmentBinding> {

    /**
     * Pixel size of 1dp, computed once per instance. setWinner uses it as the stroke width of the
     * highlighted participant card, and 0 for the others.
     */
    private val oneDp = DumpCalc.convertDpToPixelInt(1)

    /**
     * Safe-args bundle. It carries either a full tournament or only its id, plus the tournament's
     * match type.
     */
    private val args: MatchFragmentArgs by navArgs()

    /**
     * Assigned in onCreate or onTournamentLoaded, never in the constructor. Any click listener or
     * view callback that reads it before then would throw, so isInitialized exposes the lateinit
     * check to the base class.
     */
    override lateinit var presenter: MatchBasePresenterNew<out BaseParticipantEntity>

    override fun isInitialized(): Boolean
        = ::presenter.isInitialized

    /**
     * Hands the generated inflate function to ViewBindingCreator, which builds the binding from
     * inflater, parent and attach flag.
     */
    override val binder: (LayoutInflater, ViewGroup?, Boolean) -> MatchFragmentBinding
        get() = MatchFragmentBinding::inflate

    /**
     * Chooses the presenter before any base-class setup runs. super.onCreate() is reached only
     * after presenter has been assigned. Every path that cannot decide (no tournament argument, an
     * unknown match type, or an exception while building the ViewModel) falls back to
     * getUnknownTournament and returns without calling super.
     */
    override fun onCreate() {
        // No tournament in the arguments means only tournamentId is known, so the tournament has
        // to be fetched by id.
        if (args.tournament == null) {
            BaseTournamentPresenter.getUnknownTournament(args.tournamentId, this)
        } else {
            // The double-bang is backed by the null check just above. args is not reassigned
            // between the check and this read.
            val tournament = args.tournament!!
            try {
                // ViewModelProvider returns the instance already in viewModelStore for this class
                // when there is one. A re-created fragment therefore gets the same presenter back,
                // and the factory from getFactoryArgs is used only the first time.
                if (args.tournamentType == MatchType.TEAM) {
                    presenter =
                        ViewModelProvider(
                            viewModelStore,
                            getFactoryArgs(this, tournament).invoke()
                        )[MatchTeamPresenterNew::class.java]
                } else if (args.tournamentType == MatchType.SOLO) {
                    presenter =
                        ViewModelProvider(
                            viewModelStore,
                            getFactoryArgs(this, tournament).invoke()
                        )[MatchSoloPresenterNew::class.java]
                } else {
                    // Match types other than TEAM and SOLO are not handled from arguments. The
                    // code reloads by id so the loaded tournament can decide.
                    BaseTournamentPresenter.getUnknownTournament(args.tournamentId, this)
                    return
                }
            } catch (e: Exception) {
                // Any failure while building the presenter from the passed tournament is
                // swallowed, and the id-based path runs instead.
                BaseTournamentPresenter.getUnknownTournament(args.tournamentId, this)
                return
            }
            // Runs only after presenter was set in one of the two branches above, so the base
            // class finds it initialised.
            super.onCreate()
        }
    }

    /**
     * Receives a tournament loaded by id and finishes the setup that onCreate deferred.
     */
    override fun onTournamentLoaded(tournament: TournamentDetailsResponse<CompatUndefinedParticipant>) {
        // Unlike onCreate, any matchType that is not TEAM falls through to the solo presenter, so
        // no third branch leads back to reloading.
        if (tournament.matchType == MatchType.TEAM) {
            presenter =
                ViewModelProvider(
                    viewModelStore,
                    getFactoryArgs(this, tournament).invoke()
                )[MatchTeamPresenterNew::class.java]
        } else {
            presenter =
                ViewModelProvider(
                    viewModelStore,
                    getFactoryArgs(this, tournament).invoke()
                )[MatchSoloPresenterNew::class.java]
        }
        // Same ordering rule as onCreate: the base setup runs only once presenter exists.
        super.onCreate()
    }

    /**
     * Wires buttons to presenter actions. All three score views (the button and both score
     * numbers) open the same score flow through onSetScoreClicked.
     */
    override fun onViewCreated(view: View) {
        attachToolbar()
        binding.setScore.setOnClickListener { presenter.onSetScoreClicked() }
        binding.scoreOne.setOnClickListener { presenter.onSetScoreClicked() }
        binding.scoreTwo.setOnClickListener { presenter.onSetScoreClicked() }
        binding.playMatch.setOnClickListener { presenter.playMatchClicked() }
        binding.openChat.setOnClickListener { presenter.openChatClicked() }
    }

    /**
     * Opens the text chat for this match. navigateSingleTop is used, which by its name avoids
     * stacking a second chat screen on repeated taps. navigateChat forwards multiple as given and
     * passes false in the last position.
     */
    override fun navigateChat(
        type: MatchType,
        tournamentId: Int,
        matchId: Int,
        tournamentName: String,
        tournamentType: TournamentType,
        multiple: Boolean
    ) {
        navigateSingleTop(
            ChatsFragmentDirections.toMatchChatFragment(
                tournamentId,
                matchId,
                multiple,
                tournamentName,
                tournamentType,
                false
            )
        )
    }

    /**
     * Maps the external game's status to one of the private layout methods, the same mapping as
     * updateClashRoyaleUiState. A null status is shown as a cancelled game. Any enum value not
     * listed leaves the views as they are.
     */
    override fun setExternalGameStatus(
        externalGameMatchStatus: ClashRoyaleMatchStatus?,
        firstClick: Boolean
    ) {
        when (externalGameMatchStatus) {
            null -> gameCancelled()
            ClashRoyaleMatchStatus.PENDING -> showPlayGame(firstClick)
            ClashRoyaleMatchStatus.IN_PROGRESS -> showReturnToGame()
            ClashRoyaleMatchStatus.COMPLETE -> waitForResults()
            ClashRoyaleMatchStatus.CONFLICT -> extGameInConflict()
            ClashRoyaleMatchStatus.CANCELLED -> gameCancelled()
            else -> {}
        }
    }

    /**
     * Applies a full model. Order matters: bottomMenu is made visible first, then statusUpdate may
     * hide it again. The challenge and Swiss/Robin blocks run last, so their settings override
     * what statusUpdate chose.
     */
    override fun setModel(
        model: MatchViewModel,
        tournamentType: TournamentType,
        haveOpponent: Boolean,
        waitingOpponentForReady: Boolean
    ) {
        // Reset to visible so a previous hidden state does not stick. The status handlers below
        // decide the final value.
        binding.bottomMenu.visibility = VISIBLE
        binding.model = model
        statusUpdate(model.matchStatus, haveOpponent, waitingOpponentForReady)

        try {
            // Listeners read the model's nullable callbacks at click time, so a null callback just
            // makes the tap do nothing. Long clicks return true to consume the event, so no
            // ordinary click follows.
            binding.p1id.setOnClickListener { model.playerOneClickListener?.invoke() }
            binding.p2id.setOnClickListener { model.playerTwoClickListener?.invoke() }
            binding.p1id.setOnLongClickListener { model.playerOneClickListener?.invoke(); true }
            binding.p2id.setOnLongClickListener { model.playerTwoClickListener?.invoke(); true }
        } catch (_: Exception) {
        }

        // Challenge tournaments replace the score UI with a proof upload. Chat and the waiting
        // view are hidden, and the challenge description is rendered in the WebView.
        if (tournamentType == TournamentType.CHALLENGE) {
            binding.statusMessage.setText(R.string.send_screenshot_with_proof)
            binding.openChat.visibility = GONE
            binding.setScore.setText(R.string.upload_proof)
            binding.waiting.visibility = GONE
            binding.challengeWebView.settings.loadWithOverviewMode = false
            binding.challengeWebView.setHorizontalScrollBarEnabled(false)
            binding.challengeWebView.setVerticalScrollBarEnabled(false)
            binding.challengeWebView.settings.javaScriptEnabled = true
            binding.challengeWebView.settings.domStorageEnabled = true
            binding.challengeWebView.settings.allowContentAccess = true
            binding.challengeWebView.settings.allowFileAccess = true
            // Wraps the model's challenge description in a full HTML page with its own dark page
            // styling and images limited to the view width.
            val str =
                "<html><style>img{display: inline;height: auto;max-width: 100%;} a{color:#00e7df}</style><body style=\"background-color:#121212;color:#f0f0f0\">" + model.challengeDescription + "</body></html>"
            // The page is written to a fixed file name in the app cache and overwritten on every
            // setModel call, then loaded from that path.
            val dictionary = File(App.applicationContext().cacheDir, "challengeDescription.html")
            dictionary.writeBytes(str.toByteArray())
            binding.challengeWebView.loadUrl(dictionary.absolutePath)
        }

        // In group formats, groupStartVisibility acts as a single switch. When it is VISIBLE, the
        // waiting and still-playing views show groupStartText, the bottom menu is hidden and the
        // score numbers stop being clickable.
        if (tournamentType == TournamentType.SWISS_SYSTEM || tournamentType == TournamentType.ROBIN) {
            binding.waiting.visibility = model.groupStartVisibility
            binding.stillPlayingMessage.visibility = model.groupStartVisibility
            binding.stillPlayingMessage.text = model.groupStartText
            // Runs after statusUpdate, so it overrides whatever bottomMenu visibility the match
            // status produced.
            binding.bottomMenu.visibility = if (model.groupStartVisibility == VISIBLE) GONE else VISIBLE
            binding.scoreOne.isClickable = model.groupStartVisibility != VISIBLE
            binding.scoreTwo.isClickable = model.groupStartVisibility != VISIBLE
        }
    }

    /**
     * A null team id does nothing. Otherwise the team screen opens as a separate activity, with
     * the id under the "team_id" extra.
     */
    override fun navigateToTeamPage(teamID: Int?) {
        teamID?.let {
            val intent = Intent(requireActivity(), TeamDetailActivity::class.java)
            intent.putExtra("team_id", it)
            startActivity(intent)
        }
    }

    /**
     * The images button and its count badge are shown only for a non-empty list. For example,
     * three images show the button with "3".
     */
    override fun setImages(images: List<String>) {
        binding.myImages.visibility = if (images.isNotEmpty()) VISIBLE else GONE
        binding.myImagesCount.visibility = if (images.isEmpty()) GONE else VISIBLE
        binding.myImagesCount.text = images.size.toString()

        // The listener is re-set on every call. It defers to the presenter instead of capturing
        // the list, so the presenter decides which images to open.
        binding.myImages.setOnClickListener { presenter.onImagesClick() }
    }

    /**
     * Opens the same match chat destination as navigateChat. It always passes true in the multiple
     * position and forwards joinToVoice, so the chat screen can join voice on arrival.
     */
    override fun navigateVoiceChat(
        type: MatchType,
        tournamentId: Int,
        matchId: Int,
        tournamentName: String,
        tournamentType: TournamentType,
        joinToVoice: Boolean
    ) {
        navigateSingleTop(
            ChatsFragmentDirections.toMatchChatFragment(
                tournamentId,
                matchId,
                true,
                tournamentName,
                tournamentType,
                joinToVoice
            )
        )
    }

    /**
     * Explains voice chat before joining it. Only the positive button continues, calling
     * presenter.onChatClick(true). Cancel just dismisses the dialog.
     */
    override fun showVoiceChatIntro() {
        AlertDialog.Builder(requireContext(), R.style.DialogAlertStyle).apply {
            setTitle(getString(R.string.voice_team_chat))
            setMessage(getString(R.string.voice_chat_join_info))
            setPositiveButton(getString(R.string.get_in)) { _, _ -> presenter.onChatClick(true) }
            setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            show()
        }
    }

    /**
     * External game view for a cancelled game: the status text changes, and both the play button
     * and the regular bottom menu are hidden.
     */
    private fun gameCancelled() {
        binding.timeToStart.text = getString(R.string.game_cancelled)
        binding.playMatch.visibility = GONE
        binding.bottomMenu.visibility = GONE
    }

    /**
     * Conflict view for the external game. Both bottom menus and the refresh button are hidden.
     * playMatch and timeToStart keep whatever an earlier call gave them.
     */
    private fun extGameInConflict() {
        binding.bottomClashMenu.visibility = GONE
        binding.refreshResult.visibility = GONE
        binding.bottomMenu.visibility = GONE
    }

    /**
     * Game finished but results not in yet. The play button stays visible but disabled, and the
     * refresh button appears.
     */
    private fun waitForResults() {
        binding.playMatch.isEnabled = false
        binding.bottomClashMenu.visibility = VISIBLE
        binding.playMatch.text = getString(R.string.play_match_game)
        binding.timeToStart.text = getString(R.string.waiting_for_results)
        binding.refreshResult.visibility = VISIBLE
        binding.playMatch.visibility = VISIBLE
        binding.bottomMenu.visibility = GONE
    }

    /**
     * Game in progress. The play button is enabled again so the user can go back into the game,
     * and refresh is hidden.
     */
    private fun showReturnToGame() {
        binding.playMatch.isEnabled = true
        binding.bottomMenu.visibility = View.GONE
        binding.bottomClashMenu.visibility = View.VISIBLE
        binding.playMatch.text = getString(R.string.play_match_game)
        binding.timeToStart.text = getString(R.string.return_to_game)
        binding.refreshResult.visibility = View.GONE
        binding.playMatch.visibility = View.VISIBLE
    }

    /**
     * Game is ready to start. firstClick only changes the button label: the ready text before the
     * first launch, and the normal play text afterwards.
     */
    private fun showPlayGame(firstClick: Boolean) {
        binding.playMatch.isEnabled = true
        binding.bottomMenu.visibility = GONE
        binding.bottomClashMenu.visibility = VISIBLE
        binding.playMatch.visibility = VISIBLE
        if (firstClick) {
            binding.playMatch.text = getString(R.string.ready)
        } else {
            binding.playMatch.text = getString(R.string.play_match_game)
        }
        binding.timeToStart.text = getString(R.string.match_is_ready)
        binding.refreshResult.visibility = View.GONE
    }

    /**
     * Decides whether the time label shows a countdown or the status name. Three cases, checked in
     * order.
     */
    override fun updateTime(time: String, status: MatchStatus) {
        // For the GAME_CR game outside round-robin, the status name is always shown and the time
        // is ignored.
        if (presenter.getGameId() == Const.GAME_CR && !presenter.currentIsRobin()) {
            binding.time.text = status.name
        } else if (time == "0:00" || time == "00:00") {
            binding.time.text = status.name
        } else {
            // A live countdown is shown only for OPENED, WAITING, PENDING and STARTED. For
            // example, "12:30" with STARTED shows "12:30", while the same time with FINISHED shows
            // "FINISHED".
            if (status == MatchStatus.OPENED || status == MatchStatus.WAITING || status == MatchStatus.PENDING || status == MatchStatus.STARTED) {
                binding.time.text = time
            } else {
                binding.time.text = status.name
            }
        }
    }

    /**
     * Opens the score dialog for a result. Missing scores are sent as 0, and the image list is
     * turned into an array because navigation arguments need one.
     */
    override fun navigateToScoreSelector(
        type: TournamentType,
        tournamentId: Int,
        matchId: Int,
        myScore: Int?,
        opponentScore: Int?,
        images: List<String>,
        playerOneAvatar: String?,
        playerTwoAvatar: String?,
        allowDraw: Boolean
    ) {
        // The result is read under the "Bundle" key. The returned bundle is parsed with
        // SendScoreDialogArgs, so the dialog must return its result in the shape of its own
        // arguments.
        NavResultUtils<Bundle>(this, MatchFragmentDirections.openScoreDialog(
            type, tournamentId, matchId, myScore ?: 0, opponentScore ?: 0, images.toTypedArray(), playerOneAvatar, playerTwoAvatar, allowDraw
        ), "Bundle")
            .onResult {
                // This local args shadows the fragment's navArgs inside the callback. Only the
                // dialog's returned values are used here.
                val args = SendScoreDialogArgs.fromBundle(it)
                presenter.onSentScore(args.myScore, args.opponentScore, args.images)
            }
            .popup()
    }

    /**
     * Opens the proof images screen. Any result only tells the presenter to refresh through the
     * no-argument onSentScore, and no data is read from the bundle.
     */
    override fun navigateToMyImages(tournamentId:Int, matchId:Int, images: List<String>, type: TournamentType) {
        NavResultUtils<Bundle>(this, MatchFragmentDirections.openMyProof(
            tournamentId, matchId, images.toTypedArray(), type
        ), "Bundle")
            .onResult { presenter.onSentScore() }
            .popup()
    }

    /**
     * Shows the final placement screen. All values travel as intent extras, and platform_id comes
     * from the presenter rather than from the parameters.
     */
    override fun navigateToWinner123Screen(
        tournamentId: Int,
        gameId: Int,
        participantId: Int,
        position: Int,
        isTeam: Boolean,
        players: Int,
        hideBracketButton: Boolean
    ) {
        // Pops this match screen before starting the activity, so going back from the winner
        // screen does not return to the finished match.
        findNavController().popBackStack()
        val intent = Intent(requireContext(), WinnerActivity::class.java)
        intent.putExtra("tournament_id", tournamentId)
        intent.putExtra("tournament_position", position)
        intent.putExtra("participant_id", participantId)
        intent.putExtra("game_id", gameId)
        intent.putExtra("team", isTeam)
        intent.putExtra("players", players)
        intent.putExtra("platform_id", presenter.getPlatformId())
        intent.putExtra("hideBracketButton", hideBracketButton)
        startActivity(intent)
    }

    /**
     * Calls setNavigationResultStatusChange before leaving, then opens the draw-round screen.
     * Nothing runs when the user comes back.
     */
    override fun navigateToRoundDrawPage() {
        setNavigationResultStatusChange()

        navigateWithCallback(MatchFragmentDirections.toDrawRoundActivity())
            .onAfterReturn { }
            .go()
    }

    /**
     * Same pattern as navigateToRoundDrawPage. lose is forwarded as a navigation argument to the
     * round-result screen.
     */
    override fun navigateToRoundWinnerScreen(lose: Boolean) {
        setNavigationResultStatusChange()
        navigateWithCallback(
            MatchFragmentDirections.toWinnerRoundActivity(lose)
        ).onAfterReturn { }
            .go()
    }

    /**
     * Writes both score numbers and then highlights a side. A non-zero winner overrides the score
     * comparison: positive means the user's side, negative the opponent's. proof only changes the
     * button label to the upload text.
     */
    override fun updateScore(my: Int?, opponent: Int?, inConflict: Boolean, winner: Int, proof:Boolean) {
        // A null own score shows 0–0 and leaves both sides unhighlighted, apart from the conflict
        // colouring.
        if (my == null) {
            binding.scoreOne.text = "0"
            binding.scoreTwo.text = "0"
            binding.scoreOne.setTextColorResource( R.color.gray400 )
            binding.scoreTwo.setTextColorResource( R.color.gray400 )
            binding.setScore.setText(if(proof)R.string.upload_proof else R.string.set_score)
            setWinner(false, false, inConflict)
        } else {
            binding.scoreOne.text = my.toString()
            binding.scoreTwo.text = opponent.toString()
            binding.scoreOne.setTextColorResource( R.color.gray400 )
            binding.scoreTwo.setTextColorResource( R.color.gray400 )
            binding.setScore.setText(if(proof)R.string.upload_proof else R.string.update_score)
            // Compares against the opponent score, with null treated as 0. For example, 3 against
            // 1 highlights the user's side, and 2 against 2 highlights neither.
            val isMyStreak = my > (opponent ?: 0)
            val isOppositeStreak = my < (opponent ?: 0)
            setWinner(isMyStreak, isOppositeStreak, inConflict)
        }
        // Repaints after the comparison. For example, scores 1–2 with winner = 1 first highlight
        // the opponent, then switch the highlight to the user.
        if (winner != 0) {
            setWinner(winner > 0, winner < 0, inConflict)
        }
    }

    /**
     * Paints the score area in one of four states. Conflict takes precedence over me and opp.
     * Otherwise me wins over opp, and if neither is set, both sides are grey. Each branch sets the
     * same views, so no state leaks from an earlier call.
     */
    private fun setWinner(me: Boolean, opp: Boolean, inConflict: Boolean) {
        // In a conflict, both score frames and both score numbers turn red and neither card gets a
        // stroke, whatever me and opp say.
        if (inConflict) {
            binding.scoreTwoBackground.setImageResource(R.drawable.ic_rectangle_score_border_red)
            binding.scoreOneBackground.setImageResource(R.drawable.ic_rectangle_score_border_red)
            binding.participantFirstCard.strokeWidth = 0
            binding.participantSecondCard.strokeWidth = 0
            binding.opponent.setBackgroundTintColorResource(R.color.gray500)
            binding.you.setBackgroundTintColorResource(R.color.gray500)
            binding.opponent.setTextColorResource(R.color.gray300)
            binding.you.setTextColorResource(R.color.gray300)

            binding.myImages.setImageTintColorResource( R.color.red)
            binding.myImages.setBackgroundResource( R.drawable.red_stroke_narrow )
            binding.myImagesCount.setTextColorResource( R.color.red )

            binding.scoreOne.setTextColorResource( R.color.red )
            binding.scoreTwo.setTextColorResource( R.color.red )
        } else {
            // The user's side is highlighted: accent frame and stroke on the first card, and the
            // images button takes the accent colour too.
            if (me) {
                binding.scoreTwoBackground.setImageResource(R.drawable.ic_rectangle_score)
                binding.scoreOneBackground.setImageResource(R.drawable.ic_rectangle_score_border_accent)
                binding.participantFirstCard.strokeWidth = oneDp
                binding.participantSecondCard.strokeWidth = 0

                binding.you.setBackgroundTintColorResource(R.color.colorAccent)
                binding.opponent.setBackgroundTintColorResource(R.color.gray500)
                binding.opponent.setTextColorResource(R.color.gray300)
                binding.you.setTextColorResource(R.color.overDark)

                binding.myImages.setImageTintColorResource( R.color.colorAccent)
                binding.myImages.setBackgroundResource( R.drawable.accent_stroke_narrow )
                binding.myImagesCount.setTextColorResource( R.color.colorAccent )

                binding.scoreOne.setTextColorResource( R.color.colorAccent )
                binding.scoreTwo.setTextColorResource( R.color.gray400 )
            } else if (opp) {
                binding.scoreTwoBackground.setImageResource(R.drawable.ic_rectangle_score_border_accent)
                binding.scoreOneBackground.setImageResource(R.drawable.ic_rectangle_score)
                binding.participantFirstCard.strokeWidth = 0
                binding.participantSecondCard.strokeWidth = oneDp

                binding.opponent.setBackgroundTintColorResource(R.color.colorAccent)
                binding.you.setBackgroundTintColorResource(R.color.gray500)
                binding.opponent.setTextColorResource(R.color.overDark)
                binding.you.setTextColorResource(R.color.gray300)

                binding.myImages.setImageTintColorResource( R.color.gray500)
                binding.myImages.setBackgroundResource( R.drawable.gray_stroke_narrow )
                binding.myImagesCount.setTextColorResource( R.color.gray500 )

                binding.scoreOne.setTextColorResource( R.color.gray400 )
                binding.scoreTwo.setTextColorResource( R.color.colorAccent )
            } else {
                binding.scoreTwoBackground.setImageResource(R.drawable.ic_rectangle_score)
                binding.scoreOneBackground.setImageResource(R.drawable.ic_rectangle_score)
                binding.participantFirstCard.strokeWidth = 0
                binding.participantSecondCard.strokeWidth = 0
                binding.opponent.setBackgroundTintColorResource(R.color.gray500)
                binding.you.setBackgroundTintColorResource(R.color.gray500)
                binding.opponent.setTextColorResource(R.color.gray300)
                binding.you.setTextColorResource(R.color.gray300)

                binding.myImages.setImageTintColorResource( R.color.gray500)
                binding.myImages.setBackgroundResource( R.drawable.gray_stroke_narrow )
                binding.myImagesCount.setTextColorResource( R.color.gray500 )

                binding.scoreOne.setTextColorResource( R.color.gray400 )
                binding.scoreTwo.setTextColorResource( R.color.gray400 )
            }
        }
    }

    /**
     * Opens the pre-play bottom sheet. When the sheet reports a state change, the presenter
     * continues through confirmRulesAndPlay. The uri parameter is not read here.
     */
    override fun showPrePlayAlert(parse: Uri?) {
        navigateWithState(MatchFragmentDirections.openPlayBottomSheetDialog())
            .onChange { presenter.confirmRulesAndPlay() }
            .popup()
    }

    /**
     * Hands the uri to whatever app can view it. Per Android, startActivity throws
     * ActivityNotFoundException when no activity resolves the intent.
     */
    override fun navigateToGame(uri: Uri?) {
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    /**
     * Lays out the external game flow from both the platform status and the external one. The
     * bottom sheet for a game being created appears only while a started match has no external id
     * yet.
     */
    override fun updateExternalGameStatus(
        isFullParticipants: Boolean,
        normalConflict: Boolean,
        externalGameMatchStatus: ClashRoyaleMatchStatus?,
        matchStatus: MatchStatus,
        gameMatchIDExternal: String?
    ) {
        // The external flow always swaps the regular bottom menu for the external-game menu. The
        // branches below only adjust the latter.
        binding.bottomMenu.visibility = GONE
        binding.bottomClashMenu.visibility = VISIBLE
        // OPENED shows the waiting layout. The regular menu returns only when isFullParticipants
        // is true.
        if (matchStatus == MatchStatus.OPENED) showWaitingExternalMatch(
            isGenerating = false,
            opponentJoined = isFullParticipants
        ) else if (matchStatus == MatchStatus.STARTED || normalConflict) {
            // A blank or null external game id means the game is still being created, so the
            // creating sheet is shown. Once an id exists, the sheet is dismissed.
            when {
                gameMatchIDExternal.isNullOrBlank() -> showWaitingExternalMatch(
                    isGenerating = true,
                    opponentJoined = true
                )
                else -> showWaitingExternalMatch(isGenerating = false, opponentJoined = true)
            }
            // Runs after showWaitingExternalMatch, so the button state chosen here wins over the
            // disabled play button set there. firstClick is true while no cache file exists under
            // the key built from the tournament id.
            updateClashRoyaleUiState(
                externalGameMatchStatus = externalGameMatchStatus,
                firstClick = !CacheStoreUtils.checkIfExistFileCache("tmfo_${presenter.getTournamentId1()}")
            )
        } else if (matchStatus == MatchStatus.CONFLICT) extGameInConflict()
        else showWaitingExternalMatch(isGenerating = false, opponentJoined = false)
    }

    private fun updateClashRoyaleUiState(externalGameMatchStatus: ClashRoyaleMatchStatus?, firstClick: Boolean) {
        when (externalGameMatchStatus) {
            null -> gameCancelled()
            ClashRoyaleMatchStatus.PENDING -> showPlayGame(firstClick)
            ClashRoyaleMatchStatus.IN_PROGRESS -> showReturnToGame()
            ClashRoyaleMatchStatus.COMPLETE -> waitForResults()
            ClashRoyaleMatchStatus.CONFLICT -> extGameInConflict()
            ClashRoyaleMatchStatus.CANCELLED -> gameCancelled()
            else -> {}
        }
    }

    /**
     * Shows or clears the creating sheet. The tag lookup keeps a second sheet from being added
     * while one is already in childFragmentManager.
     */
    fun showWaitingExternalMatch(isGenerating: Boolean, opponentJoined: Boolean) {
        binding.bottomMenu.visibility = GONE
        binding.bottomClashMenu.visibility = VISIBLE

        if (isGenerating) {
            // Only shows a new sheet when none with this tag exists. Repeated calls while still
            // generating keep the one already shown.
            if (childFragmentManager.findFragmentByTag(MatchCreatingBottomSheetDialog::class.java.simpleName) == null)
            MatchCreatingBottomSheetDialog().show(
                this@MatchFragment.childFragmentManager,
                MatchCreatingBottomSheetDialog::class.java.simpleName
            )
        } else {
            // A missing sheet gives null, and the safe call then skips the dismiss.
            val bottomSheet =
                childFragmentManager.findFragmentByTag(MatchCreatingBottomSheetDialog::class.java.simpleName) as BottomSheetDialogFragment?

            bottomSheet?.dismiss()
            binding.bottomMenu.visibility = if (opponentJoined) VISIBLE else GONE
            binding.playMatch.text = getString(R.string.play_match_game)
            binding.timeToStart.text = getString(R.string.match_is_ready)
            // Play stays disabled in this state. updateClashRoyaleUiState enables it later for
            // pending or in-progress games.
            binding.playMatch.isEnabled = false
        }
    }

    /**
     * Lays out the screen for a platform match status. unspecific first resets the parts shared by
     * every status, then one handler sets the rest. Statuses not listed get only the reset.
     */
    fun statusUpdate(status: MatchStatus, haveOpponent: Boolean, waitingOpponentForReady: Boolean) {
        // Must run before the per-status handler: it hides stillPlaying views that statusWaiting
        // may turn back on.
        unspecific(status)
        when (status) {
            MatchStatus.OPENED -> statusOpened(haveOpponent)
            MatchStatus.STARTED -> statusStarted()
            MatchStatus.PENDING -> statusPending()
            MatchStatus.CONFLICT -> statusConflict()
            MatchStatus.WAITING -> statusWaiting(haveOpponent, waitingOpponentForReady)
            MatchStatus.FINISHED -> statusFinished()
            else -> {}
        }
    }

    /**
     * Only the conflict status turns the vs view red and shows the conflict marker. Every status
     * hides the still-playing views.
     */
    private fun unspecific(status: MatchStatus) {
        binding.vs.setTextColorResource(
            if (status == MatchStatus.CONFLICT) R.color.red else R.color.colorAccent
        )
        binding.conflict.visibility = if (status == MatchStatus.CONFLICT) VISIBLE else GONE
        binding.stillPlayingMessage.visibility = GONE
        binding.stillPlaying.visibility = GONE
    }

    /**
     * Everything depends on haveOpponent. Without an opponent, the menu, second player, chat and
     * score taps are hidden or disabled, and the empty-opponent placeholders show instead.
     */
    private fun statusOpened(haveOpponent: Boolean) {
        binding.bottomMenu.visibility = if (haveOpponent) VISIBLE else GONE
        binding.waiting.visibility = if (haveOpponent) GONE else VISIBLE

        binding.nextMatchButton.visibility = GONE
        binding.setScore.visibility = if (haveOpponent) VISIBLE else GONE

        binding.p1id.visibility = VISIBLE
        binding.p2id.visibility = if (haveOpponent) VISIBLE else GONE

        binding.statusMessage.visibility = if (haveOpponent) VISIBLE else GONE
        binding.statusMessage.text = getString(R.string.match_is_over_enter_your_score_here)
        binding.time.text = getString(R.string.status_opened)
        binding.time.setBackgroundResource(R.drawable.days_label_background)

        binding.openChat.visibility = if (haveOpponent) VISIBLE else GONE
        binding.emptyOpponent.visibility = if (!haveOpponent) VISIBLE else GONE
        binding.p2avatarEmpty.visibility = if (haveOpponent) GONE else VISIBLE
        binding.scoreOne.isClickable = haveOpponent
        binding.scoreTwo.isClickable = haveOpponent
    }

    private fun statusStarted() {
        binding.bottomMenu.visibility = VISIBLE
        binding.waiting.visibility = GONE

        binding.nextMatchButton.visibility = GONE
        binding.setScore.visibility = VISIBLE

        binding.p1id.visibility = VISIBLE
        binding.p2id.visibility = VISIBLE

        binding.statusMessage.text = getString(R.string.match_is_over_enter_your_score_here)
        binding.time.setBackgroundResource(R.drawable.days_label_background)
        binding.time.setText(R.string.started)

        binding.openChat.visibility = VISIBLE
        binding.emptyOpponent.visibility = GONE
        binding.p2avatarEmpty.visibility = GONE
        binding.scoreOne.isClickable = true
        binding.scoreTwo.isClickable = true
    }

    /**
     * A pending match is laid out exactly like an open match that has an opponent.
     */
    private fun statusPending() {
        statusOpened(true)
    }

    /**
     * Like statusStarted, but with the agreement message, a red time badge and red score frames.
     * setWinner with inConflict paints the same red frames.
     */
    private fun statusConflict() {
        binding.bottomMenu.visibility = VISIBLE
        binding.waiting.visibility = GONE

        binding.nextMatchButton.visibility = GONE
        binding.setScore.visibility = VISIBLE

        binding.p1id.visibility = VISIBLE
        binding.p2id.visibility = VISIBLE

        binding.statusMessage.text = getString(R.string.if_you_agree_with_results)
        binding.time.text = getString(R.string.conflict)
        binding.time.setBackgroundResource(R.drawable.background_red)

        binding.scoreTwoBackground.setImageResource(R.drawable.ic_rectangle_score_border_red)
        binding.scoreOneBackground.setImageResource(R.drawable.ic_rectangle_score_border_red)

        binding.openChat.visibility = VISIBLE
        binding.emptyOpponent.visibility = GONE
        binding.p2avatarEmpty.visibility = GONE
        binding.scoreOne.isClickable = true
        binding.scoreTwo.isClickable = true
    }

    /**
     * A finished match hides score entry and the second player, shows a disabled next-match
     * button, and makes the scores non-clickable.
     */
    private fun statusFinished() {
        binding.bottomMenu.visibility = VISIBLE
        binding.waiting.visibility = GONE

        binding.nextMatchButton.visibility = VISIBLE
        binding.setScore.visibility = GONE

        binding.p1id.visibility = VISIBLE
        binding.p2id.visibility = GONE

        binding.statusMessage.visibility = VISIBLE
        binding.statusMessage.text = getString(R.string.match_is_over_enter_your_score_here)
        binding.time.text = getString(R.string.finished)
        binding.time.setBackgroundResource(R.drawable.days_label_background)

        binding.openChat.visibility = VISIBLE
        binding.emptyOpponent.visibility = GONE
        binding.p2avatarEmpty.visibility = GONE

        // Replaces the message set a few lines above, so finished matches show the rounds-over
        // text.
        binding.statusMessage.text = getString(R.string.rounds_over_wait_next_stage)
        binding.nextMatchButton.isEnabled = false
        binding.scoreOne.isClickable = false
        binding.scoreTwo.isClickable = false
    }

    /**
     * Waiting has two forms: an ordinary wait that looks like open, or waiting for the opponent to
     * be ready.
     */
    private fun statusWaiting(haveOpponent: Boolean, waitingOpponentForReady: Boolean) {
        // When waitingOpponentForReady is true, this lays the screen out as if there were no
        // opponent. The block below then hides the empty-opponent placeholders again. For example,
        // haveOpponent true with waitingOpponentForReady true calls statusOpened(false), which
        // hides the bottom menu.
        statusOpened(haveOpponent && !waitingOpponentForReady)

        // Shows the still-playing views that unspecific hid, greys the opponent's name, and hides
        // the second player's view.
        if (waitingOpponentForReady) {
            binding.waiting.visibility = VISIBLE
            binding.emptyOpponent.visibility = GONE
            binding.p2avatarEmpty.visibility = GONE
            binding.time.text = getString(R.string.waiting)
            binding.time.setBackgroundTintColorResource(R.color.gray500)

            binding.stillPlayingMessage.visibility = VISIBLE
            binding.p2name.setTextColorResource(R.color.gray400)
            binding.p2id.visibility = GONE

            binding.stillPlaying.visibility = VISIBLE
        }
    }
}
