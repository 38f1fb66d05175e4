package gg.cyvavio.app.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import gg.cyvavio.app.R
import gg.cyvavio.app.ui.main.HomeFragment

/**
 * First-run welcome shown by RootActivity. "Start" opens the home tooltips
 * (HomeFragment.showTutorial, tutorial step 1); "Skip" only closes it.
 */
class MainTutorialDialog : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.main_tutorial_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.start).setOnClickListener {
            showHomeTutorial()
            this.dismiss()
        }
        view.findViewById<Button>(R.id.skip).setOnClickListener { this.dismiss() }
    }

    /**
     * The tutorial starts on the home screen, the fragment currently shown by RootActivity's
     * nav host.
     */
    private fun showHomeTutorial() {
        val navHost = requireActivity().supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        (navHost?.childFragmentManager?.primaryNavigationFragment as? HomeFragment)?.showTutorial()
    }

    override fun getTheme() = R.style.BottomSheetDialogTheme
}
