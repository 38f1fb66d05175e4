/*
 * Fetches the rules for one id through the Rules Retrofit interface and hands the result to the
 * registered listeners. The repository is its own ResponseBehaviour, so the inherited call routes
 * the outcome back into onSuccess or onError.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.Rules
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.response.tournaments.RuleResponse
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class RuleRepository : MainRepository<RuleResponse>(), ResponseBehaviour<RuleResponse> {

    fun request(id: Int) {
        // A new Rules proxy is created on every request.
        call(retrofit.create(Rules::class.java).getRules(id), this)
    }

    fun onSuccessCallback(s: (RuleResponse) -> Unit): RuleRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): RuleRepository {
        addOnFailListener(e)
        return this
    }

    override fun onSuccess(data: RuleResponse) {
        scs?.invoke(data)
    }

    override fun onError(error: MainError) {
        err?.invoke(error)
    }

}
