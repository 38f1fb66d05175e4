/*
 * Adds lifecycle state and chat setup calls for media, logo, member display and last-read time;
 * implementers must provide the image picker.
 */
package gg.cyvavio.app.ui.chat

import gg.cyvavio.app.domain.base.LifecycleStateView

interface ChatViewExt : LifecycleStateView, ChatView {
    fun initChat()

    override fun navigateToImagePicker()
    fun setMediaAttachment(enabled: Boolean)
    fun setChatLogo(url: String)

    fun setShowMembers(showMembers: Boolean)

    fun setLastReadTime(lastRead: Long)
}
