/*
 * Shows an end-of-tournament result screen: a frame and message chosen by final place, the earned
 * points rolled in across three animated number views, and, for a first-place finish, a suggested
 * open tournament in a panel that slides down from the top. onCreate sets up the views and fires a
 * participant request; its success handler fills the digit fields and the position, starts the
 * points animation and, for a winner, chains a tournament-list request whose result fills the
 * panel. The digit fields are shared state: onSuccess writes them and the fade-in listeners read
 * them later, so they must be set before startEarnedPointsAnimation runs. Navigation to the
 * bracket or leaderboard and closing are driven by the launching intent's extras.
 */
package gg.cyvavio.app.ui.match.popups

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.mancj.slideup.SlideUp
import com.mancj.slideup.SlideUpBuilder
import com.yy.mobile.rollingtextview.CharOrder
import com.yy.mobile.rollingtextview.RollingTextView
import com.yy.mobile.rollingtextview.strategy.Direction
import com.yy.mobile.rollingtextview.strategy.Strategy

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.base.BaseOverrideActivity
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryObserver
import gg.cyvavio.app.model.mapper.TournamentListConverter
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.participants.BaseParticipantEntity
import gg.cyvavio.app.model.response.participants.CompatUndefinedParticipant
import gg.cyvavio.app.model.response.tournaments.Datum
import gg.cyvavio.app.model.response.tournaments.TournamentListResponse
import gg.cyvavio.app.model.response.tournaments.TournamentStatus
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.ui.home.tournament.BaseTournamentListAdapter
import gg.cyvavio.app.ui.main.RootActivity
import gg.cyvavio.app.ui.tournament.bracket.BracketActivity
import gg.cyvavio.app.ui.tournament.details.TournamentDetailsDirections
import gg.cyvavio.app.ui.tournament.leaderboard.LeaderboardActivity
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

import java.io.Serializable
import java.util.Locale

/**
 * Expects intent extras such as tournament_id, participant_id, tournament_position, game_id,
 * leaderboard and hideBracketButton; missing int extras fall back to 0, except tournamentId, which
 * falls back to -1.
 */
class WinnerActivity : BaseOverrideActivity() {

    /**
     * Built in onCreate and only toggled from showSuggestTournament, so the panel stays hidden
     * unless a suggestion was found.
     */
    lateinit var slideUp : SlideUp
    /**
     * Initial digit values are replaced in the participant success handler before any listener
     * reads them.
     */
    var digit1 = 9
    var digit2 = 8
    var digit3 = 7
    /**
     * Minimum character count for the third number view; it becomes 2 only for totals of 1000 or
     * more, where digit3 holds the last two digits.
     */
    private var digit3Width = 1

    /**
     * Place 1 gets the winner frame, places 2 and 3 the near-miss frame, and any other value,
     * including the default 0, the lost frame.
     */
    private fun updatePosition(tournamentPosition: Int){
        when(tournamentPosition){
            1 -> {
                Glide
                    .with(this)
                    .load(R.drawable.winer_frame)
                    .into(findViewById<ImageView>(R.id.imageView12))
                findViewById<TextView>(R.id.textInfo).setText(R.string.yay_you_did_it)
            }
            2,3 -> {
                Glide
                    .with(this)
                    .load(R.drawable.frame_23place)
                    .into(findViewById<ImageView>(R.id.imageView12))
                findViewById<TextView>(R.id.textInfo).setText(R.string.was_close_this_time)
            }
            else -> {
                Glide
                    .with(this)
                    .load(R.drawable.frame_lost)
                    .into(findViewById<ImageView>(R.id.imageView12))
                findViewById<TextView>(R.id.textInfo).text = getString(R.string.you_lost_the_battle)
            }
        }
    }


