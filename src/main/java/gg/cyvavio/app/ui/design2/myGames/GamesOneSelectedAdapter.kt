/*
 * Renders a list of game tiles in which at most one tile is shown as selected: the one whose game
 * id equals selectedGame gets the check mark, the activated card and the bottom panel. Profile id,
 * points and position are single adapter-wide values written into every tile, but only the
 * selected tile's bottom panel shows them. Each setter stores its value and calls
 * notifyDataSetChanged, so every visible row is rebound and its click listeners capture the
 * current data. longClickListener must be assigned before rows bind, because binding is the only
 * place it is wired.
 */
package gg.cyvavio.app.ui.design2.myGames

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.card.MaterialCardView

import gg.cyvavio.app.R
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.utils.ui.OnClickEvent

class GamesOneSelectedAdapter(
    val listener: OnClickEvent<Game>,
    private var gameList: List<Game>,
    var selectedGame: Int
) : RecyclerView.Adapter<GamesOneSelectedAdapter.ViewGameHolder>() {

    var longClickListener: OnClickEvent<Game>? = null
    private var profileID: String? = null
    private var gamePoints = "0"
    private var gamePosition = ""

    /**
     * Crops to fill, then rounds corners with an 8 pixel radius. This applies to the icon only;
     * the large image loads untransformed.
     */
    private val requestOptions = RequestOptions()
        .transforms(CenterCrop(), RoundedCorners(8))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewGameHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.game_checkable_tile, parent, false)
        return ViewGameHolder(view)
    }

    override fun onBindViewHolder(holder: ViewGameHolder, position: Int) {

        val item = gameList[position]
        Glide.with(holder.itemView.context)
            .load(item.image)
            .into(holder.image)

        Glide.with(holder.icon.context)
            .load(item.icon)
            .apply(requestOptions)
            .into(holder.icon)

        // Selection is matched by game id, not by adapter position, so it follows the game when
        // update reorders the list.
        val isSelected = item.id == selectedGame
        holder.checkBox.visibility = if (isSelected) {
            View.VISIBLE
        } else {
            // INVISIBLE keeps the check mark's space so tiles don't shift. The bottom panel uses
            // GONE and collapses instead.
            View.INVISIBLE
        }
        holder.card.isActivated = isSelected
        holder.text.text = item.name
        holder.bottom.visibility = if (isSelected.not()) View.GONE else View.VISIBLE
        holder.gameCard.setOnClickListener {
            // The bound position is captured here, and it stays current because every data change
            // rebinds all rows.
            listener.onClickAdapter(position, item)
        }

        holder.myProfileId.text = profileID
        holder.myCup.text = gamePosition
        holder.myPoints.text = gamePoints

        // Inside this block, listener is the long-click listener and shadows the constructor's
        // one. Long press and the edit button both report to it.
        longClickListener?.let { listener ->
            holder.itemView.setOnLongClickListener {
                listener.onClickAdapter(position, item)
                true
            }

            holder.edit.setOnClickListener {
                listener.onClickAdapter(position, item)
            }
        }
    }

    override fun getItemCount(): Int = gameList.size

    inner class ViewGameHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The layout's root must be a MaterialCardView, or this cast throws.
         */
        var card: MaterialCardView = itemView as MaterialCardView
        var image: ImageView = itemView.findViewById(R.id.image)
        var checkBox: View = itemView.findViewById(R.id.checkbox)
        var text: TextView = itemView.findViewById(R.id.text)
        var edit: View = itemView.findViewById(R.id.edit)
        var icon: ImageView = itemView.findViewById(R.id.icon)
        var bottom: View = itemView.findViewById(R.id.bottom)
        var gameCard: View = itemView.findViewById(R.id.gameCard)
        var myProfileId: TextView = itemView.findViewById(R.id.myProfileId)
        var myPoints: TextView = itemView.findViewById(R.id.myPoints)
        var myCup: TextView = itemView.findViewById(R.id.myCup)
    }

    /**
     * Takes a game id, not a list position.
     */
    fun setCheck(id: Int) {
        selectedGame = id
        notifyDataSetChanged()
    }

    fun update(data: List<Game>) {
        gameList = data
        notifyDataSetChanged()
    }

    fun onSetGameProfile(profileID: String) {
        this.profileID = profileID
        notifyDataSetChanged()
    }

    fun onSetGamePoints(value: Int) {
        this.gamePoints = value.toString()
        notifyDataSetChanged()
    }

    fun onSetGamePosition(value: Int?) {
        // Null shows "-", while 3 shows "3".
        this.gamePosition = value?.toString() ?: "-"
        notifyDataSetChanged()
    }
}
