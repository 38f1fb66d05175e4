/*
 * Shows games as tiles with icon and name, marks each tile whose game id is in selectedGames as
 * activated, and draws the icons of unselected games in grayscale. A tap on a tile's card asks for
 * a full redraw and passes the game and its position to the listener. The adapter never changes
 * selectedGames itself, so any change in selection is left to the listener.
 */
package gg.cyvavio.app.ui.home.leaderboard

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView

import gg.cyvavio.app.R
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.utils.ui.OnClickEvent

class GamesSelectedAdapter : RecyclerView.Adapter<GamesSelectedAdapter.ViewGameHolder> {

    val listener: OnClickEvent<Game>
    val gameList: List<Game>
    /**
     * Holds game ids, not positions. The single-id constructor wraps one id in a new set. The
     * set-taking constructor keeps the caller's own set, so changes made to that set elsewhere
     * show up at the next bind.
     */
    var selectedGames: MutableSet<Int>

    constructor(listener: OnClickEvent<Game>, gameList: List<Game>, selectedGame: Int) {
        this.listener = listener
        this.gameList = gameList
        this.selectedGames = mutableSetOf(selectedGame)
    }

    constructor(listener: OnClickEvent<Game>, gameList: List<Game>, selectedGames: MutableSet<Int>) {
        this.listener = listener
        this.gameList = gameList
        this.selectedGames = selectedGames
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewGameHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewGameHolder(inflater.inflate(R.layout.game_checked_tile, parent, false))
    }

    inner class ViewGameHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView = itemView.findViewById(R.id.image)
        var checkBox: MaterialCardView = itemView.findViewById(R.id.checkbox)
        var text: TextView = itemView.findViewById(R.id.text)
    }

    override fun onBindViewHolder(holder: ViewGameHolder, position: Int) {
        val game = gameList[position]
        Glide.with(holder.itemView.context).load(game.icon).into(holder.image)
        // The activation state set here also decides the saturation below, so the card state and
        // the icon color always match.
        holder.checkBox.isActivated = isChecked(game)
        holder.text.text = game.name

        // Unselected games are shown in grayscale
        var matrix = ColorMatrix()
        if (!holder.checkBox.isActivated) {
            // A saturation of 0 drops all color from the icon, while 1 leaves its colors
            // unchanged.
            matrix.setSaturation(.0f)
        } else {
            matrix.setSaturation(1.0f)
        }
        var filter = ColorMatrixColorFilter(matrix)
        holder.image.setColorFilter(filter)

        // The position used here is the one captured when the tile was bound, not looked up again
        // at tap time.
        holder.checkBox.setOnClickListener {
            notifyDataSetChanged()
            listener.onClickAdapter(position, game)
        }
    }

    private fun isChecked(game: Game): Boolean = selectedGames.contains(game.id)

    override fun getItemCount(): Int = gameList.size
}