    /**
     * Called first with the intent's position, then again from the server response when that extra
     * was absent or 0, so a missing extra briefly shows the lost frame.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.winner_activity_new)

        // Starts hidden at the top; gestures are picked up on the root layout, with an 18dp touch
        // strip.
        slideUp = SlideUpBuilder(findViewById(R.id.slidingTop))
            .withStartGravity(Gravity.TOP)
            .withGesturesEnabled(true)
            .withLoggingEnabled(false)
            .withStartState(SlideUp.State.HIDDEN)
            .withTouchableAreaDp(18f)
            .withSlideFromOtherView(findViewById(R.id.root_layout))
            .build()

        // Each number view scrolls digits upward with carry, so a change such as 9 to 1 rolls
        // through the number characters instead of jumping.
        findViewById<RollingTextView>(R.id.num1).setCharStrategy(Strategy.CarryBitAnimation(Direction.SCROLL_UP))
        findViewById<RollingTextView>(R.id.num1).addCharOrder(CharOrder.Number)
        findViewById<RollingTextView>(R.id.num1).animationInterpolator = AccelerateDecelerateInterpolator()

        findViewById<RollingTextView>(R.id.num2).setCharStrategy(Strategy.CarryBitAnimation(Direction.SCROLL_UP))
        findViewById<RollingTextView>(R.id.num2).addCharOrder(CharOrder.Number)
        findViewById<RollingTextView>(R.id.num2).animationInterpolator = FastOutSlowInInterpolator()

        findViewById<RollingTextView>(R.id.num3).setCharStrategy(Strategy.CarryBitAnimation(Direction.SCROLL_UP))
        findViewById<RollingTextView>(R.id.num3).addCharOrder(CharOrder.Number)
        findViewById<RollingTextView>(R.id.num3).animationInterpolator = FastOutSlowInInterpolator()

        val tournamentPosition = intent.getIntExtra("tournament_position",0)

        updatePosition(tournamentPosition)

        // The in-app review request is scheduled 2 s after creation, independent of the network
        // calls.
        findViewById<MaterialButton>(R.id.bracketButton).postDelayed({
            showRateUs()
        },2000)

        (findViewById<RollingTextView>(R.id.num3)).addAnimatorListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                findViewById<MotionLayout>(R.id.inner).postDelayed({
                    findViewById<MotionLayout>(R.id.inner).transitionToEnd()
                },1000)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })

        // Fades num1 in after 2 s; startEarnedPointsAnimation clears this and starts its own fade
        // when the points arrive.
        val animation = AlphaAnimation(0.0f, 1.0f)
        animation.duration = 300
        animation.startOffset = 2000

        animation.fillBefore = true
        animation.fillAfter = true
        animation.repeatMode = Animation.REVERSE
        findViewById<RollingTextView>(R.id.num1).startAnimation(animation)
        findViewById<MotionLayout>(R.id.motionContainer).postDelayed({
            findViewById<MotionLayout>(R.id.motionContainer).transitionToEnd()
        },1000)

        // With the leaderboard flag the same button is relabelled, and onSeeBrecket opens the
        // leaderboard instead of the bracket.
        if(intent.getBooleanExtra("leaderboard",false))
            findViewById<MaterialButton>(R.id.bracketButton).text = getString(R.string.see_leaderboard)

        if(intent.getBooleanExtra("hideBracketButton",false))
            findViewById<MaterialButton>(R.id.bracketButton).visibility = View.GONE

        // Participant lookup uses tournament_id and participant_id, each defaulting to 0 when
        // absent.
        val repositoryObserver = RepositoryObserver()
        repositoryObserver.call(
            repositoryObserver.from(Tournament::class.java).getParticipant(
                intent.getIntExtra("tournament_id",0),
                intent.getIntExtra("participant_id",0)
            ),
            object : ResponseBehaviour<APICrutch<CompatUndefinedParticipant>> {
                override fun onSuccess(data: APICrutch<CompatUndefinedParticipant>) {
                    // Stored for onSeeBrecket, which passes it to the leaderboard; it stays null
                    // until this response arrives.
                    myParticipant = data.data
                    if(tournamentPosition == 0) updatePosition(data.data.tournamentPosition)
                    val earnedPoints = data.data.earnedPoints
                    // Split the earned points across the three rolling number views
                    when {
                        // Splits the total so the three views read left to right as the number,
                        // e.g. 1205 gives 1, 2 and 5, and 5 is later padded to "05"; 12345 gives
                        // 12, 3 and 45.
                        earnedPoints >= 1000 -> {
                            digit1 = earnedPoints.div(1000)
                            digit2 = earnedPoints.minus(digit1.times(1000)).div(100)
                            digit3 = earnedPoints.rem(100)
                            digit3Width = 2
                        }
                        // Three-digit case, e.g. 345 gives 3, 4 and 5.
                        earnedPoints >= 100 -> {
                            digit1 = earnedPoints.div(100)
                            digit2 = earnedPoints.minus(digit1.times(100)).div(10)
                            digit3 = earnedPoints.rem(10)
                        }
                        // Two-digit case, e.g. 45 gives 0, 4 and 5; the leading 0 is shown in
                        // num1.
                        earnedPoints >= 10 -> {
                            digit1 = 0
                            digit2 = earnedPoints.div(10)
                            digit3 = earnedPoints.rem(10)
                        }
                        else -> {
                            digit1 = 0
                            digit2 = 0
                            digit3 = earnedPoints
                        }
                    }
                    startEarnedPointsAnimation()

                    // Only a first-place finish triggers the suggested-tournament lookup for the
                    // same game and platform.
                    if(data.data.tournamentPosition == 1) loadSuggestTournament(repositoryObserver, data.data.gameId,data.data.platformId)

                    findViewById<TextView>(R.id.position).text = data.data.tournamentPosition.toString()
                    // Utils.ordinalNumbers supplies the suffix text shown next to the position
                    // number.
                    findViewById<TextView>(R.id.suffix).text = Utils.ordinalNumbers(data.data.tournamentPosition)
                }
                // Failures are only logged; the frame, digits and position keep whatever was set
                // before.
                override fun onError(error: MainError) {
                    Log.e("wedfewf",error.message)
                }
            }
        )

    }

    /**
     * Fetches up to 40 tournaments filtered by the winner's game and platform, reusing the
     * caller's observer.
     */
    private fun loadSuggestTournament(repositoryObserver: RepositoryObserver, gameId: Int, platformId: Int) {
        repositoryObserver.call(
            repositoryObserver.from(Tournament::class.java).getTournament(
                mapOf(
                    "games" to gameId.toString(),
                    "limit" to "40",
                    "platforms" to platformId.toString()
                )
            ),
            object : ResponseBehaviour<TournamentListResponse> {
                override fun onSuccess(data: TournamentListResponse) {
                    // Takes the first tournament in response order that is public, not already
                    // joined and in check-in, registration-opened or opened status.
                    val find = data.data.find { !it.isPrivate && !it.isJoined && (it.status == TournamentStatus.CHECKIN || it.status == TournamentStatus.REGISTRATION_OPENED || it.status == TournamentStatus.OPENED) }

                    if(find != null){
                        showSuggestTournament(find)
                    } else {
                        // With no match, the panel's inner content is hidden; the panel itself is
                        // never toggled open.
                        findViewById<LinearLayout>(R.id.slidingTopInner).visibility = View.GONE
                    }
                }
                // On error nothing is shown or hidden, and the panel stays closed because toggle
                // is never reached.
                override fun onError(error: MainError) {

                }
            }
        )
    }

