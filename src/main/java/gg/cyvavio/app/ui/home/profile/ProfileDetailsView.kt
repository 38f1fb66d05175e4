/*
 * Callbacks for navigating to a login step, receiving the loaded profile, and showing or hiding an
 * unread counter.
 */
package gg.cyvavio.app.ui.home.profile

import gg.cyvavio.app.domain.base.MainView
import gg.cyvavio.app.model.response.UserProfile

/**
 * Implemented by ProfileFragment.
 */
interface ProfileDetailsView : MainView {
    fun navigateToLoginStep(registrationState: String)

    fun onUserProfile(model: UserProfile)

    fun hideUnreadCounter()

    fun showUnreadCounter(total: Int)
}
