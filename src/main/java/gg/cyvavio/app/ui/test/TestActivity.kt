/*
 * Shows the activity_test layout when the base activity calls init.
 */
package gg.cyvavio.app.ui.test

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.base.MainActivity

class TestActivity : MainActivity() {

    override fun init() {
        setContentView(R.layout.activity_test)
    }

}
