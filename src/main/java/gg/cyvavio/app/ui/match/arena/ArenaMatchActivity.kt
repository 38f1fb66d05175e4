/*
 * Shows one round of an arena tournament match and acts as the view for an ArenaMatchPresenter,
 * which is built with this activity and calls back through the ArenaMatchView methods. onCreate
 * sets up the layout, a bottom sheet whose drag fades a background view in and out, and the
 * support and proof-upload buttons. The presenter then fills the screen through onShowRound, which
 * draws the round header and rating list. It sets the match phase through showPreStart,
 * showStarted or showFinished, and feeds countdown text to the two timer methods. showWin and
 * showLoser hand off to WinnerActivity and close this screen. The presenter exists before onCreate
 * runs, so any callback that touches views or mBottomSheetBehavior must arrive after onCreate.
 */
package gg.cyvavio.app.ui.match.arena

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseStateActivity
import gg.cyvavio.app.model.response.MatchStatus
import gg.cyvavio.app.model.response.matches.ArenaMatch
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.model.viewmodel.RatingItem
import gg.cyvavio.app.ui.match.details.MatchFragmentDirections
import gg.cyvavio.app.ui.match.popups.WinnerActivity
import gg.cyvavio.app.utils.handlers.Const
import gg.cyvavio.app.utils.handlers.DumpCalc
import gg.cyvavio.app.utils.handlers.Time
import gg.cyvavio.app.utils.ui.HeaderItemDecoration
import gg.cyvavio.app.utils.ui.StickyFooterItemDecoration

