/*
 * Runs one step of a tutorial over a mock game screen. After the first layout pass it sizes the
 * highlighted "fake" view from the measured top image, then shows a tooltip below it. Hiding that
 * tooltip shows a second one above the bottom area. Hiding the second finishes the activity, which
 * returns control to whichever screen started it.
 */
package gg.cyvavio.app.ui.tutorial.cr

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import gg.cyvavio.app.R
import gg.cyvavio.app.utils.ui.ViewTooltip

class FakeActivityCrGame : AppCompatActivity() {

    /**
     * Makes the resizing and the first tooltip run only once. The layout listener is never
     * removed, and assigning layoutParams triggers further layout passes that would otherwise
     * repeat this work.
     */
    private var inv = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fake_cr)

        val vto: ViewTreeObserver = findViewById<ImageView>(R.id.imageTop).viewTreeObserver
        if (vto.isAlive) {
            vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (!inv) {
                        inv = true
                        // Sizes are read inside onGlobalLayout because measured dimensions are not
                        // available before the first layout pass.
                        val height: Int = findViewById<ImageView>(R.id.imageTop).measuredHeight
                        val width: Int = findViewById<ImageView>(R.id.imageTop).measuredWidth
                        val lp = findViewById<View>(R.id.fake).layoutParams
                        // Example: a top image 800 px wide and 400 px tall makes the fake view 200
                        // px wide and 220 px tall.
                        lp.width = width / 4
                        lp.height = (height * 0.55f).toInt()
                        findViewById<View>(R.id.fake).layoutParams = lp

                        val game = this@FakeActivityCrGame
                        // The 200 ms delay gives the resized view time to be laid out before the
                        // tooltip anchors to it.
                        findViewById<View>(R.id.fake).postDelayed({
                            ViewTooltip
                                    .on(game, game.findViewById<View>(R.id.fake))
                                    .customView(game.layoutInflater.inflate(R.layout.tooltip_layout, this@FakeActivityCrGame.findViewById(R.id.buttonsFooter), false))
                                    .autoHide(false, 800000L)
                                    .clickToHide(true)
                                    .border(game.resources.getColor(R.color.colorAccent), 2.0f)
                                    .color(game.resources.getColor(R.color.colorBackground))
                                    .corner(30)
                                    .position(ViewTooltip.Position.BOTTOM)
                                    .text(game.getString(R.string.cr_intro_tooltip_5))
                                    .onHide { game.showBottomTip() }
                                    .show()
                        }, 200)
                    }

                }
            })
        }
    }

    /**
     * The second tooltip stays until tapped because auto-hide is off. Its hide callback ends this
     * screen.
     */
    private fun showBottomTip() {
        ViewTooltip.on(this, findViewById(R.id.fakeBottom))
                .customView(layoutInflater.inflate(R.layout.tooltip_layout_text, this@FakeActivityCrGame.findViewById(R.id.buttonsFooter), false))
                .autoHide(false, 800000L)
                .clickToHide(true)
                .border(resources.getColor(R.color.colorAccent), 2.0f)
                .color(resources.getColor(R.color.colorBackground))
                .corner(30)
                .position(ViewTooltip.Position.TOP)
                .text(getString(R.string.cr_intro_tooltip_6))
                .onHide { finish() }
                .show()
    }
}