    /**
     * Converts the raw tournament into the list model, logs an impression event, binds the card
     * and opens the panel.
     */
    private fun showSuggestTournament(find: Datum) {
        val tournamentListConverter = TournamentListConverter()

        val tournamentListModel = tournamentListConverter.convertToModel(find)

        val params = ParametersBuilder()
        params.param("actual", "true")
        params.param("tournament_type", find.type.toString().lowercase(Locale.getDefault()))
        params.param("participation_type", find.matchType.name.lowercase(Locale.getDefault()))
        params.param("tournament",find.id.toString())
        params.param("platform",find.platformId.toString())
        params.param("game",find.gameId.toString())
        // Sends "true" or "false", or "null" when sponsorUrl itself is null, because the safe call
        // yields a nullable Boolean.
        params.param("sponsored",(find.sponsorUrl?.isNotEmpty()).toString())
        Utils.sendAnalytic("suggested_tournament",params)

        // The click sends a second event with the same parameters, then asks RootActivity to open
        // the tournament details page through redirect extras, and closes this screen.
        findViewById<ConstraintLayout>(R.id.tournamentCardContainer).setOnClickListener {
            Utils.sendAnalytic("suggested_tournament_selected",params)
            val intent = Intent(this, RootActivity::class.java)
            intent.putExtra("redirect", true)
            intent.putExtra("redirect_type", "redirect_tournament_page")
            intent.putExtra("redirect_arg", TournamentDetailsDirections.actionOpenTournamentDetails(tournamentListModel.id,tournamentListModel.matchType).arguments)
            startActivity(intent)
            finishAfterTransition()
        }
        // Reuses the list adapter's holder so the card container is bound with the same view
        // lookups as list rows.
        val holder = BaseTournamentListAdapter.MyTournamentHolder(findViewById<ConstraintLayout>(R.id.tournamentCardContainer))

        holder.title.text = tournamentListModel.name
        holder.time.text = tournamentListModel.time
        holder.teamv.text = tournamentListModel.teamMates
        holder.count.text = "${tournamentListModel.playersCurrent}/${tournamentListModel.playersMax}"

        holder.teamv.chipIcon = holder.itemView.context.getDrawable(tournamentListModel.typeIcon)
        // Platform ids 1 to 4 map to the PS, Xbox, PC and mobile icons; each icon is visible only
        // when its id appears in the model's platform list.
        holder.platformPs.isVisible = tournamentListModel.platforms.contains(1)
        holder.platformXbox.isVisible = tournamentListModel.platforms.contains(2)
        holder.platformPC.isVisible = tournamentListModel.platforms.contains(3)
        holder.platformMobile.isVisible = tournamentListModel.platforms.contains(4)
        holder.privateTournament.isVisible = tournamentListModel.isPrivate

        tournamentListConverter.setStatus(
            this,
            tournamentListModel.status,
            holder.remainingTime
        )

        val requestOptions = RequestOptions().transforms(CenterCrop(), RoundedCorners(16))

        Glide.with(holder.thumb)
            .load(tournamentListModel.gameIcon)
            .centerCrop()
            .apply(requestOptions)
            .placeholder(R.drawable.im_placeholder_2)
            .error(R.drawable.im_placeholder_2)
            .into(holder.thumb)

        // The panel opens 4.2 s after binding; it starts hidden, so this toggle shows it.
        findViewById<FrameLayout>(R.id.root_layout).postDelayed({
            slideUp.toggle()
        },4200)
    }

