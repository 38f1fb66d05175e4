/*
 * Loads inbox notifications in pages of 100, appends further pages as the list scrolls, and
 * regularly sends the ids the view has marked read to the server. Between onStart and onStop,
 * mStatusChecker reposts itself on mHandler every mInterval. Each successful patch clears those
 * ids from the view and sends INBOX_MESSAGE, which the activity turns into a call to
 * onMessageReceive. load and onMessageReceive share messageIds, so a refresh passes on only
 * messages not delivered before. isLoading and isLastPage gate the scroll listener.
 */
package gg.cyvavio.app.ui.inbox

import android.content.Intent
import android.os.Handler

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.model.response.NotificationInbox
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.ui.PaginationScrollListener

class InboxPresenter(_view: InboxView) : RepositoryPresenter<InboxView>(_view) {

    /**
     * Set when a next page is requested and cleared on success or error, so the scroll listener
     * never asks for pages that overlap.
     */
    var isLoading: Boolean = false
    var isLastPage: Boolean = false
    var currentPage = 1

    override fun onInit(view: InboxView) {
        view.showLoading(true)
        currentPage = 1
        load(currentPage)
    }

    /**
     * Null until onStart, and while null a run of mStatusChecker does not reschedule itself.
     */
    private var mHandler: Handler? = null
    private val mInterval = 2000 // milliseconds between read-status syncs

    var mStatusChecker: Runnable = object : Runnable {
        override fun run() {
            try {
                // Copies the pool so that unreadMarked later removes exactly the ids sent; ids
                // added while the request is in flight stay for the next round.
                val readMessage = view.readMessage.toMutableList()
                if (readMessage.isEmpty())
                    return
                repositoryObserver.callDetach(repositoryObserver.from(User::class.java).patchReadsNotification(mutableMapOf(
                        "identities" to readMessage
                )), object : ResponseBehaviour<Empty> {

                    override fun onSuccess(data: Empty) {
                        // The response can arrive after the view is gone, but the broadcast is
                        // still sent.
                        if (isViewAttached) {
                            view.unreadMarked(readMessage)
                        }
                        // The activity's receiver answers this by calling onMessageReceive, which
                        // pulls the first page again.
                        val intent = Intent("INBOX_MESSAGE")
                        LocalBroadcastManager.getInstance(App.applicationContext()).sendBroadcast(intent)
                    }

                    // Failures are ignored; the ids stay in the view's pool and go out on the next
                    // tick.
                    override fun onError(error: MainError) {
                    }

                })

            } finally { // reschedule even if there was nothing to send or the request setup threw
                mHandler?.postDelayed(this, mInterval.toLong())
            }
        }
    }

    /**
     * The first sync runs at once, and the finally block schedules the ones after it.
     */
    fun startRepeatingTask() {
        mStatusChecker.run()
    }

    fun stopRepeatingTask() {
        mHandler?.removeCallbacks(mStatusChecker)
    }

    override fun onStart() {
        super.onStart()
        mHandler = Handler()
        startRepeatingTask()
    }

    override fun onStop() {
        super.onStop()
        // Flushes any pending reads before stopping. That run reposts itself in its finally block,
        // and removing callbacks afterwards cancels that post; in the reverse order the post would
        // survive.
        mStatusChecker.run()
        stopRepeatingTask()
        // Stores the view's last read time under the "inbox" key.
        db.saveLastReadMessage("inbox", view.lastReadMessage)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopRepeatingTask()
    }

    val db by lazy {
        App.mainComponent.getDB()
    }

    /**
     * Captured once, when the presenter is constructed.
     */
    private val myUserId = App.mainComponent.localData().myUserId

    fun load(page: Int) {
        repositoryObserver.call(repositoryObserver.from(User::class.java).getNotification(100, page, myUserId), object : ResponseBehaviour<PaginationPage<NotificationInbox>> {

            override fun onSuccess(data: PaginationPage<NotificationInbox>) {
                messageIds.addAll(data.data.map { it.id })
                // For example, meta.currentPage 3 and lastPage 3 set isLastPage, so the scroll
                // listener stops asking for more pages.
                if (data.meta.currentPage == data.meta.lastPage) {
                    isLastPage = true
                }
                view.update(data.data)
                isLoading = false
                view.showContent()
            }

            override fun onError(error: MainError) {
                isLoading = false
                view.showError(error)
            }

        })
    }

    /**
     * Ids of every message already handed to the view, used by onMessageReceive to skip
     * duplicates.
     */
    private val messageIds: MutableList<String> = mutableListOf()

    fun setUpPagination(chatList: RecyclerView) {
        val layoutMgr = chatList.layoutManager as LinearLayoutManager
        chatList.addOnScrollListener(object : PaginationScrollListener(layoutMgr) {
            override fun loadMoreItems() {
                isLoading = true
                currentPage += 1
                load(currentPage)
            }

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }
        })
    }


    fun onMessageReceive() {
        // Fetches page 1 with 20 items and keeps only unknown ids; if 18 of the 20 are already in
        // messageIds, only 2 reach the view.
        repositoryObserver.call(repositoryObserver.from(User::class.java).getNotification(20, 1, myUserId), object : ResponseBehaviour<PaginationPage<NotificationInbox>> {

            override fun onSuccess(data: PaginationPage<NotificationInbox>) {
                val newMessages = data.data.filterNot { messageIds.contains(it.id) }
                messageIds.addAll(newMessages.map { it.id })

                view.onNewMessagesReceive(newMessages)
            }

            override fun onError(error: MainError) {
                view.showError(error)
            }

        })
    }

}
