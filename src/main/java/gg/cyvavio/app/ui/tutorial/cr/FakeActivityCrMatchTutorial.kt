/*
 * Walks the user through a mock match screen. init fills it with placeholder match data, putting
 * the local user's name in both player slots, then starts a chain of tooltips. Hiding the first
 * tooltip swaps the waiting menu for the play menu and shows the second. Tapping play opens
 * FakeActivityCrGame with request code 1050. When that returns, a final tooltip points at a score
 * set to 1, and hiding it finishes this screen.
 */
package gg.cyvavio.app.ui.tutorial.cr

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainActivity
import gg.cyvavio.app.utils.handlers.DumpCalc
import gg.cyvavio.app.utils.ui.CircleImageView
import gg.cyvavio.app.utils.ui.ViewTooltip

class FakeActivityCrMatchTutorial : MainActivity() {
    override fun init() {
        setContentView(R.layout.activity_match_fake)
        val user = App.mainComponent.localData()
        Glide.with(this)
            .load(user.avatar)
            .centerCrop()
            .placeholder(R.drawable.ic_default_placeholder)
            .error(R.drawable.ic_default_placeholder)
            .into(findViewById<CircleImageView>(R.id.p1avatar))
        findViewById<TextView>(R.id.p1name).text = user.username
        findViewById<TextView>(R.id.p2name).text = user.username

        findViewById<TextView>(R.id.bestOf).text = "Best of 3"
        findViewById<TextView>(R.id.statusMessage).text = getString(R.string.status_open_message)
        findViewById<TextView>(R.id.p1id).text = "#YOURGAMETAG"
        findViewById<TextView>(R.id.p2id).text = "#OPPONENTGAMETAG"
        findViewById<TextView>(R.id.p1id).visibility = View.VISIBLE
        findViewById<TextView>(R.id.p2id).visibility = View.VISIBLE
        // The set-score button stays hidden on this screen. Both scores start at 0, and only
        // scoreOne changes later, when the mock game returns.
        findViewById<MaterialButton>(R.id.setScore).visibility = View.GONE
        findViewById<TextView>(R.id.scoreOne).text = "0"
        findViewById<TextView>(R.id.scoreTwo).text = "0"

        showTooltipOne()


    }


    /**
     * The first tooltip sits 23 dp above waitingFake and stays until tapped. Its hide callback
     * drives the next step.
     */
    private fun showTooltipOne() {
        ViewTooltip
                .on(this, findViewById(R.id.waitingFake))
                .customView(layoutInflater.inflate(R.layout.tooltip_layout, this@FakeActivityCrMatchTutorial.findViewById(R.id.buttonsFooter), false))
                .autoHide(false, 800000L)
                .clickToHide(true)
                .border(resources.getColor(R.color.colorAccent), 2.0f)
                .color(resources.getColor(R.color.colorBackground))
                .corner(30)
                .distanceWithView(DumpCalc.convertDpToPixelInt(23))
                .position(ViewTooltip.Position.TOP)
                .text(getString(R.string.cr_intro_tooltip_2))
                .onHide { showTooltipTwo() }
                .show()
    }

    private fun showTooltipTwo() {

            // Switching to the play menu makes playMatch tappable while the second tooltip is
            // shown.
            findViewById<View>(R.id.waiting_menu).visibility = View.GONE
            findViewById<View>(R.id.play_menu).visibility = View.VISIBLE

        // A reference is kept so the click handler can close this tooltip. It has no onHide step,
        // because the user moves on by tapping play rather than the tooltip.
        val tooltip = ViewTooltip
            .on(this, findViewById(R.id.waitingFake))
            .customView(layoutInflater.inflate(R.layout.tooltip_layout_text, this@FakeActivityCrMatchTutorial.findViewById(R.id.buttonsFooter), false))
            .autoHide(false, 800000L)
            .clickToHide(true)
            .border(resources.getColor(R.color.colorAccent), 2.0f)
            .color(resources.getColor(R.color.colorBackground))
            .corner(30)
            .distanceWithView(DumpCalc.convertDpToPixelInt(30))
            .position(ViewTooltip.Position.TOP)
            .text(getString(R.string.cr_intro_tooltip_3))
            .show()

        findViewById<View>(R.id.play_menu)
            .findViewById<View>(R.id.playMatch)
            .setOnClickListener {
                // Request code 1050 ties the game screen's return to the branch in
                // onActivityResult. The result code is ignored, so backing out of the game also
                // reaches that branch.
                startActivityForResult(Intent(this, FakeActivityCrGame::class.java), 1050)
                tooltip.closeNow()
            }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1050) {

            // Hiding this final tooltip finishes the activity and ends the tutorial.
            ViewTooltip
                    .on(this, findViewById(R.id.participantScoreCard))
                    .customView(layoutInflater.inflate(R.layout.tooltip_layout, this@FakeActivityCrMatchTutorial.findViewById(R.id.buttonsFooter), false))
                    .autoHide(false, 800000L)
                    .clickToHide(true)
                    .border(resources.getColor(R.color.colorAccent), 2.0f)
                    .color(resources.getColor(R.color.colorBackground))
                    .corner(30)

                    .position(ViewTooltip.Position.BOTTOM)
                    .text(getString(R.string.cr_intro_tooltip_4))
                    .onHide { finish() }
                    .show()


            // The first score becomes 1 with the neon stroke and accent colour, so the score card
            // the tooltip points at shows a changed value.
            findViewById<TextView>(R.id.scoreOne).setBackgroundResource(R.drawable.neon_stroke)
            findViewById<TextView>(R.id.scoreOne).setTextColor(resources.getColor(R.color.colorAccent))
            findViewById<TextView>(R.id.scoreOne).text = "1"
        }
    }
}
