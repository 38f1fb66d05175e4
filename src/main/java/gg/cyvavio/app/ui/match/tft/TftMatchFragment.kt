/*
 * Shows one TFT match round: its number, player count, start time, a ranking list and a bottom
 * sheet of match screenshots. The presenter, created lazily from the tournament id and type in the
 * navigation args, drives the screen through the TftView calls setRound, setTournamentName and
 * navigateToScreen. setRound has to run before any upload click or activity result, because it
 * creates the controller those paths use. The controller sends loaded image URLs back through
 * imageLoadCallBack, which adds them to the images list and switches off the upload placeholder.
 * Tapping a ranking row opens that participant's public profile.
 */
package gg.cyvavio.app.ui.match.tft

import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import gg.cyvavio.app.R
import gg.cyvavio.app.databinding.MatchTftFragmentBinding
import gg.cyvavio.app.domain.base.BaseStateFragment
import gg.cyvavio.app.domain.base.ContextProvider
import gg.cyvavio.app.domain.base.StartActivityProvider
import gg.cyvavio.app.domain.base.ViewBindingCreator
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.model.response.matches.TftMatch
import gg.cyvavio.app.model.response.matches.TftMatchParticipantWrapper
import gg.cyvavio.app.model.response.participants.CompatUndefinedParticipant
import gg.cyvavio.app.ui.match.popups.WinnerActivity
import gg.cyvavio.app.ui.profile.publicprofile.PublicProfileActivity
import gg.cyvavio.app.utils.navigateWithCallback
import gg.cyvavio.app.utils.setNavigationResultStatusChange
import gg.cyvavio.app.utils.viewModelsLazyArgsLazy
import gg.cyvavio.app.utils.callbacks.CallBack
import gg.cyvavio.app.utils.handlers.Time
import gg.cyvavio.app.utils.ui.OnClickEvent

