/*
 * Renders the home screen's profile summary (name, nickname, avatar, points, position, balance and
 * main game) and sends taps on its cards to other screens or to the presenter. The fragment is the
 * view side of a presenter pair. Clicks that need data go to HomePresenter, and results returned
 * by the edit, profile and game-selection screens go back to it through onProfileChange and
 * onMainGameChange. The cards that depend on a game switch between a dimmed, unclickable state and
 * an active state through disableGameFunction and setGame. The shared counter
 * App.instance.mainTutorial drives the tooltips: onStart shows the closing tooltip when it equals
 * 3, and hiding the first tooltip sets it to 1.
 */
package gg.cyvavio.app.ui.main

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.amplitude.api.Amplitude
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import gg.cyvavio.app.R
import gg.cyvavio.app.databinding.HomeFragmentLayoutBinding
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseFragment
import gg.cyvavio.app.domain.base.ViewBindingCreator
import gg.cyvavio.app.model.response.UserProfile
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.ui.auth.WebClientActivity
import gg.cyvavio.app.ui.login.signup.SingUpActivity
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.handlers.ActivityRunner
import gg.cyvavio.app.utils.handlers.DumpCalc
import gg.cyvavio.app.utils.handlers.NavResultUtils
import gg.cyvavio.app.utils.navigateSafe
import gg.cyvavio.app.utils.navigateWithState
import gg.cyvavio.app.utils.ui.ViewTooltip
import gg.cyvavio.app.utils.viewModelsLazy

class HomeFragment : BaseFragment(), HomeView, ViewBindingCreator<HomeFragmentLayoutBinding> {

    /**
     * Created lazily by viewModelsLazy, with this fragment passed in the lambda. It receives every
     * click that needs profile or game data.
     */
    override val presenter: HomePresenter by viewModelsLazy { this }
    /**
     * The generated inflate reference that the ViewBindingCreator contract requires. Every view
     * method below reads the resulting `binding`.
     */
    override val binder: (LayoutInflater, ViewGroup?, Boolean) -> HomeFragmentLayoutBinding
        get() = HomeFragmentLayoutBinding::inflate


    /**
     * The game card, create-profile and add-game buttons all call navigateToGameSelect. Whichever
     * of them the current game state leaves visible still reaches game selection.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.tournamentCard.setOnClickListener { navigateSafe(R.id.openTournaments) }
        binding.leaderboardCard.setOnClickListener { navigateSafe(R.id.openLeaderboard ) }
        binding.edit.setOnClickListener { presenter.onProfileEditClick()}
        binding.gameCard.setOnClickListener{navigateToGameSelect()}
        binding.communityCard.setOnClickListener{ navigateSafe(R.id.toCommunityFragment) }
        binding.profileCard.setOnClickListener { presenter.onProfileClick() }
        binding.wallet.setOnClickListener{ navigateSafe(R.id.toMyWalletFragment) }
        binding.createProfile.setOnClickListener { navigateToGameSelect() }
        binding.addGameCard.setOnClickListener { navigateToGameSelect() }
        // The shop opens as a web page in WebClientActivity, not through the navigation graph. A
        // screen_view analytics event is logged before it opens.
        binding.shopCard.setOnClickListener {
            Amplitude.getInstance().logEvent("screen_view", Utils.paramToJson("screen_name", "Shop"))
            // Extras for WebClientActivity: the page address, a flag to show its toolbar, and a
            // title taken from string resources.
            val bundle = Bundle().apply {
                putString("raw_url", "https://shop.example/")
                putBoolean("toolbar",true)
                putString("title",resources.getString(R.string.shop))
            }
            ActivityRunner(requireActivity())
                .forwardWithBundleForResult(WebClientActivity::class.java, bundle, 0)

        }

    }

    /**
     * The shimmer is hidden only here, so the loading effect stays until the first balance
     * arrives.
     */
    override fun setBalance(balance: String) {
        binding.shimmer.hideShimmer()
        binding.balance.text = balance
    }

    override fun navigateToProfileEdit(profile: UserProfile) {
        val direction = HomeFragmentDirections.actionEditProfileFragment(profile)
        // The key must match the one the edit screen sets its result under ("UserProfile"), and
        // the type the UserProfile it sets there.
        NavResultUtils<UserProfile>(this, direction, "UserProfile")
                .onResult { presenter.onProfileChange(it) }
                .popup()
    }

    /**
     * A null points or position becomes 0 in the navigation arguments. When the profile screen
     * reports a change, the presenter is notified through the argument-less onProfileChange().
     */
    override fun navigateToProfile(points: Int?, position: Int?) {
        navigateWithState(HomeFragmentDirections.toProfileFragment(points ?: 0, position ?: 0))
                .onChange{ presenter.onProfileChange() }
                .go()
    }

    override fun setPoints(value: Int) {
        binding.myPoints.text = value.toString()
    }

    /**
     * A null position shows "-" instead of a number.
     */
    override fun setPosition(value: Int?) {
        if (value == null) binding.myCup.text = "-" else binding.myCup.text = value.toString()
    }