    var myParticipant: BaseParticipantEntity? = null

    /**
     * Fades the three views in one after another: num3 at 1.3 s, num2 at 1.6 s, num1 at 2 s, each
     * lasting 300 ms. Setting the text only when a fade ends starts each rolling animation after
     * its view is visible.
     */
    private fun startEarnedPointsAnimation(){
        // Removes the pending fade started in onCreate so two fades do not overlap on num1.
        findViewById<RollingTextView>(R.id.num1).clearAnimation()
        val a1 = AlphaAnimation(0.0f, 1.0f)
        a1.duration = 300
        a1.startOffset = 2000
        a1.fillBefore = true
        a1.fillAfter = true
        a1.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationRepeat(animation: Animation?) = Unit

            override fun onAnimationEnd(animation: Animation?) {
                findViewById<RollingTextView>(R.id.num1).setText(digit1.toString())
            }
        })
        findViewById<RollingTextView>(R.id.num1).startAnimation(a1)

        val a2 = AlphaAnimation(0.0f, 1.0f)
        a2.duration = 300
        a2.startOffset = 1600
        a2.fillBefore = true
        a2.fillAfter = true
        a2.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationRepeat(animation: Animation?) = Unit

            override fun onAnimationEnd(animation: Animation?) {
                findViewById<RollingTextView>(R.id.num2).setText(digit2.toString())
            }
        })
        findViewById<RollingTextView>(R.id.num2).startAnimation(a2)

        val a3 = AlphaAnimation(0.0f, 1.0f)
        a3.duration = 300
        a3.startOffset = 1300
        a3.fillBefore = true
        a3.fillAfter = true
        a3.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationRepeat(animation: Animation?) = Unit

            override fun onAnimationEnd(animation: Animation?) {
                // padStart keeps a zero in the tens place for totals of 1000 or more, e.g. 1205
                // shows "05" rather than "5".
                findViewById<RollingTextView>(R.id.num3).setText(digit3.toString().padStart(digit3Width, '0'))
            }
        })
        findViewById<RollingTextView>(R.id.num3).startAnimation(a3)
    }


    /**
     * Uses the Play in-app review API: requests review info and launches the flow only when that
     * request succeeds; the flow's outcome is not used.
     */
    private fun showRateUs() {
        val manager = ReviewManagerFactory.create(this)
        val request: Task<ReviewInfo> = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We can get the ReviewInfo object
                val reviewInfo = task.result as ReviewInfo
                val flow: Task<Void> = manager.launchReviewFlow(this@WinnerActivity, reviewInfo)
                flow.addOnCompleteListener {
                }
            }
        }
    }

    /**
     * Leaderboard mode replaces this screen; bracket mode keeps it on the back stack.
     */
    fun onSeeBrecket(v: View) {
        if(intent.getBooleanExtra("leaderboard",false)){

            val intent = Intent(this, LeaderboardActivity::class.java)
            intent.putExtra("tournament_id", tournamentId)
            intent.putExtra("participant_id", this.intent.getIntExtra("participant_id",0))
            intent.putExtra("game_id", this.intent.getIntExtra("game_id", 0))
            // Passes the fetched participant, which is null if the participant response has not
            // arrived yet.
            intent.putExtra("tournament_participant",myParticipant as Serializable?)
            startActivity(intent)
            finish()

        } else {
            val intent = Intent(this, BracketActivity::class.java)
            intent.putExtra("tournament_id", tournamentId)
            intent.putExtra("game_id", this.intent.getIntExtra("game_id", 0))
            intent.putExtra("players", this.intent.getIntExtra("players", 0))
            intent.putExtra("team", this.intent.getBooleanExtra("team", false))
            intent.putExtra("participant_id", this.intent.getIntExtra("participant_id", 0))
            // Sends the participant id twice, under "participant_id" and "my".
            intent.putExtra("my", this.intent.getIntExtra("participant_id", 0))

            startActivity(intent)
        }
    }


    /**
     * Read from the intent on every access; -1 when the extra is absent.
     */
    private val tournamentId: Int
        get() = intent.getIntExtra("tournament_id", -1)


    /**
     * Needs the tournament_type extra to be present; the cast to a non-null type fails when it is
     * missing.
     */
    val tournamentType: TournamentType
        get() {
            return intent.getSerializableExtra("tournament_type") as TournamentType
        }

    /**
     * Replaces the default exit transition with a slide-down, matching onClose.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down)
    }

    fun onClose(view: View) {
        finish()
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down)
    }
}
