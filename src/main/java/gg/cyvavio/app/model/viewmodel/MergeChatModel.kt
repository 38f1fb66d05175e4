/*
 * Bundles several ChatModel entries under one title that is handed to ChatBaseModel.
 */
package gg.cyvavio.app.model.viewmodel

class MergeChatModel(
        title: String,
        val chats: List<ChatModel>
) : ChatBaseModel(title) {
        var collapse = false
}
