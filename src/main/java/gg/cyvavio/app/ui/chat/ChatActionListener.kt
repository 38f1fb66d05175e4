package gg.cyvavio.app.ui.chat

import android.net.Uri

/**
 * Receives what the user does in a ChatListView's input row. Set with ChatListView.addListener.
 */
interface ChatActionListener {
    fun sendMessage(text: CharSequence)

    /**
     * The image button was pressed; the screen opens its picker.
     */
    fun selectImage()

    /**
     * imageUri is shown locally while bitmap (JPEG bytes) is uploaded.
     */
    fun sendImageMessage(imageUri: Uri, bitmap: ByteArray)
}
