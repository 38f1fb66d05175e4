/*
 * Retrofit calls for game rules by id and for the latest terms, either for a given county id or
 * with none; every path is rooted at the host.
 */
package gg.cyvavio.app.domain.api

import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.Terms
import gg.cyvavio.app.model.response.tournaments.RuleResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path

interface Rules {
    @GET("/rules/{id}")
    fun getRules(@Path("id") id: Int): Single<RuleResponse>

    @GET("/terms/{county}/latest")
    fun getTerms(@Path("county") id: Int): Single<APICrutch<Terms>>

    @GET("/terms/latest")
    fun getTerms(): Single<APICrutch<Terms>>

}
