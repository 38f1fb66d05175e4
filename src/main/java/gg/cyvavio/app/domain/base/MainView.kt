/*
 * Older contract through which a view shows progress and reports a MainError.
 */
package gg.cyvavio.app.domain.base

@Deprecated(message = "see BaseStateView")
interface MainView {
    @Deprecated(message = "see BaseStateView")
    fun progress(show: Boolean)

    @Deprecated(message = "see BaseStateView")
    fun showError(error: MainError)
}
