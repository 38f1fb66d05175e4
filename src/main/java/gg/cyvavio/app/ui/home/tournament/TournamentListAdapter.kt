/*
 * Shows a tournament list that mixes tournament rows with date or section headers and ad banner
 * rows, on top of BaseTournamentListAdapter. addAll either rebuilds the list or appends a page,
 * adding headers where the day or the challenge/tournament section changes. createBannersPosition
 * or createBannersPositionUpdate then places banner slots among the tournament rows.
 * notifyItemAdsChanged fills those slots from the AdsProvider or removes them. Ad rows are bound
 * and tracked here, and every other row is passed to the base adapter.
 */
package gg.cyvavio.app.ui.home.tournament

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.analytics.ktx.ParametersBuilder
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.api.Ads
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.model.viewmodel.TournamentListModel
import gg.cyvavio.app.utils.Utils
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TournamentListAdapter(private var models: MutableList<BaseListModel>, var adsProvider: AdsProvider? = null) :
    BaseTournamentListAdapter(models) {
    /**
     * View type returned for AdsListModel rows. getItemViewType checks for it before asking the
     * base adapter, so ad rows never reach the base bind code.
     */
    private val ADS = 2
    private var showAds = adsProvider != null
    /**
     * Decides whether the layout methods add banner slots. It is reset from adsProvider on every
     * full rebuild and turned off when notifyItemAdsChanged finds no ads.
     */
    var adsEnable = adsProvider != null

    init {
        // A copy is passed because createBannersPosition clears models before refilling it from
        // its argument.
        createBannersPosition(models.toMutableList())
    }

    private fun adsEnable() = adsEnable

    /**
     * Banner slots made by the layout code start as this AdsListModel(false). notifyItemAdsChanged
     * later swaps them for provider ads.
     */
    private fun createBanner(): BaseListModel = AdsListModel(false)

    class MyAdsHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return models.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ADS) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_tournament_ads, parent, false)
            MyAdsHolder(v)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * With clear, the whole list is rebuilt and redrawn. Without it, only items not already in
     * models (by equals) are appended, and only the appended range is announced.
     */
    override fun addAll(newData: List<BaseListModel>, clear: Boolean) {
        val uniqueList = if (!clear) {
            newData.filter { !models.contains(it) }
        } else {
            newData
        }
        if (uniqueList.isEmpty() && !clear) {
            return
        }
        // Appending to an empty list becomes a full rebuild, so the first item still gets its
        // leading header.
        if (models.isEmpty() && !clear) {
            addAll(newData, true)
            return
        }
        // Start index of the append range passed to notifyItemRangeInserted. It must be read
        // before any rows are added.
        val previousRecyclerSize = models.size
        var isHeaderAdded = false

        if (clear) {
            models.clear()
            showAds = adsProvider != null
            adsEnable = adsProvider != null
        }

        if (clear) {
            val now = Date()
            val datedList = mutableListOf<BaseListModel>()

            for (index in uniqueList.indices) {
                val tournamentListModel = uniqueList[index] as TournamentListModel
                val started = tournamentListModel.status == "STARTED"
                val prevIsNetFlag = (uniqueList.getOrNull(index - 1) as TournamentListModel?)?.isChallenge
                val isNetFlag = tournamentListModel.isChallenge
                // A section header goes before the first item, and once before the first
                // non-challenge item that follows a challenge. isHeaderAdded stops a second
                // tournament-title header.
                if (index == 0 || (!isHeaderAdded && prevIsNetFlag == true && !isNetFlag)) {
                    // Started tournaments get a fixed "today" header instead of one built from
                    // their date.
                    val header = if (started) {
                        TimeHeaderModel(App.instance.getString(R.string.wait_today))
                    } else {
                        createHeader(tournamentListModel)
                    }

                    if (isNetFlag) {
                        header.addChallengeTitle()
                    } else {
                        header.addTournamentTitle()
                        isHeaderAdded = true
                    }
                    datedList.add(header)
                } else {
                    val previousDay = (uniqueList[index - 1] as TournamentListModel).date
                    // Only day of month and month are compared, so a new date header appears
                    // whenever either changes between neighbours.
                    if (previousDay.date != tournamentListModel.date.date || previousDay.month != tournamentListModel.date.month) {
                        datedList.add(createHeader(tournamentListModel))
                    }
                }
                datedList.add(tournamentListModel)
            }
            createBannersPosition(datedList)
            notifyDataSetChanged()
        } else {
            val datedList = mutableListOf<BaseListModel>()
            for (index in uniqueList.indices) {
                val tournamentListModel = uniqueList[index] as TournamentListModel
                val started = tournamentListModel.status == "STARTED"
                // For the first new item, the previous item is the last row already in models, so
                // section changes across page boundaries are still found.
                val prevIsNetFlag = if (index == 0) {
                    val lastElement = models.lastOrNull()
                    (lastElement as TournamentListModel?)?.isChallenge
                } else {
                    (uniqueList.getOrNull(index - 1) as TournamentListModel?)?.isChallenge
                }
                val isNetFlag = tournamentListModel.isChallenge
                if (prevIsNetFlag == true && !isNetFlag) {
                    val header = if (started) {
                        TimeHeaderModel(App.instance.getString(R.string.wait_today))
                    } else {
                        createHeader(tournamentListModel)
                    }
                    header.addTournamentTitle()
                    datedList.add(header)
                }
                if (started) {
                    // Started tournaments get no date header here; the item is added below.
                } else if (index == 0 && models.isNotEmpty()) {
                    // The date is compared with the last row already shown, so a page that
                    // continues the same day adds no duplicate header.
                    val model = models.last() as TournamentListModel
                    val lastTime = model.date
                    if (lastTime.date != tournamentListModel.date.date || lastTime.month != tournamentListModel.date.month) {
                        datedList.add(createHeader(tournamentListModel))
                    }
                } else {
                    val lastTime = (uniqueList[index - 1] as TournamentListModel).date
                    if (lastTime.date != tournamentListModel.date.date || lastTime.month != tournamentListModel.date.month) {
                        datedList.add(createHeader(tournamentListModel))
                    }
                }
                datedList.add(tournamentListModel)
            }
            // The helper appends the rows and banners to models and returns how many rows it
            // added, which is the length of the inserted range.
            notifyItemRangeInserted(previousRecyclerSize, createBannersPositionUpdate(datedList))
        }
    }

    /**
     * Appends datedList to models and keeps banner spacing going from the rows already shown.
     */
    private fun createBannersPositionUpdate(datedList: MutableList<BaseListModel>): Int {
        if (!adsEnable()) {
            models.addAll(datedList)
            return datedList.size
        }
        if (models.isEmpty()) {
            showAds = false
            return datedList.size
        }
        var adsCount = 0
        // Already-placed ads are counted as well, because each banner also advanced the counter
        // when it was placed. For example, 8 tournaments plus 1 banner give 9, the same value the
        // first page ended on.
        var count = models.count { it is TournamentListModel || it is AdsListModel }
        datedList.forEachIndexed { _, baseListModel ->
            if (baseListModel is TournamentListModel) {
                count++
                if (count == 3 || (count > 3 && (count % 8) == 3)) {
                    count++
                    if (adsProvider!!.isNullOrEmpty()) {
                        models.add(createBanner())
                    } else {
                        models.add(adsProvider!!.getNextAds())
                    }
                    adsCount++
                }
            }
            models.add(baseListModel)
        }
        // Inserted headers and tournaments, plus the banners added.
        return datedList.size + adsCount
    }

    /**
     * Replaces models with datedList and adds banner slots. Lists with fewer than 3 items get no
     * banner.
     */
    private fun createBannersPosition(datedList: List<BaseListModel>) {
        models.clear()
        if (!adsEnable()) {
            models.addAll(datedList)
            return
        }
        if (datedList.isEmpty()) {
            showAds = false
            return
        }
        var count = 0
        if (datedList.size < 3) {
            models.addAll(datedList)
        } else {
            // A banner slot goes at the 3rd counted position and then every 8 positions after it
            datedList.forEachIndexed { _, baseListModel ->
                if (baseListModel is TournamentListModel) {
                    count++
                    if (count == 3 || (count > 3 && (count % 8) == 3)) {
                        count++
                        models.add(createBanner())
                    }
                }
                models.add(baseListModel)
            }
        }
    }

    private fun createHeader(tournamentListModel: TournamentListModel): TimeHeaderModel {
        return TimeHeaderModel(tournamentListModel.date)
    }

    override fun onBindViewHolder(holderBase: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == ADS) {
            val holder = holderBase as MyAdsHolder
            val model = models[position] as AdsListModel
            // Slots with init set show a real ad. Others show the loading placeholder.
            if (model.init) {
                holder.itemView.setOnClickListener {
                    val customTabsIntent = CustomTabsIntent.Builder().build()
                    // Opens the ad link in a Custom Tab, logs the redirect, then reports the click
                    // to the Ads API. The response and any failure are ignored.
                    customTabsIntent.launchUrl(holder.itemView.context, Uri.parse(model.link))
                    Utils.sendAnalytic("banner_redirect", ParametersBuilder().apply {
                        param("ad_id", model.id)
                        param("ad_title", model.title ?: "")
                    })
                    App.mainComponent.retrofit().create(Ads::class.java).sendActionClick(model.id)
                        .enqueue(object : Callback<Empty> {
                            override fun onResponse(call: Call<Empty>, response: Response<Empty>) {
                            }

                            override fun onFailure(call: Call<Empty>, t: Throwable) {
                            }

                        })

                }

                Glide.with(holder.itemView.findViewById<ImageView>(R.id.banner)).load(model.image ?: "")
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: com.bumptech.glide.request.target.Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide handle the result itself, so on success
                            // the drawable is still set into the banner view.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // The shimmer stops only once the image is ready. After a failed load
                            // it keeps running.
                            holder.itemView.findViewById<ShimmerFrameLayout>(R.id.shimmer).hideShimmer()
                            return false
                        }

                    }).into(holder.itemView.findViewById(R.id.banner))
            } else {
                holder.itemView.findViewById<ImageView>(R.id.banner)
                    .setImageResource(R.drawable.im_placeholder_gray_rect)
                holder.itemView.findViewById<ShimmerFrameLayout>(R.id.shimmer).showShimmer(true)
                // Holders are recycled, so a listener from an earlier real ad must be removed from
                // a placeholder.
                holder.itemView.setOnClickListener(null)
            }
        } else {
            super.onBindViewHolder(holderBase, position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (models[position] is AdsListModel) {
            return ADS
        }
        return super.getItemViewType(position)
    }

    fun notifyItemAdsChanged(data: List<AdsListModel>?) {
        // Replaces the provider with one backed by the given list. adsSize is 0 when data is null.
        adsProvider = object : AdsProvider {
            override var adsIndex: Int = 0

            override fun getAds(index: Int) = data!![index]

            override val adsSize: Int
                get() = data?.size ?: 0
        }
        notifyItemAdsChanged()
    }

    /**
     * Refreshes existing banner slots from the current provider. No new slots are created here.
     */
    fun notifyItemAdsChanged() {
        if (adsProvider!!.isNullOrEmpty()) {
            showAds = false
            adsEnable = false
            // Iterating backwards keeps the indices of rows not yet visited valid while rows are
            // removed and each removal is announced.
            for (index in models.indices.reversed()) {
                if (models[index] is AdsListModel) {
                    models.removeAt(index)
                    notifyItemRemoved(index)
                }
            }
        } else {
            // Each slot gets the next provider ad and is redrawn.
            adsEnable = true
            showAds = true

            models.forEachIndexed { index, baseListModel ->
                if (baseListModel is AdsListModel) {
                    models[index] = adsProvider!!.getNextAds()
                    notifyItemChanged(index)
                }
            }
        }
    }


    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is MyAdsHolder) {
            val model = models[holder.bindingAdapterPosition] as AdsListModel
            // Logs ad_view only when adsViewed.add reports the id as newly added. Placeholder
            // slots are never logged.
            if (model.init && App.instance.adsViewed.add(model.id)) {
                Utils.sendAnalytic("ad_view", ParametersBuilder().apply {
                    param("id", model.id)
                })
            }
        }
    }
}
