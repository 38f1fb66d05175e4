/*
 * Reads and updates the current user's profile through the User service. Each call passes this
 * repository as the handler, typed by ApiRepository to a UserProfile result.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.base.ApiRepository
import gg.cyvavio.app.domain.base.RepositoryObserverProvider
import gg.cyvavio.app.model.response.UserProfile
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class UserProfileRepository(observerProvider: RepositoryObserverProvider) :
        ApiRepository<UserProfileRepository, UserProfile>(observerProvider) {

    fun request() {
        repositoryObserver.call(repositoryObserver.from(User::class.java).getMyProfile(), this)
    }

    /**
     * Sends the whole profile, addressed by its own id.
     */
    fun update(data: UserProfile) {
        repositoryObserver.call(repositoryObserver.from(User::class.java).update(data.id, data), this)
    }

    /**
     * Changes only registration_state by sending a one-entry map instead of a full profile.
     */
    fun updateState(id: Int, state: String) {
        repositoryObserver.call(
                repositoryObserver.from(User::class.java).update(id, mapOf("registration_state" to state)),
                this
        )
    }
}
