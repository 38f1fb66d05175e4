/*
 * Shows one tournament's details screen and acts as the view for a team or solo presenter. It
 * picks that presenter from the navigation arguments, fills text, images and button states from
 * the presenter's callbacks, and sends taps back to the presenter or on to other screens. When the
 * argument's match type is neither TEAM nor SOLO, it fetches the tournament first, and
 * onTournamentLoaded builds the presenter instead of onCreate. The join, leave, check-in and
 * action buttons share one footer, and each state callback sets every visibility it relies on. A
 * rules-acceptance result coming back through onActivityResult leads to a join.
 */
package gg.cyvavio.app.ui.tournament.details

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amplitude.api.Amplitude
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.ktx.ParametersBuilder
import gg.cyvavio.app.R
import gg.cyvavio.app.databinding.ActivityTournamentDetailsBinding
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseStateFragmentCompat
import gg.cyvavio.app.domain.base.ViewBindingHelper
import gg.cyvavio.app.model.response.chat.ChatType
import gg.cyvavio.app.model.response.chat.SendingMessage
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.participants.BaseParticipantEntity
import gg.cyvavio.app.model.response.participants.CompatUndefinedParticipant
import gg.cyvavio.app.model.response.profile.GameProfile
import gg.cyvavio.app.model.response.teams.Team
import gg.cyvavio.app.model.response.teams.UserTeam
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponse
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponseNonParticipant
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.model.viewmodel.TournamentListModel
import gg.cyvavio.app.ui.chat.ChatFragmentDirections
import gg.cyvavio.app.ui.debug.LogApp
import gg.cyvavio.app.ui.match.arena.ArenaMatchActivity
import gg.cyvavio.app.ui.team.TeamCreateActivity
import gg.cyvavio.app.ui.tournament.acceptRules.AcceptRulesActivity
import gg.cyvavio.app.ui.tournament.bracket.BracketActivity
import gg.cyvavio.app.ui.tournament.leaderboard.LeaderboardActivity
import gg.cyvavio.app.ui.tournament.participants.ParticipantsActivity
import gg.cyvavio.app.ui.tutorial.cr.FakeActivityCrMatchTutorial
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.getFactoryArgs
import gg.cyvavio.app.utils.navigateWithState
import gg.cyvavio.app.utils.setNavigationResultStatusChange
import gg.cyvavio.app.utils.handlers.ActivityRunner
import gg.cyvavio.app.utils.handlers.Const
import gg.cyvavio.app.utils.handlers.DumpCalc
import gg.cyvavio.app.utils.handlers.NavResultUtils
import gg.cyvavio.app.utils.ui.OnClickEventShared
import gg.cyvavio.app.utils.ui.ViewTooltip

/**
 * Implements TournamentDetailsView so a presenter can call back into it, and ViewBindingHelper to
 * expose `binding` typed for the tournament details layout.
 */
