/*
 * Adds a callback for a sent result to the base view.
 */
package gg.cyvavio.app.ui.match.results

import gg.cyvavio.app.domain.base.MainView

open interface ResultsView : MainView {
    fun onSent()
}
