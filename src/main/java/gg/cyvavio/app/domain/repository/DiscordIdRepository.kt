/*
 * Fetches a user's Discord id or Twitch id through two separate endpoints. Both endpoints share
 * the DiscordId response type and the same pair of callbacks.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.response.DiscordId
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class DiscordIdRepository : MainRepository<DiscordId>(), ResponseBehaviour<DiscordId> {
    fun requestDiscord(id: Int) {
        call(retrofit.create(User::class.java).getUserDiscordId(id), this)
    }

    fun requestTwitch(id: Int) {
        // Uses the same response type as the Discord request, so the success lambda receives a
        // DiscordId object here as well.
        call(retrofit.create(User::class.java).getUserTwitchId(id), this)
    }

    /**
     * Returns this so the setters can be chained before either request call.
     */
    fun onSuccessCallback(s: (DiscordId) -> Unit): DiscordIdRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): DiscordIdRepository {
        addOnFailListener(e)
        return this
    }

    override fun onSuccess(data: DiscordId) {
        if (scs != null) scs!!.invoke(data)
    }

    override fun onError(error: MainError) {
        // Errors from either endpoint arrive here and are dropped when no failure listener is set.
        if (err != null) err!!.invoke(error)
    }
}