class TournamentDetails : BaseStateFragmentCompat(), TournamentDetailsView,
	ViewBindingHelper<ActivityTournamentDetailsBinding> {

	/**
	 * Assigned in onCreate for TEAM and SOLO, or later in onTournamentLoaded for other types.
	 * Reading it before then throws, which is why isInitialized and onRetry check it first.
	 */
	override lateinit var presenter: BaseTournamentPresenter<out BaseParticipantEntity>
	/**
	 * Set only by setModel. The bracket and challenge branch of onNextMatchClicked reads it, so
	 * that branch needs onGetTournament to have run first.
	 */
	private lateinit var model: TournamentListModel

	/**
	 * Request code for the rules screen. onActivityResult compares against it to tell a rules
	 * result apart from other results, such as the arena request 2005.
	 */
	val REQUEST_ACCEPT_RULES = 476

	/**
	 * Lazy because requireActivity() only works once the fragment is attached; the runner is built
	 * on first use.
	 */
	protected val router by lazy { ActivityRunner(requireActivity()) }

	/**
	 * Set by onActivityResult when the rules screen reports acceptance before the presenter
	 * exists. onCreate and onTournamentLoaded check it next to args.invite and call invite() on
	 * the newly built presenter.
	 */
	private var inviteFix = false

	/**
	 * Lets onActivityResult choose between joining right away and deferring until a presenter is
	 * built.
	 */
	override fun isInitialized(): Boolean {
		return this::presenter.isInitialized
	}

	private val args by navArgs<TournamentDetailsArgs>()

	/**
	 * For example, tournamentType TEAM gets TournamentTeamDetailsPresenter from a
	 * ViewModelProvider on this fragment's viewModelStore, so a re-created fragment gets the same
	 * instance back while the store lives. SOLO works the same with the solo presenter class. Any
	 * other type starts a lookup with this fragment as the callback and returns without assigning
	 * presenter or calling super.onCreate(); onTournamentLoaded does both later.
	 */
	override fun onCreate() {
		val s: BaseTournamentPresenter<out BaseParticipantEntity>
		when (args.tournamentType) {
			MatchType.TEAM -> {
				val factory = getFactoryArgs(this, args.tournamentId).invoke()
				s = ViewModelProvider(viewModelStore, factory)
					.get(TournamentTeamDetailsPresenter::class.java)
				// Runs when the navigation asked for an invite, or when rules acceptance came back
				// before any presenter existed.
				if (args.invite || inviteFix) {
					s.invite()
				}
			}
			MatchType.SOLO -> {
				val factory = getFactoryArgs(this, args.tournamentId).invoke()
				s = ViewModelProvider(viewModelStore, factory)
					.get(TournamentSoloDetailsPresenter::class.java)
				if (args.invite || inviteFix) {
					s.invite()
				}
			}
			else -> {
				// The early return skips super.onCreate() here. onTournamentLoaded calls it once
				// the real match type is known.
				delayCallLoading()
				BaseTournamentPresenter.getUnknownTournament(args.tournamentId, this)
				return
			}
		}
		// The presenter is set before super.onCreate() runs, the same order used in
		// onTournamentLoaded.
		presenter = s
		super.onCreate()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?
	): View {
		// Inflated with attachToParent false. The base class takes the binding, and its return
		// value becomes the fragment's view.
		val _binding = ActivityTournamentDetailsBinding.inflate(inflater, container, false)
		return super.onCreateView(_binding)
	}

	override fun onViewCreated(view: View) {
		super.onViewCreated(view)
		attachToolbar()
	}

	protected fun showSnack(coordinator: CoordinatorLayout, message: String) {
		val snack = Snackbar.make(coordinator, message, Snackbar.LENGTH_SHORT)
		snack.show()
	}

	/**
	 * Needs the view to exist and R.id.container to be a CoordinatorLayout, because requireView()
	 * throws before onCreateView and after the view is destroyed.
	 */
	override fun showInfo(message: String) {
		val coordinatorLayout: CoordinatorLayout = requireView().findViewById(R.id.container)
		showSnack(coordinatorLayout, message)
	}

	/**
	 * Callers pass Const.RESULT_CHANGE. The result goes to the previous destination through
	 * setNavigationResultStatusChange.
	 */
	override fun setResult(resultChange: Int) {
		setNavigationResultStatusChange()
	}

	override fun navigateChat(
		channel: String,
		type: ChatType,
		chatId: Int,
		chatName: String,
		image: String?
	) {
		// The first argument is passed as null. The rest follow the order channel, type, chatId,
		// chatName, image.
		val directions = ChatFragmentDirections.openGeneralChatFragment(
			null,
			channel, type, chatId, chatName, image
		)
		// Result type SendingMessage under the key "SendingMessage", opened with singleTop.
		NavResultUtils<SendingMessage>(this, directions, "SendingMessage").singleTop()
	}

	override fun onChatClick() {
		presenter.onChatClick()
	}

	override fun showChat(show: Boolean) {
		binding.chatBlock.visibility = if (!show) View.GONE else View.VISIBLE
	}

	/**
	 * Binds both the model and this fragment to the layout's data-binding variables, keeps the
	 * model for later, and renders the description with tappable links. It also fills or hides the
	 * sponsor block.
	 */
	private fun setModel(model: TournamentListModel) {
		binding.model = model
		binding.view = this
		this.model = model
		// A missing details object or description becomes an empty string, so makeLinks finds no
		// links and returns an empty builder.
		requireView().findViewById<TextView>(R.id.about).text = makeLinks(model.details?.description ?: "")
		// Without LinkMovementMethod, taps on the ClickableSpans added by makeLinks would not
		// reach their onClick.
		requireView().findViewById<TextView>(R.id.about).movementMethod = LinkMovementMethod.getInstance()
		if (model.isSponsored) {
			binding.sponsoredBlock.visibility = View.VISIBLE
			Glide.with(requireContext())
				.load(model.sponsor_image)
				.error(R.drawable.im_placeholder_gray_rect)
				.into(binding.thumbSponsor)
			binding.sponsoredButton.text = model.sponsor_text
			binding.sponsoredBlockClick.setOnClickListener {
				val customTabsIntent: CustomTabsIntent =
					CustomTabsIntent.Builder().build()
				if (model.sponsor_url.orEmpty().contains("http")) {
					customTabsIntent.launchUrl(requireContext(), Uri.parse(model.sponsor_url))
				} else {
					customTabsIntent.launchUrl(
						requireContext(),
						Uri.parse("http://" + model.sponsor_url)
					)
				}
				// The game, platform and tournament ids are read from presenter.tournament when
				// the block is tapped, not when the model was bound.
				Utils.sendAnalytic(
					"sponsor_redirect",
					ParametersBuilder().apply {
						param("game", presenter.tournament.gameId.toString())
						param("platform", presenter.tournament.platformId.toString())
						param("tournament", presenter.tournament.id.toString())
					}
				)
			}
		} else {
			binding.sponsoredBlock.visibility = View.GONE
		}
	}

	/**
	 * Leaves the URLSpan in place and adds a ClickableSpan over the same start, end and flags.
	 * That span opens the span's URL in a Custom Tab, logs it and sends a "url_opened" analytics
	 * event.
	 */
	private fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan) {
		val start = strBuilder.getSpanStart(span)
		val end = strBuilder.getSpanEnd(span)
		val flags: Int = strBuilder.getSpanFlags(span)
		strBuilder.setSpan(object : ClickableSpan() {
			override fun onClick(view: View) {
				val customTabsIntent: CustomTabsIntent =
					CustomTabsIntent.Builder().build()
				customTabsIntent.launchUrl(view.context, Uri.parse(span.url))
				LogApp.e("onClick", "onClick " + span.url)
				Utils.sendAnalyticWithParam("url_opened", "url", span.url)
			}
		}, start, end, flags)
	}

	/**
	 * Linkify marks web URLs in the plain text with URLSpans. The text is copied into a
	 * SpannableStringBuilder so each found span can get a ClickableSpan from makeLinkClickable.
	 */
	private fun makeLinks(text: String) : SpannableStringBuilder {
		val spannableStr = Spannable.Factory.getInstance().newSpannable(text)
		Linkify.addLinks(spannableStr, Linkify.WEB_URLS)
		val strBuilder = SpannableStringBuilder(spannableStr)
		// Searches the whole text. Text with no web URL yields an empty array, and the builder
		// comes back with no spans.
		val urls = strBuilder.getSpans(0, spannableStr.length, URLSpan::class.java)
		for (span in urls) {
			makeLinkClickable(strBuilder, span)
		}
		return strBuilder
	}

	/**
	 * Maps the server status string to a label. "STARTED" and "IN_PROGRESS" share one label. Any
	 * string not listed leaves the previous text unchanged.
	 */
	override fun setStatus(status: String) {
		when (status) {
			"OPENED" -> {
				requireView().findViewById<TextView>(R.id.tournament_status).setText(R.string.status_opened)
			}
			"STARTED", "IN_PROGRESS" ->
				requireView().findViewById<TextView>(R.id.tournament_status).setText(R.string.status_started)
			"PENDING" ->
				requireView().findViewById<TextView>(R.id.tournament_status).setText(R.string.pending)
			"FINISHED" ->
				requireView().findViewById<TextView>(R.id.tournament_status).setText(R.string.status_registration_finished)
			"REGISTRATION_CLOSED" ->
				requireView().findViewById<TextView>(R.id.tournament_status).setText(R.string.status_registration_closed)
			"REGISTRATION_OPENED" ->
				requireView().findViewById<TextView>(R.id.tournament_status).setText(R.string.status_registration_opened)
			"CHECKIN" ->
				requireView().findViewById<TextView>(R.id.tournament_status).setText(R.string.check_in)
		}
	}

	/**
	 * Lists the user's teams in a dialog that cannot be dismissed by back or an outside tap; only
	 * Cancel or a valid pick closes it. Cancel also hides the progress overlay. The pick handler
	 * casts presenter to TournamentTeamDetailsPresenter, so this is only for team tournaments.
	 */
	override fun showTeamChoice(team: List<UserTeam>, password: String?) {
		val materialAlertDialogBuilder: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(requireContext())
		val recyclerView = RecyclerView(requireContext())
		recyclerView.layoutManager = LinearLayoutManager(requireContext())
		recyclerView.setHasFixedSize(true)
		val selector = TeamsAdapterSelector()
		selector.addAll(team.map { it.team })
		recyclerView.adapter = selector
		materialAlertDialogBuilder.setView(recyclerView)
		materialAlertDialogBuilder.setTitle(getString(R.string.select_team))
		materialAlertDialogBuilder.setNegativeButton(android.R.string.cancel) { dialog, _ ->
			dialog.dismiss()
			progress(false)
		}
		materialAlertDialogBuilder.setCancelable(false)
		// The dialog is shown before the click handler is attached because the handler needs this
		// AlertDialog reference to dismiss it.
		val alertDialog: AlertDialog = materialAlertDialogBuilder.show()
		selector.click = object : OnClickEventShared<Team> {
			override fun onClickAdapterCompat(
				pos: Int,
				data: Team,
				card: View
			) {
				super.onClickAdapterCompat(pos, data, card)
			}

			override fun onClickAdapter(pos: Int, data: Team) {
				// A team with 3 of 5 members shows the "enough members" message with its name, and
				// the dialog stays open. A team at 5 of 5 joins with the given password and closes
				// the dialog.
				if (data.teamMatesCount != data.maxPlayers) {
					showInfo(App.instance.getString(R.string.enough_members, data.name))
				} else {
					(presenter as TournamentTeamDetailsPresenter).joinTeam(data.id, password)
					alertDialog.dismiss()
				}
			}

			override fun onClickAdapter(pos: Int, data: Team, view: View) {
			}
		}
	}

	/**
	 * Shows or hides the footer line shown when there is not enough room to join.
	 */
	override fun showInfoNotEnoughSpot(show: Boolean) {
		binding.buttonsFooterInfo.visibility = if (show) View.VISIBLE else View.GONE
	}

	/**
	 * Shows the player's own result and hides every registration button and the footer. The number
	 * goes in my_position, and its ordinal suffix from Utils.ordinalNumbers goes in th.
	 * hidePosition hides only the position row; the points and the card stay visible.
	 */
	override fun setMyScore(
		join: Boolean,
		position: Int,
		earnedPoints: Int,
		hidePosition: Boolean
	) {
		requireView().findViewById<MaterialCardView>(R.id.score).visibility = View.VISIBLE
		requireView().findViewById<TextView>(R.id.my_position).text = "${position}"
		requireView().findViewById<TextView>(R.id.th).text = Utils.ordinalNumbers(position)
		requireView().findViewById<TextView>(R.id.you_points).text = "${earnedPoints}"
		requireView().findViewById<MaterialButton>(R.id.joinButton).visibility = View.GONE
		requireView().findViewById<Button>(R.id.leave).visibility = View.GONE
		requireView().findViewById<Button>(R.id.tournamentActionButton).visibility = View.GONE
		requireView().findViewById<ConstraintLayout>(R.id.buttonsFooter).visibility = View.GONE

		val yourPositionLayout = requireView().findViewById<ConstraintLayout>(R.id.yourPositionLayout)
		yourPositionLayout.visibility = if (hidePosition) View.GONE else View.VISIBLE
	}

	/**
	 * A retry can arrive before any presenter exists, for example while the lookup for an unknown
	 * type is still running. In that case nothing happens.
	 */
	override fun onRetry() {
		if (this::presenter.isInitialized) {
			presenter.onRetry()
		}
	}

	/**
	 * Callback from the lookup started in onCreate. TEAM builds the team presenter with
	 * tournament.id. Any other match type builds the solo presenter with args.tournamentId. Then
	 * it runs the super.onCreate() that onCreate skipped. initByTournament is only called for TEAM
	 * or SOLO, then invite() runs if requested, and finally the toolbar image is loaded.
	 */
	override fun onTournamentLoaded(tournament: TournamentDetailsResponse<CompatUndefinedParticipant>) {
		if (tournament.matchType == MatchType.TEAM) {
			val factory = getFactoryArgs(this, tournament.id).invoke()
			presenter = ViewModelProvider(viewModelStore, factory)
				.get(TournamentTeamDetailsPresenter::class.java)
		} else {
			val factory = getFactoryArgs(this, args.tournamentId).invoke()
			presenter = ViewModelProvider(viewModelStore, factory)
				.get(TournamentSoloDetailsPresenter::class.java)
		}
		super.onCreate()
		if (tournament.matchType == MatchType.TEAM) {
			(presenter as TournamentTeamDetailsPresenter).initByTournament(tournament)
		} else if (tournament.matchType == MatchType.SOLO) {
			(presenter as TournamentSoloDetailsPresenter).initByTournament(tournament)
		}
		if (args.invite || inviteFix) {
			presenter.invite()
		}
		uploadThumb(tournament.image ?: "")
	}

	/**
	 * Loads the image center-cropped into the toolbar. im_placeholder_2 shows while loading and
	 * also when loading fails.
	 */
	private fun uploadThumb(thumb: String) {
		Glide.with(requireContext())
			.load(thumb)
			.centerCrop()
			.placeholder(R.drawable.im_placeholder_2)
			.error(R.drawable.im_placeholder_2)
			.into(binding.toolbarImage)
	}

	/**
	 * With a prize pool, the description moves into the prize card next to a PrizePoolAdapter list
	 * and the plain about text is hidden; without one, the card is hidden. setModel still fills
	 * the plain about view in both cases. The method then sets labels and the type icon, chooses
	 * the join button's wording, and calls showContent().
	 */
	override fun onGetTournament(model: TournamentListModel) {
		val prizePool = presenter.tournament.prizePool
		if (!prizePool.isNullOrEmpty()) {
			requireView().findViewById<TextView>(R.id.about).visibility = View.GONE
			requireView().findViewById<MaterialCardView>(R.id.cardPrize).visibility = View.VISIBLE
			requireView().findViewById<TextView>(R.id.aboutInCard).text = makeLinks(model.details?.description ?: "")
			requireView().findViewById<TextView>(R.id.aboutInCard).movementMethod = LinkMovementMethod.getInstance()
			requireView().findViewById<RecyclerView>(R.id.prizeList).adapter = PrizePoolAdapter(prizePool)
		} else {
			requireView().findViewById<TextView>(R.id.about).visibility = View.VISIBLE
			requireView().findViewById<MaterialCardView>(R.id.cardPrize).visibility = View.GONE
		}
		presenter.sendAnalytics("tournament_view")
		setModel(model)
		uploadThumb(model.thumb)
		requireView().findViewById<TextView>(R.id.machType).text = model.teamMates
		requireView().findViewById<TextView>(R.id.type).text = model.type
		requireView().findViewById<TextView>(R.id.type).setCompoundDrawablesWithIntrinsicBounds(
			model.typeIcon,
			0,
			0,
			0
		)
		// Only sets the private icon. A public tournament keeps whatever icon the layout defines.
		if (model.isPrivate) {
			requireView().findViewById<MaterialButton>(R.id.joinButton).setIconResource(R.drawable.ic_private)
		}
		// When isDelay is true, the join button acts as a subscribe button: onJoinClicked calls
		// subscribeRegistration in that case.
		if (presenter.tournament.isDelay) {
			if (presenter.checkIfSubscribe()) {
				isSubscribe()
			} else {
				requireView().findViewById<MaterialButton>(R.id.joinButton).setText(R.string.subscribe)
				requireView().findViewById<TextView>(R.id.subscribeNotified)
					.setText(R.string.subscribe_to_be_notified_and_not_to_miss_it)
			}
		} else {
			requireView().findViewById<MaterialButton>(R.id.joinButton).setText(R.string.join)
			requireView().findViewById<TextView>(R.id.subscribeNotified).visibility = View.GONE
		}
		showContent()
	}

	/**
	 * The bottom sheet returns the entered password under the key "password", and it goes straight
	 * to presenter.join.
	 */
	override fun showPasswordAlert() {
		val directions =
			TournamentDetailsDirections.showEnterPasswordBottomSheetDialog()
		NavResultUtils<String>(this, directions, "password").onResult {
			presenter.join(it)
		}.popup()
	}

	/**
	 * Opens the rules screen for a result. Acceptance comes back as RESULT_FIRST_USER and is
	 * handled in onActivityResult, which then joins.
	 */
	override fun onJoinClicked() {
		if (presenter.tournament.isDelay) {
			presenter.subscribeRegistration()
		} else {
			val intent = Intent(requireContext(), AcceptRulesActivity::class.java)
			// The rule id is sent under the "tournament_id" key, which is the key
			// AcceptRulesActivity reads.
			intent.putExtra("tournament_id", presenter.tournament.ruleId)
			startActivityForResult(intent, REQUEST_ACCEPT_RULES)
		}
	}

	/**
	 * In the subscribed state, the leave button is the only visible action, relabelled as
	 * unsubscribe, with the "you will be notified" notice shown.
	 */
	override fun isSubscribe() {
		binding.tournamentActionButton.visibility = View.GONE
		binding.joinButton.visibility = View.GONE
		binding.leave.visibility = View.VISIBLE
		binding.checkin.visibility = View.GONE
		binding.subscribeNotified.text = getString(R.string.you_will_be_notified)
		binding.subscribeNotified.visibility = View.VISIBLE
		binding.leave.setText(R.string.unsubscribe)
	}

	/**
	 * After a join, leave shows and check-in shows disabled until onCheckInStarted enables it. A
	 * status change is also signalled back to the previous screen.
	 */
	override fun onJoined() {
		toast(getString(R.string.you_joined_tournament))
		binding.leave.visibility = View.VISIBLE
		binding.checkin.visibility = View.VISIBLE
		binding.checkin.isEnabled = false
		binding.joinButton.visibility = View.GONE
		setResult(Const.RESULT_CHANGE)
		// The intro is shown at most once: the localData flag must still be false, the game must
		// be Const.GAME_CR, and the tournament must be autoHandled.
		if (!App.mainComponent.localData().showCRTutorial
			&& presenter.tournament.gameId == Const.GAME_CR
			&& presenter.tournament.autoHandled
		) {
			// The flag is set before navigating, so the intro is not shown again even if the
			// dialog is closed without a change.
			App.mainComponent.localData().showCRTutorial = true
			val directions = TournamentDetailsDirections.openIntroDialog()
			navigateWithState(directions)
				.onChange {
					presenter.showCRTooltip()
				}.popup()
		}
	}

	/**
	 * Attaches a tooltip above the check-in button with 16dp horizontal padding. The negative
	 * distance pulls it 40dp toward the button. It only goes away on tap (autoHide false), and
	 * hiding it starts the CR match tutorial activity.
	 */
	override fun navigateToCRTooltip() {
		val padding = DumpCalc.convertDpToPixelInt(16)
		ViewTooltip.on(this, binding.checkin).customView(
			layoutInflater.inflate(
				R.layout.tooltip_layout,
				binding.buttonsFooter,
				false
			)
		).autoHide(false, 800000L)
			.clickToHide(true)
			.border(resources.getColor(R.color.colorAccent), 2F)
			.color(resources.getColor(R.color.colorBackground))
			.distanceWithView(-DumpCalc.convertDpToPixelInt(40)).corner(30).position(
				ViewTooltip.Position.TOP
			).align(ViewTooltip.ALIGN.CENTER).text(
				"Click check-in and wait for the start of the tournament"
			).padding(padding, 0, padding, 0).onHide {
				startActivity(Intent(requireContext(), FakeActivityCrMatchTutorial::class.java))
			}.show()
	}

	/**
	 * Offers a "create team" action that opens TeamCreateActivity with the game, platform and team
	 * size. If building or showing the snackbar throws, a short Toast on the application context
	 * shows the same message instead.
	 */
	override fun showTeamCaptainNotFound(gameId: Int, platformId: Int, teamMates: Int) {
		try {
			val snack = Snackbar.make(
				binding.container,
				R.string.team_captain_not_found_for_tournament,
				Snackbar.LENGTH_LONG
			)
			snack.setAction(R.string.create_team) {
				val intent = Intent(context, TeamCreateActivity::class.java)
				intent.putExtra("game_id", gameId)
				intent.putExtra("platform_id", platformId)
				intent.putExtra("teamMates", teamMates)
				startActivity(intent)
			}
			snack.show()
		} catch (e: Exception) {
			Toast.makeText(
				App.applicationContext(),
				R.string.team_captain_not_found_for_tournament,
				Toast.LENGTH_SHORT
			).show()
		}
	}

	/**
	 * Same flow as showTeamCaptainNotFound, with the "team not found" message.
	 */
	override fun showTeamNotFound(gameId: Int, platformId: Int, teamMates: Int) {
		try {
			val snack = Snackbar.make(
				binding.container,
				R.string.team_not_found_for_tournament,
				Snackbar.LENGTH_LONG
			)
			snack.setAction(R.string.create_team) {
				val intent = Intent(context, TeamCreateActivity::class.java)
				intent.putExtra("game_id", gameId)
				intent.putExtra("platform_id", platformId)
				intent.putExtra("teamMates", teamMates)
				startActivity(intent)
			}
			snack.show()
		} catch (e: Exception) {
			Toast.makeText(
				App.applicationContext(),
				R.string.team_not_found_for_tournament,
				Toast.LENGTH_SHORT
			).show()
		}
	}

	/**
	 * Despite its name, this shows a long Snackbar with the snackBarBackground color. A null
	 * message throws at !!, and the catch turns that into the Toast fallback.
	 */
	fun toast(message: String?) {
		try {
			val snackbar: Snackbar = Snackbar.make(
				binding.container, message!!,
				Snackbar.LENGTH_LONG
			)
			snackbar.view.setBackgroundColor(
				ContextCompat.getColor(
					requireContext(),
					R.color.snackBarBackground
				)
			)
			snackbar.show()
		} catch (e: java.lang.Exception) {
			Toast.makeText(App.applicationContext(), message, Toast.LENGTH_SHORT).show()
		}
	}

	/**
	 * Passes the tournament id, start time, match type, status and maxMember to the participants
	 * screen. The last goes under the key "participant_count". The screen view is logged to both
	 * presenter analytics and Amplitude.
	 */
	override fun onParticipantsClicked() {
		val bundle = Bundle()
		bundle.putInt("tournament_id", presenter.getTournamentId())
		bundle.putString("tournament_start_time", presenter.getTournamentStartTime())
		bundle.putSerializable("tournament_type", presenter.tournament.matchType)
		bundle.putSerializable("tournament_status", presenter.tournament.status)
		bundle.putInt("participant_count", presenter.tournament.maxMember)
		presenter.sendAnalytics("info_view", "participants")
		Amplitude.getInstance().logEvent(
			"screen_view",
			Utils.paramToJson("screen_name", "List of participants")
		)
		router.forwardWithBundle(ParticipantsActivity::class.java, bundle)
	}

	/**
	 * TFT is checked first, then bracket-style and CHALLENGE, then ARENA and MULTILOBBY. Any other
	 * type shows a message. The bundle built here is only used by the arena branch.
	 */
	override fun onNextMatchClicked(tournament: TournamentDetailsResponse<out BaseParticipantEntity>) {
		val bundle = Bundle()
		bundle.putSerializable("tournament_type", presenter.tournament.matchType)
		bundle.putInt("tournament_id", presenter.getTournamentId())
		bundle.putString("tournament_start_time", presenter.getTournamentStartTime())
		bundle.putString("support_link", presenter.getSupportLink())
		bundle.putString("game_name", presenter.getGameName())
		bundle.putString("platform_name", presenter.getPlatformName())
		bundle.putString("tournament_name", presenter.tournament.title)
		bundle.putSerializable("tournament_participant", presenter.me)
		bundle.putInt("players", presenter.tournament.participantsCount)
		when {
			presenter.tournament.type == TournamentType.TFT -> {
				val directions = TournamentDetailsDirections.toTftMatchFragment(
					tournament.id,
					tournament.matchType
				)
				// When the match screen reports a change, the tournament reloads and the change is
				// passed back to the previous screen.
				navigateWithState(directions)
					.onChange {
						presenter.onRetry()
						setResult(Const.RESULT_CHANGE)
					}
					.go()
			}
			// This branch takes its id and match type from the stored model. The passed tournament
			// must be a TournamentDetailsResponseNonParticipant for the cast.
			presenter.tournament.type.isBracketCompat() || presenter.tournament.type == TournamentType.CHALLENGE -> {
				val id = model.id
				val directions =
					TournamentDetailsDirections.toMatchFragment(
						id,
						model.matchType,
						tournament as TournamentDetailsResponseNonParticipant
					)
				navigateWithState(directions)
					.onChange {
						presenter.onRetry()
						setResult(Const.RESULT_CHANGE)
					}
					.go()
			}
			presenter.tournament.type == TournamentType.ARENA ||
					presenter.tournament.type == TournamentType.MULTILOBBY -> {
				// Request code 2005 differs from REQUEST_ACCEPT_RULES, so its result goes through
				// onActivityResult's else branch, where RESULT_CHANGE triggers onRetry.
				router.forwardWithBundleForResult(
					ArenaMatchActivity::class.java, bundle,
					2005
				)
			}
			else -> {
				showInfo("Unknown match type")
			}
		}
	}

	/**
	 * Only asks the presenter for the rules. onGetRules is the view callback that opens the rules
	 * screen with the text.
	 */
	override fun onRulesClicked() {
		presenter.getRules()
		presenter.sendAnalytics("info_view", "rules")
		Amplitude.getInstance().logEvent(
			"screen_view",
			Utils.paramToJson("screen_name", "Rules")
		)
	}

	/**
	 * The dialog receives isDelay so it can word itself for unsubscribing or leaving. On
	 * confirmation, isDelay is read again to choose which presenter call to make.
	 */
	override fun onLeaveTournamentClicked() {
		val directions = TournamentDetailsDirections.openLeaveDialog(
			presenter.tournament.isDelay
		)
		navigateWithState(directions)
			.onChange {
				if (presenter.tournament.isDelay) {
					presenter.unsubscribeRegistration()
				} else {
					presenter.leave()
				}
			}
			.popup()
	}

	/**
	 * Undoes onJoined's button state: join shows again, and leave, check-in and the action button
	 * are hidden.
	 */
	override fun onLeft() {
		toast(getString(R.string.left_tournament))
		binding.leave.visibility = View.GONE
		binding.checkin.visibility = View.GONE
		binding.joinButton.visibility = View.VISIBLE
		binding.tournamentActionButton.visibility = View.GONE
		setResult(Const.RESULT_CHANGE)
	}

	/**
	 * The tournament id comes from the argument i, while the game id and the player's own
	 * participant come from the presenter.
	 */
	override fun navigateToLeaderboard(
		i: Int,
		type: TournamentType
	) {
		val intent = Intent(requireContext(), LeaderboardActivity::class.java)
		intent.putExtra("tournament_id", i)
		intent.putExtra("game_id", presenter.tournament.gameId)
		intent.putExtra("tournament_participant", presenter.me)
		startActivity(intent)
	}

	/**
	 * Asks the presenter for the bracket link. onGetBracketLink then opens the bracket screen.
	 */
	override fun onBracketClicked() {
		presenter.getBracketLink()
		presenter.sendAnalytics("info_view", "bracket")
		Amplitude.getInstance().logEvent(
			"screen_view",
			Utils.paramToJson("screen_name", "Bracket")
		)
	}

	/**
	 * "team" is true only when the team presenter is active. "my" is only added when the user is a
	 * participant, so the bracket screen must handle it being absent.
	 */
	override fun onGetBracketLink(link: String) {
		val intent = Intent(requireContext(), BracketActivity::class.java)
		intent.putExtra("tournament_id", presenter.tournament.id)
		intent.putExtra("tournament_type", presenter.tournament.type.getType())
		intent.putExtra("players", presenter.tournament.participantsCount)
		intent.putExtra("game_id", presenter.tournament.gameId)
		intent.putExtra("team", presenter is TournamentTeamDetailsPresenter)
		if (presenter.me != null) {
			intent.putExtra("my", presenter.me!!.participantId)
		}
		startActivity(intent)
	}

	override fun onDiscordServerClicked() {
		presenter.getSupportLink().let { supportLink ->
			if (supportLink.isNullOrEmpty()) {
			} else {
				if (!supportLink.contains("http")) {
					startActivity(
						Intent(
							Intent.ACTION_VIEW, Uri.parse("http://$supportLink")
						)
					)
				} else {
					startActivity(
						Intent(Intent.ACTION_VIEW, Uri.parse(supportLink))
					)
				}
				presenter.sendAnalytics("discord_redirect")
			}
		}
	}

	/**
	 * Shares the tournament's deeplink inside the share_tournament text through the system
	 * chooser, which has no title.
	 */
	override fun onShareClicked() {
		val sendIntent: Intent = Intent().apply {
			action = Intent.ACTION_SEND
			putExtra(
				Intent.EXTRA_TEXT, getString(
					R.string.share_tournament, presenter.getDeeplink()
				)
			)
			type = "text/plain"
		}
		presenter.sendAnalytics("invite_shared")
		val shareIntent: Intent = Intent.createChooser(sendIntent, null)
		startActivity(shareIntent)
	}

	/**
	 * A disabled bracket entry keeps its icon swap but stops taking clicks and shows its label as
	 * disabled.
	 */
	override fun enableBracket(enable: Boolean, idDrawable: Int) {
		binding.bracketLabel.isEnabled = enable
		binding.bracketIcon.setImageResource(idDrawable)
		binding.bracket.isClickable = enable
	}

	/**
	 * Enabling registration also hides leave and check-in. Disabling only greys out the join
	 * button and leaves the other buttons as they were.
	 */
	override fun enabledRegistration(enable: Boolean) {
		binding.joinButton.isEnabled = enable
		if (enable) {
			binding.leave.visibility = View.GONE
			binding.checkin.visibility = View.GONE
		}
	}

	override fun onNotAllowedToJoin() {
		binding.tournamentActionButton.visibility = View.GONE
		binding.buttonsFooter.visibility = View.GONE
	}

	/**
	 * The action button's label depends on whether the type is CHALLENGE, and its click listener
	 * is set here to route taps to onNextMatchClicked with the current presenter tournament.
	 */
	override fun onTournamentStarted(enabled: Boolean) {
		LogApp.e("Tournament", "onTournamentStarted $enabled")
		binding.leave.visibility = View.GONE
		binding.tournamentActionButton.visibility = View.VISIBLE
		binding.joinButton.visibility = View.GONE
		binding.leave.visibility = View.GONE
		binding.checkin.visibility = View.GONE
		if (presenter.tournament.type == TournamentType.CHALLENGE) {
			binding.tournamentActionButton.text = getString(
				R.string.challenge_details
			)
		} else {
			binding.tournamentActionButton.text = getString(
				R.string.next_match
			)
		}
		binding.tournamentActionButton.isEnabled = enabled
		binding.tournamentActionButton.setOnClickListener { onNextMatchClicked(presenter.tournament) }
	}

	/**
	 * Check-in is shown every time, but it only takes taps when enabled is true. The listener is
	 * set again on each call.
	 */
	override fun onCheckInStarted(enabled: Boolean) {
		LogApp.e("Tournament", "onCheckInStarted $enabled")
		binding.checkin.visibility = View.VISIBLE
		binding.checkin.text = getString(
			R.string.check_in
		)
		binding.checkin.isEnabled = enabled
		binding.checkin.setOnClickListener {
			presenter.checkIn()
		}
	}

	/**
	 * over hides the countdown. Otherwise the text uses the subscription-ends template for isDelay
	 * tournaments and the registration-ends template for the rest.
	 */
	override fun onTimeToRegistrationClosed(time: String, over: Boolean) {
		if (over) {
			binding.timeToStart.visibility = View.GONE
		} else {
			binding.timeToStart.visibility = View.VISIBLE
			if (presenter.tournament.isDelay) {
				binding.timeToStart.text = getString(
					R.string.subEndIn, time
				)
			} else {
				binding.timeToStart.text = getString(
					R.string.regEndIn, time
				)
			}
		}
	}

	/**
	 * A checked-in player sees only the action button. A registered player who has not checked in
	 * sees leave and check-in.
	 */
	override fun isChekined(checkin: Boolean) {
		if (checkin) {
			binding.tournamentActionButton.visibility = View.VISIBLE
			binding.joinButton.visibility = View.GONE
			binding.leave.visibility = View.GONE
			binding.checkin.visibility = View.GONE
		} else {
			binding.tournamentActionButton.visibility = View.GONE
			binding.joinButton.visibility = View.GONE
			binding.leave.visibility = View.VISIBLE
			binding.checkin.visibility = View.VISIBLE
		}
	}

	/**
	 * Unlike onGetTournament, the unsubscribed isDelay case here also makes the subscribe notice
	 * visible.
	 */
	override fun notRegistered() {
		binding.joinButton.visibility = View.VISIBLE
		binding.tournamentActionButton.visibility = View.GONE
		binding.leave.visibility = View.GONE
		binding.checkin.visibility = View.GONE
		if (presenter.tournament.isDelay) {
			if (presenter.checkIfSubscribe()) {
				isSubscribe()
			} else {
				requireView().findViewById<MaterialButton>(R.id.joinButton).setText(R.string.subscribe)
				requireView().findViewById<TextView>(R.id.subscribeNotified)
					.setText(R.string.subscribe_to_be_notified_and_not_to_miss_it)
				requireView().findViewById<TextView>(R.id.subscribeNotified).visibility = View.VISIBLE
			}
		}
	}

	override fun onParticipantCountUpdated(updated: Boolean) {
		// The count is read back from the displayed text, so that text must be a plain integer or
		// toInt throws. For example, "7" becomes "8" when updated is true and "6" when it is
		// false.
		var count = binding.currentCount.text.toString().toInt()
		if (updated) {
			count++
		} else {
			count--
		}
		binding.currentCount.text = count.toString()
	}

	/**
	 * The rules text travels to RulesActivity under the "rules" key.
	 */
	override fun onGetRules(data: String) {
		val bundle = Bundle()
		bundle.putString("rules", data)
		router.forwardWithBundle(RulesActivity::class.java, bundle)
	}

	/**
	 * Hides every action, the footer and the countdown, and switches the status card to
	 * card-background and black text colors.
	 */
	override fun onTournamentFinish() {
		binding.joinButton.visibility = View.GONE
		requireView().findViewById<ConstraintLayout>(R.id.buttonsFooter).visibility = View.GONE
		onTimeToRegistrationClosed("", true)
		requireView().findViewById<MaterialCardView>(R.id.statusCard).setCardBackgroundColor(
			resources.getColor(R.color.colorCardBackground)
		)
		requireView().findViewById<TextView>(R.id.tournament_status).setTextColor(
			resources.getColor(R.color.colorBlack)
		)
		binding.checkin.visibility = View.GONE
		binding.leave.visibility = View.GONE
		binding.joinButton.visibility = View.GONE
		binding.timeToStart.visibility = View.GONE
	}

	override fun onRegistrationClosed() {
		binding.joinButton.visibility = View.GONE
		binding.checkin.visibility = View.GONE
		binding.leave.visibility = View.GONE
		// The leave label is set while the button is hidden, so it reads "registration closed" if
		// a later callback shows it again.
		binding.leave.text = getString(R.string.reg_closed)
		onTimeToRegistrationClosed("", true)
	}

	/**
	 * Asks the user to add a game profile. Confirming opens the edit dialog with the favourite
	 * games, the game and the existing profiles (an empty array when null). Any result from it
	 * retries presenter.join() without a password.
	 */
	override fun navigateToGameProfileEdit(
		favGame: List<Game>,
		game: Game,
		profiles: List<GameProfile>?
	) {
		MaterialAlertDialogBuilder(requireContext(), R.style.DialogAlertStyle)
			.setPositiveButton(
				resources.getString(R.string.dialog_add_psn_positive)
			) { dialog, which ->
				val directions = TournamentDetailsDirections.openEditGameDialog(
					favGame.toTypedArray(),
					game,
					(profiles ?: emptyList()).toTypedArray(),
					true
				)
				navigateWithState(directions)
					.onResult { presenter.join() }
					.popup()
			}
			.setBackground(
				ContextCompat.getDrawable(
					requireContext(),
					R.drawable.dialog_backgroud
				)
			)
			.setTitle(getString(R.string.dialog_add_psn_title))
			.setMessage(getString(R.string.dialog_add_psn_message)).show()
	}

	/**
	 * Logs a screen view each time the fragment starts, including returns from other screens.
	 */
	override fun onStart() {
		super.onStart()
		Amplitude.getInstance().logEvent(
			"screen_view",
			Utils.paramToJson("screen_name", "Tournament Details")
		)
	}

	override fun progress(show: Boolean) {
		if (show) {
			binding.progressContainer.visibility = View.VISIBLE
		} else {
			binding.progressContainer.visibility = View.GONE
		}
	}

	/**
	 * An accepted rules screen joins at once if a presenter exists. Otherwise it sets the flag,
	 * and invite() runs on the presenter once it is built. Any other request code that returns
	 * Const.RESULT_CHANGE reloads the tournament.
	 */
	override fun onActivityResult(
		requestCode: Int,
		resultCode: Int,
		data: Intent?
	) {
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode == REQUEST_ACCEPT_RULES) {
			if (resultCode == Activity.RESULT_FIRST_USER) {
				if (isInitialized()) {
					presenter.join()
				} else {
					inviteFix = true
				}
			}
		} else {
			if (resultCode == Const.RESULT_CHANGE) {
				onRetry()
			}
		}
	}

}
