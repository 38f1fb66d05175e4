package gg.cyvavio.app.ui.tournament.details

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import gg.cyvavio.app.R
import gg.cyvavio.app.utils.setNavigationResultStatusChange

/**
 * Opened by TournamentDetails after the first join of a Clash Royale tournament. "Show me" returns
 * the change status, so TournamentDetails goes on to the check-in tooltip and the tutorial match;
 * "Skip" closes without a result.
 */
class IntroDialog : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.intro_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.start).setOnClickListener {
            setNavigationResultStatusChange()
            this.dismiss()
        }
        view.findViewById<Button>(R.id.skip).setOnClickListener { this.dismiss() }
    }

    override fun getTheme() = R.style.BottomSheetDialogTheme
}
