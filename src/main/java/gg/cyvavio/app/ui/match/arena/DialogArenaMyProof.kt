/*
 * This proof dialog overrides setResult with an empty body, so the given bundle is ignored.
 */
package gg.cyvavio.app.ui.match.arena

import android.os.Bundle
import gg.cyvavio.app.ui.match.popups.DialogMyProof

class DialogArenaMyProof : DialogMyProof() {

    override fun setResult(bundle: Bundle) {
    }
}
