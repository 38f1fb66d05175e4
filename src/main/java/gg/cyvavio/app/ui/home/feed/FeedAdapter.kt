/*
 * Feeds a RecyclerView list of News rows, each inflated from item_news and filled with title,
 * description, formatted creation date and a Glide-loaded image. The rows come from data. addAll
 * replaces the list and redraws everything. add either replaces the list or appends a page and
 * announces only the new range. clear swaps in a new empty list. A tap goes through the holder,
 * which looks up the News at its position and passes it, with the row's image view, to click.
 */
package gg.cyvavio.app.ui.home.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.News
import gg.cyvavio.app.model.response.games.GamesStore
import gg.cyvavio.app.utils.handlers.Time
import gg.cyvavio.app.utils.ui.OnClickEventShared

class FeedAdapter : RecyclerView.Adapter<FeedAdapter.MyHolder>() {
    /**
     * Filled once when the adapter is built, mapping each cached game's id to its name; a repeated
     * id keeps the last name, and a missing cache leaves the map empty. The !! throws if the main
     * component is null at that moment.
     */
    private var games = HashMap<Int, String>().also { map ->
        val mainComponent = App.getMainComponent()!!
        mainComponent.localData().getCacheModel(GamesStore::class.java).also { store ->
            store?.list?.forEach { game ->
                map[game.id] = game.name
            }
        }
    }
    var data = ArrayList<News>()
    var click: OnClickEventShared<News>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_news, parent, false
        )
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val news = data[position]
        holder.itemView.findViewById<TextView>(R.id.titleSeason).text = news.title
        holder.itemView.findViewById<TextView>(R.id.desc).text = news.description
        holder.itemView.findViewById<TextView>(R.id.time).text = Time.getTime(news.createdAt, "dd MMM yyyy")

        // The same placeholder shows while loading and when loading fails, so the row never sits
        // with an empty image.
        Glide.with(holder.itemView.context).load(news.image)
            .placeholder(R.drawable.im_placeholder_2).error(R.drawable.im_placeholder_2)
            .into(holder.itemView.findViewById<ImageView>(R.id.image))

    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun addAll(news: List<News>) {
        data.clear()
        data.addAll(news)
        notifyDataSetChanged()
    }

    /**
     * With invalidate the list is replaced and fully redrawn; otherwise only the appended
     * positions are announced.
     */
    fun add(news: List<News>, invalidate: Boolean) {
        if (invalidate) addAll(news) else {
            // Read before appending because it is the first new position, e.g. 20 existing rows
            // plus 10 new gives an insert at 20 with count 10.
            val size = data.size
            data.addAll(news)
            notifyItemRangeInserted(size, news.size)
        }
    }

    fun clear() {
        // A new list is assigned instead of emptying the old one, so a list read from data earlier
        // keeps its items.
        data = ArrayList()
        notifyDataSetChanged()
    }

    /**
     * Inner so the holder reads the adapter's current data and click directly.
     */
    inner class MyHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // adapterPosition is the holder's current position, so the News looked up matches the
            // tapped row even after inserts shift rows.
            click?.onClickAdapterCompat(adapterPosition, data[adapterPosition], v.findViewById<ImageView>(R.id.image))
        }
    }
}