class TftMatchFragment : BaseStateFragment(), ViewBindingCreator<MatchTftFragmentBinding>, TftView,
    ContextProvider, OnClickEvent<TftMatchParticipantWrapper>, StartActivityProvider {

    private val args: TftMatchFragmentArgs by navArgs()
    /**
     * The lambdas give the presenter factory this fragment plus the tournament id and type, read
     * from args only when the presenter is first accessed.
     */
    override val presenter: MatchTFTPresenter by viewModelsLazyArgsLazy(
        { this },
        { args.tournamentId },
        { args.tournamentType }
    )
    private val imageViewIds = listOf(R.id.topLeft, R.id.topRight, R.id.bottomLeft, R.id.bottomRight)
    override val binder: (LayoutInflater, ViewGroup?, Boolean) -> MatchTftFragmentBinding
        get() = MatchTftFragmentBinding::inflate

    /**
     * Registered as a field initializer so the launcher exists before the fragment starts; each
     * result is handed to controller, which must already have been set by setRound.
     */
    private val selectImageOrCameraResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { res ->
            controller.onRegisterActivityResult(res, this)
        }

    /**
     * Rebuilt on every setRound with that round's id, so upload clicks and activity results always
     * go to the controller of the latest round.
     */
    private lateinit var controller: ImageMatchTftUploaderController

    private val imageSelectCallBack = object : CallBack<Empty> {
        override fun onCallback(data: Empty) {

        }
    }

    /**
     * Relies on setRound having installed an ImageAdapter on the images list; otherwise the cast
     * fails. After the URLs are added, the images show when the adapter has at least one item and
     * the upload placeholder shows otherwise.
     */
    private val imageLoadCallBack = object : CallBack<List<String>> {
        override fun onCallback(data: List<String>) {
            val view = requireView()
            val adapter = view.findViewById<RecyclerView>(R.id.images).adapter
            (adapter as ImageAdapter).addImageUnique(data)
            showImages(adapter.itemCount > 0)
        }

    }

    override fun setRound(round: TftMatch) {
        binding.run {
            this.round.text = getString(R.string.round, "${round.round}")
            players.text = getString(R.string.players, round.participants.size)
            // The fragment is passed as the click handler, so row taps arrive in onClickAdapter.
            recyclerView.adapter = TftRatingAdapter(round.participants, this@TftMatchFragment)
            timeToStart.text = Time.getTime(round.startedAt, "HH:mm")
        }
        val view = requireView()
        val recyclerView = view.findViewById<RecyclerView>(R.id.images)
        // Only results with a non-blank image count. For example, if 2 of 8 results carry an
        // image, the list shows 2 entries and the upload placeholder is hidden; with none, the
        // placeholder shows instead.
        val images = round.results.filter { result -> !result.image.isNullOrBlank() }
        recyclerView.isVisible = images.isNotEmpty()

        view.findViewById<View>(R.id.uploadImage).isVisible = images.isEmpty()
        controller = ImageMatchTftUploaderController(
            this,
            imageLoadCallBack,
            round.id,
            args.tournamentId,
            imageSelectCallBack
        )
        val imagesWrapped = images.map {
            ImageAdapter.ImageAdapterData(
                it.image!!,
                it.user.userNameOrNickname,
                it.isFromMe
            )
        }.toMutableList()

        // Replaces the previous adapter, so images added through the callback for an earlier round
        // are dropped.
        recyclerView.adapter = ImageAdapter(imagesWrapped)
    }

    /**
     * Keeps the image list and the upload placeholder mutually exclusive, then asks the bottom
     * sheet to re-measure because its content height changed.
     */
    private fun showImages(show: Boolean) {
        requireView().findViewById<View>(R.id.images).isVisible = show
        requireView().findViewById<View>(R.id.uploadImage).isVisible = !show
        binding.bottomSheet.requestLayout()
    }


    override fun setTournamentName(title: String) {
        binding.toolbar.title = title
    }

    override fun onViewCreated(view: View) {
        val behavior = BottomSheetBehavior.from(binding.bottomSheet)
        attachToolbar()

        view.findViewById<View>(R.id.toggle).setOnClickListener {
            // Any state other than expanded, such as collapsed, dragging or settling, leads to
            // expanding.
            if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {}
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset runs from 0 when collapsed to 1 when expanded, so the arrow turns
                // from 0 to 180 degrees; at 0.5 it sits at 90.
                view.findViewById<View>(R.id.toggleImage).rotation = (180 * slideOffset)
            }
        })

        view.findViewById<View>(R.id.uploadImage).setOnClickListener {
            controller.uploadImage(this)
        }

        // Unlike the placeholder button, this one also expands the sheet so the uploaded image
        // comes into view.
        view.findViewById<View>(R.id.upload).setOnClickListener {
            controller.uploadImage(this)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED

        }
    }

    override fun navigateToScreen(
        status: String,
        tournamentId: Int,
        id: Int,
        participant: CompatUndefinedParticipant
    ) {
        // A status not listed here does nothing.
        when (status) {
            "winner" -> {
                val intent = Intent(requireContext(), WinnerActivity::class.java)
                intent.putExtra("tournament_id", tournamentId)
                intent.putExtra("participant_id", participant.participantId)
                intent.putExtra("game_id", participant.gameId)
                intent.putExtra("platform_id", participant.platformId)
                startActivity(intent)
                // The winner flow leaves the match screen at once, right after starting the result
                // activity.
                findNavController().popBackStack()
            }

            "defeated" -> {
                val intent = Intent(requireContext(), WinnerActivity::class.java)
                intent.putExtra("tournament_id", tournamentId)
                intent.putExtra("participant_id", participant.participantId)
                intent.putExtra("game_id", participant.gameId)
                intent.putExtra("platform_id", participant.platformId)
                startActivity(intent)
                // Leave the match screen shortly after the result screen has opened
                Handler().postDelayed(Runnable {
                    findNavController().popBackStack()
                }, 600)
            }

            "round_winner" -> {
                // Records a status change for the previous screen, then moves to the round-winner
                // destination with false and keeps this fragment on the back stack.
                this@TftMatchFragment.setNavigationResultStatusChange()
                this@TftMatchFragment.navigateWithCallback(
                    TftMatchFragmentDirections.toWinnerRoundActivity(false)
                )
                    .go()
            }
        }

    }


    /**
     * Results sent with a request code reach the controller here, together with the root view;
     * results from the launcher above come in through onRegisterActivityResult instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        controller.onActivityResult(this, requestCode, resultCode, data, requireView())
    }

    override fun onClickAdapter(pos: Int, data: TftMatchParticipantWrapper) {
        // Opens the profile of the user nested inside the tapped participant wrapper; the position
        // is not used.
        PublicProfileActivity.startFromUserId(requireContext(), data.participant.profile.user.id)
    }

}
