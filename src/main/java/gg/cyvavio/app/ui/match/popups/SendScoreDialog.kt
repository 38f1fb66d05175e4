/*
 * Shows a bottom sheet where a player sets a match score and attaches proof images, then returns
 * the edited navigation arguments to the previous back stack entry. The args field holds all
 * state: the score dialog and the image uploader's callback each replace it with a new
 * SendScoreDialogArgs, and changeView redraws the avatars, scores, highlights and images from it.
 * The save button stays disabled until the change flag turns true. The controller is created
 * lazily from args, so args must be assigned in onCreate before onViewCreated first uses the
 * controller.
 */
package gg.cyvavio.app.ui.match.popups

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.base.ContextProvider
import gg.cyvavio.app.domain.base.StartActivityProvider
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.ui.design2.helpers.ImageMatchUploaderController
import gg.cyvavio.app.utils.callbacks.CallBack
import gg.cyvavio.app.utils.ui.ScoreSelectorView
import gg.cyvavio.app.utils.ui.setTextColorResource

class SendScoreDialog : BottomSheetDialogFragment(), ContextProvider, CallBack<List<String>>, StartActivityProvider {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun getTheme(): Int {
        return R.style.TransparentBottomSheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.send_score_dialog, container, false)
    }

    /**
     * Never mutated in place, only replaced. Both rebuild sites pass all nine constructor values
     * in order, so adding a field to the args class means updating both of them.
     */
    lateinit var args: SendScoreDialogArgs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was opened without an arguments bundle.
        args = SendScoreDialogArgs.fromBundle(arguments!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        view.findViewById<View>(R.id.score).setOnClickListener {
            showScoreMenuSelector()
        }

        requireView().findViewById<View>(R.id.btnSave).setOnClickListener {
            save()
        }
        Glide.with(requireView())
            .load(args.photoMe)
            .error(R.drawable.ic_placeholder_new)
            .into(requireView().findViewById<ImageView>(R.id.img_p1))

        Glide.with(requireView())
            .load(args.photoOpponent)
            .error(R.drawable.ic_placeholder_new)
            .into(requireView().findViewById<ImageView>(R.id.p2avatar))

        // First use of the lazy controller, so it is built here from the args set in onCreate. It
        // is bound to this view before changeView calls loadImages on it.
        controller.init(requireView(), this)

        changeView()

        // In a challenge the score picker is hidden, so the score dialog cannot set change. Only
        // onCallback with a non-empty image list can then enable the button, which now reads as
        // sending proof.
        if (args.tournamentType == TournamentType.CHALLENGE) {
            view.findViewById<View>(R.id.score).visibility = View.GONE
            view.findViewById<View>(R.id.setScoreMultipleTitle).visibility = View.GONE
            view.findViewById<View>(R.id.setScoreSingleTitle).visibility = View.VISIBLE

            view.findViewById<TextView>(R.id.btnSave).text = getString(R.string.send_proof)
        }
    }

    /**
     * Copies every current argument into a bundle under the key "Bundle" on the previous entry's
     * saved state and then pops. If there is no previous entry, the safe calls skip storing the
     * result but the pop still runs.
     */
    private fun save() {
        val result = Bundle().apply {
            this.putAll(args.toBundle())
        }
        val key = "Bundle"
        Log.e("navigateWithResult", "key   $key")
        findNavController().previousBackStackEntry?.savedStateHandle?.set(
            key,
            result
        )
        findNavController().popBackStack()
    }

    /**
     * For example, 3 to 1 passes (true, false) and highlights my side, 1 to 3 passes (false,
     * true), and 2 to 2 passes (false, false).
     */
    private fun changeView() {
        changeView(
            args.myScore>args.opponentScore,
            args.myScore<args.opponentScore
        )
    }

    // Highlights the leading side; neither side is highlighted on a draw
    private fun changeView(myWin: Boolean, opponentWin: Boolean) {
        controller.loadImages(requireView(), args.images.toList())
        requireView().findViewById<TextView>(R.id.scoreOne).text = args.myScore.toString()
        requireView().findViewById<TextView>(R.id.scoreTwo).text = args.opponentScore.toString()
        when {
            myWin -> {
                requireView().findViewById<View>(R.id.myGroup).setBackgroundResource(R.drawable.neon_stroke_narrow)
                requireView().findViewById<View>(R.id.opponentGroup).setBackgroundResource(R.drawable.gray_dot_stroke_narrow)
                requireView().findViewById<TextView>(R.id.scoreOne).setTextColorResource(R.color.colorAccent)
                requireView().findViewById<TextView>(R.id.scoreTwo).setTextColorResource(R.color.gray400)
            }

            opponentWin -> {
                requireView().findViewById<View>(R.id.myGroup).setBackgroundResource(R.drawable.gray_dot_stroke_narrow)
                requireView().findViewById<View>(R.id.opponentGroup).setBackgroundResource(R.drawable.neon_stroke_narrow)
                requireView().findViewById<TextView>(R.id.scoreOne).setTextColorResource(R.color.gray400)
                requireView().findViewById<TextView>(R.id.scoreTwo).setTextColorResource(R.color.colorAccent)
            }
            else -> {
                requireView().findViewById<View>(R.id.myGroup).setBackgroundResource(R.drawable.gray_dot_stroke_narrow)
                requireView().findViewById<View>(R.id.opponentGroup).setBackgroundResource(R.drawable.gray_dot_stroke_narrow)
                requireView().findViewById<TextView>(R.id.scoreOne).setTextColorResource(R.color.gray400)
                requireView().findViewById<TextView>(R.id.scoreTwo).setTextColorResource(R.color.gray400)
            }
        }

        // Once set, change never goes back to false in this class, so after one valid edit the
        // button stays enabled.
        requireView().findViewById<View>(R.id.btnSave).isEnabled = change
    }


    private fun showScoreMenuSelector() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.set_score))
        val view = layoutInflater.inflate(R.layout.score_alert, null, false)
        val scoreView = view.findViewById<View>(R.id.scoreView) as ScoreSelectorView
        scoreView.setSelectedValueLeft(args.myScore, false)
        scoreView.setSelectedValueRight(args.opponentScore, false)
        // Equal scores can be picked only when the match allows a draw. The draw case falls into
        // the else branch of changeView.
        scoreView.allowDrawValue(args.allowDraw)
        builder.setView(view)
        // Keeps every argument except the two scores, which come from the picker's current
        // selection.
        builder.setPositiveButton(getString(R.string.save)) { _, _ ->
            change = true

            args = SendScoreDialogArgs(
                args.tournamentType,
                args.tournamentId,
                args.matchId,
                (scoreView.selectedValueLeft),
                (scoreView.selectedValueRight),
                args.images,
                args.photoMe,
                args.photoOpponent,
                args.allowDraw
            )
            changeView()
        }
        builder.setNegativeButton(getString(R.string.dialog_exit_negative)) { dialog: DialogInterface, _ ->
            dialog.dismiss()
        }
        val alert = builder.create()
        // The picker reports whether its current selection is valid, and the dialog's Save button
        // is enabled or disabled to match.
        scoreView.addValidListener {
            val button = alert.getButton(AlertDialog.BUTTON_POSITIVE)
            button.isEnabled = it
        }
        alert.show()
    }


    /**
     * Set by the score dialog's Save, or by a non-empty image list in a challenge, and read by
     * changeView to enable the save button.
     */
    var change = false


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every activity result, with the current view, to the uploader controller.
        controller.onActivityResult(this, requestCode, resultCode, data, this.requireView())
    }

    override fun onCallback(data: List<String>) {
        // Swaps in the received image list and keeps both scores and the other fields unchanged.
        args = (SendScoreDialogArgs(
            args.tournamentType,
            args.tournamentId,
            args.matchId,
            args.myScore,
            args.opponentScore,
            data.toTypedArray(),
            args.photoMe,
            args.photoOpponent,
            args.allowDraw
        ))
        // An empty list never enables saving. Outside a challenge, images alone do not enable it,
        // so a score must still be chosen.
        if (data.isNotEmpty() && args.tournamentType == TournamentType.CHALLENGE) {
            change = true
        }

        changeView()
        // Unlike save, this stores the result without popping. The previous entry's saved state
        // already holds the new images even if the sheet is later dismissed without Save.
        val result = Bundle().apply {
            this.putAll(args.toBundle())
        }
        val key = "Bundle"
        Log.e("navigateWithResult", "key   $key")
        findNavController().previousBackStackEntry?.savedStateHandle?.set(
            key,
            result
        )
    }

    companion object {
        /**
         * Four image slots, passed to the controller in the order top-left, top-right,
         * bottom-left, bottom-right.
         */
        private val imageViewIds = listOf(R.id.topLeft, R.id.topRight, R.id.bottomLeft, R.id.bottomRight)
    }

    /**
     * Reads args once, when first accessed. Later replacements of args do not rebuild the
     * controller, though matchId, tournamentId and tournamentType are carried over unchanged in
     * every rebuild.
     */
    private val controller by lazy {
        ImageMatchUploaderController(this, imageViewIds, this, args.matchId, args.tournamentId, null, args.tournamentType)
    }
}
