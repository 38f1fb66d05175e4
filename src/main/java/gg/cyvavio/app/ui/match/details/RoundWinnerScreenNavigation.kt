/*
 * Private no-argument callback whose invocation does nothing and returns Unit.
 */
package gg.cyvavio.app.ui.match.details

private object RoundWinnerScreenNavigation : () -> Unit {
  override fun invoke() {
  }
}
