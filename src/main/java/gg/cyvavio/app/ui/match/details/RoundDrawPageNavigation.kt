/*
 * Private no-argument callback, and invoking it performs no action.
 */
package gg.cyvavio.app.ui.match.details

private object RoundDrawPageNavigation : () -> Unit {
  override fun invoke() {
  }
}
