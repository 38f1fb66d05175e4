package gg.cyvavio.app.domain.api

import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.ui.home.tournament.AdsListModel

import io.reactivex.Single

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Advertisement banners shown between tournaments, and their click and view reports.
 */
@JvmSuppressWildcards
interface Ads {
    /**
     * Filters such as limit, games and platforms go into the query as given.
     */
    @GET("ads")
    fun getAdvertisements(@QueryMap params: Map<String, String>): Single<PaginationPage<AdsListModel>>

    @POST("ads/{id}/click")
    fun sendActionClick(@Path("id") id: String): Call<Empty>

    /**
     * The body carries the viewed banner ids under "ids".
     */
    @POST("ads/viewed")
    fun sendActionViewed(@Body body: Map<String, Any>): Call<Empty>
}
