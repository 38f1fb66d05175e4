/*
 * Contract the inbox presenter uses to push loaded and newly received notifications to the screen,
 * and to read and clear the ids the screen has marked read.
 */
package gg.cyvavio.app.ui.inbox

import androidx.lifecycle.LifecycleOwner

import gg.cyvavio.app.domain.base.BaseStateView
import gg.cyvavio.app.model.response.NotificationInbox

interface InboxView : LifecycleOwner, BaseStateView {


    fun update(data: List<NotificationInbox>)
    fun onNewMessagesReceive(messages: List<NotificationInbox>)

    val readMessage: List<String>
    val lastReadMessage: Long
    fun unreadMarked(readMessage: List<String>)

}