class ArenaMatchActivity : BaseStateActivity(),
    ArenaMatchView {

    /**
     * Set in onCreate; showStarted writes its state, so that callback fails with an
     * uninitialized-property error if it runs before onCreate.
     */
    lateinit var mBottomSheetBehavior: BottomSheetBehavior<View>

    /**
     * Built at field initialization with this activity as its view, so it exists before any layout
     * does.
     */
    val presenter = ArenaMatchPresenter(this)

    /**
     * Replaced with a new instance on every onShowRound call; nothing reuses the old one.
     */
    lateinit var adapter: RatingAdapter
    override fun setTitleName(string: String?) {
        title = string
    }


    override fun onCreate() {
        setContentView(R.layout.arena_layout)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        showLoading(true)

        // The sheet's slide offset runs from 0 when collapsed to 1 when expanded. It is copied
        // straight into the background's alpha, so the dim layer tracks the drag, and the
        // background is hidden again once the sheet settles collapsed.
        mBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.sheet))
        mBottomSheetBehavior.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                findViewById<View>(R.id.bg).visibility = View.VISIBLE
                findViewById<View>(R.id.bg).alpha = slideOffset
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    findViewById<View>(R.id.bg).visibility = View.GONE
                }
            }
        })

        findViewById<MaterialButton>(R.id.discord).setOnClickListener {
            // A missing "bundle" extra makes the !! throw, and a link no app can open makes
            // startActivity throw. Both are caught here and reported through showInfo instead of
            // crashing.
            try {
                val bundle = intent.getBundleExtra("bundle")
                val link = Uri.parse(bundle!!.getString("support_link"))
                startActivity(Intent(Intent.ACTION_VIEW, link))
            } catch (e: Exception) {
                showInfo(e.message.toString())
            }
        }
        findViewById<MaterialButton>(R.id.uploadButton).setOnClickListener {
            presenter.onClickMyProof()
        }


    }

    override fun toMyProof(tournamentId: Int, matchId: Int, images: List<String>) {
        // Only the argument bundle of the generated directions is used. The dialog is shown
        // directly through the fragment manager rather than by navigation.
        val directions = MatchFragmentDirections.openMyProof(
            tournamentId,
            matchId,
            images.toTypedArray(),
            TournamentType.ARENA
        )
        val dialog = DialogArenaMyProof()
        dialog.arguments = directions.arguments
        dialog.show(supportFragmentManager, "DialogMyProof")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_update -> {
                // There is no return here, so the item still falls through to the superclass,
                // which also handles the home-up arrow turned on in onCreate.
                presenter.fictiveUpdate()
            }
        }

        return super.onOptionsItemSelected(item)
    }


    /**
     * Copies the view's current text to the system clipboard and confirms with a short toast. The
     * long-click handlers set in onShowRound call it for the room password and room ID.
     */
    fun copyId(view: TextView) {
        val clipboard: ClipboardManager =
            getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText("", view.text.toString())
        clipboard.setPrimaryClip(clip)
        Toast.makeText(App.applicationContext(), getString(R.string.copied), Toast.LENGTH_SHORT)
            .show()
    }

    override fun updateTimerRight(time: String?) {
        findViewById<MaterialButton>(R.id.matchStatus).text = time
    }


    override fun updateTimer(time: String) {
        // The banner hides only when the time string is exactly "0:00". Any other text, such as
        // "0:05", keeps it visible with the formatted message.
        findViewById<TextView>(R.id.timerToStart).visibility =
            if (time == "0:00") View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.timerToStart).text =
            resources.getString(R.string.the_next_round_will_start, time)

    }

    override fun showPreStart(
        round: ArenaMatch,
        started: Boolean,
        isArena: Boolean
    ) {
        // The pre-start phase shows the sheet and hides the next-round navigation. It pads the
        // content by 76 dp so the last rows are not covered.
        findViewById<ConstraintLayout>(R.id.sheet).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.navigationNext).visibility = View.GONE
        enableButton(false)

        findViewById<LinearLayout>(R.id.contentContainer).setPadding(
            0, 0, 0,
            DumpCalc.convertDpToPixel(76f, this).toInt()
        )
        findViewById<MaterialButton>(R.id.uploadButton).visibility = View.GONE
        val colorPrimaryDarkVal: Int = resources.getColor(R.color.colorAccent)
        // Formats the colour as uppercase hex with its alpha byte, for example 0xFF2196F3 becomes
        // "FF2196F3", which the next line trims to "2196F3" for the font tag.
        val beforeString = String.format("%X", colorPrimaryDarkVal)
        // Drop the alpha byte to get an RRGGBB value for the font tag
        val afterString: String = beforeString.substring(2)
        // Overrides the GONE set a few lines above. Proof upload is offered only once the round
        // has started.
        findViewById<MaterialButton>(R.id.uploadButton).visibility =
            if (started) View.VISIBLE else View.GONE

        if (started) {
            findViewById<TextView>(R.id.textView18).text = (
                    Html.fromHtml(
                        getString(
                            R.string.use_following_code_to_join_match,
                            round.round, Time.getTime(round.startedAt, "HH:mm")
                        )
                    )
                    )
        } else {
            findViewById<TextView>(R.id.textView18).setText(
                Html.fromHtml(
                    "YOUR GROUP WILL START ON " +
                            " <font color='#${afterString}'>${
                                Time.getTime(
                                    round.startedAt,
                                    "HH:mm"
                                )
                            }</font>" +
                            "."
                ), TextView.BufferType.SPANNABLE
            )

        }

        // Three display cases: no password shows a greyed, disabled placeholder. A password with
        // no room ID shows the password alone, large and in the accent colour. When both exist,
        // the room/password pair is shown and the single password view is hidden.
        if (round.password.isNullOrBlank()) {
            // INVISIBLE instead of GONE keeps the pair's space in the layout, so switching cases
            // does not shift the views around it.
            findViewById<LinearLayout>(R.id.roomAndPassword).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.password).visibility = View.VISIBLE
            findViewById<TextView>(R.id.password).setBackgroundResource(R.drawable.dot_rectange_gray)
            findViewById<TextView>(R.id.password).setText(R.string.entry_code_will_appear_here)
            findViewById<TextView>(R.id.password).textSize = 14f
            findViewById<TextView>(R.id.password).setTextColor(resources.getColor(R.color.colorTextDisabled))
            findViewById<TextView>(R.id.password).isClickable = false
            findViewById<TextView>(R.id.password).isEnabled = false
        } else {
            if (round.roomId.isNullOrBlank()) {

                findViewById<LinearLayout>(R.id.roomAndPassword).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.password).visibility = View.VISIBLE
                findViewById<TextView>(R.id.password).setBackgroundResource(R.drawable.dot_rectange)
                findViewById<TextView>(R.id.password).text = round.password
                findViewById<TextView>(R.id.password).textSize = 34f
                findViewById<TextView>(R.id.password).setTextColor(resources.getColor(R.color.colorAccent))
                findViewById<TextView>(R.id.password).isClickable = true
                findViewById<TextView>(R.id.password).isEnabled = true
            } else {
                findViewById<LinearLayout>(R.id.roomAndPassword).visibility = View.VISIBLE
                findViewById<TextView>(R.id.password).visibility = View.INVISIBLE

                findViewById<TextView>(R.id.roomPassword).text = round.password
                findViewById<TextView>(R.id.roomId).text = round.roomId
            }
        }

    }

    override fun showStarted(nextRound: ArenaMatch?) {
        // The sheet view is hidden while its behavior is set to expanded, so its state is not left
        // collapsed for the next time it is shown.
        findViewById<ConstraintLayout>(R.id.sheet).visibility = View.GONE
        mBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // The 100 dp padding leaves room for the next-round navigation bar. It is reset to 0 below
        // when there is no next round, because that bar is then hidden.
        findViewById<LinearLayout>(R.id.contentContainer).setPadding(
            0, 0, 0,
            DumpCalc.convertDpToPixel(100f, this).toInt()
        )
        if (nextRound == null) {
            enableButton(false)
            findViewById<LinearLayout>(R.id.navigationNext).visibility = View.GONE
            findViewById<LinearLayout>(R.id.contentContainer).setPadding(
                0, 0, 0,
                DumpCalc.convertDpToPixel(0f, this).toInt()
            )
        } else {
            // The next-round button is enabled only when the next round's status is ordered after
            // WAITING. The bar itself is still shown while the button stays disabled.
            enableButton(nextRound.status > MatchStatus.WAITING)
            findViewById<LinearLayout>(R.id.navigationNext).visibility = View.VISIBLE
        }
    }

    /**
     * Same layout as showStarted, but the upload button is also hidden and any existing next round
     * enables the button, whatever its status.
     */
    override fun showFinished(nextRound: ArenaMatch?) {
        findViewById<ConstraintLayout>(R.id.sheet).visibility = View.GONE
        findViewById<MaterialButton>(R.id.uploadButton).visibility = View.GONE
        findViewById<LinearLayout>(R.id.contentContainer).setPadding(
            0, 0, 0,
            DumpCalc.convertDpToPixel(100f, this).toInt()
        )
        if (nextRound == null) {
            enableButton(false)
            findViewById<LinearLayout>(R.id.navigationNext).visibility = View.GONE
            findViewById<LinearLayout>(R.id.contentContainer).setPadding(
                0, 0, 0,
                DumpCalc.convertDpToPixel(0f, this).toInt()
            )
        } else {
            findViewById<LinearLayout>(R.id.navigationNext).visibility = View.VISIBLE
            enableButton(true)
        }

    }

    private fun enableButton(enable: Boolean) {
        findViewById<MaterialButton>(R.id.nextRoundButton).isEnabled = enable
    }

    /**
     * Marks the result as changed for the calling screen, then opens WinnerActivity with a
     * slide-up animation. The participant ID is read from the presenter's myParticipant.
     */
    override fun showWin(tournamentId: Int, position: Int, gameId: Int, platformId: Int) {
        val intent = Intent(this, WinnerActivity::class.java)
        intent.putExtra("tournament_id", tournamentId)
        intent.putExtra("game_id", gameId)
        intent.putExtra("platform_id", platformId)
        intent.putExtra("participant_id", presenter.myParticipant.participantId)
        intent.putExtra("tournament_position", 1)
        intent.putExtra("leaderboard", true)
        setResult(Const.RESULT_CHANGE)
        startActivity(intent)
        overridePendingTransition(R.anim.bottom_up, R.anim.nothing)
        finishAfterTransition()
    }

    override fun showLoser(tournamentId: Int, position: Int, gameId: Int) {
        val intent = Intent(this, WinnerActivity::class.java)
        intent.putExtra("tournament_position", position)
        intent.putExtra("participant_id", presenter.myParticipant.participantId)
        intent.putExtra("tournament_id", tournamentId)
        intent.putExtra("game_id", gameId)
        intent.putExtra("leaderboard", true)
        startActivity(intent)
        overridePendingTransition(R.anim.bottom_up, R.anim.nothing)
        // setResult is called before finishAfterTransition so the result is in place when the
        // activity finishes.
        setResult(Const.RESULT_CHANGE)
        finishAfterTransition()
    }

    override fun onShowRound(
        match: ArenaMatch,
        listUsers: List<RatingItem>,
        rounds: Int,
        gameId: Int
    ) {

        // Fills the header from the match: the round out of the total, the status text, the
        // participant count and the start time as HH:mm.
        findViewById<AppCompatTextView>(R.id.round).text =
            resources.getString(R.string.round_of, match.round, rounds)

        findViewById<MaterialButton>(R.id.matchStatus).text = match.status.toString()

        findViewById<TextView>(R.id.players).text =
            getString(R.string.players, match.participants.size)
        findViewById<TextView>(R.id.timeToStart).text =
            Time.getTime(match.startedAt, "HH:mm")

        // Resets the dim layer to hidden and fully transparent, whatever a previous sheet drag
        // left behind.
        findViewById<View>(R.id.bg).visibility = View.GONE
        findViewById<View>(R.id.bg).alpha = 0f

        findViewById<LinearLayout>(R.id.layoutRoomPassword).setOnLongClickListener {
            copyId(findViewById<TextView>(R.id.roomPassword))
            true
        }
        findViewById<LinearLayout>(R.id.layoutRoomID).setOnLongClickListener {
            copyId(findViewById<TextView>(R.id.roomId))
            true
        }

        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this)

        // PUBG games get the adapter's two-argument form with true. Every other game uses the
        // one-argument constructor.
        adapter = if (gameId == Const.GAME_PUBG)
            RatingAdapter(listUsers, true)
        else
            RatingAdapter(listUsers)

        // Each call adds a header and a footer decoration. Removing all existing ones first stops
        // repeated onShowRound calls from stacking duplicates.
        while (findViewById<RecyclerView>(R.id.recyclerView).itemDecorationCount > 0) {
            findViewById<RecyclerView>(R.id.recyclerView).removeItemDecorationAt(
                0
            )
        }

        // Both decorations take adapter.indexOfHead from the adapter built just above, so they
        // must be rebuilt whenever the adapter is replaced.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HeaderItemDecoration(
                findViewById(
                    R.id.recyclerView
                ), adapter.indexOfHead
            )
        )
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            StickyFooterItemDecoration(
                findViewById(R.id.recyclerView),
                false,
                adapter.indexOfHead,
                null
            )
        )

        findViewById<RecyclerView>(R.id.recyclerView).invalidateItemDecorations()

        // Attaching the new adapter replaces the previous list. The notify call then refreshes
        // rows and the recomputed decorations.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.notifyDataSetChanged()
    }


    /**
     * Exposes the presenter's tournament ID to outside callers.
     */
    fun getId(): Int {
        return presenter.tournamentId
    }

    /**
     * Delegates to the presenter. The unused View parameter fits the signature that an
     * android:onClick attribute in a layout requires.
     */
    fun onNext(view: View) {
        presenter.onNextMatchClick()
    }

}
