/*
 * Displays a list of games as icon tiles in a RecyclerView. Each icon is loaded with Glide from
 * gameList, and a tap on a tile is passed to the optional onClick with that game and its adapter
 * position.
 */
package gg.cyvavio.app.ui.login.stepTwo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gg.cyvavio.app.R
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.utils.callbacks.ClickObjectListener

class GamesAdapter(
    var context: Context,
    var gameList: List<Game>,
    var onClick: ClickObjectListener<Game>?
) : RecyclerView.Adapter<GamesAdapter.ViewGameHolder>() {
    inner class ViewGameHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView = itemView.findViewById(R.id.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewGameHolder {
        return ViewGameHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.game_tile,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewGameHolder, position: Int) {
        Glide.with(holder.itemView.context).load(gameList[position].icon).into(holder.image)
        // The listener captures the position from this bind and is replaced on every rebind, so a
        // recycled tile reports its current game.
        holder.itemView.setOnClickListener {
            onClick?.onClick(gameList[position], position)
        }
    }

    override fun getItemCount(): Int {
        return gameList.count()
    }
}
