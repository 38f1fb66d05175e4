/*
 * Feeds a RecyclerView from one mutable list that mixes tournament entries with date header
 * entries. Apart from the list passed in, addAll is the only code here that changes that list: it
 * rebuilds or extends it, inserts TimeHeaderModel rows between tournaments on different days, and
 * sends the matching change notification. getItemViewType picks each row's type from the entry's
 * class and sponsored flag. onCreateViewHolder inflates one of three layouts for that type, and
 * onBindViewHolder casts the entry back and fills the holder. Clicks on tournaments that are not
 * CLOSED go to the optional callback, and staticHeader switches addAll from per-day headers to one
 * fixed header.
 */
package gg.cyvavio.app.ui.home.tournament

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.mapper.TournamentListConverter
import gg.cyvavio.app.model.viewmodel.TournamentListModel
import gg.cyvavio.app.utils.handlers.DumpCalc

import java.util.ArrayList

/**
 * The list passed in is kept by reference and changed in place by addAll, so the caller's list
 * sees the same changes.
 */
open class BaseTournamentListAdapter(private val models: MutableList<BaseListModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type ids returned by getItemViewType; 2 is not used, and onCreateViewHolder gives any
     * type other than EVENT and EVENT_SPONSORED the header layout.
     */
    protected val EVENT = 0
    protected val HEADER = 1
    protected val EVENT_SPONSORED = 3
    /**
     * One instance is shared by all rows; onBindViewHolder passes it each row's status and
     * remainingTime view.
     */
    protected val converter = TournamentListConverter()
    /**
     * Read at click time rather than at bind time, so it can be set or replaced after rows are
     * bound; while it is null, clicks do nothing.
     */
    var callback: OnClick? = null
    /**
     * Border width in pixels for joined tournaments: the larger of 2 and what
     * DumpCalc.convertDpToPixelInt returns for 0.9f.
     */
    var strokeWidth = 2.coerceAtLeast(DumpCalc.convertDpToPixelInt(0.9f))
    /**
     * When non-null, a clearing addAll puts one header with this text on top, and appended data
     * gets no headers at all.
     */
    var staticHeader: String? = null

    override fun getItemCount(): Int {
        return models.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Sponsored tournaments use the same holder class as regular ones, only with a layout that
        // also contains the thumbSponsor image.
        return when (viewType) {
            EVENT -> MyTournamentHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_tournament_compact_new, parent, false)
            )
            EVENT_SPONSORED -> MyTournamentHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_tournament_compact_new_sponsored, parent, false)
            )
            else -> MyHolderDivider(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_tournament_head, parent, false)
            )
        }
    }

    // Leading started tournaments are grouped under one "today" header; after that
    // a date header is inserted whenever the day or month changes.
    open fun addAll(data: List<BaseListModel>, clear: Boolean) {
        // Taken before any clearing; only the append branch uses it, as the start index for
        // notifyItemRangeInserted.
        val initialPosition = models.size
        if (clear) {
            models.clear()
        }
        // An empty batch on a clearing call must still notify because the list was just emptied;
        // an empty append changes nothing.
        if (data.isEmpty()) {
            if (clear) notifyDataSetChanged()
            return
        }
        if (clear) {
            if (staticHeader != null) {
                models.add(TimeHeaderModel(staticHeader!!))
                models.addAll(data) } else {
                val result: MutableList<BaseListModel> = ArrayList()
                // showStatusCheck stays true only while every item so far has status STARTED; once
                // one item has another status it is never rechecked, so later started items are
                // grouped by date like the rest.
                var index = 0; var showStatusCheck = true; var inLiveBool = false
                for (one in data) {
                    if (showStatusCheck) {
                        showStatusCheck = ((one as TournamentListModel).status == "STARTED") }
                    if (showStatusCheck) {
                        if (!inLiveBool) {
                            inLiveBool = true
                            val header = TimeHeaderModel(App.instance.getString(R.string.wait_today))
                            result.add(header)
                        }
                    } else {
                        // The first non-started item is compared with data[index - 1], which may
                        // be the last started item. Example: [A STARTED, B on 5.03, C on 5.03, D
                        // on 6.03], with A on another day, gives [today, A, header B, B, C, header
                        // D, D].
                        if (index == 0) {
                            val header = createHeader(one as TournamentListModel)
                            result.add(header)
                        } else if ((data[index - 1] as TournamentListModel).date.date != (one as TournamentListModel).date.date ||
                            (data[index - 1] as TournamentListModel).date.month != (one as TournamentListModel).date.month
                        ) {
                            val header = createHeader(one as TournamentListModel)
                            result.add(header)
                        }
                    }
                    // Each item is added after its header, so every header sits directly above the
                    // first item of its day.
                    result.add(one)
                    index++
                }
                models.addAll(result)
            }
            notifyDataSetChanged()
        } else {
            // Appending: leading started items get no today header here, and the batch's first
            // item is compared with the last entry in models, so a batch that continues the same
            // day adds no second header.
            if (staticHeader == null) {
                val result: MutableList<BaseListModel> = ArrayList()
                var showStatusCheck = true
                var index = 0
                for (one in data) {
                    if (showStatusCheck) {
                        showStatusCheck = ((one as TournamentListModel).status == "STARTED")
                    }
                    if (showStatusCheck) {
                        result.add(one)
                    } else {
                        if (index == 0) {
                            if (models.isEmpty()
                                || (models[models.size - 1] as TournamentListModel).date.date != (one as TournamentListModel).date.date
                                || (models[models.size - 1] as TournamentListModel).date
                                    .month != (one as TournamentListModel).date.month
                            ) {
                                val header = createHeader(one as TournamentListModel)
                                result.add(header)
                            }
                        } else if ((data[index - 1] as TournamentListModel).date.date != (one as TournamentListModel).date.date
                            || (data[index - 1] as TournamentListModel).date.month != (one as TournamentListModel).date.month
                        ) {
                            val header = createHeader(one as TournamentListModel)
                            result.add(header)
                        }
                    }
                    result.add(one)
                    index++
                }
                models.addAll(result)
                // Only the new range is announced, so rows already shown are not rebound.
                notifyItemRangeInserted(initialPosition, result.size)
            } else {
                models.addAll(data)
                notifyItemRangeInserted(initialPosition, data.size)
            }
        }
    }

    private fun createHeader(tournamentListModel: TournamentListModel): TimeHeaderModel {
        return TimeHeaderModel(tournamentListModel.date)
    }

    override fun onBindViewHolder(
        holderBase: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (getItemViewType(position) == EVENT || getItemViewType(position) == EVENT_SPONSORED) {
            val holder = holderBase as MyTournamentHolder
            val model = models[position] as TournamentListModel
            holder.title.text = model.name
            holder.time.text = model.time
            holder.teamv.text = model.teamMates
            holder.count.text = model.playersCurrent.toString() + "/" + model.playersMax
            // An empty or null prize hides the chip with INVISIBLE rather than GONE, so it keeps
            // its space in the layout.
            holder.prize.text = model.prize ?: ""
            val isVisible = TextUtils.isEmpty(model.prize)
            holder.prize.visibility = if (isVisible) View.INVISIBLE else View.VISIBLE
            holder.teamv.chipIcon = holder.itemView.context.getDrawable(model.typeIcon)
            // Platform codes 1 to 4 in model.platforms show the platformPs, platformXbox,
            // platformPC and platformMobile icons; each visibility is set both ways because
            // holders are reused for other rows.
            holder.platformPs.visibility =
                if (!model.platforms.contains(1)) View.GONE else View.VISIBLE
            holder.platformXbox.visibility =
                if (!model.platforms.contains(2)) View.GONE else View.VISIBLE
            holder.platformPC.visibility =
                if (!model.platforms.contains(3)) View.GONE else View.VISIBLE
            holder.platformMobile.visibility =
                if (!model.platforms.contains(4)) View.GONE else View.VISIBLE
            holder.privateTournament.visibility =
                if (!model.isPrivate) View.GONE else View.VISIBLE
            uploadImage(model.gameIcon, holder.thumb)
            // Both branches are needed: a recycled card would otherwise keep the border of the row
            // it showed before.
            if (model.joined) {
                (holder.itemView as MaterialCardView).strokeWidth = strokeWidth
            } else {
                (holder.itemView as MaterialCardView).strokeWidth = 0
            }
            // Only the sponsored layout has thumbSponsor, so it is looked up here instead of in
            // the holder; gray100 shows while loading and on failure.
            if (getItemViewType(position) == EVENT_SPONSORED) {
                Glide.with(holder.itemView.findViewById<ImageView>(R.id.thumbSponsor))
                    .load(model.sponsor_image ?: "").placeholder(R.color.gray100)
                    .error(R.color.gray100).into(
                        holder.itemView.findViewById<ImageView>(R.id.thumbSponsor)
                    )
            }

            // setOnClickListener makes the view clickable again, so a holder disabled for a CLOSED
            // row works when reused for an open one; a CLOSED row keeps any earlier listener but
            // does not fire it while unclickable.
            if (model.status == "CLOSED") {
                holder.container.isClickable = false
            } else {
                holder.container.setOnClickListener {
                    if (callback != null) {
                        callback!!.onListAdapterClicked(position, model, holder.itemView)
                    }
                }
            }

            // The card's context is passed so the converter can resolve resources when it writes
            // the status into remainingTime.
            converter.setStatus(
                (holder.itemView as MaterialCardView).context,
                model.status,
                holder.remainingTime
            )
        } else if (getItemViewType(position) == HEADER) {
            // textTitle may be null and textIcon 0 when no add...Title method was called; an id of
            // 0 leaves the title without a left drawable.
            val holder = holderBase as MyHolderDivider
            val model = models[position] as TimeHeaderModel
            holder.date.text = model.date
            holder.title.text = model.textTitle
            holder.title.setCompoundDrawablesWithIntrinsicBounds(model.textIcon, 0, 0, 0)
        }
    }

    /**
     * Every entry that is not a TournamentListModel, including TimeHeaderModel, counts as a
     * header.
     */
    override fun getItemViewType(position: Int): Int {
        return if (models[position] is TournamentListModel) {
            if ((models[position] as TournamentListModel).isSponsored) EVENT_SPONSORED else EVENT
        } else {
            HEADER
        }
    }

    fun isHeader(itemPosition: Int): Boolean {
        return getItemViewType(itemPosition) == HEADER
    }

    private fun uploadImage(url: String?, view: ImageView) {
        // RoundedCorners takes its radius in pixels, so the 16 px corners look smaller on denser
        // screens.
        val requestOptions = RequestOptions().transforms(CenterCrop(), RoundedCorners(16))
        Glide.with(view).load(url).centerCrop()
            .apply(requestOptions).placeholder(R.color.gray100).error(R.color.gray100).into(view)
    }

    /**
     * Views are looked up once when the holder is created and reused on every bind.
     */
    open class MyTournamentHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val title: AppCompatTextView = view.findViewById(R.id.name)
        val thumb: ImageView = view.findViewById(R.id.thumb)
        val count: Chip = view.findViewById(R.id.count)
        val prize: Chip = view.findViewById(R.id.prize)
        val time: Chip = view.findViewById(R.id.time)
        val remainingTime: AppCompatTextView = view.findViewById(R.id.remainingTime)
        val container: ConstraintLayout = view.findViewById(R.id.container)
        val platformXbox: ImageView = view.findViewById(R.id.xbox)
        val platformPs: ImageView = view.findViewById(R.id.ps)
        val platformPC: ImageView = view.findViewById(R.id.pc)
        val platformMobile: ImageView = view.findViewById(R.id.mobile)
        val privateTournament: ImageView =
            view.findViewById(R.id.privateTournament)
        val teamv: Chip = view.findViewById(R.id.teamv)

    }

    class MyHolderDivider(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val date: TextView = view.findViewById(R.id.date)
    }

    /**
     * Receives the position captured when the row was bound, the row's model and the row's
     * holder.itemView.
     */
    public interface OnClick {
        fun onListAdapterClicked(position: Int, model: TournamentListModel, imageView: View)
    }
}