    override fun showError(message: String) {
        Toast.makeText(App.applicationContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun setName(name: String?) {
        Log.e("Dewwtferh", "setName $name")
        binding.name.text = name
    }

    override fun setNick(name: String?) {
        Log.e("Dewwtferh  ", "setNick $name")
        binding.nickname.text = name
    }

    /**
     * The same placeholder drawable shows while loading and replaces a null URL or a failed load.
     */
    override fun setPhoto(url: String?) {
        Glide.with(binding.avatar)
            .load(url)
            .error(R.drawable.ic_default_placeholder)
            .placeholder(R.drawable.ic_default_placeholder)
            .into(binding.avatar)
    }

    /**
     * Returns the user to the sign-up flow. The "login_step" extra is added only when the state is
     * non-null. The host activity is finished, so Back does not return here.
     */
    override fun navigateToLoginStep(registrationState: String?) {

        val intent = Intent(requireContext(),SingUpActivity::class.java)
        registrationState?.let {intent.putExtra(
            "login_step",
            it
        ) }
        requireActivity().startActivity(intent)
        requireActivity().finish()
    }

    /**
     * Sets the no-game state: tournament, leaderboard and community cards drop to 0.44 alpha and
     * stop taking clicks, and the add-game and create-profile entries replace the game card.
     * enableGameFunction reverses each of these settings.
     */
    override fun disableGameFunction() {
        binding.tournamentCard.alpha = 0.44f
        binding.leaderboardCard.alpha = 0.44f
        binding.communityCard.alpha = 0.44f
        binding.tournamentCard.isClickable = false
        binding.leaderboardCard.isClickable = false
        binding.communityCard.isClickable = false
        binding.addGameCard.visibility = View.VISIBLE
        binding.createProfile.visibility = View.VISIBLE
        binding.gameCard.visibility = View.GONE
    }

    /**
     * Opens the game list and waits for an Int result under the "mainGame" key, which becomes the
     * presenter's new main game.
     */
    override fun navigateToGameSelect() {
        NavResultUtils<Int>(this, HomeFragmentDirections.openMyGames(), "mainGame")
        .onResult { presenter.onMainGameChange(it) }
            .go()
    }

    /**
     * The icon is center-cropped, then rounded with an 8-pixel corner radius. Showing a game also
     * re-enables the game-dependent cards.
     */
    override fun setGame(game: Game) {
        Glide.with(binding.gameIcon.context).load(game.icon)
            .apply(
                RequestOptions()
                    .transforms(CenterCrop(), RoundedCorners(8))
            ).into(binding.gameIcon)
        enableGameFunction()

    }

    private fun enableGameFunction() {
        binding.tournamentCard.alpha = 1f
        binding.leaderboardCard.alpha = 1f
        binding.communityCard.alpha = 1f
        binding.tournamentCard.isClickable = true
        binding.leaderboardCard.isClickable = true
        binding.communityCard.isClickable = true
        binding.addGameCard.visibility = View.GONE
        binding.createProfile.visibility = View.GONE
        binding.gameCard.visibility = View.VISIBLE
    }

    /**
     * A value of 3 triggers the closing tooltip. Resetting the counter to 0 before showing it
     * means the tooltip appears once each time the counter is set to 3.
     */
    override fun onStart() {
        super.onStart()
        if (App.instance.mainTutorial == 3){
            App.instance.mainTutorial = 0
            showTutorialEnd()
        }
    }

    /**
     * Anchors the final tooltip below the tournament card with its own inflated layout. A tap
     * hides it.
     */
    private fun showTutorialEnd() {
        ViewTooltip
            .on(this, binding.tournamentCard)
            .customView(
                layoutInflater.inflate(
                    R.layout.tooltip_layout_wrap,
                    binding.tournamentCard,
                    false
                )
            )
            .clickToHide(true)
            .duration(14000)
            .border(resources.getColor(R.color.colorAccent), 2f)
            .color(resources.getColor(R.color.colorBackground))
            .corner(30)
            .distanceWithView(DumpCalc.convertDpToPixelInt(3))
            .position(ViewTooltip.Position.BOTTOM)
            .text(getString(R.string.main_tooltip_4))
            .onDisplay {
                // When the fragment stops, the tooltip closes immediately and the observer removes
                // itself, so each observer acts once.
                lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onStop(owner: LifecycleOwner) {
                        (it as ViewTooltip.TooltipView).closeNow()
                        lifecycle.removeObserver(this)
                    }
                })
            }
            .show()
    }

     /**
      * Anchors to whichever game entry is visible: the game card after a game is set, otherwise
      * the add-game card.
      */
     fun showTutorial() {
        val view = if(binding.gameCard.visibility == View.VISIBLE) binding.gameCard else binding.addGameCard
        ViewTooltip
            .on(this,view)
            .customView(
                layoutInflater.inflate(
                    R.layout.tooltip_layout_wrap,
                    view,
                    false
                )
            )
            .clickToHide(true)
            .duration(1000000)
            .border(resources.getColor(R.color.colorAccent), 2f)
            .color(resources.getColor(R.color.colorBackground))
            .corner(30)
            .distanceWithView(DumpCalc.convertDpToPixelInt(3))
            .position(ViewTooltip.Position.BOTTOM)
            .text(getString(R.string.main_tooltip_1))
             .onHide {
                 // When this first tooltip hides, the counter advances to 1 and game selection
                 // opens.
                 App.instance.mainTutorial = 1
                 navigateToGameSelect()
             }
            .onDisplay {
                // The same stop handling as the closing tooltip: the tooltip closes when the
                // fragment stops, and the observer removes itself.
                lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onStop(owner: LifecycleOwner) {
                        (it as ViewTooltip.TooltipView).closeNow()
                        lifecycle.removeObserver(this)
                    }
                })
            }
            .show()
    }

}
