/*
 * Shows a round-result screen whose text and picture depend on the draw and lose flags in its
 * navigation arguments, and returns to the previous screen when the bracket button is pressed.
 */
package gg.cyvavio.app.ui.match.popups

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import gg.cyvavio.app.R

class WinnerRoundFragment : Fragment() {

    val args: WinnerRoundFragmentArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.winner_round_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // draw is checked first, so when both flags are true the draw text is shown; when neither
        // is set, the layout's own text and image stay as inflated.
        if (args.draw) {
            view.findViewById<TextView>(R.id.textInfo)
                    .text = Html.fromHtml(getString(R.string.trap_draw))
        } else if (args.lose) {
            view.findViewById<TextView>(R.id.textInfo).text = getString(R.string.lose_round)
            view.findViewById<ImageView>(R.id.imageView12).setImageResource(R.drawable.frame_lost)
        }
        view.findViewById<Button>(R.id.bracketButton)
                .setOnClickListener {
                    // Pops the top destination, so the user lands on whatever screen opened this
                    // one.
                    findNavController().popBackStack()
                }
    }
}
