/*
 * Shows the inbox as a ChatListView in inbox mode and hands loading, paging and read-status
 * syncing to InboxPresenter. The presenter reads the pool of read ids and the last read time
 * through the InboxView properties. It pushes pages back through update and fresh arrivals through
 * onNewMessagesReceive. An "INBOX_MESSAGE" local broadcast, registered in onCreate and
 * unregistered in onDestroy, makes the presenter fetch recent messages.
 */
package gg.cyvavio.app.ui.inbox

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.base.BaseStateActivity
import gg.cyvavio.app.model.response.NotificationInbox
import gg.cyvavio.app.ui.chat.ChatListView
import gg.cyvavio.app.ui.chat.FabCallback
import gg.cyvavio.app.ui.chat.SenderChecker

import gg.cyvavio.app.domain.app.App

class InboxActivity : BaseStateActivity(), InboxView {

    val presenter = InboxPresenter(this)
    /**
     * Looks up the floating button by id on every call, so the callback works only once the layout
     * has been set in onCreate.
     */
    var chat: ChatListView = ChatListView(this, isInbox = true, fabCallback = object : FabCallback {
        override fun showFab(show: Boolean) {
            if (show) {
                findViewById<FloatingActionButton>(R.id.fab).show()
            } else {
                findViewById<FloatingActionButton>(R.id.fab).hide()
            }
        }
    })

    private val inboxMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            presenter.onMessageReceive()
        }
    }

    override val readMessage: List<String>
        get() = chat.readPool

    override val lastReadMessage: Long
        get() = chat.lastReadTime

    /**
     * Drops the ids the server has accepted as read, so the next periodic sync does not send them
     * again.
     */
    override fun unreadMarked(readMessage: List<String>) {
        chat.readPool.removeAll(readMessage)
    }

    override fun onCreate() {
        setContentView(R.layout.inbox_layout)
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        findViewById<FloatingActionButton>(R.id.fab).hide()
        val view = findViewById<RecyclerView>(R.id.recyclerView)
        chat.attach(view)
        // Runs after attach because it reads chat.recyclerView, whose layout manager
        // setUpPagination casts to LinearLayoutManager.
        presenter.setUpPagination(chat.recyclerView)
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener(chat.attachFab())
        // The user id is read once, when the checker is created; checkIfIsRight is true only for
        // messages whose sender id equals it.
        chat.addSenderChecker(object : SenderChecker {
            val i = App.mainComponent.localData().myUserId
            override fun checkIfIsRight(userId: Int): Boolean {
                return userId == i
            }
        })
        LocalBroadcastManager.getInstance(this).registerReceiver(
                inboxMessageReceiver, IntentFilter("INBOX_MESSAGE"))
    }

    /**
     * Unregisters before super so no broadcast reaches the presenter while the activity is being
     * torn down.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(inboxMessageReceiver)
        super.onDestroy()
    }

    override fun update(data: List<NotificationInbox>) {
        chat.addMessages(data)
    }

    override fun onNewMessagesReceive(messages: List<NotificationInbox>) {
        chat.receiveMessages(messages)
    }
}
