/*
 * Asks the User repository for notifications of the stored user id, takes the total from the
 * returned page's metadata as the unread count, and tells the HomeView to show the counter with
 * that number or hide it when it is zero.
 */
package gg.cyvavio.app.ui.home.activity

import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.model.response.NotificationInbox
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

/**
 * Presenter of the legacy HomeActivity: keeps the count of unread inbox notifications.
 */
class HomePresenter(_view: HomeView) : RepositoryPresenter<HomeView>(_view) {

    /**
     * Stays 0 until a request succeeds, and is overwritten by each later success.
     */
    private var unreadMessages = 0

    override fun onInit(view: HomeView) {
    }

    fun getUnreadMessages(): Int = unreadMessages

    fun loadInboxUnread() {
        repositoryObserver.call(
            repositoryObserver.from(User::class.java).getNotification(1, 1, 1, localData.myUserId),
            object : ResponseBehaviour<PaginationPage<NotificationInbox>> {

                override fun onSuccess(data: PaginationPage<NotificationInbox>) {
                    unreadMessages = data.meta.total
                    if (unreadMessages > 0) view.showUnreadCounter(unreadMessages) else view.hideUnreadCounter()
                }

                // Errors are ignored, so both the stored count and the counter keep their previous
                // state.
                override fun onError(error: MainError) {
                }
            })
    }
}
