package gg.cyvavio.app.ui.chat

interface FabCallback {
    /**
     * Shows or hides the floating action button.
     */
    fun showFab(isVisible: Boolean)
}
