/*
 * Shows clans in a RecyclerView. Each row gets the clan name, a member count against its maximum,
 * a game name and platform name, and a logo loaded by Glide. The game names come from a map built
 * from the list given at construction. New data arrives through addAll, which replaces the
 * contents and redraws everything, or through add, which appends a page and announces only the
 * inserted range. Row taps go to the optional click callback.
 */
package gg.cyvavio.app.ui.home.community.clan

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gg.cyvavio.app.R
import gg.cyvavio.app.model.response.clan.Clan
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.ui.CircleImageView
import gg.cyvavio.app.utils.ui.OnClickEventShared

class ClansAdapter(val gamesList: List<Game>) : RecyclerView.Adapter<ClansAdapter.MyHolder>() {

    var data = ArrayList<Clan>()
    var click: OnClickEventShared<Clan>? = null
    /**
     * Maps game id to name and is built once in init. If ids repeat, the last game in gamesList
     * wins.
     */
    private val games = HashMap<Int, String>()

    init {
        for (game in gamesList) {
            games[game.id] = game.name
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.clan_item, parent, false))
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val clan = data[position]

        holder.itemView.findViewById<TextView>(R.id.name).text = clan.name
        holder.itemView.findViewById<TextView>(R.id.members).text = holder.itemView.context.getString(R.string.members_n_of, clan.clanMatesCount, clan.maxPlayers)
        // For a clan whose gameId is not in the map, the text starts with an empty name followed
        // by " | " and the platform name.
        holder.itemView.findViewById<TextView>(R.id.game).text = "${games[clan.gameId] ?: ""} | ${Utils.getPlatformName(clan.platformId)}"
        Glide.with(holder.itemView.context).load(clan.logo).error(R.drawable.ic_placeholder_new).into(holder.itemView.findViewById<CircleImageView>(R.id.image))

        // This listener replaces the one MyHolder set in its init. It uses the position captured
        // when the row was bound.
        holder.itemView.setOnClickListener {
            click?.onClickAdapterCompat(position, data[position], holder.itemView)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class MyHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        init {
            view.setOnClickListener(this)
        }

        override fun onClick(v: View) {

        }

    }

    fun addAll(teams: List<Clan>) {
        data.clear()
        data.addAll(teams)
        notifyDataSetChanged()
    }

    /**
     * With 20 items held and 10 arriving, itemCount is 20, so rows 20 to 29 are announced as
     * inserted.
     */
    fun add(teams: List<Clan>) {
        val itemCount = data.size
        data.addAll(teams)
        notifyItemRangeInserted(itemCount, teams.size)
    }

    fun clear() {
        data = ArrayList()
        notifyDataSetChanged()
    }

}
