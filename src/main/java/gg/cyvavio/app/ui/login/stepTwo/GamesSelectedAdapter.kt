/*
 * Shows games as checkable tiles and tracks the user's picks in selectedGame. The set lives apart
 * from gameList, so setGames can swap or filter the shown list without losing picks. Each check
 * change tells the SignUpView to enable save only while at least one game is picked. setSaturation
 * makes checked tiles full colour with a stroke and unchecked tiles grey without one.
 */
package gg.cyvavio.app.ui.login.stepTwo

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import gg.cyvavio.app.R
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.ui.login.signup.SignUpView
import gg.cyvavio.app.utils.handlers.DumpCalc

class GamesSelectedAdapter(
    var view: SignUpView?,
    gameList: List<Game>
) : RecyclerView.Adapter<GamesSelectedAdapter.ViewGameHolder>() {
    /**
     * 2dp converted once to pixels for the selected-tile stroke.
     */
    var strokeWidth: Int = DumpCalc.convertDpToPixelInt(2.0f)
    var gameList: List<Game> = mutableListOf()
    var selectedGame: MutableSet<Game> = mutableSetOf()

    init {
        this.gameList = gameList.toMutableList()
    }

    inner class ViewGameHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView = itemView.findViewById(R.id.image)
        var checkBox: CheckBox = itemView.findViewById(R.id.checkbox)
        var card: MaterialCardView = itemView.findViewById(R.id.card)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewGameHolder {
        return ViewGameHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.game_selectable_tile,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewGameHolder, position: Int) {
        Glide.with(holder.itemView.context).load(gameList[position].icon).into(holder.image)

        // The new listener must be set before isChecked is assigned below; otherwise, on a
        // recycled holder, the old listener would fire and add or remove the previous position's
        // game. The assignment re-adding the same game is harmless because selectedGame is a set.
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->

            if (isChecked) selectedGame.add(gameList[position])
            else selectedGame.remove(gameList[position])
            view?.isSaveEnabled(selectedGame.isNotEmpty())
            setSaturation(holder)
        }
        holder.checkBox.isChecked = selectedGame.contains(gameList[position])

        holder.itemView.setOnClickListener {
            // Toggling the checkbox runs the listener above, so a tap on the tile and a tap on the
            // box behave alike.
            holder.checkBox.isChecked = !holder.checkBox.isChecked
        }

        setSaturation(holder)
    }

    private fun setSaturation(holder: ViewGameHolder) {
        val matrix = ColorMatrix()
        if (holder.checkBox.isChecked) {
            matrix.setSaturation(1.0f)
            holder.card.strokeWidth = strokeWidth
        } else {
            matrix.setSaturation(0.0f)
            holder.card.strokeWidth = 0
        }

        holder.image.colorFilter = ColorMatrixColorFilter(matrix)
    }

    override fun getItemCount(): Int {
        return gameList.count()
    }

    fun setGames(filter: List<Game>) {
        // selectedGame is left untouched, so games hidden by a filter stay selected.
        this.gameList = filter.toMutableList()
        notifyDataSetChanged()
    }

}
