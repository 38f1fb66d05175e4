package gg.cyvavio.app.model.viewmodel

/**
 * An entry of the chat list: a single chat or a merged group, both shown with a title.
 */
open class ChatBaseModel(val title: String) {

    /**
     * Only called for entries already found equal, so only the shown title is compared here.
     */
    open fun areContentsTheSame(other: ChatBaseModel): Boolean = title == other.title
}
