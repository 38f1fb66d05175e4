/*
 * Listener that receives failures as a MainError and has no success path.
 */
package gg.cyvavio.app.utils.callbacks

import gg.cyvavio.app.domain.base.MainError

interface MainBehaviour {
    fun onFailResponse(error: MainError)
}
